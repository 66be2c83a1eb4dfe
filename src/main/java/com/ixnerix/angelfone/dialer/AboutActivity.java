/*
 * Shows the app name, then a blank line and the about text, in one TextView padded 24 pixels on
 * every side that fills the screen.
 */
package com.ixnerix.angelfone.dialer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		text.setText(getString(R.string.app_name) + "\n\n" + getString(R.string.about_text));
		setContentView(text);
	}
}
