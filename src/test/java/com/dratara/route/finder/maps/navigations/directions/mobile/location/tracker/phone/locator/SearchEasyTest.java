/*
 * Drives the SearchEasy lookup screen under Robolectric, with native graphics and a shadowed
 * Geocoder. Setup starts Firebase, copies the operator database, installs a fake phone whose
 * contacts lookups can match, and makes the geocoder present. pickCountry writes the country
 * CountryPick would store, open builds the screen and drains the main looper, and search types a
 * number, taps submit and waits until the progress dialog is gone. Assertions read views by id,
 * map markers, toasts, dialogs and started intents. CountryGeocoder answers three country names
 * with fixed coordinates and records which thread asked.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps.MapActivtiyTest;
import com.google.android.gms.maps.model.Marker;
import com.hbb20.CountryCodePicker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SearchEasyTest.CountryGeocoder.class)
public class SearchEasyTest {

    Application app;
    ContactsTest.Phone phone;

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // What the process has when SearchEasy opens: FirebaseApp (FirebaseInitProvider / FirstPage)
        // and the operator database FirstPage copies.
        FirstPageTest.startFirebaseAsAtProcessStart();
        new AssetDatabaseCopier(app).copyDatabaseIfMissing();
        // The returned handle lets each test add contacts that the lookup will find by number.
        phone = ContactsTest.Phone.install();
        // Static state outlives a single test, so the flag is set back to true here;
        // lookupWorksOnAPhoneWithoutGeocoder sets it to false.
        CountryGeocoder.present = true;
    }

    @Test
    public void typedNumberShowsOperatorRegionContactAndMapAndBlocks() throws Exception {
        pickCountry("IN", "India", "+91");
        // A 9 by 7 solid-colour bitmap saved as PNG becomes the contact's photo; checking a width
        // of 9 later shows that the displayed image is this photo.
        Bitmap photo = Bitmap.createBitmap(9, 7, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        phone.contact("Ravi Kumar", "9876543210", png.toByteArray());
        // Asked for a rating before (the rate dialog has its own tests).
        app.getSharedPreferences("myPrefs", 0).edit().putInt("HowMany", 1).commit();

        SearchEasy screen = open();
        search(screen, "9876543210");

        // With India picked, 9876543210 gives Airtel and Punjab from the operator data, and the
        // name comes from the contact added above.
        assertEquals("Airtel", text(screen, R.id.operator));
        assertEquals("Punjab", text(screen, R.id.state));
        assertEquals("India", text(screen, R.id.country));
        assertEquals("Ravi Kumar", text(screen, R.id.name));
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.logoimage)).getDrawable()).getBitmap();
        assertEquals(9, shown.getWidth());
        // The first marker's latitude 30.7333 is not the 20.5937 that CountryGeocoder returns for
        // India, so this pin is not placed from the country geocode.
        Marker pin = MapActivtiyTest.mapOf(screen, R.id.map).getMarkers().get(0);
        assertEquals(30.7333, pin.getPosition().latitude, 1e-6);
        assertEquals("India", pin.getTitle());

        // The panel is expanded before the screen is rendered to target/search-easy.png under the
        // working directory, with the class's NATIVE graphics mode in force.
        slidePanelUp(screen);
        StartApp.writePng(screen, new File(System.getProperty("user.dir"), "target/search-easy.png"));

        screen.findViewById(R.id.se_block).performClick();
        // Idling after each click lets the confirm dialog, and later the toast, appear before they
        // are read.
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to block the contact", shadowOf(confirm).getMessage());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Contact has been blocked successfully", ShadowToast.getTextOfLatestToast());
        Cursor blocked = new CallBlockDatabase(app).queryBlockedNumbers();
        // The newest row is the last one; column 1 holds the contact's name and column 2 the
        // number.
        assertTrue(blocked.moveToLast());
        assertEquals("Ravi Kumar", blocked.getString(1));
        assertEquals("9876543210", blocked.getString(2));
    }

    @Test
    public void emptyShortAndUnknownNumbersAreRefused() throws Exception {
        pickCountry("IN", "India", "+91");
        SearchEasy screen = open();
        search(screen, "");
        assertEquals("Please enter mobile number.", ShadowToast.getTextOfLatestToast());
        search(screen, "987");
        assertEquals("Please enter complete mobile number.", ShadowToast.getTextOfLatestToast());
        assertNull("no lookup started", screen.progressDialog);
        search(screen, "1234567890");
        assertEquals("Phone number not found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.viewlay).getVisibility());
    }

    @Test
    public void pakistanNumbersShowOperatorByTwoDigitPrefix() throws Exception {
        // With Pakistan picked, 3001234567 gives Mobilink, 3312345678 the ufone image and
        // 3901234567 not found.
        pickCountry("PK", "Pakistan", "+92");
        SearchEasy screen = open();
        search(screen, "3001234567");
        assertEquals("Mobilink", text(screen, R.id.operator));
        assertEquals("Pakistan", text(screen, R.id.state));
        // For Pakistan the state view shows the country name and the country view is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.country).getVisibility());
        Marker pin = MapActivtiyTest.mapOf(screen, R.id.map).getMarkers().get(0);
        // 30.3753 is CountryGeocoder's Pakistan latitude, so here the pin comes from the shadow's
        // answer.
        assertEquals(30.3753, pin.getPosition().latitude, 1e-6);
        assertEquals("Pakistan", pin.getTitle());

        search(screen, "3312345678");
        ImageView operatorImage = screen.findViewById(R.id.operatorImage);
        // getCreatedFromResId names the drawable resource the image was loaded from.
        assertEquals(R.drawable.ufone, shadowOf(operatorImage.getDrawable()).getCreatedFromResId());

        search(screen, "3901234567");
        assertEquals("Phone number not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pakistanPrefix33ShowsUfoneAfterAnotherLookup() throws Exception {
        pickCountry("PK", "Pakistan", "+92");
        SearchEasy screen = open();
        search(screen, "3001234567");
        search(screen, "3312345678");
        assertEquals("Ufone", text(screen, R.id.operator));
    }

    @Test
    public void countryPickedInTheScreenIsStoredAndOtherCountriesShowUnknown() throws Exception {
        pickCountry("IN", "India", "+91");
        SearchEasy screen = open();
        ((CountryCodePicker) screen.findViewById(R.id.spincountry)).setCountryForNameCode("GB");
        SharedPreferences prefs = app.getSharedPreferences("mypref", 0);
        assertEquals("GB", prefs.getString("country", null));
        assertEquals("United Kingdom", prefs.getString("countryname", null));
        assertEquals("+44", prefs.getString("countrycode", null));

        search(screen, "7700900123");
        assertEquals("Unknown", text(screen, R.id.operator));
        assertEquals("United Kingdom", text(screen, R.id.country));
        assertEquals(View.GONE, screen.findViewById(R.id.state).getVisibility());
        Marker pin = MapActivtiyTest.mapOf(screen, R.id.map).getMarkers().get(0);
        assertEquals(55.3781, pin.getPosition().latitude, 1e-6);
        // With no matching contact, the name view shows the dial code, a space and the typed
        // number.
        assertEquals("+44 7700900123", text(screen, R.id.name));
    }

    @Test
    public void callSmsAndSaveUseTheNumber() throws Exception {
        pickCountry("IN", "India", "+91");
        SearchEasy screen = open();
        search(screen, "9876");
        // Four digits are padded for SMS and saving; the call dials what was typed.
        screen.findViewById(R.id.se_sms).performClick();
        // getNextStartedActivity removes each intent it returns, so the SMS, save and permission
        // intents are each taken off in turn.
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("9876XXXXXX", sms.getStringExtra("address"));
        screen.findViewById(R.id.se_track).performClick();
        Intent save = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", save.getAction());
        assertEquals("tel:9876XXXXXX", save.getDataString());

        // Without the permission the call waits for the user's grant.
        screen.findViewById(R.id.se_call).performClick();
        // The screen asks for CALL_PHONE, and Robolectric also records a REQUEST_PERMISSIONS
        // activity, which is drained here before the call intent is read.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // The result is delivered by hand with request code 1 and result 0, which is
        // PERMISSION_GRANTED, and the screen answers by dialling.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876", call.getDataString());
    }

    @Test
    public void rateDialogAsksForStarsThenThanksOrOpensTheStore() throws Exception {
        pickCountry("IN", "India", "+91");
        phone.contact("Ravi Kumar", "9876543210", null);
        SearchEasy screen = open();
        search(screen, "9876543210");
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.ratebtn).performClick();
        assertEquals("Please select a rating first.", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(5);
        rate.findViewById(R.id.ratebtn).performClick();
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(screen).getNextStartedActivity().getDataString());
        assertFalse(screen.isFinishing());
        // Two seconds later the thank-you toast (remote-config default "yes").
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_heading));

        // Resetting HowMany to 0 brings the dialog back on the next lookup; three stars only thank
        // the user and close it.
        app.getSharedPreferences("myPrefs", 0).edit().putInt("HowMany", 0).commit();
        screen = open();
        search(screen, "9876543210");
        rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(3);
        rate.findViewById(R.id.ratebtn).performClick();
        assertEquals("Thanks for your feedback.", ShadowToast.getTextOfLatestToast());
        assertFalse(rate.isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void closingTheRateDialogKeepsTheResultOnScreen() throws Exception {
        pickCountry("IN", "India", "+91");
        phone.contact("Ravi Kumar", "9876543210", null);
        SearchEasy screen = open();
        search(screen, "9876543210");
        ShadowDialog.getLatestDialog().findViewById(R.id.close_rate).performClick();
        assertFalse(screen.isFinishing());
        assertEquals("Airtel", text(screen, R.id.operator));
    }

    @Test
    public void lookupWorksOnAPhoneWithoutGeocoder() throws Exception {
        // isPresent now reports false; the operator must still be filled from the database.
        CountryGeocoder.present = false;
        pickCountry("IN", "India", "+91");
        SearchEasy screen = open();
        search(screen, "9876543210");
        assertEquals("Airtel", text(screen, R.id.operator));
    }

    @Test
    public void lookupAfterAnOfflineStartShowsOperatorAndCountry() throws Exception {
        pickCountry("GB", "United Kingdom", "+44");
        // A null active network models a phone with no connection before the screen opens.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SearchEasy screen = open();
        search(screen, "7700900123");
        assertEquals("Unknown", text(screen, R.id.operator));
        assertEquals("United Kingdom", text(screen, R.id.country));
    }

    @Test
    public void pickedCountryIsGeocodedOffTheMainThread() throws Exception {
        pickCountry("IN", "India", "+91");
        SearchEasy screen = open();
        ((CountryCodePicker) screen.findViewById(R.id.spincountry)).setCountryForNameCode("PK");
        FutureTask<Void> behind = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(behind);
        behind.get(30, TimeUnit.SECONDS);
        assertNotSame(Looper.getMainLooper().getThread(), CountryGeocoder.thread);
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    void pickCountry(String code, String name, String dial) {
        // What CountryPick stores.
        app.getSharedPreferences("mypref", 0).edit().putString("country", code)
                .putString("countryname", name).putString("countrycode", dial).commit();
    }

    SearchEasy open() {
        // Setup runs create, start and resume; idling afterwards runs the work those steps posted
        // before tests read any view.
        SearchEasy screen = Robolectric.buildActivity(SearchEasy.class, new Intent(app, SearchEasy.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    static void search(SearchEasy screen, String number) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et1)).setText(number);
        screen.findViewById(R.id.submit).performClick();
        // The lookup runs in an AsyncTask; its result comes back on the main looper.
        ContactsTest.settle(() -> screen.progressDialog == null || !screen.progressDialog.isShowing());
    }


    /** The user drags the result panel up; it settles only while drawn. */
    static void slidePanelUp(SearchEasy screen) {
        // setPanelState starts an animated slide. Each pass advances the clock 16 ms and calls
        // computeScroll to step the slide, up to 100 passes (1.6 s), and stops once the state
        // reads EXPANDED.
        SlidingUpPanelLayout panel = screen.findViewById(R.id.sliding_layout);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        for (int i = 0; i < 100 && panel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED; i++) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            panel.computeScroll();
        }
    }

    /** The platform geocoder with a few country names, as a phone's geocoding service answers. */
    @Implements(Geocoder.class)
    public static class CountryGeocoder {
        /**
         * Read by isPresent; setup sets it to true and one test sets it to false.
         */
        static boolean present;
        /**
         * The thread of the latest getFromLocationName call, read by
         * pickedCountryIsGeocodedOffTheMainThread.
         */
        static Thread thread;

        @Implementation
        protected static boolean isPresent() {
            return present;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            thread = Thread.currentThread();
            List<Address> found = new ArrayList<>();
            // Points pair with names by index. A name matching case-insensitively yields one
            // address with that country and its coordinates, e.g. "india" gives 20.5937, 78.9629;
            // any other name yields an empty list.
            double[][] points = {{30.3753, 69.3451}, {55.3781, -3.4360}, {20.5937, 78.9629}};
            String[] names = {"Pakistan", "United Kingdom", "India"};
            for (int i = 0; i < names.length; i++) {
                if (names[i].equalsIgnoreCase(name)) {
                    Address address = new Address(Locale.ENGLISH);
                    address.setCountryName(names[i]);
                    address.setLatitude(points[i][0]);
                    address.setLongitude(points[i][1]);
                    found.add(address);
                }
            }
            return found;
        }
    }
}
