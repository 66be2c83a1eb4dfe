/*
 * Shows a "more" menu whose five image buttons all share one click handler, wired up in
 * onActivityCreated. Depending on the button it reconnects through CallManager and goes back,
 * dials the IVR number from default preferences, or removes the fragment tagged "More". The other
 * two buttons open AboutActivity or a market: details URI for this package. onResume keeps the
 * soft keyboard hidden.
 */
package com.ixnerix.angelfone.dialer.fragment;

import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.ixnerix.angelfone.dialer.AboutActivity;
import com.ixnerix.angelfone.dialer.CallManager;
import com.ixnerix.angelfone.dialer.DialerPrefs;
import com.ixnerix.angelfone.dialer.Main;

public final class MoreFragment extends a.a.a.a.f implements View.OnClickListener {
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(com.ixnerix.angelfone.dialer.R.layout.more_fragment, container, false);
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setRetainInstance(true);
		
		final ImageButton reconnectButton = getView().findViewById(com.ixnerix.angelfone.dialer.R.id.more_reconnect);
		final ImageButton ivrButton = getView().findViewById(com.ixnerix.angelfone.dialer.R.id.more_ivr);
		final ImageButton vasButton = getView().findViewById(com.ixnerix.angelfone.dialer.R.id.more_vas);
		final ImageButton aboutButton = getView().findViewById(com.ixnerix.angelfone.dialer.R.id.more_about);
		final ImageButton checkUpdate = getView().findViewById(com.ixnerix.angelfone.dialer.R.id.more_check_update);
		
		reconnectButton.setOnClickListener(this);
		ivrButton.setOnClickListener(this);
		vasButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
		checkUpdate.setOnClickListener(this);
	}
	
	@Override
	public final void onClick(View view) {
		Intent intent;
		
		switch (view.getId()) {
			case com.ixnerix.angelfone.dialer.R.id.more_reconnect:
				// Reconnects first, then calls onBackPressed on C as a Main.
				CallManager.getInstance(C).reconnect();
				((Main) C).onBackPressed();
				break;
			case com.ixnerix.angelfone.dialer.R.id.more_ivr:
				final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(C);
				final String ivrNumber = pref.getString(DialerPrefs.ivrNumberKey, "");

				// No call is made while the IVR number preference is unset or empty.
				if (!ivrNumber.equals("")) {
					CallManager.getInstance(C).call(ivrNumber);
				}

				break;
			case com.ixnerix.angelfone.dialer.R.id.more_vas:
				// Removes the fragment tagged "More" when it is found; otherwise an empty
				// transaction is committed.
				final FragmentTransaction transaction = getFragmentManager().beginTransaction();
				final MoreFragment moreFragment = (MoreFragment) getFragmentManager().findFragmentByTag("More");

				if (moreFragment != null) {
					transaction.remove(moreFragment);
				}

				transaction.commit();
				
				break;
			case com.ixnerix.angelfone.dialer.R.id.more_about:
				intent = new Intent();
				intent.setClass(C, AboutActivity.class);
				startActivity(intent);
				
				break;
			case com.ixnerix.angelfone.dialer.R.id.more_check_update:
				// If no activity handles the market: URI, the exception is caught and nothing
				// happens.
				try {
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + C.getPackageName()));
					startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					
				}
	        	
	    		break;
		}
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		
		final InputMethodManager imm = (InputMethodManager) C.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
	}
}
