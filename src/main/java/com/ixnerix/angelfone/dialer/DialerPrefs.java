package com.ixnerix.angelfone.dialer;

/**
 * Keys of the provider's dialer info in the default SharedPreferences.
 */
public final class DialerPrefs {
	public static final String dialerNameKey = "dialerName";
	public static final String footerMessagesKey = "footerMessages";
	public static final String ivrNumberKey = "ivrNumber";
}
