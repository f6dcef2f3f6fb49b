/*
 * Looks up a phone number's carrier and region for the country chosen in a country picker, and
 * shows the result on a card over a map with buttons to text, call, save or block the number. The
 * submit handler checks the entry and cuts a prefix into the static numberPrefix. It then starts
 * PhoneLookupTask, which queries OperatorLookup in the background, and at once fills in the
 * contact name and photo from the device contacts. When the task ends, showOperatorResult picks a
 * branch by the country name as text: a fixed prefix table for Pakistan, the queried operator list
 * for India, Canada and the United States, and an "Unknown" card for any other country. The chosen
 * country is kept in SharedPreferences and geocoded into countryPoints, whose first point centres
 * the map. Interstitial ads with a backup unit, a rate dialog paced by a stored counter, and toast
 * texts from remote config run alongside the lookup.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.hbb20.CountryCodePicker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnMapReadyCallback so the map fragment hands its map to onMapReady. Many fields are
 * package-visible or static, and the listeners set up in onCreate read and write them.
 */
public class SearchEasy extends AppCompatActivity implements OnMapReadyCallback {
    EditText phoneInput;
    Button submitButton;
    Button callButton, smsButton, blockButton, trackButton;
    TextView operatorView, stateView, commaLabel;
    TextView nameView, countryView;
    ImageView logoImage;
    public Context appContext;
    String contactId, contactName;
    TextView toastHeading;
    TextView toastSubHeading;
    private Context context;
    /**
     * Null until the first submit. After that it holds the trimmed entry, padded with X to ten
     * characters when exactly four characters were typed. The SMS, contact and block actions read
     * it.
     */
    public static String phone_no = null;
    /**
     * The submit handler sets this to the first 3 characters, or 4 for India, and PhoneLookupTask
     * reads it. The Pakistan branch of showOperatorResult then overwrites it with the first 2.
     */
    public static String numberPrefix;
    /**
     * Dial code with a leading plus. It is read from prefs at start (default +91) and updated by
     * the picker, and is shown before the typed number when no contact matches.
     */
    public static String country_code;
    int first_dig;
    ProgressDialog progressDialog;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Only the picker listener sets this; onCreate restores the picker from prefs without
     * assigning it.
     */
    public static String country_name_code;
    Geocoder geocoder;
    /**
     * Geocoded points for the current country, replaced on each successful geocode. Only index 0
     * is used to place the map.
     */
    List<LatLng> countryPoints;
    /**
     * Null until onMapReady runs. While it is null, the operator-list branch shows a "Map Error"
     * toast instead of moving the map.
     */
    GoogleMap googleMap;
    MarkerOptions markerOptions;
    private InterstitialAd ad1, ad2;
    Dialog dialog;
    /**
     * Counter held in memory that starts at 0 in each new process. showContactDetails writes it
     * over the stored HowMany value, which sets how often the rate dialog appears.
     */
    public static int number_of_times = 0;
    /**
     * The toast image's animation drawable. showRateDialog's delayed task starts it just before
     * showing imageToast.
     */
    private AnimationDrawable frameAnimation;
    private SlidingUpPanelLayout mLayout;
    CallBlockDatabase calldb;
    String country_name;
    String saved_country_name;
    private AlertDialog.Builder alertDialogBuilder;
    SharedPreferences myPrefs;
    private SharedPreferences.Editor myPrefsEditor;
    private Boolean isRated;
    RelativeLayout iconsLayout, viewLay, userProfile,scoll_bg;
    /**
     * Custom toast built in onCreate from the inflated toast layout. It is shown only from the
     * rate dialog's delayed task.
     */
    private Toast imageToast;
    Bitmap contactPhoto;
    BufferedInputStream buf;
   ImageView operatorImage;
   RelativeLayout all_details;

    CountryCodePicker ccp;

    private FirebaseRemoteConfig mfirebaseRemoteConfig;
    /**
     * Set to "Pakistan" only by the Pakistan branch of showOperatorResult.
     */
    public static String selected_Country;

    Integer iconsIndia[] = {
            R.drawable.invalid,  //Index 0
            R.drawable.aircel,   //Index 1
            R.drawable.airtel,  //Index 2
            R.drawable.bsnlcdma, //Index 3
            R.drawable.bsnlgsm,  //Index 4
            R.drawable.datacom,  //Index 5
            R.drawable.mtnldolphin, //Index 6
            R.drawable.etisalatindia, //Index 7
            R.drawable.idea, //Index 8
            R.drawable.loopmobile,  //Index 9
            R.drawable.mtsindia, //Index 10
            R.drawable.pingcdma,  //Index 11
            R.drawable.reliancemobilecdma,//Index 12
            R.drawable.reliancemobilegsm, // index 13
            R.drawable.spicecommunications, // index 14
            R.drawable.stel, // index 15
            R.drawable.ttewntyfour,  // index 16
            R.drawable.tatadocomo, // index 17
            R.drawable.tataindicom, //index 18
            R.drawable.uninor, // index 19
            R.drawable.virginmobilecdma,  // index 20
            R.drawable.virginmobilegsm,  // index 21
            R.drawable.vodafone, // index 22
            R.drawable.videoconmobile,   // index 23
            R.drawable.reliancejio
    };

    /**
     * Of these, showOperatorResult reads only index 3, for the prefix 33.
     */
    Integer iconsPakistan[] = {
            R.drawable.invalid,  //Index 0
            R.drawable.moblink,  //Index 1
            R.drawable.telenor,  //Index 2
            R.drawable.ufone,// Index 3
            R.drawable.warid,// Index 4
            R.drawable.zong// Index 5
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; without it each of them
        // returns null.
        setContentView(R.layout.activity_search_easy);

        ccp = findViewById(R.id.spincountry);
        // prefs is declared further down the class. It holds the picker state under the "mypref"
        // file.
        prefs = getSharedPreferences("mypref", MODE_PRIVATE);
        appContext = getApplicationContext();
        prefsEditor = prefs.edit();

        // Restores the last picked country; the defaults give India on first launch. Only the
        // picker display is restored here, and country_name is set from saved_country_name later
        // in onCreate.
        String savedNameCode = prefs.getString("country", "IN");
        saved_country_name = prefs.getString("countryname", "India");
        country_code = prefs.getString("countrycode", "+91");
        ccp.setCountryForNameCode(savedNameCode);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        context = this;
        // A separate preference file holding the rate counter HowMany and the posi value written
        // by the rate dialog.
        myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
        myPrefsEditor = myPrefs.edit();
        isRated = myPrefs.getBoolean("is_Rated1", false);
        alertDialogBuilder = new AlertDialog.Builder(this);
        iconsLayout = findViewById(R.id.iconlay);
        all_details= findViewById(R.id.alldetails);
        viewLay = findViewById(R.id.viewlay);
        userProfile = findViewById(R.id.userprofile);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The toast view is inflated once and reused by imageToast. Its two headings get the
        // Righteous font here, and remote-config text after a successful fetch.
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.custom_toast_layout));
        ImageView imageView = layout.findViewById(R.id.toast_anim_image);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Righteous-Regular.ttf");
        toastHeading = layout.findViewById(R.id.toast_heading);
        toastSubHeading = layout.findViewById(R.id.toast_sub_heading);
        toastHeading.setTypeface(typeface);
        toastSubHeading.setTypeface(typeface);
        mfirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Developer mode lifts the fetch throttling, which goes with the zero cache expiration
        // used for the fetch below.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(true)
                .build();
        mfirebaseRemoteConfig.setConfigSettings(configSettings);
        // Until a fetch is activated, every getString returns the value from this XML resource.
        mfirebaseRemoteConfig.setDefaults(R.xml.default_strings);
        mLayout = findViewById(R.id.sliding_layout);
        scoll_bg = findViewById(R.id.scroll_background);
        MobileAds.initialize(this,"YOUR_ADMOB_APP_ID");
        // Any exception in this block is swallowed, so every view after the failing lookup stays
        // null.
        try {
            operatorView = findViewById(R.id.operator);
            operatorImage=findViewById(R.id.operatorImage);
            stateView = findViewById(R.id.state);
            nameView = findViewById(R.id.name);
            countryView = findViewById(R.id.country);
            callButton = findViewById(R.id.se_call);
            smsButton = findViewById(R.id.se_sms);
            blockButton = findViewById(R.id.se_block);
            trackButton = findViewById(R.id.se_track);
            logoImage = findViewById(R.id.logoimage);
            phoneInput = findViewById(R.id.et1);
            submitButton = findViewById(R.id.submit);
            commaLabel = findViewById(R.id.comma);
            // calldb is opened once here, used only by the block confirmation and closed in
            // onDestroy.
            calldb = new CallBlockDatabase(getApplicationContext());
            calldb.open();

        } catch (Exception e) {
        }

        // ad2 is created here, but it gets its unit id and first load only after ad1 fails to
        // load.
        try {
            ad1 = new InterstitialAd(this);
            ad2 = new InterstitialAd(this);
            ad1.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            ad1.loadAd(adRequest);
        } catch (Exception e) {
        }



        // ad1 is reloaded after each close, so an ad can be ready for the next back press. When a
        // load fails, control passes to ad2, whose listener reloads both on failure and after a
        // close.
        ad1.setAdListener(new AdListener() {

                              @Override
                              public void onAdLoaded() {


                              }

                              @Override
                              public void onAdFailedToLoad(int errorCode) {
                                  super.onAdFailedToLoad(errorCode);
                                  try {
                                      ad2.setAdUnitId("YOUR_BACKUP_INTERSTITIAL_AD_UNIT_ID");
                                      AdRequest adRequest = new AdRequest.Builder().build();
                                      ad2.loadAd(adRequest);
                                  } catch (Exception e) {
                                  }
                                  // A new listener is attached each time ad1 fails, and it
                                  // replaces the one set before.
                                  ad2.setAdListener(new AdListener() {
                                      @Override
                                      public void onAdFailedToLoad(int errorCode) {
                                          super.onAdFailedToLoad(errorCode);
                                          AdRequest adRequest = new AdRequest.Builder().build();
                                          ad2.loadAd(adRequest);
                                      }

                                      @Override
                                      public void onAdClosed() {
                                          super.onAdClosed();
                                          AdRequest adRequest = new AdRequest.Builder().build();
                                          ad2.loadAd(adRequest);
                                      }

                                      @Override
                                      public void onAdLoaded() {

                                      }
                                  });
                              }

                              @Override
                              public void onAdClosed() {
                                  super.onAdClosed();
                                  AdRequest adRequest = new AdRequest.Builder().build();
                                  ad1.loadAd(adRequest);

                              }
                          }

        );


        // onMapReady centres the map only if countryPoints already holds a point. Otherwise the map
        // stays where it is until a lookup calls showMapLocation.
        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // The map arrives later through onMapReady, not during this call. A missing fragment
            // throws here and is only printed.
            mapFragment.getMapAsync(this);
        } catch (Exception e) {
            e.printStackTrace();
        }




        // On a new country, the selection is committed to prefs synchronously, for example "PK",
        // "Pakistan", "+92". The country name is then geocoded in the background to at most 5
        // points, of which only the first is used. It runs on AsyncTask's serial executor, as
        // PhoneLookupTask does, so a lookup started after the pick sees its points. The map is
        // not moved here; the next lookup moves it.
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {

                country_name_code=ccp.getSelectedCountryNameCode();
                country_code = ccp.getSelectedCountryCodeWithPlus();

                country_name = ccp.getSelectedCountryName();
                prefsEditor.putString("country", country_name_code);
                prefsEditor.putString("countryname", ccp.getSelectedCountryName());
                prefsEditor.putString("countrycode", country_code);
                // commit writes synchronously, so a restart right after picking restores this
                // country.
                prefsEditor.commit();

                // When offline, the prefs and country_name still change, but countryPoints keeps
                // its earlier contents.
                if (isNetworkAvailable()) {
                    if (Geocoder.isPresent()) {
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The geocoder is kept in a field, and a new one is built on
                                    // every pick.
                                    geocoder = new Geocoder(SearchEasy.this);
                                    List<Address> addresses = geocoder.getFromLocationName(country_name, 5);
                                    // The old list is cleared only after geocoding returned. On
                                    // IOException the earlier points stay in countryPoints. If no result
                                    // has coordinates, the list ends up empty.
                                    if (countryPoints != null) {countryPoints.clear();}
                                    countryPoints = new ArrayList<LatLng>(addresses.size());
                                    for (Address addr : addresses) {
                                        if (addr.hasLatitude() && addr.hasLongitude()) {
                                            countryPoints.add(new LatLng(addr.getLatitude(), addr.getLongitude()));
                                        }
                                    }
                                } catch (IOException e) { }
                            }
                        });
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please connect to the Internet", Toast.LENGTH_LONG).show();
                }
            }
        });







        // Both callbacks only write to the log.
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("SearchEasy", "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                                            SlidingUpPanelLayout.PanelState newState) {
                Log.i("SearchEasy", "onPanelStateChanged " + newState);
            }
        });
        // Tapping the faded area over the content collapses the panel.
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });




        // 0 means fetched values are never served from the cache
        long cacheExpiration = 0;

        // If the fetch fails, the toast keeps the texts from its layout and getString keeps
        // returning the XML defaults.
        mfirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // activateFetched must run before the getString calls below; otherwise
                            // they return the previously active values.
                            mfirebaseRemoteConfig.activateFetched();

                            toastHeading.setText(mfirebaseRemoteConfig.getString("gps_main_toast_text_heading"));
                            toastSubHeading.setText(mfirebaseRemoteConfig.getString("gps_main_toast_sub_heading"));


                        }
                    }
                });

        imageView.setBackgroundResource(R.drawable.toastanim);

        imageToast = new Toast(getApplicationContext());

        imageToast.setDuration(Toast.LENGTH_LONG);

        imageToast.setView(layout);

        // getBackground returns the toastanim drawable set above, which must be an animation list
        // for this cast to succeed.
        frameAnimation = (AnimationDrawable) imageView.getBackground();

        try {
            if (isNetworkAvailable()) {
                // country_name is set here, with or without a geocoder, and in the offline
                // branch. Every lookup compares this name as text, so it decides which branch of
                // showOperatorResult runs.
                country_name=saved_country_name;
                if (Geocoder.isPresent()) {
                    try {
                        // This geocode runs synchronously inside onCreate and returns at most 5
                        // results, of which only the first is used. When offline, countryPoints
                        // stays null until a pick geocodes it.
                        Geocoder gc = new Geocoder(this);
                        List<Address> addresses = gc.getFromLocationName(country_name, 5);
                        countryPoints = new ArrayList<LatLng>(addresses.size());
                        for (Address addr:addresses) {
                            if (addr.hasLatitude() && addr.hasLongitude()) {
                                countryPoints.add(new LatLng(addr.getLatitude(), addr.getLongitude()));
                            }
                        }
                    } catch (IOException e) {
                    }
                }
            }else{
                country_name=saved_country_name;
                Toast.makeText(getApplicationContext(),"Please connect to the Internet",Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
        }


        // The address is phone_no from the last submit, so it may carry X padding, or be null
        // before any search.
        smsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                    smsIntent.putExtra("sms_body", "");
                    smsIntent.putExtra("address", phone_no);
                    smsIntent.setType("vnd.android-dir/mms-sms");
                    startActivity(smsIntent);
                    // Drops any Phoneno extra from the intent that started this activity, whether
                    // the launch succeeds or fails.
                    getIntent().removeExtra("Phoneno");
                } catch (Exception ex) {
                    Toast.makeText(SearchEasy.this, "Exception Occured",
                            Toast.LENGTH_SHORT).show();
                    getIntent().removeExtra("Phoneno");
                    // A failed launch also closes this screen.
                    finish();
                }
            }
        });
        trackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The contacts app shows the contact if the number exists, or else offers to
                    // add it. FORCE_CREATE skips the confirmation prompt before creating.
                    Intent contactIntent = new Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse("tel:" + phone_no));
                    contactIntent.putExtra("com.android.contacts.action.FORCE_CREATE", true);
                    startActivity(contactIntent);

                } catch (Exception ex) {
                }
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When permission has to be requested, this returns false, and
                // onRequestPermissionsResult places the call after a grant.
                if(checkCallPermission()){
                    callNumber();
                }


            }

        });
        blockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SearchEasy.this);
                builder.setMessage("Are you sure want to block the contact");
                builder.setPositiveButton(

                        "yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // contactName comes from the last showContactDetails run and is
                                // null when the number matched no saved contact.
                                calldb.insertBlockedNumber(contactName, phone_no);
                                Toast.makeText(getApplicationContext(), "Contact has been blocked successfully", Toast.LENGTH_LONG).show();
                            }
                        });

                builder.setNegativeButton(

                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        /*
         * called when user taps on submit button
         */
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                try {


                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);

                    phoneInput.setError(null);
                    // Stored in the static phone_no, which the SMS, contact and block actions read
                    // later.
                    phone_no = phoneInput.getText().toString().trim();

                        /*****************add count feature to firebase******************/
                    Bundle params = new Bundle();
                    params.putString("Find_Search", "Find_Search");
                    firebaseAnalytics.logEvent("Find_Search", params);

                    // The logo is reset before each lookup. showContactDetails replaces it only
                    // when a contact photo is found.
                    logoImage.setImageBitmap(BitmapFactory
                            .decodeResource(appContext.getResources(),
                                    R.drawable.unknown_easy));

                    // Entries of 1 to 3 characters are rejected here, so the final else always
                    // gets at least 4 characters.
                    if (phone_no == null || phone_no.length()<=0) {
                        Toast.makeText(getApplicationContext(), "Please enter mobile number.", Toast.LENGTH_LONG).show();


                    } else if (phone_no.length() > 0 && phone_no.length() < 4) {
                        Toast.makeText(getApplicationContext(), "Please enter complete mobile number.", Toast.LENGTH_LONG).show();

                    } else {

                        // India takes a 4-character prefix and other countries take 3; for
                        // example, India with 9876543210 gives 9876. parseInt on a first character
                        // that is not a digit, such as +, throws, and the outer catch then drops
                        // the search without a message.
                        if (!country_name.equalsIgnoreCase("INDIA") && phone_no.length() >= 3) {
                            numberPrefix = phone_no.substring(0, 3);
                            first_dig = Integer.parseInt(phone_no.substring(0, 1));
                        } else if (country_name.equalsIgnoreCase("INDIA") && phone_no.length() >= 4) {
                            numberPrefix = phone_no.substring(0, 4);
                            first_dig = Integer.parseInt(phone_no.substring(0, 1));
                        }
                        if (phone_no.length() == 3) {
                            phone_no = phone_no + "XXXXXXX";
                        }
                        // A 4-character entry is padded to ten, so 9876 becomes 9876XXXXXX.
                        if (phone_no.length() == 4) {
                            phone_no = phone_no + "XXXXXX";
                        }
                        try {
                            // onPostExecute needs the main thread, which showContactDetails holds
                            // below. The contact details are therefore always filled before
                            // showOperatorResult runs.
                            new PhoneLookupTask().execute();
                        } catch (Exception e) {
                        }


                        // This uses the unpadded text from phoneInput rather than phone_no.
                        showContactDetails();

                    }
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * Written by PhoneLookupTask on a worker thread and read in onPostExecute. It keeps the
     * previous search's list when getOperators throws.
     */
    List<BlockedContact> operators;

    @Override
    public void onMapReady(GoogleMap mMap) {
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Kept for the lookup branches, which pass it to showMapLocation.
        googleMap = mMap;
        if(countryPoints == null || countryPoints.size()<=0){

        }else{
            showMapLocation(countryPoints.get(0).latitude, countryPoints.get(0).longitude, country_name, mMap);
        }


    }

    /**
     * Replaces every marker with a single one titled countryName and animates the camera to that
     * point at zoom 5. A null map or any map error is swallowed.
     */
    private void showMapLocation(double latitude, double longitude, String countryName, GoogleMap mMap) {

        try {
            // The offline toast is only a warning; the marker and camera are still set.
            if(!isNetworkAvailable()){
                Toast.makeText(SearchEasy.this,"Please connect Internet to view the Maps ",Toast.LENGTH_LONG).show();
            }
            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setCompassEnabled(true);
            mMap.getUiSettings().setScrollGesturesEnabled(true);
            mMap.getUiSettings().setRotateGesturesEnabled(true);
            mMap.clear();
            markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude)).title(countryName);
            mMap.addMarker(markerOptions);
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(5).build()));

        } catch (Exception e) {
        }
    }

    //============================CHECK WHETHER INTENET IS AVAILABLE OR NOT=========================

    SharedPreferences prefs;
    /**
     * prefs ("mypref") holds the picked country under the keys country, countryname and
     * countrycode, which onCreate reads back on the next launch.
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Returns true when any active network is reported, without checking whether it is connected.
     * Returns false when the service call throws.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = null;
        NetworkInfo activeNetwork = null;
        try {
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        } catch (Exception ignored) {

        }
        return activeNetwork != null;
    }

    //=====================================SHOW PROGRESS WHILE SEARCHING============================
    private class PhoneLookupTask extends AsyncTask<String, Void, String> {

        /**
         * Runs on the main thread before doInBackground. The spinner cannot be cancelled, so it
         * stays up until showOperatorResult dismisses it.
         */
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(SearchEasy.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        /**
         * Reads the static numberPrefix rather than args, which execute() leaves empty. When
         * getOperators throws, operators keeps its previous value.
         */
        protected String doInBackground(String... args) {
            try {
                OperatorLookup operatorLookup = new OperatorLookup(SearchEasy.this);
                operators = operatorLookup.getOperators(numberPrefix);
            } catch (Exception e) {
            }
            return numberPrefix;
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so showOperatorResult can change views.
            showOperatorResult(result);
        }

        /**
         * Picks one of four outcomes by comparing country_name, ignoring case. Any exception ends
         * the method without a message, but only after the progress dialog has gone.
         */
        protected void showOperatorResult(String text) {
            try {


                // The dialog is dismissed first, so a later exception in this method cannot leave
                // the blocking spinner on screen.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (country_name.equalsIgnoreCase("Pakistan")) {
                    // Pakistan ignores the background query and uses the first two characters of
                    // the entry. For example, 3001234567 gives 30 (Mobilink), while 03001234567
                    // gives 03 and ends as not found.
                    numberPrefix = phone_no.substring(0, 2);

                    if (country_name.equalsIgnoreCase("Pakistan") &&
                            (numberPrefix.equals("31") || numberPrefix.equals("32") || numberPrefix.equals("33")
                                    || numberPrefix.equals("34") || numberPrefix.equals("35") || numberPrefix.equals("30"))) {
                        iconsLayout.setVisibility(View.VISIBLE);
                        viewLay.setVisibility(View.VISIBLE);
                        userProfile.setVisibility(View.VISIBLE);
                        commaLabel.setVisibility(View.VISIBLE);
                        if(scoll_bg.getVisibility()==View.VISIBLE){
                            scoll_bg.setVisibility(View.GONE);
                        }

                        if (numberPrefix.equals("30")) {
                            operatorView.setText("Mobilink");
                        } else if (numberPrefix.equals("31")) {
                            operatorView.setText("ZONG");
                        } else if (numberPrefix.equals("32")) {
                            operatorView.setText("Warid");
                        } else if (numberPrefix.equals("33")) {
                            operatorView.setText("Ufone");
                            operatorImage.setImageDrawable(getResources().getDrawable(iconsPakistan[3]));
                        } else if (numberPrefix.equals("34")) {
                            operatorView.setText("Telenor");
                        } else if (numberPrefix.equals("35")) {
                            operatorView.setText("SCOM");
                        }
                        stateView.setVisibility(View.VISIBLE);
                        stateView.setText("Pakistan");
                        // Here the state line carries the country name and countryView is hidden,
                        // unlike in the other branches.
                        countryView.setVisibility(View.GONE);
                        selected_Country = "Pakistan";
                        // The map moves only when a geocoded point exists (none after an offline
                        // start).
                        if (countryPoints != null && countryPoints.size() > 0) {
                            showMapLocation(countryPoints.get(0).latitude, countryPoints.get(0).longitude, country_name, googleMap);
                        }
                    } else {

                        iconsLayout.setVisibility(View.GONE);
                        viewLay.setVisibility(View.GONE);
                        userProfile.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Phone number not found", Toast.LENGTH_LONG).show();

                    }


                } else if (!country_name.equalsIgnoreCase("Pakistan")&& (!country_name.equalsIgnoreCase("India"))
                    && !country_name.equalsIgnoreCase("Canada") && !country_name.equalsIgnoreCase("United States")) {

                    iconsLayout.setVisibility(View.VISIBLE);
                    viewLay.setVisibility(View.VISIBLE);
                    commaLabel.setVisibility(View.GONE);
                    userProfile.setVisibility(View.VISIBLE);

                    if(scoll_bg.getVisibility()==View.VISIBLE){
                        scoll_bg.setVisibility(View.GONE);
                    }

                    // Same rule as the Pakistan branch: without a geocoded point the map stays.
                    if (countryPoints != null && countryPoints.size() > 0) {
                        showMapLocation(countryPoints.get(0).latitude, countryPoints.get(0).longitude, country_name, googleMap);
                    }
                    stateView.setVisibility(View.GONE);
                    operatorView.setVisibility(View.VISIBLE);
                    operatorView.setText("Unknown");

                    countryView.setText(country_name);
                    countryView.setVisibility(View.VISIBLE);


                } else if (operators.size() > 0) {


                    try {
                        iconsLayout.setVisibility(View.VISIBLE);
                        viewLay.setVisibility(View.VISIBLE);
                        userProfile.setVisibility(View.VISIBLE);

                        if(scoll_bg.getVisibility()==View.VISIBLE){
                            scoll_bg.setVisibility(View.GONE);
                        }

                        // Each entry overwrites the same views and re-centres the map, so with
                        // several matches the last entry is what stays on screen.
                        for (BlockedContact operator : operators) {

                            operatorView.setText(operator.getOperator());
                            if (stateView != null) {

                                stateView.setVisibility(View.VISIBLE);
                                commaLabel.setVisibility(View.VISIBLE);
                            }
                            stateView.setText(operator.getState());

                            try {
                                if (country_name != null) {
                                    countryView.setText(country_name);
                                    countryView.setVisibility(View.VISIBLE);
                                }

                            } catch (Exception e) {
                            }

                            if (googleMap != null) {
                                // Here getTime and getStatus hold latitude and longitude as text.
                                // Text that does not parse lands in the "Exception at map" toast.
                                showMapLocation(Double.parseDouble(operator.getLat()),
                                        Double.parseDouble(operator.getLng()), country_name, googleMap);
                            } else {

                                Toast.makeText(getApplicationContext(),
                                        "Map Error", Toast.LENGTH_LONG).show();
                            }
                        }

                    } catch (Exception ex) {

                        Toast.makeText(getApplicationContext(),
                                "Exception at map", Toast.LENGTH_LONG).show();
                    }


                } else {


                    // No operator matched the prefix, so the result card is hidden.
                    iconsLayout.setVisibility(View.GONE);
                    viewLay.setVisibility(View.GONE);
                    userProfile.setVisibility(View.GONE);

                    Toast.makeText(getApplicationContext(), "Phone number not found", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
            }
        }
    }


    /**
     * Returns the display name of the last matching row. It returns null when nothing matches, the
     * query throws (for example without contacts permission) or no cursor comes back.
     */
    private String getContactName(String phoneNumber) {
        String name = null;

        try {
            ContentResolver contentResolver = appContext.getContentResolver();
            // Uri.encode keeps characters such as + or # in the number from breaking the path
            // segment.
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup._ID};


            Cursor cursor = contentResolver.query(uri, projection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    name = cursor.getString(cursor
                            .getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                }
                cursor.close();
            }

        } catch (Exception e) {
        }

        return name;
    }

    /**
     * Dials the current field text, not phone_no, so no X padding or dial code is added; for
     * example, typing 9876 dials 9876. Callers must hold CALL_PHONE, which is why lint is
     * suppressed here.
     */
    @SuppressLint("MissingPermission")
    public void callNumber(){
        String phoneNo = phoneInput.getText().toString();

        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:"+phoneNo));
        startActivity(callIntent);
    }

    /**
     * Request code 1 must match the case in onRequestPermissionsResult, which places the call
     * after a grant. Below API 23, the install-time grant is enough.
     */
    public boolean checkCallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");

                return true;
            } else {
                Log.v("TAG","Permission is revoked");

                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG","Permission is granted");

            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:

                // An empty grantResults, as when the request is interrupted, counts as denied.
                if (grantResults.length> 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(),"Permission granted",Toast.LENGTH_SHORT).show();
                    callNumber();
                } else {
                    Toast.makeText(getApplicationContext(),"Permission denied",Toast.LENGTH_SHORT).show();
                }
                break;


        }
    }

    /**
     * Runs on the main thread right after the lookup task starts. It fetches the contact id and
     * name with two provider queries, loads the photo into the logo and fills nameView; a saved
     * contact also advances the rate counter.
     */
    public void showContactDetails() {
        String phoneNumber = phoneInput.getText().toString().trim();
        contactId = getContactId(phoneNumber);
        contactName = getContactName(phoneNumber);
        String[] selection = {phoneNumber};
        try {
            // For an unknown number contactId is null, so parseLong throws and the catch skips the
            // photo. The logo then keeps the default image set by the submit handler.
            Uri person = ContentUris.withAppendedId(
                    ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
            InputStream input = ContactsContract.Contacts
                    .openContactPhotoInputStream(appContext.getContentResolver(),
                            person);
            if (input != null) {
                try {
                    buf = new BufferedInputStream(input);
                    contactPhoto = BitmapFactory.decodeStream(buf);
                    logoImage.setImageBitmap(contactPhoto);
                } catch (Exception e) {
                    logoImage
                            .setImageBitmap(BitmapFactory
                                    .decodeResource(appContext.getResources(),
                                            R.drawable.unknown_easy));
                }
            }
            input.close();

            if (input == null) {
                logoImage.setImageBitmap(BitmapFactory
                        .decodeResource(appContext.getResources(),
                                R.drawable.unknown_easy));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (contactName != null) {

                nameView.setVisibility(View.VISIBLE);
                nameView.setText(contactName.toString());
                // Starting from a stored 0 in one process, the dialog shows on the 1st, 3rd, 5th
                // and later odd lookups of a saved contact. A stored 0 shows the dialog and stores
                // 1, a stored 1 stores 2, and a stored 2 resets to 0, shows the dialog and stores
                // 1.
                int storedCount = myPrefs.getInt("HowMany", 0);
                if(storedCount==2){
                    number_of_times = 0;
                    myPrefsEditor.putInt("HowMany", number_of_times);
                    myPrefsEditor.commit();
                    storedCount = 0;
                }

                if (storedCount == 0) {
                    showRateDialog();
                }
                number_of_times++;
                myPrefsEditor.putInt("HowMany", number_of_times);
                myPrefsEditor.commit();
            } else {
                // Unknown numbers show the dial code and the typed text, for example +91
                // 9876543210.
                nameView.setText(country_code +" " +phoneInput.getText().toString().trim());
                nameView.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
        }

    }

    /**
     * Also writes the contactId field. Returns the _ID of the last matching row, or null when
     * there is no match or the query fails.
     */
    private String getContactId(String phoneNumber) {
        contactId = null;
        try {
            ContentResolver contentResolver = appContext.getContentResolver();
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber));
            String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID};
            Cursor cursor = contentResolver.query(uri, projection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    cursor.getString(cursor
                            .getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    contactId = cursor.getString(cursor
                            .getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                }
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return contactId;
    }




    /**
     * Builds a transparent dialog with no title from rate_dilog_. Because it cannot be cancelled,
     * only its two buttons close it.
     */
    public void showRateDialog(){
        String text_rate=mfirebaseRemoteConfig.getString("gps_main_default_rate ");
        dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestFeature must come before setContentView, otherwise Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.rate_dilog_);

        Button rate_button = dialog.findViewById(R.id.ratebtn);
        Button close_button = dialog.findViewById(R.id.close_rate);
        final RatingBar ratingBar=dialog.findViewById(R.id.ratingBar);
        rate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each way out below only closes the dialog; the lookup result stays on screen.
                if(ratingBar.getRating() >= 5){

                    dialog.dismiss();
                    myPrefsEditor =myPrefs.edit();
                    // Stores posi as 51 in myPrefs before the store page opens.
                    myPrefsEditor.putInt("posi", 51);
                    myPrefsEditor.commit();
                    final Handler handler = new Handler();
                    // Runs 2000 ms later, after the store page has opened. Both the toast and the
                    // intent use the application context, so they do not depend on this window.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Uses the remote value, or the XML default before a fetch. Only
                            // "yes", in any letter case, turns on the follow-up.
                            String toastEnable = mfirebaseRemoteConfig.getString("gps_main_toast_enable");

                            if(toastEnable.equalsIgnoreCase("yes")){

                                // OPPO devices get a separate activity instead of the custom
                                // toast. On Lollipop and below, and on exactly Oreo, that activity
                                // is started with NEW_TASK.
                                if ("OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                                        Intent in = new Intent(getApplicationContext(), Toast_diaplay_Activity.class);
                                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(in);
                                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O ) {

                                        Intent in = new Intent(getApplicationContext(), Toast_diaplay_Activity.class);
                                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(in);

                                    }
                                    else {
                                        Intent in = new Intent(getApplicationContext(), Toast_diaplay_Activity.class);
                                        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(in);
                                    }

                                }else {

                                    frameAnimation.start();
                                    imageToast.show();

                                }
                            }

                        }
                    },2000);


                    Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", getPackageName())));
                    startActivity(appStoreIntent);

                }else if(ratingBar.getRating() > 0 && ratingBar.getRating() <= 4.5){
                    dialog.dismiss();
                    Toast.makeText(SearchEasy.this, getResources().getString(R.string.toast_rate_selected),Toast.LENGTH_SHORT).show();
                }else{

                    Toast.makeText(SearchEasy.this, getResources().getString(R.string.toast_rate_select_rate),Toast.LENGTH_SHORT).show();
                }
            }
        });




        close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }




    @Override
    public void onBackPressed() {
        // super finishes the activity first. A loaded interstitial is then shown, with ad1
        // preferred over ad2.
        super.onBackPressed();
        Bundle params = new Bundle();
        params.putString("BackPress", "BackPress");
        firebaseAnalytics.logEvent("BackPress", params);
        try {
            if(ad1.isLoaded()){

                showMainAd();

            }else if(ad2.isLoaded()){

                showBackupAd();

            }else{  }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the database opened in onCreate, after which the block dialog's insert can no
        // longer use it.
        calldb.close();
    }

    public void showMainAd(){
        // isLoaded is checked again, so a direct call with no loaded ad does nothing.
        if(ad1.isLoaded()){
            ad1.show();
        }

    }

    public void showBackupAd(){
        // Same guard as showMainAd, applied to the backup unit.
        if(ad2.isLoaded()){
            ad2.show();
        }

    }
}
