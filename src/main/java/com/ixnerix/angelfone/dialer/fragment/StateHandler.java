/*
 * Applies the connection-state Messages queued by DialerFragment.onStateChanged to the fragment's
 * views. Non-empty text goes to the error panel unless the state is a balance or contact update.
 * For the registered state, ErrorHideTask fades the panel out five seconds later. The state then
 * sets the status text and colour, clears or refreshes the display, dials a contact or shows the
 * balance. Any state without its own case sets the fragment as CallManager's listener and checks
 * the network.
 */
package com.ixnerix.angelfone.dialer.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.component.ConnectionState;
import com.ixnerix.angelfone.dialer.CallManager;

final class StateHandler extends Handler {
	final DialerFragment fragment;
	
	StateHandler(DialerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		final int stateNumber = msg.what;
		// obj holds the String passed to onStateChanged, or null for the empty message sent from
		// onActivityCreated.
		final String message = (String) msg.obj;
		
		if (message != null && !message.equals(""))	{
			if (stateNumber != ConnectionState.JBalanceReceived.getValue() && stateNumber != ConnectionState.JContact.getValue()) {
				fragment.errorView.setText(message);				
				fragment.showErrorLayout();
				
				// Only registered-state messages hide themselves; other errors stay until a
				// registering or authenticating state hides the panel.
				if (stateNumber == ConnectionState.ERegistered.getValue() && message != null && !message.isEmpty()) {
					postDelayed(new ErrorHideTask(this), 5000);
				}
			}
		}
		
		final ConnectionState state = ConnectionState.fromValue(stateNumber);

		switch (state) {
			case EUnregistered:
			case EConnectionError:
				fragment.stateView.setTextColor(Color.RED);
				fragment.stateView.setText("Unregistered");
				break;
			case EAccessPoint:
				break;
			case ERegistered:
				fragment.stateView.setTextColor(Color.BLACK);
				fragment.stateView.setText("Registered");
				break;
			case ERegistering:
				fragment.stateView.setTextColor(Color.BLACK);
				fragment.stateView.setText("Registering...");
				
				fragment.hideErrorLayout();
				fragment.refreshDialerInfo();
				break;
			case EAuthenticationError:
				fragment.stateView.setTextColor(Color.RED);
				fragment.stateView.setText("Error");
				break;
			case EAuthenticating:
				fragment.stateView.setTextColor(Color.BLACK);
				fragment.stateView.setText("Getting Ready...");
				
				// Authenticating empties every field, including a number being typed.
				fragment.clearDisplay();
				fragment.hideErrorLayout();
				break;
			case JContact:
				// The message is expected as "name-number". With fewer than two parts, both fields
				// are cleared and nothing is dialed. A non-empty number is dialed immediately.
				// The number starts at the first hyphen before a digit, '+', '*' or '#', so both may
				// hold hyphens.
				if (message != null) {
					// For example "Ann-Lee-+1-555" matches and splits at the hyphen before '+',
					// giving contact "Ann-Lee" and number "+1-555".
					final String s[] = message.matches(".*-[+*#0-9].*") ? message.split("-(?=[+*#0-9])", 2) : message.split("-");
					fragment.contactView.setText("");
					fragment.phoneField.getText().clear();
					
					if (s.length < 2) {
						break;
					}
					
					if (!s[0].equals("")) {
						fragment.contactView.setText(s[0]);
					}
					
					if (!s[1].equals("")) {
						fragment.phoneField.setText(s[1]);
						// Saves what the views now hold; the contact view was cleared above, so an
						// empty name part is stored as an empty name.
						fragment.saveContact(fragment.contactView.getText().toString(), fragment.phoneField.getText().toString());
						CallManager.getInstance(fragment.getActivity()).call(s[1]);
					}
				}
				break;
			case JBalanceReceived:
				fragment.balanceView.setText("Balance: " + message);
				break;
			default:
				// Reached by every state without its own case, and the listener is set again each
				// time. With no network, onStateChanged queues EConnectionError, which after 1000
				// ms shows "Unregistered" with "No Internet Connection" in the error panel.
				CallManager.getInstance(fragment.getActivity()).setListener(fragment);
				
				final ConnectivityManager connectivityManager = (ConnectivityManager) fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
				final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
				final boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
				
				if (!isConnected) {
					fragment.onStateChanged(ConnectionState.EConnectionError, "No Internet Connection");
				}
		}
	}
}
