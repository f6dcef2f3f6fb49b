/*
 * Robolectric tests that open each dialling-code screen, STDcodes and ISDcodes, through one shared
 * check. The check walks the tabs in order and compares each tab title, and the first row of the
 * list that tab shows, against expected arrays matched index for index.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** STDcodes and ISDcodes list codes in tabs. */
@RunWith(RobolectricTestRunner.class)
public class CodesTest {

    /** Opens the screen, checks its tab titles and the first entry of each tab's list. */
    private void check(Class<? extends Activity> type, String[] tabs, String[] firstEntries) {
        // setup() takes the activity through create, start and resume, so the tab layout and the
        // pager exist before they are looked up.
        Activity screen = Robolectric.buildActivity(type,
                new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
        TabLayout tabLayout = screen.findViewById(R.id.tab_layout);
        ViewPager pager = screen.findViewById(R.id.pager);
        // The tab count must equal tabs.length, and firstEntries is read with the same index, so
        // both arrays must have that length.
        assertEquals(tabs.length, tabLayout.getTabCount());
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], tabLayout.getTabAt(i).getText().toString());
            // Selecting the tab and then idling the main looper lets the pager settle before its
            // child is read; the check takes pager child i to be the list of tab i.
            tabLayout.getTabAt(i).select();
            ShadowLooper.idleMainLooper();
            ListView list = (ListView) pager.getChildAt(i);
            // getItem(0) is compared as an object, so the adapter's first item must equal the
            // expected String, for example the A-M city tab starting at "Agra - 0562".
            assertEquals(firstEntries[i], list.getAdapter().getItem(0));
        }
    }

    @Test
    public void stdCodesShowCityCodesInTabs() {
        check(STDcodes.class, new String[]{"Cities A-M", "Cities N-Z"},
                new String[]{"Agra - 0562", "Nagpur - 0712"});
    }

    @Test
    public void isdCodesShowCountryCodesInTabs() {
        check(ISDcodes.class, new String[]{"Countries A-M", "Countries N-Z"},
                new String[]{"Afghanistan - +93", "Nepal - +977"});
    }
}
