package com.ixnerix.angelfone.dialer;

import android.content.Context;
import android.preference.PreferenceManager;

import com.component.ConnectionState;
import com.component.VoipEngine;

/**
 * The app's one connection to the VoIP engine: registers when created, places calls and hands each
 * engine event to the listener after recording it in DialerState.
 */
public final class CallManager implements VoipEngine.Listener {
	private static CallManager instance;
	
	private final Context context;
	private final VoipEngine engine;
	private DialerStateListener listener;
	
	private CallManager(Context context) {
		this.context = context;
		engine = new VoipEngine(context, this);
		engine.register();
	}
	
	public static synchronized CallManager getInstance(Context context) {
		final Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new CallManager(app);
		}
		return instance;
	}
	
	public void setListener(DialerStateListener listener) {
		this.listener = listener;
	}
	
	public void call(String number) {
		engine.call(number);
	}
	
	public void reconnect() {
		engine.unregister();
		engine.register();
	}
	
	@Override
	public void onDialerInfo(String dialerName, String footerMessages, String ivrNumber) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(DialerPrefs.dialerNameKey, dialerName)
				.putString(DialerPrefs.footerMessagesKey, footerMessages)
				.putString(DialerPrefs.ivrNumberKey, ivrNumber)
				.commit();
	}
	
	@Override
	public void onStateChanged(ConnectionState state, String message) {
		// The balance is data, not a connection state: calls need the state to stay ERegistered.
		if (state == ConnectionState.JBalanceReceived) {
			DialerState.balance = message;
		} else {
			DialerState.state = state;
			DialerState.lastMessage = message;
		}
		
		if (listener != null) {
			listener.onStateChanged(state, message);
		}
	}
}
