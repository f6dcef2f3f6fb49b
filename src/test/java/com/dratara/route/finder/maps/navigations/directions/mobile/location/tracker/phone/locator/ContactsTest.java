/*
 * Robolectric tests for the contacts screen. Each test seeds contacts into Phone, a content
 * provider over an in-memory SQLite database registered under the contacts and call-log
 * authorities, then opens Contacts and waits with settle until the background load has set an
 * AdListAdapter with rows. Rows are read through helpers on CallLogsTest. The tests cover the
 * region and operator columns, the detail screen, context-menu actions and blocking, a reload,
 * cursor closing, number cutting and the permission dialog. Before each test the asset database is
 * copied, because the region and operator the rows show come from it.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.ads.AdListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsTest {

    Application app;
    Phone phone;

    @Before
    public void phone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The copy must be on disk before any screen opens, or rows could not show a region or an
        // operator.
        new AssetDatabaseCopier(app).copyDatabaseIfMissing();
        // install creates empty tables and registers the provider, so every test starts with no
        // contacts.
        phone = Phone.install();
    }

    @Test
    public void listsContactsWithOperatorAndOpensTheTappedOne() throws Exception {
        // Permission is granted before opening so the screen loads at once instead of showing its
        // ask dialog, as in the last test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        phone.contact("Asha Verma", "+91 98765 43210", null);
        phone.contact("Bala", "09414012345", null);
        phone.contact("Chen", "12125550100", null);

        Contacts screen = open();
        ListView list = screen.findViewById(R.id.log_list);
        // A row reads name, region, number, operator; the stored "+91 98765 43210" is shown with
        // spaces and the plus removed, as "919876543210".
        assertEquals(Arrays.asList("Asha Verma", "Punjab", "919876543210", "Airtel"), CallLogsTest.row(list, 0));
        assertEquals(Arrays.asList("Bala", "Rajasthan", "09414012345", "BSNL"), CallLogsTest.row(list, 1));
        // When no prefix matches, the row has three texts: the name, the number and the not-found
        // text.
        assertEquals(Arrays.asList("Chen", "12125550100", "Number not found."), CallLogsTest.row(list, 2));
        assertEquals(R.drawable.airtel, CallLogsTest.icon(list, 0, R.id.icon));
        assertEquals(R.drawable.bsnlgsm, CallLogsTest.icon(list, 1, R.id.icon));
        assertEquals(R.drawable.invalid, CallLogsTest.icon(list, 2, R.id.icon));
        // The rows are on screen.
        assertEquals(CallLogsTest.row(list, 0), StartApp.visibleTexts(list.getChildAt(0)));
        // Writes a screenshot under target, which relies on the NATIVE graphics mode set on the
        // class.
        StartApp.writePng(screen, new File(System.getProperty("user.dir"), "target/contacts.png"));
        // The options menu (share, about us, like us) is made without failing.
        screen.openOptionsMenu();
        ShadowLooper.idleMainLooper();
        // clickMenuItem returns true only when the item exists in the built menu.
        assertTrue(shadowOf(screen).clickMenuItem(R.id.aboutus));
        assertEquals("http://www.developer.example", shadowOf(screen).getNextStartedActivity().getDataString());

        // performItemClick needs the child view, its position and its id; position 1 is the second
        // contact.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(ContactsCallActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent is replayed into a new detail activity; its first four texts are
        // name, number, operator, region, an order unlike the list row's.
        ContactsCallActivity detail = Robolectric.buildActivity(ContactsCallActivity.class, opened).setup().get();
        assertEquals(Arrays.asList("Bala", "09414012345", "BSNL", "Rajasthan"), StartApp.visibleTexts(detail.findViewById(android.R.id.content)).subList(0, 4));
        StartApp.writePng(detail, new File(System.getProperty("user.dir"), "target/contacts-call.png"));
        detail.findViewById(R.id.contact_msg).performClick();
        Intent sms = shadowOf(detail).getNextStartedActivity();
        // The message intent carries the mms-sms type and the number, as stored, in the "address"
        // extra.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("09414012345", sms.getStringExtra("address"));
        detail.findViewById(R.id.contact_call).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        // The call button starts ACTION_CALL with a tel: uri of the stored number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:09414012345", call.getDataString());
    }

    @Test
    public void contextMenuCallsMessagesAndBlocks() throws Exception {
        // CALL_PHONE is granted as well because the Call item starts ACTION_CALL.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        phone.contact("Asha Verma", "+91 98765 43210", null);
        // A contact saved without a name shows its number as its name.
        phone.contact("9822012345", "98220-12345", null);
        Contacts screen = open();
        ListView list = screen.findViewById(R.id.log_list);

        // pick opens the context menu on a list position and chooses the item with that title.
        CallLogsTest.pick(list, 0, "Call");
        // Call and Message use the stripped number, not the stored "+91 98765 43210".
        assertEquals("tel:919876543210", shadowOf(screen).getNextStartedActivity().getDataString());
        CallLogsTest.pick(list, 0, "Message");
        assertEquals("919876543210", shadowOf(screen).getNextStartedActivity().getStringExtra("address"));
        CallLogsTest.pick(list, 0, "Add to Block list");
        CallLogsTest.pick(list, 1, "Add to Block list");
        // Only the latest toast is read, the one from the second block.
        assertEquals("Contact added to Blocklist.", ShadowToast.getTextOfLatestToast());
        // Blocked entries come back in the order they were added; column 1 holds the name and
        // column 2 the number.
        Cursor blocked = new CallBlockDatabase(app).queryBlockedNumbers();
        assertTrue(blocked.moveToNext());
        assertEquals(Arrays.asList("Asha Verma", "919876543210"), Arrays.asList(blocked.getString(1), blocked.getString(2)));
        assertTrue(blocked.moveToNext());
        // A contact whose name is its own number is stored as "Unknown", with the dash removed:
        // "98220-12345" becomes "9822012345".
        assertEquals(Arrays.asList("Unknown", "9822012345"), Arrays.asList(blocked.getString(1), blocked.getString(2)));
    }

    @Test
    public void contextMenuActsOnTheContactPressedPastAnAdRow() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        phone.contact("Asha Verma", "+91 98765 43210", null);
        phone.contact("Bala", "09414012345", null);
        phone.contact("Chen", "12125550100", null);
        Contacts screen = open();
        ListView list = screen.findViewById(R.id.log_list);
        // adLoaded puts an ad row into the list, which shifts every later list position by one.
        CallLogsTest.adLoaded(list);
        // The ad is at position 2, so position 3 is the third contact.
        CallLogsTest.pick(list, 3, "Message");
        // The third contact's number proves the pressed position was mapped past the ad row.
        assertEquals("12125550100", shadowOf(screen).getNextStartedActivity().getStringExtra("address"));
    }

    @Test
    public void reloadWhileTheListShowsLeavesItNoRowsItWasNotToldOf() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        phone.contact("Asha Verma", "+91 98765 43210", null);
        Contacts screen = open();
        ListView list = screen.findViewById(R.id.log_list);
        // This contact is added after the list is shown, so only a reload can bring it in.
        phone.contact("Bala", "09414012345", null);
        // The contacts permission is answered again (a request made before the screen was
        // recreated), so the contacts reload; the load's background part runs here at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Answering code 1 with a grant starts the reload.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Until the load hands its result over, no adapter shows the list rows it was not told of.
        assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == list.getCount());
        ShadowLooper.idleMainLooper();
        // After idling, the contact added later is row 1.
        assertEquals(Arrays.asList("Bala", "Rajasthan", "09414012345", "BSNL"), CallLogsTest.row(list, 1));
    }

    @Test
    public void eachContactsPhoneCursorIsClosed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        phone.contact("Asha Verma", "+91 98765 43210", null);
        phone.contact("Bala", "09414012345", null);
        // A thread-safe list, because queries may run on the load's background thread while the
        // test reads the list.
        List<Cursor> phones = new CopyOnWriteArrayList<>();
        // A second Phone wraps the installed one on the contacts authority only, passing each
        // query through and recording the phone cursors.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Phone() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                Cursor cursor = phone.query(uri, projection, selection, args, sort);
                // Only per-contact phone queries are recorded; contact-list and lookup queries
                // pass through untouched.
                if (uri.getPath().equals("/data/phones")) {
                    phones.add(cursor);
                }
                return cursor;
            }
        });
        open();
        // Two contacts mean exactly two phone queries, one per contact.
        assertEquals(2, phones.size());
        for (Cursor cursor : phones) {
            // The screen must close each phone cursor once it has read it.
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void formattedNumbersAreCutToTheirPrefix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Spaces, brackets, dashes and "+" are dropped before the country or trunk code is cut.
        phone.contact("Dev", "(+91) 98400-12345", null);
        phone.contact("Ema", "001 212 555 0100", null);
        phone.contact("Faiz", "9187", null);
        Contacts screen = open();
        ListView list = screen.findViewById(R.id.log_list);
        assertEquals(Arrays.asList("Dev", "Chennai", "919840012345", "Airtel"), CallLogsTest.row(list, 0));
        // Neither the number starting "001" nor the four-digit "9187" matches an entry, so the
        // third text is the not-found text.
        assertEquals("Number not found.", CallLogsTest.row(list, 1).get(2));
        assertEquals("Number not found.", CallLogsTest.row(list, 2).get(2));
    }

    @Test
    public void withoutPermissionAsksFirstThenLoads() throws Exception {
        // No permission is granted, so after setup the screen shows its own ask dialog instead of
        // loading.
        Contacts screen = Robolectric.buildActivity(Contacts.class, new Intent(app, Contacts.class)).setup().get();
        ShadowLooper.idleMainLooper();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The dialog's allow button is what makes the platform permission request.
        ask.findViewById(R.id.allowper).performClick();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Result 0 is PERMISSION_GRANTED; reporting it with code 1 after the grant starts the
        // load.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{0});
        TextView info = screen.findViewById(R.id.info);
        // With no contacts seeded, the load ends by showing the info text with the empty message.
        settle(info::isShown);
        assertEquals("NO CONTACTS EXISTS.", info.getText().toString());
    }

    /**
     * Waits until an AdListAdapter is set and at least one row is laid out; with no contacts this
     * wait runs to its limit and then returns anyway.
     */
    Contacts open() throws InterruptedException {
        Contacts screen = Robolectric.buildActivity(Contacts.class, new Intent(app, Contacts.class)).setup().get();
        ListView list = screen.findViewById(R.id.log_list);
        settle(() -> list.getAdapter() instanceof AdListAdapter && list.getChildCount() > 0);
        return screen;
    }

    /**
     * Runs the main looper, frame by frame, until the condition holds (background tasks post their
     * results to it).
     */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds, each running 10 ms of looper time and sleeping 10 ms of real time,
        // about 5 s in all; the sleep gives the background thread time to post.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // settle never fails on a timeout, so the caller's next assertion reports it; this last
        // idle runs whatever was posted once the condition held.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The phone's contacts and call log providers, over an in-memory database: the contacts and
     * their phones, the phone-number lookup, contact photos, and the calls (sorted as asked).
     */
    public static class Phone extends ContentProvider {
        /**
         * create(null) gives an in-memory database, so every Phone starts empty and nothing
         * persists between tests.
         */
        final SQLiteDatabase db = SQLiteDatabase.create(null);

        static Phone install() {
            Phone phone = new Phone();
            // Column names match the platform contact and call-log columns the app asks for, so
            // projections, selections and sort orders go straight to SQLite.
            phone.db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, has_phone_number INTEGER, photo BLOB)");
            phone.db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
            phone.db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER, date INTEGER, duration INTEGER)");
            // The same instance serves both authorities; query tells them apart by authority, then
            // by path.
            ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, phone);
            ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, phone);
            return phone;
        }

        /**
         * Every contact gets exactly one phone row, linked through the generated _id, and
         * has_phone_number is always 1.
         */
        void contact(String name, String number, byte[] photo) {
            ContentValues values = new ContentValues();
            values.put("display_name", name);
            values.put("has_phone_number", 1);
            // A null photo is stored as SQL NULL, so the photo query finds no row for that
            // contact.
            values.put("photo", photo);
            long id = db.insert("contacts", null, values);
            values = new ContentValues();
            values.put("contact_id", id);
            values.put("data1", number);
            db.insert("phones", null, values);
        }

        /**
         * Adds one call-log row; cachedName may be null, for a number with no cached name.
         */
        void call(String number, String cachedName, int type, long date, long duration) {
            ContentValues values = new ContentValues();
            values.put("number", number);
            values.put("name", cachedName);
            values.put("type", type);
            values.put("date", date);
            values.put("duration", duration);
            db.insert("calls", null, values);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String path = uri.getPath();
            // Any call-log uri reads the calls table, whatever its path, with selection and sort
            // passed through unchanged.
            if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
                return db.query("calls", projection, selection, args, null, null, sort);
            }
            if (path.equals("/contacts")) {
                return db.query("contacts", projection, selection, args, null, null, sort);
            }
            if (path.equals("/data/phones")) {
                return db.query("phones", projection, selection, args, null, null, sort);
            }
            // Lookup compares each stored number with the uri's last segment through
            // PhoneNumberUtils.compare, so formatting differences still match; a contact with
            // several matching phones would be returned once per phone.
            if (path.startsWith("/phone_lookup/")) {
                MatrixCursor found = new MatrixCursor(new String[]{"display_name", "_id"});
                Cursor c = db.rawQuery("SELECT c.display_name, c._id, p.data1 FROM contacts c JOIN phones p ON p.contact_id = c._id", null);
                while (c.moveToNext()) {
                    if (PhoneNumberUtils.compare(c.getString(2), uri.getLastPathSegment())) {
                        found.addRow(new Object[]{c.getString(0), c.getLong(1)});
                    }
                }
                // The join cursor is closed here; only the MatrixCursor is returned.
                c.close();
                return found;
            }
            if (path.endsWith("/photo")) {
                // The contact id is the second path segment, so "/contacts/3/photo" reads contact
                // 3, and the blob is returned as column data15.
                return db.rawQuery("SELECT photo AS data15 FROM contacts WHERE _id = ? AND photo IS NOT NULL",
                        new String[]{uri.getPathSegments().get(1)});
            }
            // Any other uri throws, so an unexpected query by the screen fails the test instead of
            // returning nothing.
            throw new IllegalArgumentException("unknown uri " + uri);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // All writes throw; the tests only read through this provider.
            throw new UnsupportedOperationException();
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            throw new UnsupportedOperationException();
        }
    }
}
