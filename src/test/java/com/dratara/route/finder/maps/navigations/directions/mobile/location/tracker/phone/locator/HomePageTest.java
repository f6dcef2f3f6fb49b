/*
 * Robolectric tests for HomePage, opened as FirstPage's caller button opens it, with Firebase
 * initialised first. Its icons each start one screen, and when the app may not draw overlays
 * HomePage starts Condition, which asks the system for that permission and finishes on the result
 * or on "later". Back shows a promo dialog for apps that are not installed and then returns to
 * FirstPage, skipping the dialog when all of them are installed. The options menu carries a share
 * provider and two items that open web pages.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.compass.CompassMainActivity;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps.RateMe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The caller home HomePage, as FirstPage's caller button opens it, and Condition. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Before
    public void setUp() {
        FirstPageTest.startFirebaseAsAtProcessStart();
    }

    /**
     * Starts HomePage with a plain intent, as FirstPage does, and runs it to resumed.
     */
    private ActivityController<HomePage> startFromFirstPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePage.class);
        return Robolectric.buildActivity(HomePage.class, intent).setup();
    }

    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void iconsOpenTheirScreens() {
        // Granting overlays first keeps HomePage from starting Condition, so the next started
        // screen is the first icon's.
        ShadowSettings.setCanDrawOverlays(true);
        HomePage home = startFromFirstPage().get();
        assertNull(shadowOf(home).getNextStartedActivity());

        // Icons and screens pair by index; moreapps opens the compass and ratethisapp opens
        // RateMe.
        int[] icons = {R.id.search, R.id.contacts, R.id.calllogs, R.id.callblock, R.id.stdcodes,
                R.id.isdcodes, R.id.settings, R.id.moreapps, R.id.ratethisapp};
        Class<?>[] screens = {SearchEasy.class, Contacts.class, CallLogs.class, CallBlock.class,
                STDcodes.class, ISDcodes.class, PreferenceClass.class, CompassMainActivity.class, RateMe.class};
        for (int i = 0; i < icons.length; i++) {
            home.findViewById(icons[i]).performClick();
            assertEquals(screens[i].getName(), nextScreen(home));
        }
    }

    @Test
    public void conditionAsksForTheOverlayPermission() {
        HomePage home = startFromFirstPage().get();
        // Without the overlay permission, HomePage starts Condition as soon as it opens.
        Intent conditionIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(Condition.class.getName(), conditionIntent.getComponent().getClassName());

        Condition condition = Robolectric.buildActivity(Condition.class, conditionIntent).setup().get();
        condition.findViewById(R.id.condition_allow).performClick();
        // The allow button starts the overlay settings screen for a result, with a package: uri
        // for this app.
        ShadowActivity.IntentForResult asked = shadowOf(condition).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.intent.getAction());
        assertEquals("package:" + condition.getPackageName(), asked.intent.getDataString());

        // The permission is set before the result is delivered, so Condition finds it granted when
        // the result arrives.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(condition).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        assertTrue(condition.isFinishing());

        // A fresh Condition tests the later button on its own.
        Condition later = Robolectric.buildActivity(Condition.class, conditionIntent).setup().get();
        later.findViewById(R.id.condition_later).performClick();
        assertTrue(later.isFinishing());
    }

    @Test
    public void backShowsThePromoDialogThenFirstPage() {
        ShadowSettings.setCanDrawOverlays(true);
        HomePage home = startFromFirstPage().get();
        home.onBackPressed();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        ImageView ad = promo.findViewById(R.id.offline_ad1);
        // getCreatedFromResId shows which drawable the dialog image was loaded from.
        assertEquals(R.drawable.ad_1, shadowOf(ad.getDrawable()).getCreatedFromResId());
        // The close button is pressed only after 2 s of looper time.
        shadowOf(home.getMainLooper()).idleFor(Duration.ofSeconds(2));
        promo.findViewById(R.id.offline_ad1_close).performClick();
        assertEquals(FirstPage.class.getName(), nextScreen(home));

        // With every promoted app installed there is nothing to promote: straight to FirstPage.
        for (String pkg : new String[]{
                "com.exampleco.mobilenumberlocator.callerid.mobile.number.locator.caller.location.tracker",
                "com.sampledev.callerlocation", "com.sampledev.callernameannouncer"}) {
            // Each package needs an ApplicationInfo with the same package name before the shadow
            // package manager installs it.
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(home.getPackageManager()).installPackage(info);
        }
        home.onBackPressed();
        assertEquals(FirstPage.class.getName(), nextScreen(home));
        // No new dialog is built: the latest one is still the first promo.
        assertSame(promo, ShadowDialog.getLatestDialog());
    }

    @Test
    public void menuSharesTheAppAndOpensAboutAndLike() {
        ShadowSettings.setCanDrawOverlays(true);
        HomePage home = startFromFirstPage().get();
        // The action bar makes the options menu on a later frame.
        shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The menu is taken from the ActionMenuView found by walking the decor view, because the
        // action bar holds the items there.
        Menu menu = findActionMenu(home.getWindow().getDecorView()).getMenu();
        // The share item must carry a ShareActionProvider.
        assertTrue(MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_share))
                instanceof ShareActionProvider);

        // Each menu item is clicked, then the next started intent's data shows the page it opens.
        shadowOf(home).clickMenuItem(R.id.aboutus);
        assertEquals("http://www.sampledev.example", shadowOf(home).getNextStartedActivity().getDataString());
        shadowOf(home).clickMenuItem(R.id.likeus);
        assertEquals("https://www.facebook.com/SampleDev", shadowOf(home).getNextStartedActivity().getDataString());
    }

    /**
     * A depth-first search that returns the first ActionMenuView found, or null when there is
     * none, in which case the caller's getMenu() throws.
     */
    private static ActionMenuView findActionMenu(View view) {
        if (view instanceof ActionMenuView) {
            return (ActionMenuView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ActionMenuView found = findActionMenu(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
