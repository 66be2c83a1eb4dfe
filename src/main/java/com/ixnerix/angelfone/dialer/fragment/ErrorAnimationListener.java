/*
 * Completes hiding the error panel. When the fade started by hideErrorLayout ends, the panel is
 * set GONE and its text cleared, which lets showErrorLayout slide it in again.
 */
package com.ixnerix.angelfone.dialer.fragment;

import android.view.View;
import android.view.animation.Animation;

final class ErrorAnimationListener implements Animation.AnimationListener {
	private final DialerFragment fragment;
	
	ErrorAnimationListener(DialerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		fragment.errorLayout.setVisibility(View.GONE);
		fragment.errorView.setText("");
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {		
	}

	@Override
	public final void onAnimationStart(Animation animation) {		
	}
}
