package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's onboarding slides, Next, and a later launch. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Test
    public void launcherShowsFirstSlideWithFourDotsAndNextOpensCountryPick() throws Exception {
        Activity activity;
        // The auto-slide's java.util.Timer ticks on wall-clock time (a first tick after 1.2 s
        // keeps slide 1, the next one moves on), while a first launch in this host takes seconds.
        // Holding the main queue's lock keeps its ticks out until the launch has settled, as the
        // 1.2 s do on a phone.
        synchronized (Looper.getMainLooper().getQueue()) {
            activity = StartApp.launch();
            ViewPager pager = activity.findViewById(R.id.view_pager);
            LinearLayout dots = activity.findViewById(R.id.layoutDots);
            assertTrue(activity instanceof WelcomeActivity);
            assertEquals(0, pager.getCurrentItem());
            assertEquals(4, pager.getAdapter().getCount());
            assertEquals(4, dots.getChildCount());
            assertTrue(StartApp.visibleTexts(pager.getChildAt(0)).contains("Caller Location"));
            int[] active = activity.getResources().getIntArray(R.array.array_dot_active);
            int[] inactive = activity.getResources().getIntArray(R.array.array_dot_inactive);
            for (int i = 0; i < 4; i++) {
                TextView dot = (TextView) dots.getChildAt(i);
                assertEquals("\u2022", dot.getText().toString());
                assertEquals(i == 0 ? active[0] : inactive[0], dot.getCurrentTextColor());
            }
        }

        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CountryPick.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void slidesStopWhenTheScreenIsDestroyed() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup().destroy();
        ShadowLooper.idleMainLooper();
        Thread.sleep(1500);
        assertTrue("no tick posted after destroy", shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void laterLaunchGoesStraightToCountryPick() throws Exception {
        // The first run picks a country and searches on CountryPick (which Next opened).
        CountryPick pick = Robolectric.buildActivity(CountryPick.class).setup().get();
        pick.findViewById(R.id.searcheasynew).performClick();

        Activity later = StartApp.launch();
        Intent next = shadowOf(later).getNextStartedActivity();
        assertEquals(CountryPick.class.getName(), next.getComponent().getClassName());
    }
}
