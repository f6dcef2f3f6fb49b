package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.util;

import androidx.fragment.app.FragmentManager;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;

/**
 * ISDcodes' pages: country ISD codes in two tabs, countries A to M and N to Z.
 */
public class CountryPagerAdapter extends CityPagerAdapter {

    public CountryPagerAdapter(FragmentManager fm) {
        super(fm, new int[]{R.array.isd_codes_a_m, R.array.isd_codes_n_z},
                new String[]{"Countries A-M", "Countries N-Z"});
    }
}
