/*
 * Runs the dialer screen. Dialpad keys feed the number field, and the call key looks up a contact
 * name before placing the call through CallManager. Connection-state updates drive the status,
 * error, balance and footer views. onStateChanged wraps each update in a Message and queues it
 * with a delay on stateHandler, which applies it later. The contact name and number go to default
 * shared preferences in onPause and on each call, and restoreContact reads them back in onResume.
 * The views are looked up in onActivityCreated, so every method that touches them relies on it
 * having run.
 */
package com.ixnerix.angelfone.dialer.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.Intents;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.component.ConnectionState;
import com.ixnerix.angelfone.dialer.CallManager;
import com.ixnerix.angelfone.dialer.DialerPrefs;
import com.ixnerix.angelfone.dialer.DialerState;
import com.ixnerix.angelfone.dialer.DialerStateListener;
import com.ixnerix.angelfone.dialer.Main;
import com.ixnerix.angelfone.dialer.view.Dialpad;
import com.ixnerix.angelfone.dialer.view.DialpadKeyListener;

public class DialerFragment extends a.a.a.a.f implements DialerStateListener, DialpadKeyListener {
	
	/**
	 * These views are package-visible so that StateHandler, FooterRotator and the listener classes
	 * can update them; all are assigned in onActivityCreated.
	 */
	TextView stateView;
	private TextView	 nameView;
	TextView errorView;
	TextView balanceView;
	TextView contactView;
	TextView footerView;
	EditText phoneField;
	
	FrameLayout errorLayout;
	private Animation	 slideInAnimation;
	private Animation	 fadeOutAnimation;
	
	/**
	 * Applies the state Messages queued by onStateChanged, and also runs the ErrorHideTask
	 * callbacks it posts; onDestroy drops both.
	 */
	@SuppressLint("HandlerLeak")
	public final Handler stateHandler = new StateHandler(this);
	
	/**
	 * Empties the name, footer, balance, contact and number views and stops the footer rotation,
	 * leaving the error panel as it is. onPause calls it only after saving the contact, and
	 * StateHandler calls it for the authenticating state.
	 */
	final void clearDisplay() {
		nameView.setText("");
		
		footerHandler.removeCallbacks(footerRotator);
		footerView.setText("");
		
		balanceView.setText("");
		contactView.setText("");
		phoneField.getText().clear();
	}
	
	/**
	 * Reads the dialer name and the '|'-separated footer messages, then restarts the rotation one
	 * second later. Removing the pending rotator first keeps repeated calls from running two
	 * loops. For example "A|B|C" gives three messages shown in turn, while an empty preference
	 * gives one empty message.
	 */
	final void refreshDialerInfo() {
		if (C == null) {
			return;
		}
		
		SharedPreferences globalPrefs = PreferenceManager.getDefaultSharedPreferences(C);
		
		String line1 = globalPrefs.getString(DialerPrefs.dialerNameKey, "");
		footerMessages = globalPrefs.getString(DialerPrefs.footerMessagesKey, "").split("\\|");
		
		footerHandler.removeCallbacks(footerRotator);
		nameView.setText(line1);
		footerHandler.postDelayed(footerRotator, 1000);
	}
	
	/**
	 * Puts back what saveContact stored; a missing key gives empty text.
	 */
	private void restoreContact() {
		final SharedPreferences globalPrefs = PreferenceManager.getDefaultSharedPreferences(C);

		final String contact = globalPrefs.getString("dialerContactName", "");
		final String number = globalPrefs.getString("dialerContactNumber", "");
		
		contactView.setText(contact);
		phoneField.setText(number);
	}
	
	/**
	 * Animates only when the panel is fully gone, so a new error while it is showing just replaces
	 * the text.
	 */
	public final void showErrorLayout() {
		if (errorLayout.getVisibility() == View.GONE) {
			errorLayout.setVisibility(View.VISIBLE);
			errorLayout.startAnimation(slideInAnimation);
		}
	}
	
	/**
	 * The panel becomes GONE and its text is cleared only when the fade ends, in
	 * ErrorAnimationListener.
	 */
	public final void hideErrorLayout() {
		if (errorLayout.getVisibility() == View.VISIBLE) {
			fadeOutAnimation.setAnimationListener(new ErrorAnimationListener(this));
			errorLayout.startAnimation(fadeOutAnimation);
		}
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setRetainInstance(true);
		
		stateView = getView().findViewById(com.ixnerix.angelfone.dialer.R.id.dialerState);
		nameView = getView().findViewById(com.ixnerix.angelfone.dialer.R.id.dialerName);
		errorView = getView().findViewById(com.ixnerix.angelfone.dialer.R.id.dialerError);
		balanceView = getView().findViewById(com.ixnerix.angelfone.dialer.R.id.dialerBalance);
		contactView = getView().findViewById(com.ixnerix.angelfone.dialer.R.id.dialerContact);
		footerView = getView().findViewById(com.ixnerix.angelfone.dialer.R.id.dialerFooter);
		errorLayout = getView().findViewById(com.ixnerix.angelfone.dialer.R.id.errorLayout);
		phoneField = getView().findViewById(com.ixnerix.angelfone.dialer.R.id.EditTextPhoneNumber);
		
		// Touches on the number field keep the soft keyboard hidden.
		phoneField.setOnTouchListener(new HideKeyboardTouchListener(this));
		
		// Runs only while either field is still null, so a later call on the same instance keeps
		// the loaded animations and does not set the soft input mode again.
		if (slideInAnimation == null || fadeOutAnimation == null) {
			slideInAnimation = AnimationUtils.loadAnimation(C, com.ixnerix.angelfone.dialer.R.anim.slide_in_up);
			fadeOutAnimation = AnimationUtils.loadAnimation(C, android.R.anim.fade_out);
			
			C.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		
		final Dialpad dialPad = getView().findViewById(com.ixnerix.angelfone.dialer.R.id.dialerFragmentKeypad);
		dialPad.setOnDialpadKeyListener(this);
		
		// Created only when absent, because onPause releases it and sets it to null. If
		// construction throws, the field stays null and key presses play no tone.
		if (toneGenerator == null) {
			try {
				toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME);
			} catch (Exception e) {
				Log.e("", "toneGenerator exception : " + e.toString());
				toneGenerator = null;
			}
		}
		
		// Queues a message with what -1 and no text, so StateHandler skips the error panel; the
		// branch it takes depends on what ConnectionState.fromValue returns for -1.
		stateHandler.sendEmptyMessage(-1);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(com.ixnerix.angelfone.dialer.R.layout.dialer_fragment, container, false);
	}
	
	/**
	 * With the access-point state or a pending action, only the pending action runs and the views
	 * are left as they are. Otherwise the stored last message (unless it is a balance or contact
	 * message) goes to the error panel, the status follows DialerState.state, and the saved
	 * contact is restored.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		
		InputMethodManager imm = (InputMethodManager) C.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		
		if (DialerState.state == ConnectionState.EAccessPoint || DialerState.pendingAction) {
			if (DialerState.pendingAction) {
				DialerState.runPendingAction();
			}
		} else {
			if ((DialerState.state != ConnectionState.JBalanceReceived && DialerState.state != ConnectionState.JContact) && !DialerState.lastMessage.equals("")) {
				errorView.setText(DialerState.lastMessage);
				showErrorLayout();
			}
			
			if (DialerState.state == ConnectionState.EConnectionError || DialerState.state == ConnectionState.EUnregistered) {
				stateView.setTextColor(Color.RED);
				stateView.setText("Unregistered");
			} else if (DialerState.state == ConnectionState.EAuthenticating) {
				stateView.setTextColor(Color.BLACK);
				stateView.setText("Getting Ready...");
			} else if (DialerState.state == ConnectionState.ERegistering) {
				stateView.setTextColor(Color.BLACK);
				stateView.setText("Registering...");
				
				refreshDialerInfo();
			} else if (DialerState.state == ConnectionState.ERegistered) {
				stateView.setTextColor(Color.BLACK);
				stateView.setText("Registered");
				
				refreshDialerInfo();
				
				// Puts '$' before the stored balance, whereas StateHandler shows the received text
				// after "Balance: " as it is.
				if (!DialerState.balance.equals("")) {
					balanceView.setText("Balance: $" + DialerState.balance);
				}
			}
			
			// Reloads the contact and number that onPause() saved before the screen was cleared.
			restoreContact();
		}
	}
	
	/**
	 * Saves before clearDisplay empties the views; in the other order onResume would restore empty
	 * strings.
	 */
	@Override
	public final void onPause() {
		saveContact(contactView.getText().toString(), phoneField.getEditableText().toString());
		
		clearDisplay();
		
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
		
		super.onPause();
	}
	
	@Override
	public final void onDestroy() {
		stateHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * The state travels as its int value in what and the text in obj. Contact and authenticating
	 * updates wait 100 ms and all others 1000 ms, so delivery can differ from call order: a state
	 * sent at 0 ms arrives at 1000 ms, after a contact update sent at 500 ms, which arrives at 600
	 * ms.
	 */
	@Override
	public final void onStateChanged(ConnectionState state, String message) {
		Message m = Message.obtain();
		
		m.what = state.getValue();
		m.obj = message;
		
		if (state == ConnectionState.JContact || state == ConnectionState.EAuthenticating) {
			stateHandler.sendMessageDelayed(m, 100);
		} else {
			stateHandler.sendMessageDelayed(m, 1000);
		}
	}
	
	/**
	 * Writes both values synchronously with commit, and returns without saving when C is null.
	 */
	public final void saveContact(String name, String number) {
		if (C == null) {
			return;
		}
		
		final SharedPreferences globalPrefs = PreferenceManager.getDefaultSharedPreferences(C);
		final Editor editor = globalPrefs.edit();
		editor.putString("dialerContactName", name);
		editor.putString("dialerContactNumber", number);
		editor.commit();
	}
	
	/* Start DTMF functions */
	private ToneGenerator toneGenerator;
	
	/**
	 * Delivers the key code to the number field as a key-down event, so it acts like a typed key
	 * at the cursor. For example '+' with text "123" gives "+123" when the cursor is at 0 and is
	 * dropped when the cursor is at 3.
	 */
	private void sendKey(int keyCode) {
		KeyEvent event;
		
		// A plus sign is only accepted at the start of the number
		if (keyCode == KeyEvent.KEYCODE_PLUS && !phoneField.getText().toString().contains("+")) {

			if (phoneField.getText().toString().equals("") || phoneField.getSelectionStart() == 0) {
				event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
				phoneField.onKeyDown(keyCode, event);
			}

		} else if (keyCode != KeyEvent.KEYCODE_PLUS) {
			event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
			phoneField.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Plays a 30 ms tone unless toneType is -1 or there is no generator, handles the four special
	 * ids, and passes any other id to sendKey as a key code.
	 */
	@Override
	public void onClick(int viewId, int toneType) {
		String phoneNumber, contact;

		if (toneGenerator != null && toneType != -1)
			toneGenerator.startTone(toneType, 30);

		switch (viewId) {
			case -110324: // backspace
				sendKey(KeyEvent.KEYCODE_DEL);
				return;
			case -110323: // clear
				phoneField.getText().clear();
				contactView.setText("");
				return;
			case -15624: // make call
				phoneNumber = phoneField.getText().toString();
				contact = contactView.getText().toString();
				// The contact view is cleared up front; a name that is shown or found is saved
				// together with the number.
				contactView.setText("");
				
				// This exact entry calls onSecretCode on C as a Main instead of dialing, whatever
				// the connection state.
				if (phoneNumber.equals("*#0101#")) {
					((Main)C).onSecretCode();
					return;
				} else if (!phoneNumber.equals("") && DialerState.state == ConnectionState.ERegistered) {

					// With no name shown, the contacts are queried for the number; the first
					// match's display name is shown and used, and with no match the name stays
					// empty.
					if (contact.equals("")) {
						Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
						final Cursor cursor = C.getContentResolver().query(uri, new String[] { PhoneLookup.DISPLAY_NAME }, null, null, null);
						if (cursor != null && cursor.getCount() > 0) {
							cursor.moveToFirst();
							contact = cursor.getString(0);
							cursor.close();
							contactView.setText(contact);
						} else if (cursor != null) {
							cursor.close();
						}
					}
					
					saveContact(contact, phoneNumber);
					CallManager.getInstance(C).call(phoneNumber);
				} else if (phoneNumber.equals("") && DialerState.state == ConnectionState.ERegistered) {
					// Pressing call with an empty field while registered refills the last saved
					// contact and number.
					restoreContact();
				}
				
				return;
			case -1324: // add to contacts
				// The trimmed number goes to a SHOW_OR_CREATE_CONTACT intent with a tel: URI and
				// forced creation; an empty field does nothing.
				phoneNumber = phoneField.getText().toString().trim();
				
				if(!phoneNumber.equals("")){
					Intent intent = new Intent(Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:" + phoneNumber));
					intent.putExtra(Intents.EXTRA_FORCE_CREATE, true);
					startActivity(intent);
				}
				
				return;
			default:
				sendKey(viewId);
		}
	}
	
	/* Start Footer animation code implementation */
	String[]	footerMessages;	// Messages shown one after another in the Footer
	/**
	 * refreshDialerInfo does not reset this, so a new message list continues from the old index;
	 * FooterRotator wraps it to 0 once it reaches the length.
	 */
	int	footerIndex = 0;				// Index to track which message to display in the Footer
	/**
	 * Drives FooterRotator; refreshDialerInfo and clearDisplay remove its pending callback.
	 */
	final Handler footerHandler = new Handler(); // Handler to manage the animation
	final Runnable footerRotator = new FooterRotator(this);
}
