/*
 * Robolectric tests for CountryPick's first-run flow, with state passed through SharedPreferences.
 * Picking a country stores its name code, name and dial code in "mypref", and pressing search
 * hides the picker, writes false to "isFirst" in "moreapps" and goes on to FirstPage. A returning
 * user, with isFirst false, never sees the picker and is sent on after a 3 second delay; with no
 * active network, search opens FirstPage at once.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;

import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** CountryPick stores the picked country, Search opens FirstPage, a returning user skips it. */
@RunWith(RobolectricTestRunner.class)
public class CountryPickTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds the screen with a plain intent, as it is reached from the welcome screen, and runs it
     * to resumed.
     */
    private CountryPick startFromWelcome() {
        Intent intent = new Intent(app, CountryPick.class);
        return Robolectric.buildActivity(CountryPick.class, intent).setup().get();
    }

    @Test
    public void pickedCountryIsStoredAndSearchOpensFirstPage() {
        CountryPick pick = startFromWelcome();
        CountryCodePicker picker = pick.findViewById(R.id.ccp);
        assertEquals(View.VISIBLE, picker.getVisibility());

        // Setting the country through the picker fires its change listener, which writes the three
        // values checked below.
        picker.setCountryForNameCode("PK");
        SharedPreferences mypref = app.getSharedPreferences("mypref", 0);
        assertEquals("PK", mypref.getString("country", null));
        assertEquals("Pakistan", mypref.getString("countryname", null));
        assertEquals("+92", mypref.getString("countrycode", null));

        pick.findViewById(R.id.searcheasynew).performClick();
        assertEquals(View.GONE, picker.getVisibility());
        // The read defaults to true, so false proves the flag was written.
        assertFalse(app.getSharedPreferences("moreapps", 0).getBoolean("isFirst", true));
        // Online with no ad filled: the loader shows, and FirstPage opens after the 3 s wait.
        assertEquals(View.VISIBLE, pick.findViewById(R.id.avi).getVisibility());
        // While the loader shows, nothing has started yet.
        assertNull(shadowOf(pick).getNextStartedActivity());
        // Advancing the main looper clock by 3 s runs the delayed start.
        shadowOf(pick.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(FirstPage.class.getName(),
                shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void returningUserSkipsThePickerToFirstPage() {
        // commit writes the flag synchronously, so it is stored before the activity reads it.
        app.getSharedPreferences("moreapps", 0).edit().putBoolean("isFirst", false).commit();
        CountryPick pick = startFromWelcome();
        assertEquals(View.GONE, pick.findViewById(R.id.ccp).getVisibility());
        assertEquals(View.GONE, pick.findViewById(R.id.searcheasynew).getVisibility());
        // 2900 ms with no start, then 100 ms more with one, fixes the delay at 3000 ms.
        shadowOf(pick.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(pick).getNextStartedActivity());
        shadowOf(pick.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(FirstPage.class.getName(),
                shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineSearchOpensFirstPageAtOnce() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat itself as offline, so it skips the loader
        // and the delay.
        shadowOf(cm).setActiveNetworkInfo(null);
        CountryPick pick = startFromWelcome();
        pick.findViewById(R.id.searcheasynew).performClick();
        assertEquals(FirstPage.class.getName(),
                shadowOf(pick).getNextStartedActivity().getComponent().getClassName());
    }
}
