/*
 * Drives the CallLogs screen under Robolectric. Each test records calls through
 * ContactsTest.Phone, opens the screen and waits until its list holds rows or the empty-log text
 * shows. Rows are then read by asking the list's adapter for fresh views. Operator and state texts
 * come from the asset database copied before each test. The ad tests check how AdListAdapter puts
 * ad rows between call rows, so a list position must be mapped back to a call before the context
 * menu acts on it.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.ads.AdListAdapter;
import com.facebook.ads.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics makes views draw real pixels, which the PNG snapshots written under target rely
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallLogsTest {

    Application app;
    ContactsTest.Phone phone;
    /**
     * A fixed instant in milliseconds; calls are timed whole hours before it, so their order and
     * formatted dates are known in advance.
     */
    static final long NOW = 1_700_000_000_000L;
    /**
     * One hour in milliseconds.
     */
    static final long HOUR = 3_600_000L;

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The operator and state texts in the rows come from this database.
        new AssetDatabaseCopier(app).copyDatabaseIfMissing();
        // Calls are added through phone.call before the screen opens.
        phone = ContactsTest.Phone.install();
    }

    @Test
    public void listsCallsNewestFirstAndOpensTheTappedOne() throws Exception {
        // Calls are recorded out of time order (3, 1 and 2 hours ago), so only the list's
        // newest-first sorting can put them in the asserted order.
        phone.call("+919876543210", "Asha Verma", CallLog.Calls.INCOMING_TYPE, NOW - 3 * HOUR, 65);
        phone.call("09414012345", null, CallLog.Calls.OUTGOING_TYPE, NOW - HOUR, 3725);
        phone.call("12125550100", null, CallLog.Calls.MISSED_TYPE, NOW - 2 * HOUR, 0);

        CallLogs screen = openFromHomePage();
        ListView list = screen.findViewById(R.id.log_list);
        // The outgoing call's 3725 seconds show as "1:2:5" (1 h, 2 min, 5 s), and a call with no
        // cached name shows its number.
        assertEquals(Arrays.asList("09414012345", "1:2:5", date(NOW - HOUR), "BSNL", "Rajasthan"), row(list, 0));
        // A missed call with no duration shows "00:00:00". A number with no operator match shows
        // only "Number not found.", because texts() drops the empty or hidden state field.
        assertEquals(Arrays.asList("12125550100", "00:00:00", date(NOW - 2 * HOUR), "Number not found."), row(list, 1));
        // A cached name replaces the number. 65 seconds show as "00:1:5": a zero hour is written
        // "00", but minutes and seconds are unpadded.
        assertEquals(Arrays.asList("Asha Verma", "00:1:5", date(NOW - 3 * HOUR), "Airtel", "Punjab"), row(list, 2));
        // The call type picks the row icon, and outgoing, missed and incoming calls each get their
        // own drawable.
        assertEquals(R.drawable.out, icon(list, 0, R.id.calltype));
        assertEquals(R.drawable.miscall, icon(list, 1, R.id.calltype));
        assertEquals(R.drawable.in_call, icon(list, 2, R.id.calltype));
        assertEquals(R.drawable.airtel, icon(list, 2, R.id.icon));
        // The rows are on screen.
        assertEquals(row(list, 0), StartApp.visibleTexts(list.getChildAt(0)));
        // The rendered screen is saved as a PNG under target for inspection.
        StartApp.writePng(screen, new File(System.getProperty("user.dir"), "target/call-logs.png"));

        // Taps position 2, Asha Verma's call, which should start CallActivity.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen is built from the intent CallLogs started. Its six fields therefore
        // show what CallLogs passed along: name, number, operator, state, date and duration.
        CallActivity detail = Robolectric.buildActivity(CallActivity.class, opened).setup().get();
        assertEquals(Arrays.asList("Asha Verma", "+919876543210", "Airtel", "Punjab", date(NOW - 3 * HOUR), "00:1:5"),
                Arrays.asList(text(detail, R.id.tv1), text(detail, R.id.tv2), text(detail, R.id.tv3),
                        text(detail, R.id.tv4), text(detail, R.id.tv5), text(detail, R.id.tv6)));
        StartApp.writePng(detail, new File(System.getProperty("user.dir"), "target/call-activity.png"));
        // The message button starts an SMS compose intent addressed to the caller, and the call
        // button dials the caller with a tel: URI.
        detail.findViewById(R.id.msg).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("+919876543210", sms.getStringExtra("address"));
        detail.findViewById(R.id.call).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+919876543210", call.getDataString());
    }

    @Test
    public void contextMenuCallsMessagesAndBlocks() throws Exception {
        // Row 0 is the unnamed outgoing call (one hour ago) and row 1 is Asha Verma (two hours
        // ago).
        phone.call("09414012345", null, CallLog.Calls.OUTGOING_TYPE, NOW - HOUR, 30);
        phone.call("+919876543210", "Asha Verma", CallLog.Calls.INCOMING_TYPE, NOW - 2 * HOUR, 65);
        CallLogs screen = open();
        ListView list = screen.findViewById(R.id.log_list);

        // Each pick long-presses a row and clicks the named menu entry; the started intent shows
        // which number the menu acted on.
        pick(list, 1, "Call");
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+919876543210", call.getDataString());
        pick(list, 1, "Message");
        assertEquals("+919876543210", shadowOf(screen).getNextStartedActivity().getStringExtra("address"));
        // Blocking Asha first and the unnamed number second sets the order the cursor is expected
        // to return them in.
        pick(list, 1, "Add to Block list");
        pick(list, 0, "Add to Block list");
        assertEquals("Contact added to Blocklist.", ShadowToast.getTextOfLatestToast());
        // In the blocked-number cursor, column 1 holds the name and column 2 the number.
        Cursor blocked = new CallBlockDatabase(app).queryBlockedNumbers();
        assertTrue(blocked.moveToNext());
        assertEquals(Arrays.asList("Asha Verma", "+919876543210"), Arrays.asList(blocked.getString(1), blocked.getString(2)));
        assertTrue(blocked.moveToNext());
        // A call with no cached name is stored as "Unknown".
        assertEquals(Arrays.asList("Unknown", "09414012345"), Arrays.asList(blocked.getString(1), blocked.getString(2)));
    }

    @Test
    public void prefixIsCutAfterTheCountryOrTrunkCodeAndLookedUp() throws Exception {
        // "91987" starts with 91 but has only three digits after it, and "9187" has just four
        // characters.
        String[] numbers = {"9000123456", "7000123456", "+12125550100", "91987", "9187"};
        for (int i = 0; i < numbers.length; i++) {
            // Row i is numbers[i], since each later entry is one hour older and the list is newest
            // first.
            phone.call(numbers[i], null, CallLog.Calls.INCOMING_TYPE, NOW - i * HOUR, 10);
        }
        CallLogs screen = open();
        ListView list = screen.findViewById(R.id.log_list);
        // Plain numbers take their first four digits; Jio's icon is the last of the icon list.
        assertEquals(Arrays.asList("Airtel", "Andhra Pradesh"), row(list, 0).subList(3, 5));
        assertEquals(Arrays.asList("Jio", "Madhya Pradesh"), row(list, 1).subList(3, 5));
        assertEquals(R.drawable.reliancejio, icon(list, 1, R.id.icon));
        // "+1" takes three digits (not in the Indian table); "91" with too few digits after it, and
        // numbers of four characters or less, are not looked up.
        for (int i = 2; i < numbers.length; i++) {
            // The number is passed as the assertion message, so a failure names the case.
            assertEquals(numbers[i], "Number not found.", row(list, i).get(3));
            assertEquals(R.drawable.invalid, icon(list, i, R.id.icon));
        }
    }

    @Test
    public void emptyCallLogSaysSo() throws Exception {
        // No calls are recorded, so the info text must be visible.
        CallLogs screen = open();
        assertEquals("NO CALL LOGS EXISTS.", text(screen, R.id.info));
        assertTrue(screen.findViewById(R.id.info).isShown());
    }

    @Test
    public void adPositionsMapBackToCallRows() {
        // The list CallLogs builds: first ad at position 2, then one after every 5 rows, at most 8.
        AdListAdapter ads = new AdListAdapter(Robolectric.buildActivity(Activity.class).setup().get(), "unit");
        // Twenty null strings give twenty call rows; only their count matters to the position
        // maths.
        ads.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, new String[20]));
        ads.setAdLimit(8);
        ads.setItemsBetweenAds(5);
        ads.setFirstAdIndex(2);
        AdListAdapter.PositionCalculator positions = ads.getPositionCalculator();
        // No ad fetched: positions are the rows.
        for (int position : new int[]{0, 2, 3, 8, 19}) {
            assertEquals(position, positions.getOriginalPosition(position, 0, 20));
        }
        // Two ads fetched: at 2 and 8; the third slot (14) stays a row.
        int[][] positionToRow = {{0, 0}, {1, 1}, {2, -1}, {3, 2}, {7, 6}, {8, -1}, {9, 7}, {14, 12}, {19, 17}};
        // Worked case: position 9 lies past the ads at 2 and 8, so it maps to row 9 - 2 = 7. Slot
        // 14 has no ad behind it and maps to 14 - 2 = 12. A result of -1 marks an ad position.
        for (int[] pair : positionToRow) {
            assertEquals("position " + pair[0], pair[1], positions.getOriginalPosition(pair[0], 2, 20));
        }
    }

    @Test
    public void contextMenuActsOnTheCallPressedPastAnAdRow() throws Exception {
        // Three unnamed calls, newest first, so rows 0, 1 and 2 hold 9000123456, 7000123456 and
        // 09414012345 before the ad arrives.
        phone.call("9000123456", null, CallLog.Calls.INCOMING_TYPE, NOW - HOUR, 10);
        phone.call("7000123456", null, CallLog.Calls.INCOMING_TYPE, NOW - 2 * HOUR, 10);
        phone.call("09414012345", null, CallLog.Calls.OUTGOING_TYPE, NOW - 3 * HOUR, 10);
        CallLogs screen = open();
        ListView list = screen.findViewById(R.id.log_list);
        // Once the ad is loaded it sits at position 2, which pushes the third call to position 3.
        adLoaded(list);
        // The ad is at position 2: a long press on it opens no menu, and position 3 is the third call.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        list.getChildAt(2).performLongClick();
        // assertSame against the dialog held before the long press proves that no new menu opened.
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        pick(list, 3, "Call");
        // Position 3 maps back to row 2, so the menu dials 09414012345.
        assertEquals("tel:09414012345", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    /** An ad loads into the list (the ads stand-in never fills one). */
    @SuppressWarnings("unchecked")
    static void adLoaded(ListView list) throws Exception {
        // fetchedAds is a private list inside AdListAdapter; appending to it makes the adapter
        // count one fetched ad.
        Field fetched = AdListAdapter.class.getDeclaredField("fetchedAds");
        fetched.setAccessible(true);
        ((List<NativeAd>) fetched.get(list.getAdapter())).add(new NativeAd(list.getContext(), "unit"));
        ((AdListAdapter) list.getAdapter()).notifyDataSetChanged();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
    }

    /** Opens the call log as HomePage's call-logs icon does. */
    CallLogs openFromHomePage() throws InterruptedException {
        // HomePage is built with overlay drawing allowed and Firebase started as at process start,
        // before its call-logs icon is clicked.
        ShadowSettings.setCanDrawOverlays(true);
        FirstPageTest.startFirebaseAsAtProcessStart();
        HomePage home = Robolectric.buildActivity(HomePage.class, new Intent(app, HomePage.class)).setup().get();
        home.findViewById(R.id.calllogs).performClick();
        // The screen is built from the intent HomePage actually started, so the test follows the
        // path a user takes.
        return open(shadowOf(home).getNextStartedActivity());
    }

    CallLogs open() throws InterruptedException {
        // Opens the screen from a plain intent with no extras.
        return open(new Intent(app, CallLogs.class));
    }

    CallLogs open(Intent intent) throws InterruptedException {
        CallLogs screen = Robolectric.buildActivity(CallLogs.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.log_list);
        // Waits through ContactsTest.settle until the adapter is the AdListAdapter wrapper with
        // rows laid out, or until the info view shows for an empty log.
        ContactsTest.settle(() -> list.getAdapter() instanceof AdListAdapter && list.getChildCount() > 0
                || screen.findViewById(R.id.info).isShown());
        return screen;
    }

    /** Long-presses a row and picks an entry of the context menu that opens. */
    static void pick(ListView list, int position, String entry) {
        // getChildAt counts only laid-out children, so the position must be on screen. Idling the
        // looper lets the menu dialog appear.
        list.getChildAt(position).performLongClick();
        ShadowLooper.idleMainLooper();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // Entries are matched by label; every matching entry is clicked, and an unknown label
        // clicks nothing.
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            if (entry.equals(menu.getListView().getItemAtPosition(i).toString())) {
                shadowOf(menu).clickOnItem(i);
            }
        }
        // Idling again lets the chosen action run before the caller checks intents, toasts or the
        // database.
        ShadowLooper.idleMainLooper();
    }

    /** The texts shown in a row, as the list's adapter makes it. */
    static List<String> row(ListView list, int position) {
        // A fresh view is built with no convertView, so the texts come from the adapter's binding
        // rather than from a recycled row.
        return texts(list.getAdapter().getView(position, null, list));
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view is skipped together with its children, so a hidden state field
        // leaves no entry.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped too; the remaining texts are collected depth first in layout
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    static int icon(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        // getCreatedFromResId gives the drawable resource the ImageView was set from, so tests can
        // compare R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String date(long millis) {
        // Uses the default locale's date-time format, which the rows and the detail screen are
        // expected to match.
        return DateFormat.getDateTimeInstance().format(new Date(millis));
    }
}
