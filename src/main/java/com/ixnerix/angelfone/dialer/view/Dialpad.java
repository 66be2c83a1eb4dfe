/*
 * Builds rows of equal-weight buttons from a table of labels and turns each click, by the clicked
 * button's label, into a key code and a tone for one listener set after construction.
 */
package com.ixnerix.angelfone.dialer.view;

import android.content.Context;
import android.media.ToneGenerator;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Rows of key buttons. A key press hands DialpadKeyListener the key code of a digit or sign, or the
 * code of a command key, with the key's DTMF tone.
 */
public class Dialpad extends LinearLayout implements View.OnClickListener {
	/**
	 * onClick switches on each label's text, so renaming a label changes the code it sends; the
	 * last row's lone Call button spans the full width.
	 */
	private static final String[][] ROWS = {
		{ "1", "2", "3", "+" }, { "4", "5", "6", "Del" }, { "7", "8", "9", "Clear" }, { "*", "0", "#", "Add" }, { "Call" } };
	
	private DialpadKeyListener listener;
	
	public Dialpad(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		
		for (String[] row : ROWS) {
			final LinearLayout line = new LinearLayout(context);
			for (String key : row) {
				final Button button = new Button(context);
				button.setText(key);
				button.setOnClickListener(this);
				// Zero width with weight 1 gives each button in a row an equal share; rows get
				// equal heights the same way below.
				line.addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			}
			addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}
	
	public void setOnDialpadKeyListener(DialpadKeyListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onClick(View view) {
		final String key = ((Button) view).getText().toString();
		final char first = key.charAt(0);
		
		// Clicks that come before setOnDialpadKeyListener are dropped.
		if (listener == null) {
			return;
		} else if (Character.isDigit(first)) {
			// Digit key codes and DTMF tones run in order, so "7" gives KEYCODE_0 + 7, which is
			// KEYCODE_7, and TONE_DTMF_7.
			listener.onClick(KeyEvent.KEYCODE_0 + first - '0', ToneGenerator.TONE_DTMF_0 + first - '0');
			return;
		}
		
		switch (key) {
			case "*":
				listener.onClick(KeyEvent.KEYCODE_STAR, ToneGenerator.TONE_DTMF_S);
				break;
			case "#":
				listener.onClick(KeyEvent.KEYCODE_POUND, ToneGenerator.TONE_DTMF_P);
				break;
			case "+":
				listener.onClick(KeyEvent.KEYCODE_PLUS, -1);
				break;
			case "Del":
				// Del, Clear and Call each send their own fixed negative code with no tone; any
				// other label, such as Add, falls to default.
				listener.onClick(-110324, -1);
				break;
			case "Clear":
				listener.onClick(-110323, -1);
				break;
			case "Call":
				listener.onClick(-15624, -1);
				break;
			default:
				listener.onClick(-1324, -1);
		}
	}
}
