/*
 * Robolectric tests of call blocking. Before each test, setUp resets the receiver statics, grants
 * the contacts and phone-state permissions, and installs a dynamic proxy as the phone's telephony
 * service. The proxy counts endCall in endedCalls instead of ending anything. The UI tests go
 * through CallBlock's menu dialog and pager tabs; the storage tests write straight into
 * CallBlockDatabase and read its cursors by column position. newProcess and phoneState are static
 * so that AfterCallPopupTest can reuse them.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/** Call blocking (CallBlock, its dialog and tabs, BlockCall, CallBlockDatabase). */
@RunWith(RobolectricTestRunner.class)
public class CallBlockTest {

    /** The device's contacts: one contact, answering phone lookups and the contact picker. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static because Robolectric builds the provider object itself; a test sets these before
         * registering it.
         */
        static String name;
        static String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Photo lookups get no cursor; the URI, projection and selection of every other query
            // are ignored, and the query returns the one contact.
            if (uri.getPath().endsWith("/photo")) {
                return null;
            }
            // display_name and data1 are the column names of ContactsContract's display name and
            // phone number.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name", "data1"});
            // Row id 7 matches the data/7 URI that contactPickedFromContactsFillsTheDialog hands
            // back, though no lookup checks it.
            cursor.addRow(new Object[]{7, name, number});
            return cursor;
        }

        /**
         * getType, insert, delete and update are required by ContentProvider; here they do nothing
         * and report nothing written.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    Application app;
    /**
     * JUnit makes a new test object for each test, so the count starts at 0 in each one.
     */
    int endedCalls;

    @Before
    public void setUp() throws Exception {
        newProcess();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        // The phone's telephony service, as BlockCall reaches it through TelephonyManager.
        Object phone = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{com.android.internal.telephony.ITelephony.class,
                        com.phone.telephony.internal.ITelephony.class},
                (proxy, method, args) -> {
                    // endCall is counted and reports success with TRUE; hashCode, equals and
                    // toString are answered by identity so the proxy behaves as an ordinary
                    // object; any other method returns null.
                    switch (method.getName()) {
                        case "endCall":
                            endedCalls++;
                            return Boolean.TRUE;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "phone";
                        default:
                            return null;
                    }
                });
        // setupITelephonyForTest takes the framework type, hence the cast; the same object also
        // implements com.phone.telephony.internal.ITelephony, the type BlockCall casts to.
        TelephonyManager.setupITelephonyForTest((com.android.internal.telephony.ITelephony) phone);
    }

    @After
    public void tearDown() throws Exception {
        // Removes this test's proxy, whose counter belongs to this test object, so no later test
        // reaches it.
        TelephonyManager.setupITelephonyForTest(null);
        newProcess();
    }

    /** The receivers' static call state starts afresh, as in a new process (also for later tests). */
    static void newProcess() throws Exception {
        // stateListener is private in IncomingCallContactsDetails, so it is cleared by reflection;
        // the same goes for lastCallState.
        Field listener = IncomingCallContactsDetails.class.getDeclaredField("stateListener");
        listener.setAccessible(true);
        listener.set(null, null);
        Field lastCallState = CallStateReceiver.class.getDeclaredField("lastCallState");
        lastCallState.setAccessible(true);
        // Back to idle, as at process start; customPhoneListener is visible in this package and is
        // cleared directly.
        lastCallState.set(null, TelephonyManager.CALL_STATE_IDLE);
        CallStateReceiver.customPhoneListener = null;
    }

    static void phoneState(Application app, String state, String number) {
        // Sends through the application, so every receiver the app has for this action gets the
        // broadcast, not one object chosen by the test.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Lets the receivers' posted work finish before the caller checks endedCalls or the
        // database.
        ShadowLooper.idleMainLooper();
    }

    private CallBlock start(Intent intent) {
        return Robolectric.buildActivity(CallBlock.class, intent).setup().get();
    }

    private Dialog openDialog(CallBlock screen) {
        // Picks the add-number menu item; the newest dialog is the one that click opened.
        shadowOf(screen).clickMenuItem(R.id.addnumber);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void blockedContactIsListedAndItsRingingCallIsEndedAndLogged() {
        CallBlock screen = start(new Intent(app, CallBlock.class));
        // "Add number" is an options-menu item: the screen needs its action bar to offer it.
        assertTrue(screen.getActionBar().isShowing());
        Dialog dialog = openDialog(screen);
        ((EditText) dialog.findViewById(R.id.pname)).setText("Spam Co");
        ((EditText) dialog.findViewById(R.id.pnumber)).setText("9876543210");
        dialog.findViewById(R.id.blockbutton).performClick();
        // The toast text is compared exactly as the app shows it.
        assertEquals("saved successfulluy", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // Saving finishes this screen and starts a new CallBlock, whose intent opens the list that
        // is checked next.
        CallBlock list = start(shadowOf(screen).getNextStartedActivity());
        ListView numbers = list.findViewById(R.id.blocked_list);
        assertEquals(1, numbers.getAdapter().getCount());
        // Formatted by BlockedNumbersFragment as the name, a newline, then the number.
        assertEquals("Spam Co\n9876543210", numbers.getAdapter().getItem(0));

        // The incoming "+919876543210" ends with the stored "9876543210", so the ringing call is
        // ended once.
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, "+919876543210");
        assertEquals(1, endedCalls);

        ((ViewPager) list.findViewById(R.id.pager)).setCurrentItem(1);
        // Lets the blocked-calls tab resume and load its rows before they are read.
        ShadowLooper.idleMainLooper();
        ListView calls = list.findViewById(R.id.listView1);
        assertEquals(1, calls.getAdapter().getCount());
        View row = calls.getAdapter().getView(0, null, calls);
        // The icon holds the first letter of the name: "Spam Co" gives "S".
        assertEquals("S", text(row, R.id.idicon));
        assertEquals("Spam Co", text(row, R.id.textview1));
        assertEquals("9876543210", text(row, R.id.textview2));
        // The time is two digits, a dash, two digits, a dash, four digits, then a space and the
        // rest.
        assertTrue(text(row, R.id.textview3).matches("\\d\\d-\\d\\d-\\d{4} .+"));
    }

    @Test
    public void blockedCallsTabClosesTheCursorItReplacesWhenShownAgain() {
        CallBlock screen = start(new Intent(app, CallBlock.class));
        ViewPager pager = screen.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        CallLogFragment calls = (CallLogFragment) screen.getSupportFragmentManager().getFragments().get(1);
        // Keeps the cursor shown the first time; switching away and back resumes the fragment
        // again, which loads a new one.
        Cursor shown = calls.cursor;
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertTrue(shown.isClosed());
        // The old cursor has been closed and the new one is open.
        assertFalse(calls.cursor.isClosed());
    }

    @Test
    public void dialogRefusesEmptyNameEmptyNumberAndFewerThanTenDigits() {
        CallBlock screen = start(new Intent(app, CallBlock.class));
        Dialog dialog = openDialog(screen);
        EditText name = dialog.findViewById(R.id.pname);
        EditText number = dialog.findViewById(R.id.pnumber);
        View block = dialog.findViewById(R.id.blockbutton);

        name.setText("   ");
        number.setText("9876543210");
        // "   " counts as empty, so names are checked after trimming.
        block.performClick();
        assertEquals("Please enter name", String.valueOf(name.getError()));

        name.setText("Spam Co");
        number.setText("  ");
        block.performClick();
        assertEquals("Please enter number", String.valueOf(number.getError()));

        number.setText(" 987654321 ");
        block.performClick();
        // " 987654321 " trims to nine digits, one short of the ten required.
        assertEquals("Enter atleast 10 digits", String.valueOf(number.getError()));

        assertTrue(dialog.isShowing());
        // All three tries left the dialog open and saved nothing.
        assertEquals(0, new CallBlockDatabase(app).queryBlockedNumbers().getCount());
    }

    @Test
    public void contactPickedFromContactsFillsTheDialog() {
        PhoneBook.name = "Asha Rao";
        PhoneBook.number = "9812345678";
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        CallBlock screen = start(new Intent(app, CallBlock.class));
        Dialog dialog = openDialog(screen);
        // button1 starts the contact picker.
        dialog.findViewById(R.id.button1).performClick();

        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker is asked for phone-number entries, not whole contacts.
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.getType());
        // The result goes through onActivityResult; PhoneBook answers the lookup for data/7 with
        // its one contact.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/7")));
        assertEquals("Asha Rao", ((EditText) dialog.findViewById(R.id.pname)).getText().toString());
        assertEquals("9812345678", ((EditText) dialog.findViewById(R.id.pnumber)).getText().toString());
    }

    @Test
    public void onlyARingingCallEndingWithABlockedNumberIsEndedAndLoggedUnderThatEntry() {
        CallBlockDatabase db = new CallBlockDatabase(app);
        db.open();
        db.insertBlockedNumber("Office", "1122334455");
        db.insertBlockedNumber("Spam Co", "9876543210");

        // None of these three ends a call: one digit differs, "76543210" is only the tail of the
        // stored number, and the matching number arrives off-hook rather than ringing.
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, "9876543211");
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, "76543210");
        phoneState(app, TelephonyManager.EXTRA_STATE_OFFHOOK, "+919876543210");
        assertEquals(0, endedCalls);
        assertEquals(0, db.queryCallLog().getCount());

        // A ringing call matches "Spam Co"; the log row takes the name and the number from the
        // block-list entry, not the incoming "+91" form.
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, "+919876543210");
        assertEquals(1, endedCalls);
        Cursor log = db.queryCallLog();
        assertEquals(1, log.getCount());
        log.moveToFirst();
        assertEquals("Spam Co", log.getString(0));
        assertEquals("9876543210", log.getString(1));
    }

    @Test
    public void anEmptyBlockedNumberEndsNoCall() {
        // What the call log's "Add to Block list" stores for a call from a private number.
        CallBlockDatabase db = new CallBlockDatabase(app);
        db.open();
        // Every number ends with "", but an empty entry blocks nothing.
        db.insertBlockedNumber("Unknown", "");
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, "9876543210");
        assertEquals(0, endedCalls);
    }

    @Test
    public void blockListKeepsInsertOrderAndBlockedCallsComeNewestFirst() {
        CallBlockDatabase db = new CallBlockDatabase(app);
        db.open();
        db.insertBlockedNumber("Office", "1122334455");
        // A null name is stored as null; BlockedNumbersFragment shows such rows as "Unknown".
        db.insertBlockedNumber(null, "9876543210");
        Cursor blocked = db.queryBlockedNumbers();
        assertEquals(2, blocked.getCount());
        blocked.moveToFirst();
        assertEquals("Office", blocked.getString(1));
        assertEquals("1122334455", blocked.getString(2));
        blocked.moveToNext();
        assertEquals(null, blocked.getString(1));
        assertEquals("9876543210", blocked.getString(2));
        // Column 0 is the row id the database assigns, always above 0.
        assertTrue(blocked.getLong(0) > 0);

        // Call-log columns are 0 name, 1 number and 2 time text.
        db.insertCallLog("Office", "1122334455", "01-02-2024 9:00:00 AM");
        db.insertCallLog("Spam Co", "9876543210", "02-02-2024 9:30:00 AM");
        Cursor calls = db.queryCallLog();
        calls.moveToFirst();
        // The later insert comes back first.
        assertEquals("Spam Co", calls.getString(0));
        assertEquals("9876543210", calls.getString(1));
        assertEquals("02-02-2024 9:30:00 AM", calls.getString(2));
        calls.moveToNext();
        assertEquals("Office", calls.getString(0));
    }
}
