/*
 * Gives CallBlock's pager its two tabs. Position 0 is BlockedNumbersFragment, and every other
 * position is CallLogFragment. The page count and titles both come from titles.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.CallLogFragment;

/**
 * CallBlock's pages: the blocked numbers and the calls that were blocked (CallLogFragment).
 */
public class BlockedPagerAdapter extends FragmentPagerAdapter {

    static final String[] titles = {"Blocked numbers", "Blocked calls"};

    public BlockedPagerAdapter(FragmentManager fm) {
        // With this behavior only the page on screen is resumed, so each fragment's onResume runs
        // again whenever its tab is selected.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is only asked for a position that has no fragment yet, so it always returns a
        // fresh instance.
        if (position == 0) {
            return new BlockedNumbersFragment();
        }
        return new CallLogFragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
