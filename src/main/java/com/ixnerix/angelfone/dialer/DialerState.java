package com.ixnerix.angelfone.dialer;

import com.component.ConnectionState;

/**
 * The last connection event, the balance and an action waiting for the dialer to resume.
 */
public final class DialerState {
	public static ConnectionState state;
	public static String lastMessage = "";
	public static String balance = "";
	public static boolean pendingAction;
	private static Runnable action;
	
	public static void setPendingAction(Runnable pending) {
		action = pending;
		pendingAction = true;
	}
	
	/** Runs the pending action once and clears it. */
	public static void runPendingAction() {
		final Runnable pending = action;
		action = null;
		pendingAction = false;
		pending.run();
	}
}
