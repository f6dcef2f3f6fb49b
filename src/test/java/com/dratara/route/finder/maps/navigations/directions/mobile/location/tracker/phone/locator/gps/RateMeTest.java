/*
 * Opens the rating screen with the isFromMainpage extra after putting Firebase in its
 * process-start state, then sets the rating bar and presses the submit button. Five stars must
 * open this package's store listing, write isRated to the myPrefs preferences, finish on pause
 * and, two seconds later, show a custom toast. No rating must ask for feedback and keep the screen
 * open, while four stars thanks the user and finishes without reaching the store or writing
 * isRated.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.FirstPageTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** RateMe, as HomePage's "Rate Us" opens it. */
@RunWith(RobolectricTestRunner.class)
public class RateMeTest {

    @Before
    public void setUp() {
        // Runs before each activity is built, so every screen starts against Firebase in the state
        // FirstPageTest sets up for process start.
        FirstPageTest.startFirebaseAsAtProcessStart();
    }

    static ActivityController<RateMe> startFromHomePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RateMe.class)
                .putExtra("isFromMainpage", true);
        // setup() drives the activity through create, start and resume, so its views exist when
        // the controller is returned.
        return Robolectric.buildActivity(RateMe.class, intent).setup();
    }

    @Test
    public void fiveStarsOpenTheStoreRecordIsRatedAndShowTheToast() {
        ActivityController<RateMe> controller = startFromHomePage();
        RateMe rate = controller.get();
        ((RatingBar) rate.findViewById(R.id.ratingBar2)).setRating(5f);
        // At five stars the heading hides and rate4 shows; at four stars, below, rate3 shows.
        assertEquals(View.GONE, rate.findViewById(R.id.text_heading).getVisibility());
        assertEquals(View.VISIBLE, rate.findViewById(R.id.rate4).getVisibility());

        rate.findViewById(R.id.clean_now_uninstalled).performClick();
        Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + rate.getPackageName(), store.getDataString());
        // Mode 0 is MODE_PRIVATE. The false default means the assertion fails if the key was never
        // written.
        assertTrue(rate.getSharedPreferences("myPrefs", 0).getBoolean("isRated", false));
        // The store covers the screen, which closes on pause.
        controller.pause();
        assertTrue(rate.isFinishing());

        // 2 s later the custom toast shows, as the remote-config default gps_main_toast_enable
        // ("yes") asks.
        assertNull(ShadowToast.getLatestToast());
        // No toast shows before this point. Advancing the looper clock by 2 s runs the delayed
        // post that shows the custom toast.
        shadowOf(rate.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView heading = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_heading);
        assertEquals("Thank you!", heading.getText().toString());
    }

    @Test
    public void fourStarsOrNoneThankOrAskAndNeverReachTheStore() {
        RateMe rate = startFromHomePage().get();
        rate.findViewById(R.id.clean_now_uninstalled).performClick();
        // With no rating, submit only asks for feedback and leaves the screen open.
        assertEquals("Please give us your valuble feedback", ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isFinishing());

        ((RatingBar) rate.findViewById(R.id.ratingBar2)).setRating(4f);
        assertEquals(View.VISIBLE, rate.findViewById(R.id.rate3).getVisibility());
        rate.findViewById(R.id.clean_now_uninstalled).performClick();
        assertEquals("Thanks for your valuable feedback.We will look into this.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isFinishing());
        assertNull(shadowOf(rate).getNextStartedActivity());
        // contains() is false, so the key was never written at all, not merely written as false.
        assertFalse(rate.getSharedPreferences("myPrefs", 0).contains("isRated"));
    }
}
