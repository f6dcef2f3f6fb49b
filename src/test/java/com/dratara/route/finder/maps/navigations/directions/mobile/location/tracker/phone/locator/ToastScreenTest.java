/*
 * Drives the toast screen from both ends: a five-star rating on RateMe, with the device
 * manufacturer forced, yields an intent for Toast_diaplay_Activity, and that same intent then
 * builds the screen so it starts with whatever RateMe put in it. One test advances the main
 * looper's clock and watches the screen finish on time; the other finishes it with a single touch.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RatingBar;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps.RateMe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

/** Toast_diaplay_Activity, which RateMe opens on OPPO phones instead of a toast. */
@RunWith(RobolectricTestRunner.class)
public class ToastScreenTest {

    @Test
    public void oppoRatingOpensTheToastScreenWhichPlaysAndClosesAfterThreeSeconds() {
        FirstPageTest.startFirebaseAsAtProcessStart();
        ShadowBuild.setManufacturer("OPPO");
        RateMe rate = Robolectric.buildActivity(RateMe.class).setup().get();
        ((RatingBar) rate.findViewById(R.id.ratingBar2)).setRating(5f);
        rate.findViewById(R.id.clean_now_uninstalled).performClick();
        // Popping the store intent here leaves the toast intent as the next one; without this pop
        // the assertion below would read the store intent instead.
        shadowOf(rate).getNextStartedActivity(); // the store
        // The toast intent is only posted once the main looper's clock has moved; two seconds is
        // enough for it here.
        shadowOf(rate.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent toastIntent = shadowOf(rate).getNextStartedActivity();
        assertEquals(Toast_diaplay_Activity.class.getName(), toastIntent.getComponent().getClassName());

        Toast_diaplay_Activity toast =
                Robolectric.buildActivity(Toast_diaplay_Activity.class, toastIntent).setup().get();
        AnimationDrawable animation =
                (AnimationDrawable) toast.findViewById(R.id.toast_anim_image).getBackground();
        assertTrue(animation.isRunning());
        // The 2900 ms step plus the 100 ms step adds up to 3000 ms, so the screen is still open
        // just before three seconds and finishing exactly at three.
        shadowOf(toast.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(toast.isFinishing());
        shadowOf(toast.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(toast.isFinishing());
    }

    @Test
    public void aTouchClosesTheToastScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Toast_diaplay_Activity.class);
        Toast_diaplay_Activity toast =
                Robolectric.buildActivity(Toast_diaplay_Activity.class, intent).setup().get();
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN at (10, 10), with no ACTION_UP, is enough to finish the screen.
        toast.findViewById(R.id.custom_toast_layout).dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(toast.isFinishing());
    }
}
