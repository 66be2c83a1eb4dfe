/*
 * Cycles the footer messages, one every ten seconds, by reposting itself on footerHandler. The
 * index wraps to 0 past the end, so ["A","B"] shows A, B, A, and so on.
 */
package com.ixnerix.angelfone.dialer.fragment;

final class FooterRotator implements Runnable {
	private final DialerFragment fragment;
	
	FooterRotator(DialerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		if (fragment.footerIndex >= fragment.footerMessages.length) {
			fragment.footerIndex = 0;
		}
		
		fragment.footerView.setText(fragment.footerMessages[fragment.footerIndex]);
		fragment.footerView.setSelected(true);
		fragment.footerIndex++;
		
		fragment.footerHandler.postDelayed(this, 10000); // Start / continue animation
	}
}
