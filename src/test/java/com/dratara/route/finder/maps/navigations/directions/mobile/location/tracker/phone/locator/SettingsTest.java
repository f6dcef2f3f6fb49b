/*
 * Checks that the two settings screens write the shared-preference keys and value types that the
 * incoming-call window reads. Setup takes the default shared preferences and prepares the app
 * through CallerOverlayTest, and CallBlockTest.newProcess runs after every test. Setting is driven
 * through its checkbox and spinner, and PreferenceClass through its list rows and choice dialog.
 * Each change is checked in prefs and through CallerOverlayTest.ring and its gravity.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Setting and PreferenceClass store what the call receivers read. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        CallerOverlayTest.prepare(app);
    }

    @After
    public void tearDown() throws Exception {
        CallBlockTest.newProcess();
    }

    private Setting openSetting() {
        return Robolectric.buildActivity(Setting.class, new Intent(app, Setting.class)).setup().get();
    }

    @Test
    public void settingStoresIncomingAndPositionThatTheCallerWindowFollows() {
        Setting screen = openSetting();
        CheckBox incoming = screen.findViewById(R.id.incoming);
        assertTrue(incoming.isChecked());
        incoming.performClick();
        ((Spinner) screen.findViewById(R.id.infoPos)).setSelection(2);
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.getBoolean("inChecked", true));
        // pos is kept as a string, so it is read with getString; the default "0" would show if
        // nothing had been written.
        assertEquals("2", prefs.getString("pos", "0"));
        assertNull(CallerOverlayTest.ring(app, "9876543210", false));
        CallerOverlayTest.hangUp(app, false);

        Setting again = openSetting();
        assertEquals(2, ((Spinner) again.findViewById(R.id.infoPos)).getSelectedItemPosition());
        CheckBox incomingAgain = again.findViewById(R.id.incoming);
        assertFalse(incomingAgain.isChecked());
        incomingAgain.performClick();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                CallerOverlayTest.gravity(CallerOverlayTest.ring(app, "9876543210", false)));
    }

    @Test
    public void preferenceScreenWritesTheKeysAndTypesTheReceiversRead() {
        PreferenceClass screen = Robolectric.buildActivity(PreferenceClass.class,
                new Intent(app, PreferenceClass.class)).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = screen.getListView();
        assertEquals(4, list.getAdapter().getCount());
        // The user turns the after-call popup off and puts the caller window at the bottom.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(((CheckBoxPreference) screen.findPreference("popChecked")).isChecked());
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = ((AlertDialog) dialog).getListView();
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        // The list closes its dialog through its decor view's queue, which Robolectric leaves unrun.
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.getBoolean("popChecked", true));
        assertEquals("2", prefs.getString("pos", "0"));

        // pos "2" gives bottom-centre gravity. With popChecked off, returning the call state to
        // idle must start no activity.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                CallerOverlayTest.gravity(CallerOverlayTest.ring(app, "9876543210", false)));
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
