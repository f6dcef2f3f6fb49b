/*
 * Lets the user pick a country on first launch, saves it to the "mypref" preferences, and then
 * moves on to FirstPage, showing an interstitial ad on the way when one is ready. The "isFirst"
 * flag in the "moreapps" preferences is set false by the search button, so on later launches the
 * picker is hidden and the delayed ad flow starts at once. Both ad paths try the Application's
 * shared interstitial first, then this activity's first ad, then its second. If none is ready, or
 * the connectivity check fails, the activity opens FirstPage directly. Otherwise that ad's
 * onAdClosed opens it.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.util.ConnectionChecker;
import com.hbb20.CountryCodePicker;
import com.wang.avi.AVLoadingIndicatorView;

public class CountryPick extends AppCompatActivity {

	/**
	 * Defaults to true when the key is absent, so a fresh install sees the picker; only the search
	 * click stores false.
	 */
	boolean isFirst;
	TextView selectCountryText;
	/**
	 * Starts as the editor for "mypref", but the search click replaces it with an editor for
	 * "moreapps"; country writes made after that click go to "moreapps".
	 */
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	RelativeLayout welcomeLayout;
	Button searchButton;
	ImageView stepTwoImage;
	String selectedCountryCode;
	CountryCodePicker countryPicker;
	AVLoadingIndicatorView loadingIndicator;
	SharedPreferences moreAppsPrefs;
	/**
	 * Static, so its value is shared by every instance; only the first ad's listener sets it.
	 */
	static Boolean adLoaded = false;
	private Application app;
	private InterstitialAd firstInterstitial;
	private InterstitialAd secondInterstitial;
	/**
	 * Wait of 3 seconds, with the loader shown, before the ad sources are checked.
	 */
	private final int delayMillis = 3000;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country_pick);
		countryPicker = findViewById(R.id.ccp);
		searchButton = findViewById(R.id.searcheasynew);
		selectCountryText = findViewById(R.id.selectcountry);
		welcomeLayout = findViewById(R.id.welcomerel);
		stepTwoImage = findViewById(R.id.steptwo);
		loadingIndicator = findViewById(R.id.avi);
		app = (Application) getApplication();
		// Init is called before load, so the shared ad exists before a request is made for it.
		app.initInterstitialAd();
		app.loadInterstitialAd();

		this.getBaseContext().getSharedPreferences("myPrefs", MODE_PRIVATE);
		moreAppsPrefs = getSharedPreferences("moreapps", MODE_PRIVATE);
		isFirst = moreAppsPrefs.getBoolean("isFirst", true);
		prefs = getSharedPreferences("mypref", MODE_PRIVATE);
		editor = prefs.edit();

		// Loading starts here so the ad has time to finish before the button or the delayed flow
		// calls isLoaded().
		try{
			firstInterstitial = new InterstitialAd(CountryPick.this);
			firstInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder()
					.build();

			firstInterstitial.loadAd(adRequest);
		} catch (Exception e) {

		}
		firstInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
			public void onAdLoaded() {
				adLoaded = true;
			}

			// show() alone does not navigate; the move to FirstPage happens only once this ad is
			// dismissed.
			public void onAdClosed() {
				Intent i = new Intent(CountryPick.this, FirstPage.class);
				startActivity(i);
			}

			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adLoaded = false;
			}
		});

		try {
			secondInterstitial = new InterstitialAd(CountryPick.this);
			secondInterstitial.setAdUnitId("YOUR_BACKUP_INTERSTITIAL_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder().build();
			secondInterstitial.loadAd(adRequest);
		} catch (Exception e) {

		}
		secondInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
			@Override
			public void onAdLoaded() {

			}

			// Each failure sends a new request at once, with no delay or retry limit, until a load
			// succeeds.
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				AdRequest adRequest = new AdRequest.Builder().build();
				secondInterstitial.loadAd(adRequest);

			}

			@Override
			public void onAdClosed() {
				Intent i = new Intent(CountryPick.this,
						FirstPage.class);
				startActivity(i);

			}
		});

		// Hides the picker controls and saves isFirst=false before any ad is shown, so the next
		// launch skips the picker even if the ad step throws.
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				countryPicker.setVisibility(View.GONE);
				selectCountryText.setVisibility(View.GONE);
				searchButton.setVisibility(View.GONE);
				stepTwoImage.setVisibility(View.GONE);
				editor = moreAppsPrefs.edit();
				editor.putBoolean("isFirst", false);
				editor.commit();
				try {
					showAdThenNavigate();
				} catch (Exception e) {

				}

			}
		});

		// Both API-level branches do the same thing, so the flow is the same on every Android
		// version.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (!isFirst) {
				countryPicker.setVisibility(View.GONE);
				selectCountryText.setVisibility(View.GONE);
				searchButton.setVisibility(View.GONE);
				stepTwoImage.setVisibility(View.GONE);
				startAdFlow();
			}
		} else {
			if (!isFirst) {
				countryPicker.setVisibility(View.GONE);
				selectCountryText.setVisibility(View.GONE);
				searchButton.setVisibility(View.GONE);
				stepTwoImage.setVisibility(View.GONE);
				startAdFlow();
			}
		}
		// Each selection commits three values: the picker's name code, the display name and the
		// dialing code with a leading plus.
		countryPicker.setOnCountryChangeListener(new com.hbb20.CountryCodePicker.OnCountryChangeListener() {
			@Override
			public void onCountrySelected() {
				selectedCountryCode = countryPicker.getSelectedCountryNameCode();
				editor.putString("country", selectedCountryCode);
				editor.putString("countryname", countryPicker.getSelectedCountryName());
				editor.putString("countrycode", countryPicker.getSelectedCountryCodeWithPlus());
				editor.commit();

			}
		});
	}


	/**
	 * Shows the loader, waits delayMillis, then takes the first ready ad source, or opens
	 * FirstPage if none is ready or the device is offline. An exception is only printed, and in
	 * that case no navigation happens.
	 */
	public void startAdFlow() {
		loadingIndicator.setVisibility(View.VISIBLE);
		showLoader();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				hideLoader();
				try {
					if (ConnectionChecker.isConnected(getApplicationContext())) {
						if (app.isInterstitialLoaded()){
							app.showInterstitialAd();
							// The listener is set after show() and replaces any listener already
							// on the shared ad, so closing it opens FirstPage from this activity.
							app.interstitialAd.setAdListener(new AdListener() {
								@Override
								public void onAdClosed() {
									Intent i = new Intent(CountryPick.this,
											FirstPage.class);
									startActivity(i);
								}
							});
						}else if (firstInterstitial != null && firstInterstitial.isLoaded()) {
							firstInterstitial.show();
						} else if (secondInterstitial != null && secondInterstitial.isLoaded()) {
							secondInterstitial.show();
						} else {
							Intent i = new Intent(CountryPick.this,
									FirstPage.class);
							startActivity(i);
						}
					} else {
						Intent i = new Intent(CountryPick.this,
								FirstPage.class);
						startActivity(i);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, delayMillis);
	}
	void showLoader() {
		loadingIndicator.show();
	}

	void hideLoader() {
		loadingIndicator.hide();
	}

	/**
	 * Unlike startAdFlow, this checks the ad sources at once. Only when none is loaded does it
	 * show the loader, wait delayMillis and check once more, then open FirstPage if still nothing
	 * is ready.
	 */
	public void showAdThenNavigate() {
		try {
			if (ConnectionChecker.isConnected(getApplicationContext())) {
				if (app.isInterstitialLoaded()) {
					app.showInterstitialAd();
					app.interstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							Intent i = new Intent(CountryPick.this,
									FirstPage.class);
							startActivity(i);
						}
					});
				} else if (firstInterstitial != null && firstInterstitial.isLoaded()) {
					firstInterstitial.show();
				} else if (secondInterstitial != null && secondInterstitial.isLoaded()) {
					secondInterstitial.show();
				} else {
					loadingIndicator.setVisibility(View.VISIBLE);
					showLoader();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							hideLoader();
							try {
								if (ConnectionChecker.isConnected(getApplicationContext())) {
									if (app.isInterstitialLoaded()) {
										app.showInterstitialAd();
										app.interstitialAd.setAdListener(new AdListener() {
											@Override
											public void onAdClosed() {
												Intent i = new Intent(CountryPick.this,
														FirstPage.class);
												startActivity(i);
											}
										});
									} else if (firstInterstitial != null && firstInterstitial.isLoaded()) {
										firstInterstitial.show();
									} else if (secondInterstitial != null && secondInterstitial.isLoaded()) {
										secondInterstitial.show();
									} else {
										Intent i = new Intent(CountryPick.this, FirstPage.class);
										startActivity(i);
									}
								} else {
									Intent i = new Intent(CountryPick.this, FirstPage.class);
									startActivity(i);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}, delayMillis);
				}
			} else {
				// No connection, so the ad is skipped and FirstPage opens at once.
				startActivity(new Intent(CountryPick.this, FirstPage.class));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
