/*
 * Lets the field handle the touch first, which can move the cursor, then hides the soft keyboard.
 * Returning true marks the event as consumed.
 */
package com.ixnerix.angelfone.dialer.fragment;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTouchListener implements View.OnTouchListener {
	private final DialerFragment fragment;
	
	HideKeyboardTouchListener(DialerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		view.onTouchEvent(motionEvent); 
		final InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(fragment.phoneField.getWindowToken(), 0);
		return true;
	}
}
