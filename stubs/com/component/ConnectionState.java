/*
 * Stand-in for the VoIP engine library's connection states, which can't be had here: the constants
 * that the app names, each with the int that travels as Message.what.
 */
package com.component;

public enum ConnectionState {
	EAccessPoint(0),
	EConnectionError(1),
	EUnregistered(2),
	EAuthenticating(3),
	ERegistering(4),
	ERegistered(5),
	EAuthenticationError(6),
	JBalanceReceived(7),
	JContact(8),
	/** Any value that names no state. */
	EUnknown(-1);
	
	private final int value;
	
	ConnectionState(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
	
	public static ConnectionState fromValue(int value) {
		for (ConnectionState state : values()) {
			if (state.value == value) {
				return state;
			}
		}
		return EUnknown;
	}
}
