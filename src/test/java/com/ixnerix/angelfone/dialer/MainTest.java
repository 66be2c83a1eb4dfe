/*
 * Drives Main under Robolectric through its dialpad, intents, More screen and connection events,
 * and checks the dialer's texts, started activities, toasts and the calls that reached the engine.
 * Time moves only by idling the main looper, so the engine's delayed reports and any posted UI
 * work run when a test calls idle or press. Dialed numbers are read back from the engine's log
 * entries. The static DialerState fields are reset before each test because they outlive the
 * activity.
 */
package com.ixnerix.angelfone.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Intents;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.component.ConnectionState;
import com.ixnerix.angelfone.dialer.fragment.DialerFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	ActivityController<Main> controller;
	Main main;
	
	@Before
	public void resetState() {
		DialerState.state = null;
		DialerState.lastMessage = "";
		DialerState.balance = "";
		DialerState.pendingAction = false;
	}
	
	/**
	 * setup() runs the activity through create, start and resume; the 5-second idle outlasts the
	 * engine's last report, the balance posted 3000 ms after register.
	 */
	void start(Intent intent) {
		controller = Robolectric.buildActivity(Main.class, intent).setup();
		main = controller.get();
		idle(5000);
	}
	
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
	
	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
	
	/**
	 * Each key's button is found inside the keypad by its label and the first match is clicked, so
	 * a label contained in an earlier key's label would click the wrong button; one 2-second idle
	 * after all keys lets posted work settle.
	 */
	void press(String... keys) {
		for (String key : keys) {
			final ArrayList<View> found = new ArrayList<>();
			main.findViewById(R.id.dialerFragmentKeypad).findViewsWithText(found, key, View.FIND_VIEWS_WITH_TEXT);
			found.get(0).performClick();
		}
		idle(2000);
	}
	
	/**
	 * Each entry is the "call <number>" line that VoipEngine.call logs under the VoipEngine tag; a
	 * failed properties load also logs under this tag.
	 */
	static List<String> calls() {
		final List<String> numbers = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VoipEngine")) {
			numbers.add(item.msg);
		}
		return numbers;
	}
	
	/**
	 * Looks the fragment up by the tag Main gives it, so tests can feed connection events straight
	 * to it.
	 */
	DialerFragment dialer() {
		return (DialerFragment) main.getFragmentManager().findFragmentByTag("Dialer");
	}
	
	@Test
	public void startRegistersAndShowsDialerInfo() {
		main = Robolectric.buildActivity(Main.class).setup().get();
		// The state text is sampled at 150 ms, 2150 ms and 5150 ms after setup to see the
		// registration steps in order.
		idle(150);
		assertEquals("Getting Ready...", text(R.id.dialerState));
		idle(2000);
		assertEquals("Registering...", text(R.id.dialerState));
		idle(3000);
		assertEquals("Registered", text(R.id.dialerState));
		assertEquals("Angelfone Demo", text(R.id.dialerName));
		assertEquals("Balance: 12.50", text(R.id.dialerBalance));
	}
	
	@Test
	public void footerRotatesEveryTenSecondsAndWraps() {
		start(null);
		assertEquals("Welcome to Angelfone", text(R.id.dialerFooter));
		// The test expects the next message after 10 seconds, and after 30 seconds in all the
		// first message again.
		idle(10000);
		assertEquals("Cheap calls worldwide", text(R.id.dialerFooter));
		idle(20000);
		assertEquals("Welcome to Angelfone", text(R.id.dialerFooter));
	}
	
	@Test
	public void dialpadTypesWithTonesAndAcceptsPlusOnlyAtStart() {
		start(null);
		// The "+" between the fives is dropped because the cursor is not at the start, giving
		// "555".
		press("5", "5", "+", "5");
		assertEquals("555", text(R.id.EditTextPhoneNumber));
		assertEquals(ToneGenerator.TONE_DTMF_5, ShadowToneGenerator.getPlayedTones().get(0).type());
		press("Del");
		assertEquals("55", text(R.id.EditTextPhoneNumber));
		final EditText field = main.findViewById(R.id.EditTextPhoneNumber);
		// With the cursor at 0 on "55", "+" gives "+55"; with the cursor at 0 again, the second
		// "+" is not added and "#" goes in at the cursor, giving "#+55".
		field.setSelection(0);
		press("+");
		field.setSelection(0);
		press("+", "#");
		assertEquals("#+55", field.getText().toString());
		press("Clear");
		assertEquals("", field.getText().toString());
	}
	
	@Test
	public void callNamesDialsOnlyWhenRegisteredAndEmptyFieldRestoresLastContact() {
		// Registers PhoneBook as the contacts provider so the dialer's lookup of 555 finds Alice.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		start(null);
		press("5", "5", "5", "Call");
		assertEquals(List.of("call 555"), calls());
		assertEquals("Alice", text(R.id.dialerContact));
		// With the field empty, Call refills the last number and name; the single-call assertion
		// at the end shows that neither this press nor the one while unregistered dialed.
		press("Clear", "Call");
		assertEquals("555", text(R.id.EditTextPhoneNumber));
		assertEquals("Alice", text(R.id.dialerContact));
		
		// Setting the static state directly, with no engine event, is enough for Call to be
		// refused.
		DialerState.state = ConnectionState.EUnregistered;
		press("Call");
		assertEquals(1, calls().size());
	}
	
	@Test
	public void secretCodeShowsVersionAndIsNeverDialed() {
		start(null);
		// *#0101# followed by Call shows the version name as a toast and logs no call.
		press("*", "#", "0", "1", "0", "1", "#", "Call");
		assertEquals("1.0", ShadowToast.getTextOfLatestToast());
		assertTrue(calls().isEmpty());
	}
	
	@Test
	public void addToContactsOpensContactsOnlyForANumber() {
		start(null);
		// Add with an empty field starts nothing.
		press("Add");
		assertNull(shadowOf(main).getNextStartedActivity());
		press("5", "Add");
		final Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intents.SHOW_OR_CREATE_CONTACT, intent.getAction());
		assertEquals(Uri.parse("tel:5"), intent.getData());
	}
	
	@Test
	public void stateMessagesOpenAndHideTheBanner() {
		start(null);
		final View banner = main.findViewById(R.id.errorLayout);
		// Events go straight to the fragment here, without passing through CallManager.
		dialer().onStateChanged(ConnectionState.EAuthenticationError, "Wrong password");
		idle(2000);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("Error", text(R.id.dialerState));
		// A registering event hides the banner that the error opened.
		dialer().onStateChanged(ConnectionState.ERegistering, "");
		idle(2000);
		assertEquals(View.GONE, banner.getVisibility());
		
		dialer().onStateChanged(ConnectionState.ERegistered, "Welcome back");
		idle(2000);
		assertEquals("Welcome back", text(R.id.dialerError));
		// The banner with the registered message hides on its own within 5 seconds.
		idle(5000);
		assertEquals(View.GONE, banner.getVisibility());
	}
	
	@Test
	public void noNetworkAtStartShowsUnregistered() {
		// With no active network, VoipEngine.register reports EConnectionError with "No Internet
		// Connection" at once, which the screen shows as Unregistered.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		start(null);
		assertEquals("Unregistered", text(R.id.dialerState));
		assertEquals("No Internet Connection", text(R.id.dialerError));
	}
	
	@Test
	public void contactMessageFillsAndDialsOnlyWithBothParts() {
		start(null);
		dialer().onStateChanged(ConnectionState.JContact, "Bob-777");
		idle(2000);
		assertEquals("Bob", text(R.id.dialerContact));
		assertEquals(List.of("call 777"), calls());
		// "Bob" has no dash, so nothing is filled and nothing is dialed.
		dialer().onStateChanged(ConnectionState.JContact, "Bob");
		idle(2000);
		assertEquals("", text(R.id.EditTextPhoneNumber));
		assertEquals(1, calls().size());
		// The expected split keeps the hyphen in the name "Mary-Jane" and the dash in the number
		// "555-0100".
		dialer().onStateChanged(ConnectionState.JContact, "Mary-Jane-555-0100");
		idle(2000);
		assertEquals("Mary-Jane", text(R.id.dialerContact));
		assertEquals(List.of("call 777", "call 555-0100"), calls());
	}
	
	@Test
	public void pauseAndResumeRestoreNumberAndBalance() {
		start(null);
		press("4", "2");
		// The activity is paused and resumed without being recreated; the number stays and the
		// balance reappears, here with a dollar sign.
		controller.pause().resume();
		assertEquals("42", text(R.id.EditTextPhoneNumber));
		assertEquals("Balance: $12.50", text(R.id.dialerBalance));
	}
	
	@Test
	public void dialIntentFillsTheFieldAndDials() {
		// tel:+1-555-0100 loses its separators in Main.takeNumber, becomes the JContact message
		// "-+15550100" and is dialed once the dialer resumes.
		start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+1-555-0100")));
		assertEquals(List.of("call +15550100"), calls());
		// Android pauses an activity before onNewIntent and resumes it after.
		controller.pause().newIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"))).resume();
		// An empty tel: number gives the message "-" with nothing to dial, so the count stays 1.
		idle(2000);
		assertEquals(1, calls().size());
		// Main checks only the scheme, so ACTION_VIEW is handled like ACTION_DIAL.
		controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:555-0100"))).resume();
		idle(2000);
		assertEquals("5550100", text(R.id.EditTextPhoneNumber));
		assertEquals("call 5550100", calls().get(1));
	}
	
	/**
	 * Item 0 is the only menu item Main adds; its handler adds MoreFragment with an asynchronous
	 * commit, which idle(0) runs before the button is looked up.
	 */
	void clickMore(int button) {
		shadowOf(main).clickMenuItem(0);
		idle(0);
		main.findViewById(button).performClick();
	}
	
	@Test
	public void moreReconnectRegistersAgainAndClosesTheMenu() {
		start(null);
		// reconnect unregisters and then registers again, so the state text returns to Getting
		// Ready... and reaches Registered within 5 seconds, while the More screen must be gone and
		// Main must keep running.
		clickMore(R.id.more_reconnect);
		idle(150);
		assertEquals("Getting Ready...", text(R.id.dialerState));
		idle(5000);
		assertEquals("Registered", text(R.id.dialerState));
		assertNull(main.getFragmentManager().findFragmentByTag("More"));
		assertFalse(main.isFinishing());
	}
	
	@Test
	public void moreIvrCallsTheProvidersIvrNumberWhenThereIsOne() {
		start(null);
		clickMore(R.id.more_ivr);
		// The expected number comes from the dialer info saved under DialerPrefs.ivrNumberKey
		// during registration; blanking that key makes the button dial nothing.
		assertEquals(List.of("call 18005550199"), calls());
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString(DialerPrefs.ivrNumberKey, "").commit();
		main.findViewById(R.id.more_ivr).performClick();
		assertEquals(1, calls().size());
	}
	
	@Test
	public void moreVasRemovesTheMoreScreen() {
		start(null);
		clickMore(R.id.more_vas);
		idle(0);
		// After the button, the fragment can still be found by its tag but is no longer added.
		assertFalse(main.getFragmentManager().findFragmentByTag("More").isAdded());
	}
	
	@Test
	public void moreAboutOpensAboutActivity() {
		start(null);
		clickMore(R.id.more_about);
		assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
	
	@Test
	public void moreCheckUpdateOpensTheStorePageAndNothingWithoutAStore() {
		start(null);
		clickMore(R.id.more_check_update);
		// The store link carries the app's package name.
		assertEquals(Uri.parse("market://details?id=com.ixnerix.angelfone.dialer"), shadowOf(main).getNextStartedActivity().getData());
		// checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
		// second click must start nothing and not crash.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		main.findViewById(R.id.more_check_update).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}
	
	/** A phone book that knows one number. */
	public static class PhoneBook extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The cursor takes the caller's projection but its one row holds a single value, so
			// the 555 row needs a one-column projection, since MatrixCursor.addRow throws on a
			// length mismatch; any other number gives an empty cursor.
			final MatrixCursor cursor = new MatrixCursor(projection);
			if (uri.getLastPathSegment().equals("555")) {
				cursor.addRow(new Object[] { "Alice" });
			}
			return cursor;
		}
		
		@Override
		public boolean onCreate() {
			return true;
		}
		
		@Override
		public String getType(Uri uri) {
			return null;
		}
		
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}
		
		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}
		
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
