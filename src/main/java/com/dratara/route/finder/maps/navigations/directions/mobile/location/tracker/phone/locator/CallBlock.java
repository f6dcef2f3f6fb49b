/*
 * Screen for managing blocked numbers. It shows a tabbed pager of block-list pages and a banner
 * ad, and its menu opens a dialog that saves a name and number to the block-list database,
 * optionally filled from a contact the user picks. On API 23 and later it prompts for the contacts
 * and phone-state permissions. It keeps two interstitial ads: the fallback loads only after the
 * primary fails, each reloads after it is closed, and on back press the primary is shown if ready,
 * otherwise the fallback. The database is opened in onCreate and closed in onDestroy, and a
 * successful save restarts the activity so the pager is rebuilt.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.Manifest;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.util.BlockedPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the error and loaded callbacks of the listener do anything; they set adLoaded.
 */
public class CallBlock extends FragmentActivity implements InterstitialAdListener {
    ViewPager viewPager;

    /**
     * Never assigned in this class, so it stays 0; the same value is used to start the contact
     * pick and to recognise its result.
     */
    protected int contactPickRequest;

    Button cancelButton, pickContactButton, blockButton;

    EditText numberInput, nameInput;

    AdView adView;

    CallBlockDatabase blockedDb;

    /**
     * True after the last listener callback was onAdLoaded and false after onError.
     */
    boolean adLoaded;

    TabLayout tabLayout;

    List<String> permissionsToRequest;
    List<String> missingPermissions;
    private InterstitialAd interstitialAd;
    private InterstitialAd fallbackInterstitialAd;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;
    /**
     * The request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stdcodes);

        try {
            interstitialAd = new InterstitialAd(this);
            // The fallback is created here so later isLoaded calls on it work even if it never
            // gets a unit id or a load.
            fallbackInterstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_PRIMARY_INTERSTITIAL_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        } catch (Exception e) {

        }
        // Loading runs asynchronously, so a listener attached right after loadAd still receives
        // this load's callbacks.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                try {
                    fallbackInterstitialAd.setAdUnitId("YOUR_FALLBACK_INTERSTITIAL_AD_UNIT_ID");
                    AdRequest fallbackAdRequest = new AdRequest.Builder().build();
                    fallbackInterstitialAd.loadAd(fallbackAdRequest);
                } catch (Exception ignored) {
                }
                fallbackInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        AdRequest fallbackAdRequest = new AdRequest.Builder().build();
                        fallbackInterstitialAd.loadAd(fallbackAdRequest);
                    }

                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        AdRequest adRequest = new AdRequest.Builder().build();
                        fallbackInterstitialAd.loadAd(adRequest);
                    }
                });

            }


            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });

        try {
            viewPager = findViewById(R.id.pager);
            tabLayout = findViewById(R.id.tab_layout);
            FragmentManager fragmentManager = getSupportFragmentManager();
            BlockedPagerAdapter pagerAdapter = new BlockedPagerAdapter(fragmentManager);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // Runtime permission prompts apply from API 23; on older versions permissions are
            // granted at install.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                requestContactPermissions();
            }

            try {
                adView = findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The helper opened here is used by the block button and closed in onDestroy; if
            // anything earlier in this block throws, it stays null.
            blockedDb = new CallBlockDatabase(this);
            blockedDb.open();
        } catch (Exception e) {

        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cblistview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.addnumber) {
            try {
                final Dialog myDialog = new Dialog(this);
                myDialog.setContentView(R.layout.activity_insert);
                myDialog.setTitle("Add Blocked Contact");

                nameInput = myDialog.findViewById(R.id.pname);
                numberInput = myDialog.findViewById(R.id.pnumber);
                pickContactButton = myDialog.findViewById(R.id.button1);

                pickContactButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        try {
                            // Restricting the pick to phone entries returns a phone-data URI, so
                            // the query in onActivityResult can read DISPLAY_NAME_PRIMARY and
                            // NUMBER from it.
                            Intent phoneBookIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            phoneBookIntent
                                    .setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

                            startActivityForResult(phoneBookIntent, contactPickRequest);
                        } catch (Exception e) {

                        }
                    }
                });
                blockButton = myDialog.findViewById(R.id.blockbutton);

                blockButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String name = nameInput.getText().toString().trim();
                            String num = numberInput.getText().toString().trim();
                            // Name and number are checked in that order, and each failure marks
                            // only its own field. The length rule counts characters after
                            // trimming: "555 1234" (8) is rejected, while "+1 555 123 4567" (15)
                            // is saved.
                            if (name != null && name.length() > 0) {
                                if (num != null && num.length() > 0) {
                                    if (num.length() > 0 && num.length() < 10) {
                                        numberInput.setError("Enter atleast 10 digits");
                                    } else {
                                        blockedDb.insertBlockedNumber(name, num);
                                        Toast.makeText(getApplicationContext(),
                                                "saved successfulluy", Toast.LENGTH_LONG).show();
                                        myDialog.dismiss();
                                        // Restarting and finishing rebuilds the pager so the new
                                        // entry appears in it.
                                        Intent restartIntent = new Intent(CallBlock.this,
                                                CallBlock.class);
                                        startActivity(restartIntent);
                                        finish();
                                    }
                                } else
                                    numberInput.setError("Please enter number");
                            } else
                                nameInput.setError("Please enter name");

                        } catch (Exception e) {

                        }
                    }
                });
                myDialog.show();
                // The cancel button is looked up after show, which still works because the content
                // view was set earlier.
                cancelButton = myDialog.findViewById(R.id.cancelbutton);

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myDialog.dismiss();
                    }
                });
                // Consumes the menu item; if anything in the block throws, control falls through
                // to the superclass handler.
                return true;
            } catch (Exception e) {

            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri contactData;
        // Matches only a result whose request code equals contactPickRequest, which is 0.
        if (requestCode == contactPickRequest) {
            try {
                if (resultCode == RESULT_OK) {
                    contactData = data.getData();
                    Cursor c = getContentResolver().query(contactData, null, null, null, null);
                    if (c.getCount() > 0) {
                        // Every returned row overwrites both fields, so the last row's name and
                        // number are the ones that stay.
                        while (c.moveToNext()) {
                            String contactName = c
                                    .getString(c
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY));
                            String number = c
                                    .getString(c
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            nameInput.setText(contactName);
                            numberInput.setText(number);
                        }

                    }
                    // Closed only on RESULT_OK, the only path that opens a cursor.
                    c.close();
                }

            } catch (Exception e) {

            }
        }

    }

    /**
     * Shows nothing if the ad is not loaded yet.
     */
    public void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    public void showFallbackInterstitialAd() {
        if (fallbackInterstitialAd.isLoaded()) {
            fallbackInterstitialAd.show();
        }
    }

    @Override
    public void onDestroy() {
        if (facebookInterstitialAd != null) {
            // Guards against a null ad, since nothing in this class assigns the field.
            facebookInterstitialAd.destroy();
        }
        if (blockedDb != null) {
            // Pairs with the open in onCreate.
            blockedDb.close();
        }
        super.onDestroy();
    }

    @Override
    public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
        adLoaded = false;
    }

    @Override
    public void onAdLoaded(com.facebook.ads.Ad ad) {
        adLoaded = true;
    }

    @Override
    public void onAdClicked(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onLoggingImpression(com.facebook.ads.Ad ad) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass has handled back; the primary ad takes precedence, and nothing
        // is shown when neither ad is ready.
        if (interstitialAd.isLoaded()) {
            showInterstitialAd();
        } else if (fallbackInterstitialAd.isLoaded()) {
            showFallbackInterstitialAd();
        }
    }

    /**
     * permissionsToRequest collects the permissions not yet granted, and it is the
     * list that gets requested. missingPermissions holds only display labels.
     */
    private void requestContactPermissions() {

        missingPermissions = new ArrayList<String>();
        permissionsToRequest = new ArrayList<String>();

        // A label is added only when checkPermission returns false, meaning the permission is not
        // granted and no rationale is due. For example, READ_CONTACTS denied once with rationale
        // due is queued for the request but gets no label.
        if (!checkPermission(permissionsToRequest, Manifest.permission.READ_CONTACTS)) {
            missingPermissions.add("READ_CONTACTS");
        }
        if (!checkPermission(permissionsToRequest, Manifest.permission.READ_PHONE_STATE)) {
            missingPermissions.add("READ_PHONE_STATE");
        }
        // The dialog appears only when at least one permission is not yet granted.
        if (permissionsToRequest.size() > 0) {
            showPermissionDialog();
        }
    }

    /**
     * Adds permissionName to permissions whenever it is not granted. Returns false only when it is
     * ungranted and shouldShowRequestPermissionRationale is false; it returns true both when it is
     * granted and when a rationale is due.
     */
    private boolean checkPermission(List<String> permissions, String permissionName) {
        if (ContextCompat.checkSelfPermission(this, permissionName) != PackageManager.PERMISSION_GRANTED) {

            permissions.add(permissionName);

            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissionName)) {

                return false;
            }
        } else {

            return true;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode: {
                if (grantResults.length == missingPermissions.size()) {

                    for (int i = 0; i < missingPermissions.size(); i++) {
                        int grantResult = grantResults[i];
                    }
                }
                missingPermissions.size();
            }
        }

    }

    /**
     * Builds a full-screen prompt before the system permission request. Close dismisses it without
     * requesting anything; allow dismisses it and requests every entry in permissionsToRequest
     * with code 1.
     */
    public void showPermissionDialog() {

        final Dialog myDialog = new Dialog(CallBlock.this);
        myDialog.setContentView(R.layout.phone__contact_permission);
        // Outside touches and back cannot dismiss it, so one of its two buttons has to be pressed.
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.setCancelable(false);
        // A transparent window background and a full-screen size let the layout decide the look.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        Button close = myDialog.findViewById(R.id.close_p);
        final ImageView allowView = myDialog.findViewById(R.id.allowper);
        RelativeLayout layout = myDialog.findViewById(R.id.per_dilog);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        allowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                // Both branches make the same request. When there are no labels, for example when
                // every ungranted permission needs a rationale, the request after the if does it;
                // a throw inside the try also falls through to it.
                if (missingPermissions.size() > 0) {
                    try {
                        String missingPemissionMessage = "You need to grant access to " + missingPermissions.get(0);
                        for (int i = 1; i < missingPermissions.size(); i++) {
                            missingPemissionMessage += ", " + missingPermissions.get(i);
                        }
                        ActivityCompat.requestPermissions(CallBlock.this,
                                permissionsToRequest.toArray(new String[permissionsToRequest.size()]), permissionRequestCode);
                        return;
                    } catch (Exception ignored) {

                    }
                }
                ActivityCompat.requestPermissions(CallBlock.this,
                        permissionsToRequest.toArray(new String[permissionsToRequest.size()]), permissionRequestCode);

            }
        });
        myDialog.show();


    }


}
