/*
 * Rating screen: the user picks stars, and the rating bar listener stores the value in the static
 * rating field and swaps the heading for the low or high rating panel. Submit prompts when no star
 * is chosen, thanks and closes for 4 or fewer, and otherwise opens the store listing, saves
 * "isRated" and schedules a custom toast. Remote Config supplies the toast text and the switch
 * that decides whether showToast shows anything at all. Device and version details are gathered
 * into static fields, and the screen finishes itself in onPause.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.Toast_diaplay_Activity;

public class RateMe extends AppCompatActivity {
	 /**
	  * Background drawable of the toast's image, started in showToast just before the toast is
	  * shown.
	  */
	 AnimationDrawable animation;

	SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * "" and -1 remain if loadVersionInfo cannot find the package.
     */
    public static String versionName = "";
  public static int versionCode = -1;
  public static String deviceName;
  public static int sdkVersion;
  public static String appLabel; 
  public static String manufacturer;
  public static String deviceModel;
  LinearLayout lowRatingLayout;
  LinearLayout highRatingLayout;
  /**
   * Static, so it is shared by every instance; 0.0 means no star chosen, and it is reset on
   * opening, on close and on back.
   */
  public static float rating;
  public static String ratingText;
  Toast toast;
  private FirebaseRemoteConfig remoteConfig;

  TextView toastHeading;
  TextView toastSubHeading;
  
  TextView headingView;
  Context activityContext;
  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.rateme);
        activityContext=this;
        // This throwaway instance exists only to set the static appContext that the inflater on
        // the next line reads. It must come first, or appContext is null on the first open. The
        // application's context is kept there, as a static holding this screen would keep it alive.
        new RateMe(getApplicationContext());
		LayoutInflater inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated layout becomes the custom toast's view, not part of this screen.
		View layout = inflater.inflate(R.layout.toast_layout,(ViewGroup) findViewById(R.id.custom_toast_layout));
		ImageView image = layout.findViewById(R.id.toast_anim_image);
		Typeface toastFont = Typeface.createFromAsset(getAssets(),"fonts/Righteous-Regular.ttf");
		toastHeading = layout.findViewById(R.id.toast_heading);
		toastSubHeading = layout.findViewById(R.id.toast_sub_heading);
		toastHeading.setTypeface(toastFont);
		toastSubHeading.setTypeface(toastFont);

		remoteConfig = FirebaseRemoteConfig.getInstance();
		FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
				.setDeveloperModeEnabled(true)
				.build();
		remoteConfig.setConfigSettings(configSettings);
		// These defaults answer getString until a fetch is activated, including the enable switch
		// that showToast reads.
		remoteConfig.setDefaults(R.xml.default_strings);
		remoteConfig.fetch(0L).addOnCompleteListener(new OnCompleteListener<Void>() {
					@Override
					public void onComplete(@NonNull Task<Void> task) {
						if (task.isSuccessful()) {
							// The headings change only after a successful fetch; otherwise the
							// layout's own text stays.
							remoteConfig.activateFetched();
							toastHeading.setText(remoteConfig.getString("gps_main_toast_text_heading"));
							toastSubHeading.setText(remoteConfig.getString("gps_main_toast_sub_heading"));
						}
					}
				});
		image.setBackgroundResource(R.drawable.toastanim);
		// Built once per opening with a long duration; showToast cancels and reshows this same
		// instance.
		toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		animation = (AnimationDrawable) image.getBackground();
        ratingBar=findViewById(R.id.ratingBar2);
        // Each opening starts with no star chosen, whatever an earlier screen left in the static.
        rating=0.0f;
        closeButton=findViewById(R.id.closeUninstall_uninstalled);
        submitButton=findViewById(R.id.clean_now_uninstalled);
        lowRatingLayout=findViewById(R.id.rate3);
        highRatingLayout=findViewById(R.id.rate4);
        headingView=findViewById(R.id.text_heading);
        sdkVersion = Build.VERSION.SDK_INT;
		prefs=getSharedPreferences("myPrefs",Context.MODE_PRIVATE);
		prefsEditor=prefs.edit();
        deviceName = getDeviceName();
        loadVersionInfo();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	rating=0.0f;
            	finish();

            }
        });
        final PackageManager pm = getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo( getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        // "(unknown)" is stored when the package lookup fails.
        appLabel = (String)(ai != null ? pm.getApplicationLabel(ai) : "(unknown)");

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// With no star chosen the screen stays open and only prompts.
            	if(rating==0.0f){
            		Toast.makeText(getApplicationContext(), "Please give us your valuble feedback",Toast.LENGTH_LONG).show();
            	}else{
            		// 4.0 and below counts as low: 4.0 thanks and closes, while 4.5 or 5.0 goes to
            		// the store.
            		if(rating<=4.0f){
            			Toast.makeText(getApplicationContext(), "Thanks for your valuable feedback.We will look into this.",Toast.LENGTH_LONG).show();
            			finish();
            		}else{
            			try{
                			// The market: link needs a store app; when none handles it,
                			// ActivityNotFoundException sends the same listing through the web
                			// URL.
                			startActivity(new Intent(Intent.ACTION_VIEW,Uri
              						.parse("market://details?id="+getPackageName())));
            				// commit writes synchronously, and the flag is saved only after
            				// startActivity returned without throwing.
            				prefsEditor.putBoolean("isRated", true);
      						prefsEditor.commit();
          					// The toast runs 2 s later; the store opening normally pauses and so
          					// finishes this screen first, so the toast appears over the store.
          					showToast();
                		}catch(ActivityNotFoundException anfe){
                			startActivity(new Intent(Intent.ACTION_VIEW,Uri
          							.parse("https://play.google.com/store/apps/details?id="+getPackageName())));
          					prefsEditor.putBoolean("isRated", true);
          					prefsEditor.commit();
      						showToast();
                		}
            		}
            	       }
                }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				
				// The parameter shadows the static field, so the class name is needed to write the
				// field.
				RateMe.rating=rating;
				RateMe.ratingText=String.valueOf(ratingBar.getRating());
				// The first change hides the heading; later changes hide the opposite panel. For
				// example, 3 stars shows the low panel, and a later 5 hides it and shows the high
				// panel.
				if(rating<=4.0f){
					if(headingView.getVisibility()==View.VISIBLE){
						headingView.setVisibility(View.GONE);
					}else{
						if(highRatingLayout.getVisibility()==View.VISIBLE){
							highRatingLayout.setVisibility(View.GONE);
						}
					}
					lowRatingLayout.setVisibility(View.VISIBLE);
				}else{
					if(headingView.getVisibility()==View.VISIBLE){
						headingView.setVisibility(View.GONE);
					}else{
						if(lowRatingLayout.getVisibility()==View.VISIBLE){
							lowRatingLayout.setVisibility(View.GONE);
						}
					}
					highRatingLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}
  
  /**
   * A case-sensitive prefix test avoids repeating the maker: manufacturer "acme" with model "acme
   * phone x" gives "Acme Phone X", while model "X1" gives "Acme X1".
   */
  public static String getDeviceName() {
	    manufacturer = Build.MANUFACTURER;
	    deviceModel = Build.MODEL;
	    if (deviceModel.startsWith(manufacturer)) {
	      return capitalize(deviceModel);
	    } else {
	      return capitalize(manufacturer) + " " + deviceModel;
	    }
	  }
  /**
   * Uppercases the first letter at the start and after each whitespace; a leading non-letter keeps
   * the flag set, so "9lives go" becomes "9Lives Go". Null or empty input is returned unchanged.
   */
  private static String capitalize(String s) {
 if (TextUtils.isEmpty(s)) {
     return s;
 }
 char[] arr = s.toCharArray();
 boolean capitalizeNext = true;
 String phrase = "";
 for (char c : arr) {
     if (capitalizeNext && Character.isLetter(c)) {
         phrase += Character.toUpperCase(c);
         capitalizeNext = false;
         continue;
     } else if (Character.isWhitespace(c)) {
        capitalizeNext = true;
     }
     phrase += c;
 }
 return phrase;		
}
/**
 * On a lookup failure versionName and versionCode keep their earlier values.
 */
private void loadVersionInfo() {
    try {
       PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
       versionName = packageInfo.versionName;
       versionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
       e.printStackTrace();
    }
 }
  ImageView closeButton;
  ImageView submitButton;
  RatingBar ratingBar;
  @Override
    protected void onPause() {
  	  
        super.onPause();
        // Any pause, including the store opening or going home, closes the screen, so returning to
        // the app does not show it again.
        finish();
    }
  @Override
  public void onBackPressed() {
  	super.onBackPressed();
  	// super.onBackPressed finishes the screen, and clearing the static rating keeps a stale rating
  	// out of the next opening.
  	RateMe.rating=0.0f;
  }
    private static Context appContext;
    
	/**
	 * Only sets the static context; the object built here is never shown as a screen.
	 */
	public RateMe(Context appContext) {
		super();
		RateMe.appContext = appContext;
		
	}
	/**
	 * The system creates the activity through this no-argument constructor.
	 */
	public RateMe() {
		super();
		
	}

	/**
	 * After a 2000 ms delay, nothing is shown unless the "gps_main_toast_enable" value equals
	 * "yes", ignoring case. On OPPO devices Toast_diaplay_Activity is started instead of the
	 * toast; on all other devices the animation starts and the custom toast is shown.
	 */
	public void showToast(){

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(remoteConfig.getString("gps_main_toast_enable").equalsIgnoreCase("yes")) {
					if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
						// API 21 and below and API 26 add FLAG_ACTIVITY_NEW_TASK; other versions
						// start the activity without it.
						if(android.os.Build.VERSION.SDK_INT <=  Build.VERSION_CODES.LOLLIPOP )
						{
							Intent intent = new Intent(getApplicationContext(), Toast_diaplay_Activity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
						else{
							if(android.os.Build.VERSION.SDK_INT ==  Build.VERSION_CODES.O)
							{
								Intent intent = new Intent(getApplicationContext(), Toast_diaplay_Activity.class);

								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
							else{
								Intent intent = new Intent(getApplicationContext(), Toast_diaplay_Activity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						}
					}
					else{
						animation.start();
						try {
							// A toast still on screen is cancelled first so that show() displays
							// it again; any exception is only printed.
							if(toast.getView().isShown()) {
								toast.cancel();
							}
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
							{
								if(toast.getView().isShown()) {
									toast.cancel();
								}
							}
							toast.show();
						}catch(Exception e){
							e.printStackTrace(); }

					}

				}}
		},2000);
	}
}
