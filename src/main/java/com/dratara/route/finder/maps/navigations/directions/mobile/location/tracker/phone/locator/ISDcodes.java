/*
 * Shows country pages from CountryPagerAdapter in a ViewPager, with a TabLayout linked to it for
 * switching pages. The activity implements the Facebook interstitial listener, but every callback
 * is empty.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.tabs.TabLayout;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.util.CountryPagerAdapter;

public class ISDcodes extends FragmentActivity implements InterstitialAdListener {
	ViewPager viewPager;
	TabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stdcodes);
		try {
			viewPager = findViewById(R.id.pager);
			tabLayout = findViewById(R.id.tab_layout);
			FragmentManager fm = getSupportFragmentManager();
			CountryPagerAdapter pagerAdapter = new CountryPagerAdapter(fm);
			viewPager.setAdapter(pagerAdapter);
			// Builds one tab per adapter page and keeps the selected tab and the current page in
			// step.
			tabLayout.setupWithViewPager(viewPager);
		} catch (Exception e) {

		}

	}

	/**
	 * Nothing in this class creates an ad, and each callback below does nothing.
	 */
	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

	}

	@Override
	public void onError(Ad ad, AdError adError) {

	}

	@Override
	public void onAdLoaded(Ad ad) {

	}

	@Override
	public void onAdClicked(Ad ad) {

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}
}
