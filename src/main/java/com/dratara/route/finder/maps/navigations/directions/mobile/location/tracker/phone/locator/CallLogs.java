/*
 * Shows the device call log as a list with ads between rows and tags each row with an operator and
 * state looked up from the number's leading digits. It also lets the user call, message or block a
 * number from a row. onCreate sets up the interstitial and banner ads, opens the block-list
 * database and starts LoadCallLogsTask. The task's worker thread fills the static callLogs list
 * through loadCallLogs. Its UI-thread end hands that list to CallLogAdapter wrapped in an
 * AdListAdapter, then starts a timer that refreshes the list ads every minute. Clicks and long
 * presses map a list position back to an index in callLogs and store it in the static
 * selectedPosition, which onContextItemSelected reads.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.view.MenuItemCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.ads.AdListAdapter;

import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CallLogs extends Activity implements InterstitialAdListener {

    public Context appContext;
    String contactName;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String numberPrefix;
    String currentNumber;
    ListView logListView;
    TextView infoText;
    ProgressDialog progressDialog;
    List<BlockedContact> operatorInfos;
    int matchCount = 0;
    Timer refreshTimer;
    Boolean logsLoaded = false;
    Boolean lookupFailed = false;
    Boolean validNumber = true;
    CallBlockDatabase blockListHelper;
    AdView adView;

    private InterstitialAd fbInterstitialAd;
    String phoneNumber;
    private com.google.android.gms.ads.InterstitialAd interstitialAd, fallbackInterstitialAd;
    private ShareActionProvider shareAcProvider;

    /**
     * Shared by every CallLogs instance, and each load clears and refills it from the worker
     * thread. Each map may hold the keys phno, no, date, duration, operator, state, icon and
     * calltype. Some keys are missing when a step that sets them fails.
     */
    static ArrayList<HashMap<String, Object>> callLogs = new ArrayList<HashMap<String, Object>>();
    /**
     * Index into callLogs of the last clicked or long-pressed row, or -1 for an ad row. It is
     * static, so it outlives this instance.
     */
    static int selectedPosition;
    private CallLogAdapter logAdapter;
    AdListAdapter adListAdapter;
    static int clickCount = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_logs);

        MobileAds.initialize(this,
                "YOUR_ADMOB_APP_ID");

        try {

            // Both interstitial objects are built here, but only the primary gets a unit id and a
            // request now. The fallback is set up only after the primary fails to load.
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            fallbackInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);

        }catch (Exception e){

        }
        // This is set outside the try above, so it runs even if building the request failed.
        // Closing an ad requests the next one, so an ad can be ready for the following click.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                AdRequest adRequest = new AdRequest.Builder().build();

                interstitialAd.loadAd(adRequest);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Switch to the fallback interstitial.

                super.onAdFailedToLoad(errorCode);

                // Every primary failure runs this block again. The try keeps an error here from
                // ending the callback before the fallback listener below is set.
                try {
                    fallbackInterstitialAd.setAdUnitId("YOUR_FALLBACK_INTERSTITIAL_AD_UNIT_ID");
                    AdRequest adRequest = new AdRequest.Builder().build();
                    fallbackInterstitialAd.loadAd(adRequest);
                }catch (Exception e){

                }

                fallbackInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Load the next interstitial.
                        AdRequest adRequest = new AdRequest.Builder().build();

                        fallbackInterstitialAd.loadAd(adRequest);
                    }


                            // Each failed fallback load sends a new request at once, so requests
                            // repeat after every failure.
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // Retry loading.

                                super.onAdFailedToLoad(errorCode);

                                AdRequest adRequest = new AdRequest.Builder().build();
                                fallbackInterstitialAd.loadAd(adRequest);

                            }
                        }
                );


            }
        });

        // The banner loads in its own try, so a missing adView does not stop the list setup that
        // follows.
        try {
            adView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()

                    .build();
            adView.loadAd(adRequest);

        }catch (Exception e){
            e.printStackTrace();
        }

        // Everything from here to the end of onCreate shares one catch, so an error in any step
        // skips all the steps after it.
        try {
            appContext = this.getApplicationContext();
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefsEditor = prefs.edit();
            infoText = findViewById(R.id.info);
            logListView = findViewById(R.id.log_list);
            // The database stays open for the activity's lifetime. onContextItemSelected writes to
            // it and onDestroy closes it.
            blockListHelper = new CallBlockDatabase(this);
            blockListHelper.open();
            // Registering the list makes a long press open the menu built in onCreateContextMenu,
            // unless the long-click listener below consumes the press.
            registerForContextMenu(logListView);

            try {
                // The query and the per-row lookups run on the task's worker thread, and the list
                // is filled only when the task finishes.
                LoadCallLogsTask loadTask = new LoadCallLogsTask();
                loadTask.execute();

            } catch (Exception e) {

            }
            logListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Records the pressed row for onContextItemSelected, mapped past the ad rows as
                    // onItemClick does. Returning false leaves the long press unconsumed, so the
                    // registered context menu opens, for call rows only (an ad row maps to -1).
                    selectedPosition = adListAdapter.getPositionCalculator().getOriginalPosition(position, adListAdapter.getFetchedAdCount(), adListAdapter.getAdapter().getCount());
                    return selectedPosition < 0;
                }
            });
            logListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try {

                        logListView.getItemAtPosition(position);
                        // map the list position (ads included) back to the call log position
                        selectedPosition = adListAdapter.getPositionCalculator().getOriginalPosition(position, adListAdapter.getFetchedAdCount(), adListAdapter.getAdapter().getCount());
                        clickCount++;
                        // The Intent carries no extras, so the chosen row is held only in the
                        // static selectedPosition. A click on an ad row still opens this screen,
                        // with -1 stored.
                        Intent i = new Intent(getApplicationContext(), CallActivity.class);
                        startActivity(i);

                        // The interstitial is shown after CallActivity starts, trying the primary
                        // first and the fallback only when the primary has none loaded. With
                        // neither loaded, no ad appears.
                        try {
                            if (interstitialAd.isLoaded()) {
                                showInterstitial();
                            }else {
                                if (fallbackInterstitialAd.isLoaded()){
                                    showFallbackInterstitial();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } catch (Exception e)
                    {

                    }
                }
            });
        }catch (Exception e)
        {

        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        try {
            getMenuInflater().inflate(R.menu.menushare, menu);
            MenuItem menuitem = menu.findItem(R.id.menu_share);
            // The action provider comes from the menu resource. A missing item or failed cast is
            // caught, and true is still returned so any inflated items show.
            shareAcProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menuitem);
            shareAcProvider.setShareIntent(createShareIntent());
        }catch (Exception e) {

        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();



        // Each link item opens its page with ACTION_VIEW. If no app can handle it, startActivity
        // throws and the catch drops the tap, but the item still counts as handled.
        if (id == R.id.likeus){
            try {
                Intent likeus = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("https://www.facebook.com/ExampleDeveloper")));
                startActivity(likeus);
            }catch (Exception e){

            }
            return true;
        }

        else if (id == R.id.aboutus){
            try {
                Intent aboutus = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("http://www.developer.example")));
                startActivity(aboutus);
            }catch (Exception e){

            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a plain-text ACTION_SEND intent with a subject and a store link, which the share
     * provider offers to apps that accept text.
     */
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        try {
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Caller Location Tracker App");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Please Download Caller Location Tracker App from Google Play: https://play.google.com/store/apps/details?id=com.example.callerlocation");
        }catch (Exception e)
        {

        }
        return shareIntent;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("Select");
        // All three items share the list's view id, so onContextItemSelected can tell them apart
        // only by title.
        menu.add(Menu.NONE, v.getId(), Menu.NONE, "Call");
        menu.add(Menu.NONE, v.getId(), Menu.NONE, "Message");
        menu.add(Menu.NONE, v.getId(), Menu.NONE, "Add to Block list");

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The row comes from selectedPosition, set by the long-click listener just before this
        // menu opened. phno is the cached contact name or, without one, the number itself.
        contactName = callLogs.get(selectedPosition).get("phno").toString();
        phoneNumber = callLogs.get(selectedPosition).get("no").toString();

        if(item.getTitle()=="Call"){
            try {
                // ACTION_CALL places the call directly and needs the call permission. Without it
                // startActivity throws and the catch ignores the choice.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(callIntent);
            }catch (Exception e)
            {

            }
        }
        else if (item.getTitle()== "Message") {
            try {
                // The mms-sms type with an address extra opens the messaging app addressed to this
                // number, with an empty body.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.putExtra("sms_body", "");
                smsIntent.putExtra("address", phoneNumber);
                smsIntent.setType("vnd.android-dir/mms-sms");
                startActivity(smsIntent);
            }catch (Exception e)
            {

            }
        }
        else if(item.getTitle()== "Add to Block list"){
            try {
                // When no contact name was cached, phno equals the number, so the block list
                // stores Unknown as the name. Example: phno and no both 5551234 are saved as
                // (Unknown, 5551234).
                if (contactName.equals(phoneNumber)) {
                    contactName = "Unknown";
                }

                blockListHelper.insertBlockedNumber(contactName, phoneNumber);
                Toast toast = Toast.makeText(getApplicationContext(), "Contact added to Blocklist.", Toast.LENGTH_LONG);
                toast.show();
            }catch (Exception e)
            {

            }
        }
        else {
            // Items from other menus return false, so other handlers can process them.
            return false;
        }

        return true;
    }



    /**
     * Shows a blocking dialog on the UI thread and refills callLogs on a worker thread. It then
     * dismisses the dialog and installs the adapters back on the UI thread.
     */
    private class LoadCallLogsTask extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute(){
            try {
                // Because the dialog cannot be cancelled, the user stays on it until
                // showLoadResult dismisses it.
                progressDialog = new ProgressDialog(CallLogs.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();
            }catch (Exception e){

            }
        }

        @Override
        protected String doInBackground(String... params){
            return loadInBackground(params);
        }

        /**
         * Clearing first drops rows from any earlier load, since callLogs is static. The returned
         * value is the last prefix this activity parsed, or null if none was parsed.
         */
        protected String loadInBackground(String... params){
            try {
                callLogs.clear();
            }catch (Exception e){
            }
            try {
                loadCallLogs();
            }catch (Exception e){}
            return numberPrefix;
        }

        @Override
        protected void onPostExecute(String result){
            showLoadResult(result);
        }

        protected void showLoadResult(String result){

            try {
                if(progressDialog.isShowing()) progressDialog.dismiss();


                // An empty list shows the message instead. A non-empty one first gets a plain
                // CallLogAdapter, which setupLogAdapter then replaces with the ad adapter. Only
                // after that does the timer start, because its task uses adListAdapter.
                if(callLogs.size()>0 ) {
                    try {
                        logListView.setAdapter(new CallLogAdapter(appContext, callLogs));
                        setupLogAdapter();
                        startRefreshTimer();
                    }catch (Exception e){
                        infoText.setText("Exception occured while retriving your call logs.");
                        infoText.setVisibility(View.VISIBLE);
                    }
                } else {
                    infoText.setText("NO CALL LOGS EXISTS.");
                    infoText.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){

            }
        }
    }

    //get call logs using the content provider and format them in an ArrayList.
    private void loadCallLogs(){


        try {


            // Indexed by the call-type switch below: 0 incoming, 1 missed, 2 outgoing.
            Integer[] callTypes = {R.drawable.in_call, R.drawable.miscall, R.drawable.out};
            // Index 0 is the icon used for numbers with no operator. The other indices come from
            // each lookup result's getIcon. An index outside the array throws, which leaves the
            // row without operator, state and icon.
            Integer[] operatorIcons = {R.drawable.invalid, R.drawable.aircel, R.drawable.airtel,
                    R.drawable.bsnlcdma, R.drawable.bsnlgsm, R.drawable.datacom, R.drawable.mtnldolphin,
                    R.drawable.etisalatindia, R.drawable.idea, R.drawable.loopmobile, R.drawable.mtsindia,
                    R.drawable.pingcdma, R.drawable.reliancemobilecdma, R.drawable.reliancemobilegsm,
                    R.drawable.spicecommunications, R.drawable.stel, R.drawable.ttewntyfour,
                    R.drawable.tatadocomo, R.drawable.tataindicom, R.drawable.uninor,
                    R.drawable.virginmobilecdma, R.drawable.virginmobilegsm, R.drawable.vodafone, R.drawable.videoconmobile, R.drawable.reliancejio};
            // Reads all columns of every call-log row, newest first. A null cursor or denied
            // access ends the method through the outer catch, leaving callLogs empty.
            Cursor managedCursor = getApplicationContext().getContentResolver().query(

                    CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DATE + " DESC");
            int nameColumn = managedCursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
            int numberColumn = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
            int typeColumn = managedCursor.getColumnIndex(CallLog.Calls.TYPE);

            while (true) {
                try {
                    if (!managedCursor.moveToNext()) {
                        break;
                    }

                    // These flags are fields reset for each row, so one row's failure does not
                    // mark the next.
                    validNumber = true;
                    lookupFailed = false;
                    matchCount = 0;
                    String cachedName = managedCursor.getString(nameColumn);
                    currentNumber = managedCursor.getString(numberColumn);
                    String callType = managedCursor.getString(typeColumn);
                    long callDate = managedCursor.getLong(managedCursor.getColumnIndex(CallLog.Calls.DATE));
                    String formattedDate = DateFormat.getDateTimeInstance().format(new Date(callDate));
                    // DURATION is in seconds, and formatDuration takes milliseconds, hence the
                    // multiplication by 1000.
                    long callDuration = managedCursor.getLong(managedCursor.getColumnIndex(CallLog.Calls.DURATION));
                    String formattedDuration = formatDuration(callDuration * 1000);

                    HashMap<String, Object> call = new HashMap<String, Object>();

                    // Numbers of four characters or fewer, including empty ones, are marked
                    // invalid and get no lookup. A null number throws here and ends the loop
                    // through the row catch.
                    if (!(currentNumber.length() > 0) || !(currentNumber.length() > 4)) {
                        validNumber = false;
                    } else {

                        // Picks the digits after the country or trunk code as the lookup prefix.
                        // The contains checks search the whole number and run in this order, so
                        // +91 is tested before +1. Examples: +919876543210 gives 9876,
                        // +12025550123 gives 202, 09876543210 gives 9876, and 9876543210 falls to
                        // the last case and gives 9876.
                        try {
                            //If currentNumber contains +91, +1 or +001
                            if (currentNumber.contains("+91")) {
                                numberPrefix = currentNumber.substring(3, 7);
                            } else if (currentNumber.contains("+1")) {
                                numberPrefix = currentNumber.substring(2, 5);
                            } else if (currentNumber.contains("+001")) {
                                numberPrefix = currentNumber.substring(4, 7);
                            }
                            //If currentNumber starts with 91 or 1
                            else if (currentNumber.substring(0, 2).contains("91")) {
                                numberPrefix = currentNumber.substring(2, 6);
                            } else if (currentNumber.substring(0, 1).contains("1")) {
                                numberPrefix = currentNumber.substring(1, 4);
                            }
                            //If currentNumber starts with 001
                            else if (currentNumber.substring(0, 3).contains("001")) {
                                numberPrefix = currentNumber.substring(3, 6);
                            }
                            //If currentNumber starts with 0, + , or other special characters
                            else if (currentNumber.substring(0, 1).contains("0")) {
                                numberPrefix = currentNumber.substring(1, 5);
                            } else if (currentNumber.substring(0, 1).contains("+")) {
                                numberPrefix = currentNumber.substring(1, 5);
                            }
                            else {
                                numberPrefix = currentNumber.substring(0, 4);
                            }
                        } catch (Exception e) {
                            // A number too short for its branch throws here and is treated as
                            // invalid. For example, +9112 asks for characters 3 to 7 of a
                            // five-character string.
                            validNumber = false;
                        }
                    }

                    if (!validNumber) {
                        call.put("operator", "Number not found.");
                        call.put("state", "");
                        call.put("icon", operatorIcons[0]);
                    }else{
                        try {

                            // A new lookup is built for each row. When several operators match,
                            // the loop overwrites the same keys, so the last result listed is the
                            // one shown.
                            OperatorLookup lookup = new OperatorLookup(appContext);
                            operatorInfos = lookup.getOperators(numberPrefix);

                            if (operatorInfos.size() > 0) {
                                int iconIndex;
                                for (BlockedContact operatorInfo : operatorInfos) {
                                    String log = "OperatorName: " + operatorInfo.getOperator() + " ,State Name: " + operatorInfo.getState() + " ,Icon Val: " + operatorInfo.getIcon();
                                    call.put("operator", operatorInfo.getOperator());
                                    call.put("state", operatorInfo.getState());
                                    iconIndex = operatorInfo.getIcon();
                                    call.put("icon", operatorIcons[iconIndex]);
                                    Log.d("Name: ", log);
                                }
                            } else {
                                call.put("operator", "Number not found.");
                                call.put("state", "");
                                call.put("icon", operatorIcons[0]);
                            }

                        }catch (Exception e)
                        {

                        }
                    }



                    try {
                        if (cachedName != null) {
                            // phno falls back to the raw number when no contact name is cached.
                            call.put("phno", cachedName);
                        }else
                            call.put("phno",currentNumber);

                        call.put("no",currentNumber);
                        call.put("date", formattedDate);
                        call.put("duration", formattedDuration);

                        // Types other than incoming, outgoing and missed add no calltype key. A
                        // type that is not an integer throws, and the catch still lets the row be
                        // added with the keys set so far.
                        switch (Integer.parseInt(callType)) {
                            case CallLog.Calls.INCOMING_TYPE:
                                call.put("calltype", callTypes[0]);
                                break;
                            case CallLog.Calls.OUTGOING_TYPE:
                                call.put("calltype", callTypes[2]);
                                break;
                            case CallLog.Calls.MISSED_TYPE:
                                call.put("calltype", callTypes[1]);
                                break;
                            default:
                                break;
                        }
                    }catch (Exception e){}
                    // Every row that reaches here is added, even if the lookup or the fields above
                    // failed partway.
                    callLogs.add(call);
                } catch (Exception e) {
                    // stop reading when a row cannot be processed
                    logsLoaded = true;
                    break;
                }
            }
            try {
                managedCursor.close();
            }catch (Exception e)
            {

            }
        }catch (Exception e)
        {

        }
    }

    /**
     * Holds a row's views in the row's tag, so a recycled row skips the findViewById calls.
     */
    static class CallLogViewHolder{
        ImageView callTypeIcon, operatorIcon;
        TextView phoneText,durationText,dateText,operatorText, stateText;
    }

    //custom adapter for call logs displayed in the main screen list view
    public class CallLogAdapter extends BaseAdapter{

        private ArrayList<HashMap<String, Object>> logs;
        private LayoutInflater inflater;

        public CallLogAdapter(Context context, ArrayList logList){
            logs = logList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {return logs.size();}

        @Override
        public Object getItem(int pos) {return logs.get(pos);}

        @Override
        public long getItemId(int pos) {return pos;}

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            CallLogViewHolder holder;
            // A null view means there is no row to recycle, so a new one is inflated and its views
            // cached. Otherwise the cached holder is reused.
            if(view == null){
                view = inflater.inflate(R.layout.calllog_list_item,null);
                holder = new CallLogViewHolder();
                holder.callTypeIcon = view.findViewById(R.id.calltype);
                holder.operatorIcon = view.findViewById(R.id.icon);
                holder.phoneText = view.findViewById(R.id.tv1);
                holder.durationText = view.findViewById(R.id.tv2);
                holder.dateText = view.findViewById(R.id.tv3);
                holder.operatorText = view.findViewById(R.id.tv4);
                holder.stateText = view.findViewById(R.id.tv5);

                view.setTag(holder);

            }else{
                holder = (CallLogViewHolder)view.getTag();
            }

            try {
                // Reads the shared static list, which is the same list given to the constructor. A
                // missing "calltype" (rejected, blocked and other call types) clears the call type
                // icon; a missing "icon" unboxes null and throws, and the catch skips both icons.
                Integer callTypeImage = (Integer)callLogs.get(pos).get("calltype");
                int operatorIcon = (Integer)callLogs.get(pos).get("icon");
                holder.callTypeIcon.setImageDrawable(callTypeImage == null ? null : getResources().getDrawable(callTypeImage));
                holder.operatorIcon.setImageDrawable(getResources().getDrawable(operatorIcon));
            }catch (Exception e){

            }
            // If any key is missing, toString throws, and the texts after it keep whatever a
            // recycled row showed before.
            try {
                holder.phoneText.setText(callLogs.get(pos).get("phno").toString());
                holder.durationText.setText(callLogs.get(pos).get("duration").toString());
                holder.dateText.setText(callLogs.get(pos).get("date").toString());
                holder.operatorText.setText(callLogs.get(pos).get("operator").toString());
                holder.stateText.setText(callLogs.get(pos).get("state").toString());
            }catch (Exception e){

            }
            return view;
        }
    }

    //format duration as hh:mm:ss
    private String formatDuration(long duration){

        // Splits milliseconds into seconds, minutes and hours, with hours taken modulo 24. Parts
        // are not zero-padded: 3725000 ms gives 1:2:5, 65000 ms gives 00:1:5, and anything under
        // one second gives 00:00:00.
        int seconds = (int) (duration / 1000) % 60 ;
        int minutes = (int) ((duration / (1000*60)) % 60);
        int hours   = (int) ((duration / (1000*60*60)) % 24);

        if(hours < 1) {
            if(minutes < 1){
                if(seconds < 1){
                    return "00:00:00";
                }
                else return "00:00:" + seconds;
            }
            else return "00:" + minutes + ":" + seconds;
        }
        else return hours + ":" + minutes + ":" + seconds;

    }

    public void showInterstitial() {
        // Shows the primary interstitial only if one is loaded. Its listener then requests the
        // next ad on close.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();

        }
    }

    private void setupLogAdapter() {
        //set content of the adapter that populates the main list view
        logAdapter = new CallLogAdapter(appContext, callLogs);

        //set content of the ad adapter
        adListAdapter = new AdListAdapter(this, "YOUR_NATIVE_AD_UNIT_ID");
        // The ad adapter wraps logAdapter, with an ad limit of 8, 5 items between ads and a first
        // ad index of 2. Because of this spacing, list positions differ from callLogs indexes and
        // the click listeners must map them back with getOriginalPosition.
        adListAdapter.setAdapter(logAdapter);
        adListAdapter.setAdLimit(8);
        adListAdapter.setItemsBetweenAds(5);
        adListAdapter.setFirstAdIndex(2);

        //set content of the list view
        logListView.setAdapter(adListAdapter);
        logAdapter.notifyDataSetChanged();
    }
    //schedule a repeating task that refreshes the ads

    private void startRefreshTimer() {
        // A load that ends after onDestroy starts none, as nothing would cancel it.
        if (isDestroyed()) {return;}
        // The timer task runs on the timer's own thread, so it posts the refresh to the UI thread.
        // The first refresh comes 60 seconds after start, then every 60 seconds.
        refreshTimer = new Timer();
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adListAdapter.refreshAds();
                    }
                });
            }
        }, 60000, 60000);
    }

    //destroy ads before activity is destroyed
    @Override
    protected void onDestroy(){
        super.onDestroy();
        if (fbInterstitialAd != null){fbInterstitialAd.destroy();}
        // The timer and ad adapter exist only after a non-empty load, hence the null checks.
        // Cancelling the timer stops refreshes on an adapter whose ads are destroyed next.
        if (refreshTimer != null) {refreshTimer.cancel();}
        if (adListAdapter != null) {adListAdapter.destroyAds();}
        if (blockListHelper != null) {blockListHelper.close();}
    }

    public void showFallbackInterstitial() {
        // Used only when the primary interstitial has none loaded. It shows the fallback ad if
        // that one has finished loading.
        if (fallbackInterstitialAd.isLoaded()) {
            fallbackInterstitialAd.show();

        }
    }




    /**
     * The Facebook interstitial callbacks are all empty, so their events change nothing here.
     */
    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }
}
