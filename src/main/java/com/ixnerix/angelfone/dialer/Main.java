package com.ixnerix.angelfone.dialer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.component.ConnectionState;
import com.ixnerix.angelfone.dialer.fragment.DialerFragment;
import com.ixnerix.angelfone.dialer.fragment.MoreFragment;

/**
 * The start: shows the dialer, opens the More screen from the action bar and takes tel: numbers
 * from other apps.
 */
public class Main extends Activity {
	private DialerFragment dialer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState == null) {
			dialer = new DialerFragment();
			getFragmentManager().beginTransaction().add(android.R.id.content, dialer, "Dialer").commit();
			takeNumber(getIntent());
		} else {
			dialer = (DialerFragment) getFragmentManager().findFragmentByTag("Dialer");
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		takeNumber(intent);
	}
	
	/** A tel: number is handed to the dialer as a JContact "name-number" message once it resumes. */
	private void takeNumber(Intent intent) {
		final Uri data = intent.getData();
		if (data != null && "tel".equals(data.getScheme())) {
			final String number = PhoneNumberUtils.stripSeparators(data.getSchemeSpecificPart());
			DialerState.setPendingAction(() -> dialer.onStateChanged(ConnectionState.JContact, "-" + number));
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.more).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		getFragmentManager().beginTransaction().add(android.R.id.content, new MoreFragment(), "More").addToBackStack(null).commit();
		return true;
	}
	
	/** Back closes the More screen first; Robolectric's Activity.onBackPressed only finishes. */
	@Override
	public void onBackPressed() {
		if (!getFragmentManager().popBackStackImmediate()) {
			super.onBackPressed();
		}
	}
	
	/** Handles "*#0101#" locally: shows the app's version. */
	public void onSecretCode() {
		try {
			final String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			Toast.makeText(this, version, Toast.LENGTH_LONG).show();
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed.
		}
	}
}
