/*
 * Receives each connection event with its message, as CallManager forwards them.
 */
package com.ixnerix.angelfone.dialer;

import com.component.ConnectionState;

public interface DialerStateListener {
	void onStateChanged(ConnectionState state, String message);
}
