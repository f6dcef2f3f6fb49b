/*
 * Starts a popup with the caller's number once a phone call ends, if the popup setting is on. Each
 * phone-state broadcast updates the static incomingNumber and popupEnabled fields. The listener
 * records each state in the static lastCallState. On going idle after ringing or off-hook, it
 * starts PopupAct with the number, then resets the state to idle.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CallStateReceiver extends BroadcastReceiver {
    Context context;
    SharedPreferences prefs;
    String lastNumber;
    public static boolean popupEnabled;
    public Context receiverContext;
    Boolean popupShown = false;
    public static String incomingNumber;
    private static int lastCallState;
    /**
     * The listener is static, but as an inner class it keeps the receiver instance that created
     * it. It starts activities through that instance's context field, which is set at the end of
     * that instance's onReceive.
     */
    static CallStateListener customPhoneListener;
    Integer[] operatorIcons = {R.drawable.invalid, R.drawable.aircel, R.drawable.airtel,
            R.drawable.bsnlcdma, R.drawable.bsnlgsm, R.drawable.datacom, R.drawable.mtnldolphin,
            R.drawable.etisalatindia, R.drawable.idea, R.drawable.loopmobile, R.drawable.mtsindia,
            R.drawable.pingcdma, R.drawable.reliancemobilecdma, R.drawable.reliancemobilegsm,
            R.drawable.spicecommunications, R.drawable.stel, R.drawable.ttewntyfour,
            R.drawable.tatadocomo, R.drawable.tataindicom, R.drawable.uninor,
            R.drawable.virginmobilecdma, R.drawable.virginmobilegsm, R.drawable.vodafone, R.drawable.videoconmobile, R.drawable.reliancejio};
    Integer[] pakIcons = {R.drawable.invalid, R.drawable.moblink, R.drawable.telenor, R.drawable.ufone,
            R.drawable.warid, R.drawable.zong};

    int counter = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Registers the listener once per process; it reads the static lastCallState, popupEnabled
        // and incomingNumber, so an ended call opens one popup, per the latest setting.
        if (customPhoneListener == null) {
            customPhoneListener = new CallStateListener();
            telephony.listen(customPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        // A broadcast without the number keeps the one already known, as the listener below
        // replaces the number only with a non-empty one.
        if (intent.getExtras().getString("incoming_number") != null) {
            incomingNumber = intent.getExtras().getString("incoming_number");
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The popup setting is treated as on when it was never saved.
        popupEnabled = prefs.getBoolean("popChecked",true);

        Log.v("PhoneStateBroadcastReceiver", "phoneNr: " + incomingNumber);

        this.context = context;
        receiverContext = context;
    }

    public class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int callState, final String incomingNumber) {

            if(incomingNumber != null && incomingNumber.length() > 0) {
                CallStateReceiver.incomingNumber = incomingNumber;
            }


            // RINGING and OFFHOOK only record the state, and every popup comes from the IDLE case.
            switch (callState) {
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d("CustomPhoneStateListener", "CALL_STATE_RINGING");
                    lastCallState = callState;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:

                    Log.d("CustomPhoneStateListener", "CALL_STATE_OFFHOOK");

                    lastCallState = callState;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:

                    Log.d("CustomPhoneStateListener", "CALL_STATE_IDLE==>" + lastNumber);

                    // a call has ended: show the popup for the last known number
                    if (lastCallState == TelephonyManager.CALL_STATE_OFFHOOK) {


                        // Moving to idle before starting the popup makes the ringing check below
                        // fail, so a call that was off-hook opens one popup, not two.
                        lastCallState = callState;


                        if (popupEnabled) {


                            Intent popupIntent = new Intent(context, PopupAct.class);
                            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context
                            // that is not an activity.
                            popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            popupIntent.putExtra("Phoneno", CallStateReceiver.incomingNumber);

                            context.startActivity(popupIntent);

                        }

                    }
                    // Going from ringing straight to idle means the call was never answered, and
                    // this case also opens the popup. Idle following idle matches neither check
                    // and does nothing.
                    if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {


                        lastCallState = callState;
                        if (popupEnabled) {

                            Intent popupIntent = new Intent(context, PopupAct.class);
                            popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            popupIntent.putExtra("Phoneno", CallStateReceiver.incomingNumber);
                            context.startActivity(popupIntent);

                        }


                    }

                    break;
                default:
                    break;


            }
        }
    }

}
