/*
 * Shows a draggable caller-details window over other apps while an incoming call rings. Each
 * broadcast stores its context, intent and the display preferences, and registers one phone-state
 * listener the first time. On the ringing state that listener clears the earlier results, starts a
 * background task and inflates the overlay. The task derives a number prefix to find the operator
 * and region, queries contacts for a name and id, then fills the views and adds the window. The
 * idle state removes the window and clears the overlay and number fields that the listener, the
 * task and the receiver all share.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class IncomingCallContactsDetails extends BroadcastReceiver {

    public Context appContext;
    /**
     * Digits taken after the country code by resolveOperator. It is not reset between calls, so a
     * number whose substring throws leaves the earlier value in place.
     */
    String prefix ;
    Boolean enabled = true;
    /**
     * Set by resolveOperator when the number matches code 92, and reset to false by the listener
     * before each lookup. It switches operator lookup from OperatorLookup to the fixed two-digit
     * table.
     */
    Boolean pakistan = false;
    BufferedInputStream photoStream;
    Bitmap photo;

    String contactId;
    String contactName;
    String[] projection = new String[] {"name", "number"};

    String lastCall;
    String phoneNumber;

    LayoutInflater inflater;
    RelativeLayout overlayView = null;

    TextView numberView;
    TextView nameView;
    TextView networkView;
    TextView stateView;
    TextView timeView;
    ImageView logoView;
    ImageView iconView;
    Button closeButton;
    OperatorLookup operatorLookup;
    /**
     * Matches from OperatorLookup for the current prefix; only the first entry is used.
     */
    List<BlockedContact> operatorMatches;

    String operatorName;
    String stateName;
    /**
     * Drawable resource id for the operator icon. 0 is the reset value and makes updateViews show
     * the default icon.
     */
    int iconRes;

    static Intent intent;
    SharedPreferences preferences;
    SharedPreferences overlayPrefs;
    public static boolean inChecked;
    public boolean outChecked;
    Context callContext;
    static CallLogFragment stateListener;

    Uri callLogUri;
    private WindowManager windowManager;
    RelativeLayout rootLayout;
    WindowManager.LayoutParams layoutParams;
    /**
     * Raw screen coordinates and window x/y captured at ACTION_DOWN; each move adds the finger's
     * offset to the captured window position.
     */
    int touchStartX;
    int touchStartY;
    int startParamX;
    int startParamY;
    int newX;
    int newY;

    /**
     * Ordered so the icon index stored with each operator record selects its drawable; slot 0 is
     * the fallback image.
     */
    Integer[] indianIcons = {R.drawable.invalid, R.drawable.aircel, R.drawable.airtel, R.drawable.bsnlcdma, R.drawable.bsnlgsm, R.drawable.datacom, R.drawable.mtnldolphin, R.drawable.etisalatindia, R.drawable.idea, R.drawable.loopmobile, R.drawable.mtsindia, R.drawable.pingcdma,
            R.drawable.reliancemobilecdma, R.drawable.reliancemobilegsm, R.drawable.spicecommunications, R.drawable.stel, R.drawable.ttewntyfour, R.drawable.tatadocomo, R.drawable.tataindicom, R.drawable.uninor, R.drawable.virginmobilecdma,
            R.drawable.virginmobilegsm, R.drawable.vodafone, R.drawable.videoconmobile, R.drawable.reliancejio};

    /**
     * Slots 1 to 5 are picked directly by the two-digit table in resolveOperator, and slot 0
     * serves one code with no own image.
     */
    Integer[] pakistanIcons = {R.drawable.invalid, R.drawable.moblink, R.drawable.telenor, R.drawable.ufone, R.drawable.warid, R.drawable.zong};

/**
 * Overlay placement code from the "pos" preference, which is stored as a string: 1 gives centre, 2
 * gives bottom, any other value gives top.
 */
static int position = 0;
    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            appContext = context;
            // Assigns the static field, which the listener checks so that an outgoing-call
            // broadcast keeps the overlay from being built.
            this.intent = intent;

            // Result unused; throws when the intent carries no action
            intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL");

            inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            try {
                preferences = PreferenceManager.getDefaultSharedPreferences(appContext);

                // A non-numeric "pos" value throws here, and the catch then skips the two reads
                // below, so inChecked and outChecked keep their earlier values.
                position = Integer.parseInt(preferences.getString("pos","0"));
                inChecked = preferences.getBoolean("inChecked", true);
                outChecked = preferences.getBoolean("outChecked", true);
            }
            catch (Exception e) {
            }

            callLogUri = Uri.parse("content://call_log/calls");
            // The listener and the lookup task use this context for display metrics, the window
            // service and the content resolver.
            callContext = context;

            // stateListener is static, so the phone-state listener is registered only once per
            // process. The intent, inChecked and position it reads are static too, so it sees
            // those of the latest broadcast, not only of the receiver instance that created it.
            if (stateListener == null) {
                stateListener = new CallLogFragment();
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                telephony.listen(stateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }

        }
        catch (Exception e) {
            Log.e("Phone receive error"," " + e);
        }

    }

    /**
     * Fills operatorName, stateName and iconRes from the number's prefix. Branch order matters
     * because contains matches anywhere and shorter tests would catch longer codes. For
     * "+919876543210" the first branch gives prefix "9876". For "+923001234567" the "+92" branch
     * gives "300" and sets pakistan. For "0019876543" the "001" test runs before the lone "0" test
     * and gives "987".
     */
    public void resolveOperator(String number) {
        try {
                // Numbers of five or six characters can still throw on the wider substrings. That
                // throw is caught just below, which leaves prefix unchanged.
                if (number.length() > 0 && number.length() > 4) {
                    try {
                        if (number.contains("+91")) {
                            prefix = number.substring(3, 7);
                        } else if (number.contains("+1")) {
                            prefix = number.substring(2, 5);
                        } else if (number.contains("+001")) {
                            prefix = number.substring(4, 7);
                        } else if (number.contains("+92")) {
                            prefix = number.substring(3, 6);
                            pakistan = true;
                        } else if (number.substring(0, 2).contains("91")) {
                            prefix = number.substring(2, 6);
                        } else if (number.substring(0, 2).contains("92")) {
                            pakistan = true;
                            prefix = number.substring(2, 5);
                        } else if (number.substring(0, 1).contains("1")) {
                            prefix = number.substring(1, 4);
                        } else if (number.substring(0, 3).contains("001")) {
                            prefix = number.substring(3, 6);
                        } else if (number.substring(0, 1).contains("0")) {
                            prefix = number.substring(1, 5);
                        } else if (number.substring(0, 1).contains("+")) {
                            prefix = number.substring(1, 5);
                        } else {
                            prefix = number.substring(0, 4);
                        }
                    } catch (Exception e) {
                    }
                }

                try {
                    // In the pakistan case the database lookup is skipped, and the null match list
                    // sends control to the fixed table below.
                    operatorLookup = new OperatorLookup(callContext);
                    if (pakistan != true) {
                        operatorMatches = operatorLookup.getOperators(prefix);
                    }
                    else {
                        operatorMatches = null;
                    }
                } catch (Exception e) {
                    operatorMatches = null;
                }

                // The loop breaks after the first match, so one operator name, state and icon are
                // taken even when several rows share the prefix.
                if (operatorMatches != null && operatorMatches.size() > 0) {
                    for (BlockedContact operator : operatorMatches) {
                        Log.d("Name: ", "OperatorName: " + operator.getOperator() + " ,State Name: " + operator.getState() + " ,Icon Val: " + operator.getIcon());
                        operatorName = operator.getOperator();
                        stateName = operator.getState();
                        // getIcon() is an index into indianIcons, so ids must stay within 0..24
                        // and in the same order as the array. An index out of range throws here
                        // and is swallowed by the outer catch, so the operator and state names
                        // already set are kept.
                        iconRes = indianIcons[operator.getIcon()];
                        break;
                    }
                } else if (pakistan == true) {
                    // Keeps the first two digits of the three-digit prefix; for "300" the code is
                    // "30", which selects the first entry below.
                    prefix = prefix.substring(0,2);

                    // Codes outside 30 to 35 set nothing here. operatorName and stateName stay
                    // null, and updateViews turns them into "Operator not found" and the SIM
                    // country.
                    if (prefix.equals("31") || prefix.equals("32") || prefix.equals("33") || prefix.equals("34") || prefix.equals("35") || prefix.equals("30")) {
                        try {
                            if (prefix.equals("30")) {
                                operatorName = "Mobilink";
                                iconRes = pakistanIcons[1];
                            } else if (prefix.equals("31")) {
                                operatorName = "ZONG";
                                iconRes = pakistanIcons[5];
                            } else if (prefix.equals("32")) {
                                operatorName = "Warid";
                                iconRes = pakistanIcons[4];
                            } else if (prefix.equals("33")) {
                                operatorName = "Ufone";
                                iconRes = pakistanIcons[3];
                            } else if (prefix.equals("34")) {
                                operatorName = "Telenor";
                                iconRes = pakistanIcons[2];
                            } else if (prefix.equals("35")) {
                                operatorName = "SCOM";
                                iconRes = pakistanIcons[0];
                            } else {
                                operatorName = "Operator not found";
                            }
                            stateName = "Pakistan";
                        } catch (Exception e) {
                            operatorName = "Operator not found";
                            stateName = "Pakistan";
                        }
                    }
                }
        }
        catch (Exception e) {
        }
    }

    /**
     * Turns the SIM's ISO country code into a country name in the device's default locale. For
     * example, a SIM code of "in" is uppercased to "IN" and shown as that country's name. If the
     * telephony call fails, countryCode stays empty.
     */
    public String getSimCountry(Context context) {
        String countryCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            countryCode = tm.getSimCountryIso().toUpperCase(Locale.ROOT);
        } catch (Exception e) {
        }


        return new Locale("", countryCode).getDisplayCountry();
    }

    /**
     * Resets the contactId field first, so a number with no contact yields null. When several rows
     * match, the id of the last row is kept.
     */
    private String getContactId(String number) {
        Uri uri = null;
        Cursor contacts = null;
        contactId = null;

        try {
            uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            contacts = callContext.getContentResolver().query(uri, new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);

            if (contacts != null) {
                while (contacts.moveToNext()) {
                    contacts.getString(contacts.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    contactId = contacts.getString(contacts.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                }

                contacts.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return contactId;
    }

    /**
     * Returns the display name of the last matching contact, or null when none matches or the
     * query fails. As a side effect it also overwrites the contactId field with that row's id.
     */
    private String getContactName(String number) {
        Uri uri;
        Cursor contacts;
        String name = null;

        try {
            uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            contacts = callContext.getContentResolver().query(uri, new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);

            if (contacts != null) {
                while (contacts.moveToNext()) {
                    name = contacts.getString(contacts.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    contactId = contacts.getString(contacts.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                }

                contacts.close();
            }

        }
        catch (Exception e) {
        }

        return name;
    }

    /**
     * doInBackground runs the operator and contact lookups off the main thread. onPostExecute then
     * fills the overlay on the main thread. The String result is always null, and the data passes
     * only through the receiver's fields.
     */
    private class ContactLookupTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            return lookupInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            updateViews(result);
        }

        protected String lookupInBackground(String... params) {
            try {
                // Dial codes that contain *, # or a space skip operator lookup, but the contact
                // queries below still run for them.
                if (!phoneNumber.contains("*") && !phoneNumber.contains("#") && !phoneNumber.contains(" ")) {
                    resolveOperator(phoneNumber);
                }
            }
            catch (Exception e) {

            }

            // Both queries use the same lookup URI, so contactId ends as the id of the last
            // matching row either way.
            contactId = getContactId(phoneNumber);
            contactName = getContactName(phoneNumber);

            return null;
        }

        /**
         * Fills the views that the listener created, then adds the window. Most steps sit in their
         * own try so that a failure in one leaves the others shown.
         */
        protected void updateViews(String result) {
            super.onPostExecute(result);

            try {
                if (contactName == null) {
                    nameView.setText("Unknown Number");
                } else {
                    nameView.setText(contactName);
                }
            }
            catch (Exception e) {

            }
            if (lastCall == null) {
                timeView.setText("New Incoming Call");
            } else {
                timeView.setText("Last Call " + lastCall);
            }

            try {
                // For an unknown caller contactId is null, and Long.parseLong throws. The catch
                // below then leaves the layout's default image in logoView.
                Uri photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
                InputStream stream = ContactsContract.Contacts.openContactPhotoInputStream(callContext.getContentResolver(), photoUri);

                if (stream != null) {
                    try {
                        photoStream = new BufferedInputStream(stream);
                        photo = BitmapFactory.decodeStream(photoStream);
                        logoView.setImageBitmap(photo);
                    }
                    catch (Exception e) {
                    }
                }

                stream.close();
            }
            catch (Exception e){
                e.printStackTrace();
            }

            try {
                if (operatorName == null) {
                    networkView.setText("Operator not found");
                } else {
                    networkView.setText(operatorName);
                }
            }
            catch (Exception e) {

            }

            try {
                // A null stateName means neither lookup matched, so the SIM's country name is
                // shown instead.
                if (stateName == null) {
                    try {
                        if (getSimCountry(callContext) != null) {
                            stateView.setText(getSimCountry(callContext));
                        } else {
                            stateView.setText("Unknown");
                        }
                    } catch (Exception e) {
                        stateView.setText("Unknown");
                    }
                }
                else {
                    stateView.setText(stateName);
                }
            }
            catch (Exception e) {

            }

            try {
                if (iconRes == 0) {
                    iconView.setImageResource(R.drawable.icon200);
                } else {
                    iconView.setImageResource(iconRes);
                }
            }
            catch (Exception e) {

            }

            // Clearing overlayView after removal lets the next ringing state build a fresh
            // overlay.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        windowManager.removeViewImmediate(overlayView);
                        overlayView = null;
                    }
                    catch (Exception e) {
                    }

                }
            });
            // The window is added only here, after its views are filled, so the caller never sees
            // an empty overlay.
            if (phoneNumber != null) {
                if (!phoneNumber.contains("*") && !phoneNumber.contains("#") && !phoneNumber.contains(" ")) {
                    overlayPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);

                    if (inChecked != false) {
                        // From Android M onward the window needs the draw-over-apps permission.
                        // Without it the overlay is skipped with no message.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (Settings.canDrawOverlays(appContext)) {
                                windowManager.addView(overlayView, layoutParams);
                            }
                        } else {
                            windowManager.addView(overlayView, layoutParams);
                        }
                    }
                }
            }

        }
    }

    // Shows the caller overlay while ringing and removes it when the call ends; also lets the overlay be dragged
    private class CallLogFragment extends PhoneStateListener implements View.OnTouchListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            DisplayMetrics displayMetrics = callContext.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            // Only RINGING builds the overlay, and only when none is already shown. For example,
            // OFFHOOK (2) matches neither branch, so the overlay stays up after the call is
            // answered. IDLE (0) takes the removal branch.
            if (!intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL") && state == TelephonyManager.CALL_STATE_RINGING && inChecked) {
                phoneNumber = null;
                if (overlayView == null) {
                    phoneNumber = incomingNumber;
                    operatorName = null;
                    stateName = null;
                    iconRes = 0;
                    contactName = null;
                    pakistan = false;
                    // This callback and onPostExecute both run on the main thread, so updateViews
                    // cannot run before the views below are found in this same callback.
                    new ContactLookupTask().execute(new String[0]);
                    String[] numbers = new String[] {phoneNumber};

                    // Android O and later require TYPE_APPLICATION_OVERLAY for windows over other
                    // apps; earlier versions use TYPE_PHONE.
                    int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE;
                    // The window spans the full width at content height. Not-focusable keeps key
                    // input with the call screen, and no-limits lets the drag move it past the
                    // screen edges.
                    layoutParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            type,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                    | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                            PixelFormat.TRANSLUCENT);

                    if (position == 1) {
                        layoutParams.gravity = Gravity.CENTER;
                    } else if (position == 2) {
                        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    } else {
                        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    }

                    windowManager = (WindowManager) callContext.getSystemService(Context.WINDOW_SERVICE);
                    // Inflated with no parent because the view becomes the root of its own window.
                    overlayView = (RelativeLayout) inflater.inflate(R.layout.call_tracker, null);
                    overlayView.setOnTouchListener(this);
                    // Keeps the screen on while the overlay is attached.
                    overlayView.setKeepScreenOn(true);

                    numberView = overlayView.findViewById(R.id.number);
                    numberView.setText(phoneNumber);
                    closeButton = overlayView.findViewById(R.id.button);
                    logoView = overlayView.findViewById(R.id.logoimage);
                    iconView = overlayView.findViewById(R.id.imgv2);
                    nameView = overlayView.findViewById(R.id.username);
                    timeView = overlayView.findViewById(R.id.timestamp);
                    networkView = overlayView.findViewById(R.id.network);
                    stateView = overlayView.findViewById(R.id.state);
                    rootLayout = overlayView.findViewById(R.id.root);
                }
            } else if (state >= 3 || state == TelephonyManager.CALL_STATE_IDLE) {
                try {
                    // Throws when the window was never added, for example with overlay permission
                    // missing; the catch ignores that.
                    windowManager.removeViewImmediate(overlayView);
                }
                catch (Exception e) {
                }
                // Also cleared when the window was never added, so the next call gets one. With
                // phoneNumber cleared too, a lookup that ends after the call adds no window.
                overlayView = null;
                phoneNumber = null;
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                WindowManager.LayoutParams params = null;

                try {
                    // If the params cannot be read, the window is removed and overlayView is
                    // cleared, so the later steps fail inside their own catches.
                    params = (WindowManager.LayoutParams) overlayView.getLayoutParams();
                }
                catch (Exception e) {
                    try {
                        windowManager.removeView(overlayView);
                        overlayView = null;
                    }
                    catch (Exception e1) {
                    }
                }

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        try {
                            touchStartX = rawX;
                            touchStartY = rawY;
                            startParamX = params.x;
                            startParamY = params.y;
                        }
                        catch (Exception e) {
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        try {
                            int deltaX = rawX - touchStartX;
                            int deltaY = rawY - touchStartY;
                            newX = startParamX + deltaX;
                            newY = startParamY + deltaY;
                            params.x = newX;
                            params.y = newY;
                            windowManager.updateViewLayout(overlayView, params);
                        }
                        catch (Exception e) {
                        }
                        break;
                    // Other actions return false without invalidating, so they pass to other
                    // handlers.
                    default:
                        return false;
                }

                overlayView.invalidate();
            }
            catch (Exception e) {
            }
            return true;
        }
    }
}
