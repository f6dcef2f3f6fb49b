/*
 * Robolectric tests that drive CallStateReceiver through ringing, off-hook and idle broadcasts,
 * then check which activities were started on the application. Each test starts from reset
 * receiver statics (CallBlockTest.newProcess) after AssetDatabaseCopier has run. The phoneState
 * helper sets the shadow phone's call state before it delivers each broadcast, so the state in the
 * intent and the state TelephonyManager reports agree. popups drains the started-activity queue,
 * checking every entry as it goes.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Method;

/** CallStateReceiver opens PopupAct with the number when a call ends, if "popChecked". */
@RunWith(RobolectricTestRunner.class)
public class AfterCallPopupTest {

    Application app;
    TelephonyManager phone;

    @Before
    public void setUp() throws Exception {
        // Receiver statics outlive a single test in the same JVM, so they are cleared before any
        // broadcast is sent.
        CallBlockTest.newProcess();
        app = RuntimeEnvironment.getApplication();
        new AssetDatabaseCopier(app).copyDatabaseIfMissing();
        // phoneState changes the call state on this manager's shadow.
        phone = app.getSystemService(TelephonyManager.class);
    }

    /**
     * The phone's call state changes, then its PHONE_STATE broadcast, which carries the call's
     * number, goes to a new receiver object, as on a phone (Robolectric reuses one).
     */
    private void phoneState(int callState, String state, String number) {
        shadowOf(phone).setCallState(callState, number);
        new CallStateReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Runs work the receiver posted to the main looper before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    private void call(String number, boolean answered) {
        // call(n, false) is ringing then idle, a missed call; call(n, true) adds off-hook in
        // between, an answered call.
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, number);
        if (answered) {
            phoneState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, number);
        }
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, number);
    }

    private int popups(String number) {
        int count = 0;
        // Each getNextStartedActivity removes the intent it returns, so a later popups call counts
        // only newer starts; every intent must be PopupAct carrying the number as "Phoneno".
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; count++) {
            assertEquals(PopupAct.class.getName(), started.getComponent().getClassName());
            assertEquals(number, started.getStringExtra("Phoneno"));
        }
        return count;
    }

    @Test
    public void endedCallOpensPopupWithNumberOperatorAndRegion() {
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "+919812345678");
        // This test goes through app.sendBroadcast instead of a new receiver, and its idle
        // broadcast carries no number, so the popup's number can only come from the ringing state.
        CallBlockTest.phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, "+919812345678");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        CallBlockTest.phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, null);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PopupAct.class.getName(), started.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so the views are filled from
        // the started intent before they are read.
        PopupAct popup = Robolectric.buildActivity(PopupAct.class, started).setup().get();
        assertEquals("+919812345678", ((TextView) popup.findViewById(R.id.popup_number)).getText().toString());
        assertEquals("Vodafone", ((TextView) popup.findViewById(R.id.popup_operator)).getText().toString());
        assertEquals("Haryana", ((TextView) popup.findViewById(R.id.popup_state)).getText().toString());
        popup.findViewById(R.id.popup_close).performClick();
        // The close button finishes the popup.
        assertTrue(popup.isFinishing());
    }

    @Test
    public void eachEndedCallOpensOnePopupOnlyWhilePopCheckedIsOn() {
        call("9876543210", false);
        // popChecked has not been written yet, and a missed call still opens exactly one popup.
        assertEquals(1, popups("9876543210"));

        // commit writes at once, so the next broadcast already sees popChecked off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("popChecked", false).commit();
        call("9414123456", false);
        call("9414123456", true);
        // Neither the missed call nor the answered call opened anything while popChecked was off.
        assertNull(shadowOf(app).getNextStartedActivity());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("popChecked", true).commit();
        call("7000123456", true);
        // Exactly one popup, so the calls made while it was off left nothing queued.
        assertEquals(1, popups("7000123456"));
    }

    @Test
    public void phoneStateWithoutTheNumberKeepsTheCallersNumberForThePopup() {
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "9876543210");
        // Phones send each state once more without the number, for receivers without the call-log right.
        new CallStateReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        // The idle state has no number either; one popup with "9876543210" shows the number kept
        // from the first ringing state, and that the numberless repeat added no popup of its own.
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(1, popups("9876543210"));
    }

    @Test
    public void callsLeaveOneCallStateListenerWithThePhone() throws Exception {
        call("9876543210", true);
        call("9876543210", false);
        assertEquals(2, popups("9876543210"));
        // getListenersForFlags is not public on the shadow, so it is reached by reflection.
        Method listeners = ShadowTelephonyManager.class.getDeclaredMethod("getListenersForFlags", int.class);
        listeners.setAccessible(true);
        int count = 0;
        for (Object listener : (Iterable<?>) listeners.invoke(shadowOf(phone), PhoneStateListener.LISTEN_CALL_STATE)) {
            count++;
        }
        // After two calls there is still one call-state listener, so repeated calls do not pile up
        // listeners.
        assertEquals(1, count);
    }
}
