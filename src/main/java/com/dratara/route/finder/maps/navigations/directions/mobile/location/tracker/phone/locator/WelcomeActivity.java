/*
 * First-launch onboarding: a four-slide ViewPager with page dots, auto-advance, a next button that
 * opens CountryPick, and links that show the terms and privacy pages in a WebView dialog. If
 * FirstLaunchPrefs says this is not the first launch, openCountryPicker opens CountryPick and
 * finishes at once. The static currentPage is shared by the page-change listener and the timer
 * runnable, so both swipes and auto-advance move it. Other preference files are read or written
 * along the way: "pos"/"posi" in the default preferences, "isFirst" in "moreapps" and "newdb" in
 * "myPrefs".
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends AppCompatActivity {

	private ViewPager viewPager;
	private LinearLayout dotsLayout;
	private TextView[] dots;
	private int[] slideLayouts;
	private SlidePagerAdapter adapter;
	private FirstLaunchPrefs launchGuard;
	public static int requestCode = 1234;
	static int lastPosition;
	private Button nextButton;
	SharedPreferences myPrefs, defaultPrefs, moreAppsPrefs;
	private boolean newDb;
	private static int currentPage;
	PackageInfo packageInfo = null;
	boolean isDone = false;
	private final int splashDelay = 4000;
	private static int pageCount = 4;
	boolean isFirstLaunch;
	public static Boolean acceptedTerms = false;
	TextView privacyView;
	TextView termsView;
	View currentView;
	Timer timer;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		launchGuard = new FirstLaunchPrefs(this);
		// finish only asks for the activity to close, so the rest of onCreate still runs on this
		// path.
		if (!launchGuard.isFirstTimeLaunch()) {
			openCountryPicker();
			finish();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			View decor =getWindow().getDecorView();
			// Content is laid out behind the status bar, which setTransparentStatusBar later makes
			// see-through.
			decor.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}

		setContentView(R.layout.activity_welcome);
		viewPager = findViewById(R.id.view_pager);
		dotsLayout = findViewById(R.id.layoutDots);
		nextButton = findViewById(R.id.btn_next);


		privacyView =findViewById(R.id.privacy);
		termsView =findViewById(R.id.terms_and_conditions);


		startAutoSlide();

		try {

			defaultPrefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			// This reads "pos" and writes "posi", so a stored 3 gives posi = 4. Setting stores
			// "pos" as a string in this same preference file, and getInt on it throws
			// ClassCastException. The catch then skips the write.
			lastPosition = defaultPrefs.getInt("pos", 0);
			SharedPreferences.Editor editorDefault = defaultPrefs.edit();
			editorDefault.putInt("posi", lastPosition + 1);
			editorDefault.commit();
		} catch (Exception e) {
		}

		moreAppsPrefs = getSharedPreferences("moreapps", MODE_PRIVATE);
		// A missing "isFirst" key counts as a first launch.
		isFirstLaunch = moreAppsPrefs.getBoolean("isFirst", true);

		try {
			myPrefs = getBaseContext().getSharedPreferences("myPrefs",
					Context.MODE_PRIVATE);
			newDb = myPrefs.getBoolean("newdb", false);
			try {
				// If the package lookup fails, packageInfo stays null.
				packageInfo = getPackageManager().getPackageInfo(
						getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getApplicationContext(),
							CountryPick.class));
				}
			});

			// Both branches do the same thing: CountryPick is started when isFirst is false,
			// whatever the SDK level.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
					|| isFirstLaunch) {

				if (!isFirstLaunch) {
					startActivity(new Intent(getApplicationContext(),
							CountryPick.class));
				}
			} else {
				if (!isFirstLaunch) {
					startActivity(new Intent(getApplicationContext(),
							CountryPick.class));
				}
			}
		} catch (Exception e) {
		}

		termsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					showWebPage(String.format("http://www.app-publisher.example/terms-and-conditions.html"), "Terms and Conditions");
				} catch (Exception e) {

				}
			}
		});

		privacyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					showWebPage(String.format("http://www.app-publisher.example/privacy-policy.html"), "Privacy Policy");
				} catch (Exception e) {

				}
			}
		});


		// The slides must be set before updateDots and the adapter, because both size themselves
		// by slideLayouts.length. The timer started earlier first fires after 1200 ms, when this
		// is already set.
		slideLayouts = new int[]{R.layout.welcome_slide1,
				R.layout.welcome_slide2,
				R.layout.welcome_slide3,
				R.layout.welcome_slide4 };

		updateDots(0);
		setTransparentStatusBar();
		adapter = new SlidePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(pageChangeListener);

	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			updateDots(position);
			currentPage=position;

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};


	/**
	 * All dots are rebuilt on every call, and both colour arrays are indexed by the page. For page
	 * 2, every dot gets inactive colour [2] and dot 2 then gets active colour [2], so each array
	 * needs at least one entry per slide.
	 */
	private void updateDots(int position) {
		dots = new TextView[slideLayouts.length];
		int[] activeDotColors = getResources().getIntArray(
				R.array.array_dot_active);
		int[] inactiveDotColors = getResources().getIntArray(
				R.array.array_dot_inactive);

		dotsLayout.removeAllViews();
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new TextView(this);
			dots[i].setText(Html.fromHtml("&#8226;"));
			dots[i].setTextSize(35);
			dots[i].setTextColor(inactiveDotColors[position]);
			dotsLayout.addView(dots[i]);
		}
		if (dots.length > 0) {
			dots[position].setTextColor(activeDotColors[position]);
		}
	}

	/**
	 * Stores false for the first-time flag before starting CountryPick and closing this activity.
	 */
	private void openCountryPicker(){
		launchGuard.setFirstTimeLaunch(false);
		startActivity(new Intent(this, CountryPick.class));
		finish();
	}


	private void setTransparentStatusBar(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = WelcomeActivity.this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}

	}




	public void showWebPage(String url, String title) {

		AlertDialog.Builder alert = new AlertDialog.Builder(WelcomeActivity.this);
		alert.setTitle(title);

		WebView wv = new WebView(WelcomeActivity.this);
		wv.loadUrl(url);
		// Links tapped inside the dialog load in the same WebView, and returning true stops the
		// system from handing them to another app.
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		alert.setView(wv);
		alert.setNeutralButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		alert.show();
	}



	// Advances the slides every 1.2 seconds, wrapping around after the last one
	public void startAutoSlide() {

		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			public void run() {

				// currentPage runs 0..3 and wraps on reaching pageCount 4; it moves on after the
				// page is shown, giving 0,1,2,3,0. setCurrentItem sets it to the shown page through
				// onPageSelected (as a swipe does), so the increment comes after that call.
				if (currentPage == pageCount) {
					currentPage = 0;
				}
				System.gc();
				viewPager.setCurrentItem(currentPage, true);
				currentPage++;
			}
		};
		timer = new Timer();
		// TimerTask runs off the main thread. Posting through a Handler created in onCreate moves
		// the page change onto the UI thread. Delay and period are both 1200 ms; onDestroy cancels
		// the timer.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(runnable);
			}
		}, 1200, 1200);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further timer ticks. A runnable the handler has already queued can
		// still run once.
		timer.cancel();
	}


	public class SlidePagerAdapter extends PagerAdapter{

		private LayoutInflater inflater;


		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflates the slide for this position, adds it to the container and returns that same
			// view as the page key, which isViewFromObject matches by identity. If inflation
			// throws, the view from the previous call is returned instead.
			System.gc();
			try {
				inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				System.gc();
				currentView = inflater.inflate(slideLayouts[position], container, false);
				container.addView(currentView);
				System.gc();
			} catch (Exception e) {

			}
			return currentView;
		}

		@Override
		public int getCount() {
			return slideLayouts.length;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem returned for this page when the pager no
			// longer needs it.
			View view = (View) object;
			container.removeView(view);
		}



		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}
}
