/*
 * Lists every saved location record as address, date and time rows; tapping a row loads every
 * record with that row's date and opens the map screen to plot them. Loading runs in two
 * AsyncTasks. HistoryLoadTask fills the static historyList off the main thread and then binds it
 * to the list view. DateLoadTask fills the static dateLocations and then starts LocationPoygon,
 * which reads that list directly. Each record becomes a string map keyed "addrs", "date", "time",
 * "lan" and "lon", and both tasks share one progressDialog field that is shown before the work and
 * dismissed after.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.database.LocationDatabase;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.database.LocationRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocationHistory extends Activity  implements InterstitialAdListener {
    ListView logList;
    /**
     * Static, so it outlives this activity; this class only resets it to false, on back press.
     */
    static boolean interstitialShown;
    TextView infoText;
    String result;
    ProgressDialog progressDialog;
    LocationDatabase database;
    /**
     * Date of the tapped row, set on the main thread before DateLoadTask starts and read by
     * loadDateHistory on the background thread.
     */
    static String selectedDate;
    List<LocationRecord> locations;
    /**
     * Static counter starting at 2, raised once for each tap that passes the Play services check.
     */
    static int clickCount=2;
    Boolean showRatePopup;
    static int selectedPosition;
    private FirebaseAnalytics analytics;
    public Context context;
    SharedPreferences preferences;
    Boolean popupShown=false;
    /**
     * Static, so it survives activity recreation; HistoryLoadTask clears it before each reload so
     * rows are not added twice. The adapter and the item click both index into it by list
     * position.
     */
    static ArrayList<HashMap<String, String>> historyList = new ArrayList<HashMap<String, String>>();
    /**
     * Records for the selected date; LocationPoygon takes this list as its points, so it must be
     * filled before that activity starts.
     */
    static ArrayList<HashMap<String, String>> dateLocations = new ArrayList<HashMap<String, String>>();

    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loc_history);

        analytics=FirebaseAnalytics.getInstance(this);
        analytics.setCurrentScreen(this, "LocationHistory", "LocationHistory");
        infoText=findViewById(R.id.info);
        logList = findViewById(R.id.log_list);
        context = getApplicationContext();
        preferences=context.getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        // Read from key "showRatePopup2" and defaults to false when absent.
        showRatePopup=preferences.getBoolean("showRatePopup2", false);

        try {

            // Passing a String[] as the varargs array keeps its runtime type, so the (String[])
            // cast in doInBackground succeeds.
            new HistoryLoadTask().execute(new String[0]);

        }catch (Exception ex){
            ex.printStackTrace();

        }

        // Kept in its own try so a missing banner view or a failed ad load does not stop the list
        // from working.
        try{

            RelativeLayout top=findViewById(R.id.top);

            top.setVisibility(View.VISIBLE);

            AdView adView = findViewById(R.id.adView);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            adView.loadAd(adRequest);

        }catch (Exception e){

            e.printStackTrace();

        }


        logList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                Bundle params = new Bundle();
                params.putString("Loc_history", "Loc_history");
                analytics.logEvent("Loc_history", params);

                logList.getItemAtPosition(position);

                // The check runs on every tap. When Play services is missing or needs an update, a
                // dialog replaces the map screen, which needs those services to show a map.
                int playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(LocationHistory.this);
                try {

                    if (playServicesStatus == ConnectionResult.SERVICE_MISSING || playServicesStatus == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)
                        showPlayServicesDialog();
                    else {

                        // Position matches historyList because the adapter was built over that
                        // same list; a row without a "date" key throws here, and the empty catch
                        // turns the tap into a no-op.
                        selectedDate = historyList.get(position).get("date").toString();
                        selectedPosition = position;
                        clickCount++;
                        new DateLoadTask().execute(new String[0]);
                    }
                } catch (Exception e) {
                }

            }
        });

    }

    /**
     * Runs on the AsyncTask's background thread and appends one map per database record to
     * historyList. An exception is printed, and the list keeps whatever rows were added before it.
     */
    private void loadHistory() {

        database=new LocationDatabase(LocationHistory.this);
        try {

            locations=database.getAllLocations();
            if (locations.size() > 0) {

                if (locations != null) {

                    for (LocationRecord location : locations) {

                        // The "lan" and "lon" strings are later parsed with Double.parseDouble by
                        // LocationPoygon, so these keys must stay in step with that class.
                        HashMap<String, String> itemHashMap = new HashMap<>();
                        itemHashMap.put("addrs", location.getAddress());
                        itemHashMap.put("date", location.getDate());
                        itemHashMap.put("time", location.getTime());
                        itemHashMap.put("lan", location.getLat());
                        itemHashMap.put("lon", location.getLng());
                        historyList.add(itemHashMap);
                    }
                }
            }
        }catch (Exception e){
            System.out.println("Excepion =================>"+e.getLocalizedMessage());

        }

    }

    /**
     * Same copy as loadHistory, but limited to records matching selectedDate and appended to
     * dateLocations.
     */
    private void loadDateHistory() {

        database=new LocationDatabase(LocationHistory.this);
        try {

            locations=database.getLocationsByDate(selectedDate);
            if (locations.size() > 0) {

                if (locations != null) {

                    for (LocationRecord location : locations) {

                        HashMap<String, String> itemHashMap = new HashMap<>();
                        itemHashMap.put("addrs", location.getAddress());
                        itemHashMap.put("date", location.getDate());
                        itemHashMap.put("time", location.getTime());
                        itemHashMap.put("lan", location.getLat());
                        itemHashMap.put("lon", location.getLng());
                        dateLocations.add(itemHashMap);
                    }
                }
            }
        }catch (Exception e){
            System.out.println("Excepion =================>"+e.getLocalizedMessage());

        }

    }

    /**
     * getCount and getItem use the list passed in, while getView reads historyList. The two agree
     * here because showHistory passes historyList.
     */
    public class HistoryAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private ArrayList<HashMap<String, String>> items;
        /**
         * Takes a raw ArrayList, so the element type is not checked at this call.
         */
        public HistoryAdapter(Context context, ArrayList items) {
            super();
            this.items = items;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return items.size();
        }
        @Override
        public Object getItem(int i) {
            return items.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the three text views only when no recycled row is given; a
            // recycled row reuses its ViewHolder from the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.loc_list_item, null);
                holder = new ViewHolder();
                holder.addressView = view.findViewById(R.id.address);
                holder.dateView = view.findViewById(R.id.date);
                holder.timeView = view.findViewById(R.id.time);
                view.setTag(holder);
            }
            else {
                holder = (ViewHolder) view.getTag();
            }

            // A record missing a key makes toString throw. The exception is swallowed, and the row
            // keeps whatever text it already had.
            try {

                holder.addressView.setText(historyList.get(position).get("addrs").toString());
                holder.dateView.setText(historyList.get(position).get("date").toString());
                holder.timeView.setText(historyList.get(position).get("time").toString());

            }catch (Exception e){

            }
            return view;
        }
        class ViewHolder {
            TextView addressView,timeView,dateView;
        }
    }

    /**
     * Returns true and shows the dialog only for SERVICE_MISSING or
     * SERVICE_VERSION_UPDATE_REQUIRED. For any other status it builds an unused dialog and returns
     * false.
     */
    public boolean showPlayServicesDialog(){

        boolean showDialog = false;
        try{
            int playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            AlertDialog.Builder b = new AlertDialog.Builder(this);
            b.setTitle("Get Google Play services");
            String message=null;
            String buttonName =null;

            if (playServicesStatus == ConnectionResult.SERVICE_MISSING) {
                message="To view the Maps in your device Google Play services required, which are missing from your phone.";
                buttonName="Download Google Play Services";
                showDialog = true;

            } else if (playServicesStatus == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                message="This app won't run unless you update Google Play services.";
                buttonName="Update";
                showDialog = true;

            }
            b.setMessage(message);

            b.setNeutralButton(buttonName, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    try {
                        // Opens the Play Store app first; if that start throws, for example when
                        // no app handles market links, it falls back to the web store page.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("market://details?id=%1$s", "com.google.android.gms")));
                        startActivity(intent);
                    }
                    catch (Exception e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));

                        startActivity(intent);
                    }

                }
            });
            if(showDialog)
                b.show();
        }
        catch(Exception ex){
        }
        return showDialog;
    }

    /**
     * Loads all records in the background, then shows them or an empty-state message on the main
     * thread.
     */
    private class HistoryLoadTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return loadHistoryRecords((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showHistory((String) result);
        }

        @Override
        protected void onPreExecute() {

            // Not cancellable, so the list cannot be tapped while historyList is half filled.
            progressDialog=new ProgressDialog(LocationHistory.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

        }

        protected String loadHistoryRecords(String... data) {

            historyList.clear();

            loadHistory();

            // The real output is the static list; this returns the result field, which showHistory
            // does not use.
            return result;
        }

        protected void showHistory(String result) {

            // Runs on the main thread after doInBackground, so touching the views here is allowed.
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            // An empty list, including one left empty by a database exception, shows "No Locations
            // found." instead of an adapter.
            if (historyList.size() > 0) {
                try {
                    logList.setAdapter(new HistoryAdapter(LocationHistory.this, historyList));
                }catch (Exception e)
                {
                    infoText.setText("Exception occured while retriving your locations.");
                    infoText.setVisibility(View.VISIBLE);
                }
            }
            else {

                infoText.setText("No Locations found.");
                infoText.setVisibility(View.VISIBLE);


            }



        }

    }

    /**
     * Loads the selected date's records in the background, then opens the map screen.
     */
    private class DateLoadTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return loadLocations((String[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showMap((String) result);
        }

        @Override
        protected void onPreExecute() {

            progressDialog=new ProgressDialog(LocationHistory.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();

        }

        protected String loadLocations(String... data) {


            // Cleared first because the list is static and would otherwise append this date's
            // points to the previous date's.
            dateLocations.clear();

            loadDateHistory();

            return result;
        }

        protected void showMap(String result) {

            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            try {
                // Started only after loadLocations has finished, because LocationPoygon reads
                // dateLocations in its onCreate.
                Intent locPlotter = new Intent(LocationHistory.this, LocationPoygon.class);
                startActivity(locPlotter);
            }catch (Exception e){

            }

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reset after leaving so a later visit starts with the flag false.
        interstitialShown=false;
    }

    @Override
    protected void onDestroy() {
        // A load still running when the screen goes (rotation, leaving) then finds its dialog
        // closed, instead of dismissing one whose window went with this activity.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The ad listener callbacks have no effect in this class.
     */
    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }


}
