package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;

/**
 * STDcodes' pages: city STD codes in two tabs, cities A to M and N to Z. CountryPagerAdapter shows
 * other code lists the same way.
 */
public class CityPagerAdapter extends FragmentPagerAdapter {

    private final int[] arrays;
    private final String[] titles;

    public CityPagerAdapter(FragmentManager fm) {
        this(fm, new int[]{R.array.std_codes_a_m, R.array.std_codes_n_z},
                new String[]{"Cities A-M", "Cities N-Z"});
    }

    CityPagerAdapter(FragmentManager fm, int[] arrays, String[] titles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.arrays = arrays;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return CodeListFragment.newInstance(arrays[position]);
    }

    @Override
    public int getCount() {
        return arrays.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
