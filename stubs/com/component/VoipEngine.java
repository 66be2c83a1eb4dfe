/*
 * Stand-in for the VoIP engine library and the provider's switch that it registers with, neither of
 * which can be had here. It reports the registration steps to its listener on the main looper, each
 * answer of the switch one round trip after the one before, hands over the provider's dialer info and the account's balance, read from engine.properties beside it,
 * and logs each number that reaches call(), where a real engine connects the call.
 */
package com.component;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class VoipEngine {
	public interface Listener {
		void onDialerInfo(String dialerName, String footerMessages, String ivrNumber);
		
		void onStateChanged(ConnectionState state, String message);
	}
	
	private static final long ROUND_TRIP = 1000;
	
	private final Context context;
	private final Listener listener;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Properties account = new Properties();
	
	public VoipEngine(Context context, Listener listener) {
		this.context = context;
		this.listener = listener;
		
		try (InputStream in = VoipEngine.class.getResourceAsStream("engine.properties")) {
			account.load(in);
		} catch (IOException e) {
			Log.e("VoipEngine", "engine.properties: " + e);
		}
	}
	
	public void register() {
		final ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo network = connectivity.getActiveNetworkInfo();
		
		if (network == null || !network.isConnected()) {
			report(ConnectionState.EConnectionError, "No Internet Connection", 0);
			return;
		}
		
		report(ConnectionState.EAuthenticating, "", 0);
		mainHandler.postDelayed(() -> listener.onDialerInfo(account.getProperty("dialerName", ""),
				account.getProperty("footerMessages", ""), account.getProperty("ivrNumber", "")), ROUND_TRIP);
		report(ConnectionState.ERegistering, "", ROUND_TRIP);
		report(ConnectionState.ERegistered, "", 2 * ROUND_TRIP);
		report(ConnectionState.JBalanceReceived, account.getProperty("balance", ""), 3 * ROUND_TRIP);
	}
	
	public void unregister() {
		report(ConnectionState.EUnregistered, "", 0);
	}
	
	public void call(String number) {
		Log.i("VoipEngine", "call " + number);
	}
	
	private void report(ConnectionState state, String message, long delayMillis) {
		mainHandler.postDelayed(() -> listener.onStateChanged(state, message), delayMillis);
	}
}
