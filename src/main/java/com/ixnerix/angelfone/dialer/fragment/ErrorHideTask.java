/*
 * Runnable that StateHandler posts five seconds after a registered-state message, to fade the
 * error panel out.
 */
package com.ixnerix.angelfone.dialer.fragment;

final class ErrorHideTask implements Runnable {
	private final StateHandler handler;
	
	ErrorHideTask(StateHandler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		handler.fragment.hideErrorLayout();
	}
}
