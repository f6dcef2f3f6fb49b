/*
 * Hosts a ViewPager whose pages come from CityPagerAdapter, with a TabLayout above it that has one
 * tab per page.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.util.CityPagerAdapter;

public class STDcodes extends FragmentActivity
{
	TabLayout tabLayout;
	ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stdcodes);
		try {
			viewPager = findViewById(R.id.pager);
			tabLayout = findViewById(R.id.tab_layout);
			// The adapter creates its pages as fragments of this activity through the support
			// FragmentManager.
			FragmentManager fragmentManager=getSupportFragmentManager();
			CityPagerAdapter adapter = new CityPagerAdapter(fragmentManager);

			viewPager.setAdapter(adapter);
			// Must follow setAdapter, because the tabs are built from the adapter's pages. Any
			// failure above is logged with its stack trace.
			tabLayout.setupWithViewPager(viewPager);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
