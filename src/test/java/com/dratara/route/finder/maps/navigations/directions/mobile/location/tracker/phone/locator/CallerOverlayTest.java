/*
 * Exercises the caller window that IncomingCallContactsDetails adds through the WindowManager when
 * a call rings. ring sends the PHONE_STATE broadcast, then sets the TelephonyManager call state,
 * and window() finds the added view by its root id or returns null. CallBlockTest.newProcess
 * resets state before and after each test, and prepare makes AsyncTask work run inline so the
 * caller lookup finishes before ring returns. hangUp must leave no window behind. The last test
 * calls resolveOperator directly to check the number-prefix lookup.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** The caller window IncomingCallContactsDetails shows while a call rings. */
@RunWith(RobolectricTestRunner.class)
public class CallerOverlayTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prepare(app);
    }

    @After
    public void tearDown() throws Exception {
        // Resetting again after the test keeps state from its broadcasts out of the next test.
        CallBlockTest.newProcess();
    }

    /** Overlay permission granted, operator database copied, lookups run at once. */
    static void prepare(Application app) throws Exception {
        CallBlockTest.newProcess();
        // Lookups run on the calling thread as soon as they are posted.
        // callEndingBeforeTheCallerIsLookedUpLeavesNoWindow swaps this executor for one that holds
        // them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowSettings.setCanDrawOverlays(true);
        // The operator and state the window shows come from this database.
        new AssetDatabaseCopier(app).copyDatabaseIfMissing();
    }

    /**
     * A call rings: the PHONE_STATE broadcast, then the phone's call state; returns the window.
     * Robolectric hands every broadcast to one receiver object; a phone makes a new one for each,
     * as {@code newReceiver} does.
     */
    static View ring(Application app, String number, boolean newReceiver) {
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, number, newReceiver);
        shadowOf(app.getSystemService(TelephonyManager.class))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        // Idling runs whatever the receiver posted, so the window is in place when window() looks
        // for it.
        ShadowLooper.idleMainLooper();
        return window(app);
    }

    static void hangUp(Application app, boolean newReceiver) {
        // The idle call state is set before the idle broadcast, the reverse of ring's order.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, null, newReceiver);
    }

    private static void phoneState(Application app, String state, String number, boolean newReceiver) {
        if (newReceiver) {
            // A fresh receiver for each broadcast means no field of a receiver object carries over
            // between broadcasts.
            new IncomingCallContactsDetails().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .putExtra(TelephonyManager.EXTRA_STATE, state)
                    .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
            ShadowLooper.idleMainLooper();
        } else {
            // Otherwise the broadcast goes through CallBlockTest.phoneState, which Robolectric
            // delivers to one shared receiver object.
            CallBlockTest.phoneState(app, state, number);
        }
    }

    static View window(Application app) {
        WindowManager wm = app.getSystemService(WindowManager.class);
        // Scans every view added through the window manager; the caller window is the one whose id
        // is R.id.root.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view.getId() == R.id.root) {
                return view;
            }
        }
        return null;
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    static int gravity(View window) {
        return ((WindowManager.LayoutParams) window.getLayoutParams()).gravity;
    }

    private static void touch(View window, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, since only the coordinates matter here.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void ringingCallShowsCallerWindowAtPosThatDragsAndGoesAtIdle() {
        // The contact provider registered below answers name lookups with this name and number, so
        // the window can show "Ravi Kumar".
        CallBlockTest.PhoneBook.name = "Ravi Kumar";
        CallBlockTest.PhoneBook.number = "+919876512345";
        Robolectric.setupContentProvider(CallBlockTest.PhoneBook.class, ContactsContract.AUTHORITY);
        // A "pos" value of "2" is expected to place the window at the bottom centre.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pos", "2").commit();

        View window = ring(app, "+919876512345", false);
        assertEquals("+919876512345", text(window, R.id.number));
        assertEquals("Ravi Kumar", text(window, R.id.username));
        assertEquals("New Incoming Call", text(window, R.id.timestamp));
        assertEquals("Airtel", text(window, R.id.network));
        assertEquals("Punjab", text(window, R.id.state));
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(window));

        // Dragging from (100,100) to (160,140) must leave the window's x and y at 60 and 40, the
        // finger's travel.
        touch(window, MotionEvent.ACTION_DOWN, 100, 100);
        touch(window, MotionEvent.ACTION_MOVE, 160, 140);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(60, params.x);
        assertEquals(40, params.y);

        hangUp(app, false);
        assertNull(window(app));
    }

    @Test
    public void windowFollowsPosAndStaysAwayWhenIncomingIsOffWithoutPermissionOrForServiceCodes() {
        // With no contact and no operator match, the window shows fallback texts; with no "pos"
        // set here, it sits at the top centre.
        View window = ring(app, "5555123456", true);
        assertEquals("Unknown Number", text(window, R.id.username));
        assertEquals("Operator not found", text(window, R.id.network));
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, gravity(window));
        hangUp(app, true);

        // A service code such as "*121#" gets no window.
        assertNull(ring(app, "*121#", true));
        hangUp(app, true);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pos", "1").commit();
        assertEquals(Gravity.CENTER, gravity(ring(app, "9812345678", true)));
        hangUp(app, true);

        // Without overlay permission no window is added; the permission is restored for the later
        // steps.
        ShadowSettings.setCanDrawOverlays(false);
        assertNull(ring(app, "9812345678", true));
        hangUp(app, true);
        ShadowSettings.setCanDrawOverlays(true);

        // With the "inChecked" preference false, the incoming-call window stays off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("inChecked", false).commit();
        assertNull(ring(app, "9812345678", true));
    }

    @Test
    public void afterAnOutgoingCallAndAWindowNeverShownTheNextRingingCallShowsOne() {
        // The process's first broadcast is an outgoing call's.
        new IncomingCallContactsDetails().onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        hangUp(app, true);
        // A number with spaces gets a window that is never added.
        assertNull(ring(app, "98123 45678", true));
        hangUp(app, true);
        // A well-formed number right after must still get a window, whatever the two earlier calls
        // left behind.
        assertNotNull(ring(app, "9812345678", true));
    }

    @Test
    public void callEndingBeforeTheCallerIsLookedUpLeavesNoWindow() {
        List<Runnable> lookups = new ArrayList<>();
        // Lookups are now collected instead of run, so the call can end while they wait.
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        ring(app, "9812345678", true);
        hangUp(app, true);
        // Running the lookups only after the idle broadcast checks that a late lookup adds no
        // window.
        lookups.forEach(Runnable::run);
        ShadowLooper.idleMainLooper();
        assertNull(window(app));
    }

    private static IncomingCallContactsDetails resolved(Application app, String number) {
        IncomingCallContactsDetails receiver = new IncomingCallContactsDetails();
        // callContext is set by hand because resolveOperator is called without going through
        // onReceive.
        receiver.callContext = app;
        receiver.resolveOperator(number);
        return receiver;
    }

    @Test
    public void prefixIsCutByCountryCodeAndLookedUp() {
        // Expected operator and state for each number, covering +91, 91, leading 0, plain
        // ten-digit and 92 prefixes; null means the lookup must find nothing.
        String[][] cases = {
                {"+919812345678", "Vodafone", "Haryana"},
                {"919414123456", "BSNL", "Rajasthan"},
                {"09820123456", "Vodafone", "Mumbai"},
                {"7000123456", "Jio", "Madhya Pradesh"},
                {"+923001234567", "Mobilink", "Pakistan"},
                {"923451234567", "Telenor", "Pakistan"},
                {"+923601234567", null, null},
                {"5555123456", null, null},
        };
        for (String[] c : cases) {
            IncomingCallContactsDetails receiver = resolved(app, c[0]);
            // The number is passed as the assertion message, so a failure names the case.
            assertEquals(c[0], c[1], receiver.operatorName);
            assertEquals(c[0], c[2], receiver.stateName);
        }
    }
}
