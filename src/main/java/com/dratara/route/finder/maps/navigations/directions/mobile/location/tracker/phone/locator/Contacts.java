/*
 * Lists the device's contacts that have a phone number, each with an operator, state and icon
 * found from a prefix of its digits, and offers call, message and block actions on them, with
 * banner, interstitial and native ads around the list. On Android 6.0 and later onCreate checks
 * READ_CONTACTS and shows a custom dialog before the system request when it is missing; otherwise
 * it starts ContactLoadTask at once. The task clears and refills the static contactList in the
 * background through loadContacts, then showLoadResult wraps a ContactsAdapter in an AdListAdapter
 * and starts a one-minute ad refresh timer. Long press and click store the mapped row in the
 * static selectedPosition, which the context menu handler reads to pick the name and number.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.ads.AdListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings({ "unchecked", "deprecation" })
public class Contacts extends AppCompatActivity
{
	// Static, so it is shared by every instance; each load clears and refills it, and the adapters
	// and context menu read rows from it by index. Rows are filled with the keys name, no,
	// operator, state and icon, where icon holds a drawable resource id.
	static ArrayList<HashMap<String, Object>> contactList = new ArrayList<HashMap<String, Object>>();
	private ContactsAdapter contactsAdapter;
	// Index into contactList of the last long-pressed or clicked row, after ad rows are mapped
	// out; onContextItemSelected reads it.
	static int selectedPosition = 0;
	public Context context;
	String selectedName, selectedNumber;
	// Opened in onCreate and closed in onDestroy; the block action writes to it.
	CallBlockDatabase blockListHelper;
	Cursor phoneCursor;
	// Indexed directly by the icon id the operator lookup returns; slot 0 is the icon for numbers
	// with no usable prefix or no match.
	Integer[] operatorIcons = {
			//0 
			R.drawable.invalid,
			
			// 1 aircel 
		    R.drawable.aircel,  
			
			// 2 airtel
		    R.drawable.airtel,  	                

		    //3 BSNL cdma
		    R.drawable.bsnlcdma,                          

			//4 BSNL gsm
			R.drawable.bsnlgsm,                   

			//5 Datacom
			R.drawable.datacom,		                                    

			// 6 MTNL dolphin
			R.drawable.mtnldolphin,                     

			//7 Etisalat India
			R.drawable.etisalatindia,  
			
	      // 8 Idea
		  R.drawable.idea,

		  // 9 Loop mobile
		  R.drawable.loopmobile,

		  // 10 MTS india
		  R.drawable.mtsindia,

		  // 11 Ping Cdma
		  R.drawable.pingcdma,

		  // 12 Reliance mobile cdma
		  R.drawable.reliancemobilecdma,

		  // 13 Reliance mobile gsm
		  R.drawable.reliancemobilegsm,

		  // 14 Spice communication
		  R.drawable.spicecommunications,

		  // 15 STEL
		  R.drawable.stel,

		  // 16 t&t mobile
		  R.drawable.ttewntyfour,

		  // 17 tata docomo
		  R.drawable.tatadocomo,

		  // 18 tata indicom
		  R.drawable.tataindicom,

		  // 19 uninor
		  R.drawable.uninor,

		  // 20 virgin mobile cdma
		  R.drawable.virginmobilecdma,

		  // 21 Virgin mobile gsm
		   R.drawable.virginmobilegsm,

		  // 22 Vodafone
		  R.drawable.vodafone,

		   // 23 videocon mobile
		   R.drawable.videoconmobile, 
		   
		   // 24 jio mobile
		   R.drawable.reliancejio
		  
			            };   

	Cursor cursor;
	TextView infoText;
	List<BlockedContact> operatorList;
	ListView listView;
	// Scratch fields reused on every pass of the loop in loadContacts; they hold the values of the
	// most recent contact processed.
	String displayName, number, numberPrefix;
	Boolean validNumber = true, isAdDisplayed = false;
	SharedPreferences prefs;
	SharedPreferences.Editor prefEditor;
	static int batchSize = 2;
	AdListAdapter adListAdapter;
	// Set only in startRefreshTimer, which runs after setupContactList has set adListAdapter, so a
	// non-null timer means there is also an ad adapter to destroy.
	Timer refreshTimer;

	ProgressDialog loadingDialog;
	// permissionsToRequest holds the permission strings for the system request;
	// deniedPermissionNames holds short names, added only when no rationale is due, and its size
	// is what onRequestPermissionsResult compares grants against.
	List<String> permissionsToRequest,deniedPermissionNames;

	// The fallback interstitial gets its unit id and starts loading only after the primary one
	// fails to load.
	private InterstitialAd interstitialAd,fallbackInterstitialAd;
	private com.facebook.ads.InterstitialAd fbInterstitialAd;
	AdView fbBannerAd;
	com.google.android.gms.ads.AdView googleBannerAd;

	Boolean adLoadFailed = false;

	
	@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_call_logs);
			MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

			try {
				interstitialAd = new InterstitialAd(this);
				fallbackInterstitialAd = new InterstitialAd(this);
				interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitialAd.loadAd(adRequest);
			}catch (Exception e){

			}
			// A failure of the primary switches to loading the fallback unit, and each close
			// reloads the primary so an ad can be ready for the next click.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					try {
						fallbackInterstitialAd.setAdUnitId("YOUR_FALLBACK_INTERSTITIAL_AD_UNIT_ID");
						AdRequest adRequest = new AdRequest.Builder().build();
						fallbackInterstitialAd.loadAd(adRequest);
					}catch (Exception e){

					}
					// The fallback retries on every failure and reloads after each close, so after
					// one primary failure both units keep loading on their own.
					fallbackInterstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdFailedToLoad(int errorCode) {
							super.onAdFailedToLoad(errorCode);
							AdRequest adRequest = new AdRequest.Builder().build();
							fallbackInterstitialAd.loadAd(adRequest);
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
			// Every step below sits in one try, so an exception in any of them skips the rest of
			// the setup, including the click listeners.
			try{

				context = getApplicationContext();
				prefs = PreferenceManager.getDefaultSharedPreferences(this);
				prefEditor = prefs.edit();
				infoText = findViewById(R.id.info);
				listView = findViewById(R.id.log_list);
				blockListHelper = new CallBlockDatabase(this);
				blockListHelper.open();
				registerForContextMenu(listView);
				// Runtime permission checks exist from Android 6.0 (API 23); below that
				// READ_CONTACTS is granted at install, so the load starts directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					checkPermissionsThenLoad();
				}else{
					try {
						// An empty String[] is passed so that the cast of the Object[] params to
						// String[] in doInBackground holds.
						new ContactLoadTask().execute(new String[0]);
					}catch (Exception e){

					}
				}

				try {
					// The banner is added in code to the fb_adds layout; if it reports an error,
					// or any step here throws, the AdMob banner declared as adView in the layout
					// is loaded instead.
					fbBannerAd = new AdView(this,"YOUR_FACEBOOK_BANNER_PLACEMENT_ID",AdSize.BANNER_HEIGHT_50);
					fbBannerAd.setAdListener(new com.facebook.ads.AdListener() {
						@Override
						public void onError(Ad ad, AdError adError) {
							// Fall back to the AdMob banner
							try
							{
								googleBannerAd = findViewById(R.id.adView);
								AdRequest adRequest = new AdRequest.Builder().build();
								googleBannerAd.loadAd(adRequest);
							}catch (Exception e){
								e.printStackTrace();
							}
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
					});
					RelativeLayout relativeLayout = findViewById
							(R.id.fb_adds);
					RelativeLayout.LayoutParams adParams = 
						new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
						,RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Pins the banner to the bottom of its container.
					adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					relativeLayout.addView(fbBannerAd,adParams);
					fbBannerAd.loadAd();
				}
				catch (Exception e){
					e.printStackTrace();
					try {
						googleBannerAd = findViewById(R.id.adView);
						AdRequest adRequest = new AdRequest.Builder().build();
						googleBannerAd.loadAd(adRequest);
					}
					catch(Exception ex){
						e.printStackTrace();
					}

				}

				listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
				{
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
					{
						// Map the list position (which includes ad rows) to the contact position
						selectedPosition = adListAdapter.getPositionCalculator().getOriginalPosition(position,adListAdapter.getFetchedAdCount(),adListAdapter.getAdapter().getCount());
						// Returning false leaves the long press unconsumed, so the context menu
						// registered on the list opens, for contact rows only (an ad row maps to -1).
						return selectedPosition < 0;
					}
				});

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
							try
							{
							listView.getItemAtPosition(position);
							// Map the list position (which includes ad rows) to the contact position
							position = adListAdapter.getPositionCalculator().getOriginalPosition(position,adListAdapter.getFetchedAdCount(),adListAdapter.getAdapter().getCount());
							selectedPosition = position;
							// The call screen opens first; an interstitial, primary before
							// fallback, is shown over it only if one has already loaded, so a
							// click never waits on an ad.
							Intent intent = new Intent(getApplicationContext(),ContactsCallActivity.class);
							startActivity(intent);

								try {
									if (interstitialAd.isLoaded()) {
										showInterstitial();

									} else if (fallbackInterstitialAd.isLoaded()) {
										showFallbackInterstitial();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						catch(Exception e){
								
							}
						}
				});
			}
			catch(Exception e){

			}
			}

	// Collects missing permissions, here only READ_CONTACTS; if any is missing the explanation
	// dialog is shown and the load waits for onRequestPermissionsResult, otherwise the load starts
	// now.
	private void checkPermissionsThenLoad() {
		deniedPermissionNames = new ArrayList<>();
		permissionsToRequest = new ArrayList<>();

			if(!checkPermission(permissionsToRequest,Manifest.permission.READ_CONTACTS)) {
				deniedPermissionNames.add("READ_CONTACTS");
			}
		

		if(permissionsToRequest.size()>0)
		{

			showPermissionDialog();
		}
		else
		{
			try {
				new ContactLoadTask().execute(new String[0]);
			}catch (Exception e){

			}

		}
	}
	// Adds requiredPermission to permissionsToRequest whenever it is not granted, and returns
	// false only when it is not granted and the platform says no rationale is due; a granted
	// permission, or one that needs a rationale, returns true.
	private boolean checkPermission(List<String> permissionsToRequest, String requiredPermission)
	{

		if(ContextCompat.checkSelfPermission(this,requiredPermission)!= PackageManager.PERMISSION_GRANTED)
		{
			permissionsToRequest.add(requiredPermission);

			if(!ActivityCompat.shouldShowRequestPermissionRationale(this,requiredPermission))
			{
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		// The CALL_PHONE request in checkCallPermission uses code 2, so its result does not
		// restart the contact load.
		switch (requestCode) {

			// Code 1 is the one showPermissionDialog uses when it requests permissionsToRequest.
			case 1: {

				int permissionGrantedCount=0;
				// Grants are counted only when grantResults has one entry per name in
				// deniedPermissionNames; otherwise the count stays 0.
				if(grantResults.length==deniedPermissionNames.size()) {
					for (int i=0;i<deniedPermissionNames.size();i++) {
						if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
							permissionGrantedCount++;
					}
				}
				}
				// For example, one name with one PERMISSION_GRANTED result gives 1 == 1 and the
				// load starts.
				if(permissionGrantedCount==deniedPermissionNames.size()) {
					try {
						new ContactLoadTask().execute(new String[0]);
					}catch (Exception e){

					}
				}
				return;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Hands the share item's action provider a prepared send intent, so sharing works without
		// onOptionsItemSelected handling that item.
		getMenuInflater().inflate(R.menu.menushare, menu);
		MenuItem item = menu.findItem(R.id.menu_share);

		// Fetch and store ShareActionProvider
		shareProvider =(ShareActionProvider)MenuItemCompat.getActionProvider(item);
		shareProvider.setShareIntent(createShareIntent());
		// Return true to display menu
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch (id) {

			// Both the about and like items open a web page through ACTION_VIEW; if no app can
			// handle it the exception is swallowed and the item still counts as handled.
			case R.id.aboutus:
				// Open the about page in the browser.
				try {
					Uri pageUri = Uri.parse(String.format("http://www.developer.example"));

					Intent intent = new Intent(Intent.ACTION_VIEW, pageUri);
					startActivity(intent);
				}catch (Exception e){

				}

				return true;
			case R.id.likeus:
				// Open the Facebook page in the browser.
				try {
					Uri pageUri = Uri.parse(String.format("https://www.facebook.com/ExampleDeveloper"));
					Intent intent = new Intent(Intent.ACTION_VIEW, pageUri);
					startActivity(intent);
				}catch (Exception e){

				}
				return true;
			default:
				return super.onOptionsItemSelected(item);

		}

	}

	// Plain-text ACTION_SEND with a subject and a store link, for the share provider.
	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Caller Location Tracker App");
		shareIntent.putExtra(Intent.EXTRA_TEXT, "Please Download Caller Location Tracker App from Google Play: https://play.google.com/store/apps/details?id=com.example.callerlocation");
		return shareIntent;
	}
	// All three items get the list view's id as item id, so onContextItemSelected tells them apart
	// by title only.
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Select");
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Call");
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Message");
		menu.add(Menu.NONE, v.getId(), Menu.NONE, "Add to Block list");
	}
	private ShareActionProvider shareProvider;
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		 // Row data comes from selectedPosition, which the long-press listener set just before the
		 // menu opened.
		 selectedName = contactList.get(selectedPosition).get("name").toString();
		 selectedNumber = contactList.get(selectedPosition).get("no").toString();
		
		if (item.getTitle() == "Call")
		{
			// Without CALL_PHONE the check starts the system request and returns false, so no call
			// is placed this time; the user has to choose Call again after granting.
			if (checkCallPermission())
				callContact();
		}
		else if (item.getTitle() == "Message")
		{
			try {
				// ACTION_VIEW with the mms-sms type and an address extra opens the messaging app
				// addressed to the contact, with an empty body.
				Intent smsIntent = new Intent(Intent.ACTION_VIEW);
				smsIntent.putExtra("sms_body", "");
				smsIntent.putExtra("address", selectedNumber);
				smsIntent.setType("vnd.android-dir/mms-sms");
				startActivity(smsIntent);
			}
			catch(Exception e) {
			
			}
		}
		else if (item.getTitle() == "Add to Block list")
		{
			try {
				// A display name equal to the digits is stored as Unknown in the block list.
				if (selectedName.equals(selectedNumber)) {
					selectedName = "Unknown";
				}
					blockListHelper.insertBlockedNumber(selectedName, selectedNumber);
					Toast.makeText(getApplicationContext(), "Contact added to Blocklist.", Toast.LENGTH_LONG).show();
			}
			catch(Exception e) {
			
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	 // ACTION_CALL dials at once, which needs CALL_PHONE; onContextItemSelected checks it first
	 // through checkCallPermission.
	 public void callContact() {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + selectedNumber));
			startActivity(callIntent);
		} catch (Exception e) {
			
		}
		}
  // Returns whether CALL_PHONE is held now; when it is missing on Android 6.0 and later, it starts
  // the request with code 2 and returns false at once, without waiting for the answer.
  public boolean checkCallPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.CALL_PHONE)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v("TAG","Permission is granted");
				return true;
			} else {

				Log.v("TAG","Permission is revoked");
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 2);
				return false;
			}
		}
		else { //permission is automatically granted on sdk<23 upon installation
			Log.v("TAG","Permission is granted");
			return true;
	   }
	}

	// Row adapter over contact maps; getCount and getItem use items, while getView reads from the
	// static contactList by position, which is the same list in each construction here.
	public class ContactsAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private ArrayList<HashMap<String, Object>> items;
		public ContactsAdapter(Context context, ArrayList<HashMap<String, Object>> items) {
			this.items = items;
			inflater = LayoutInflater.from(context);
		}
		public int getCount() {
			return items.size();
		}
		public Object getItem(int position) {
			return items.get(position);
		}
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			try {
				// A recycled row carries its ViewHolder as its tag, so the seven child views are
				// looked up once per inflated row.
				if (convertView != null) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = inflater.inflate(R.layout.calllog_list_item, null);
					holder = new ViewHolder();
					holder.callTypeIcon = convertView.findViewById(R.id.calltype);
					holder.operatorIcon = convertView.findViewById(R.id.icon);
					holder.nameView = convertView.findViewById(R.id.tv1);
					holder.typeView = convertView.findViewById(R.id.tv2);
					holder.stateView = convertView.findViewById(R.id.tv3);
					holder.numberView = convertView.findViewById(R.id.tv4);
					holder.operatorView = convertView.findViewById(R.id.tv5);

					convertView.setTag(holder);
				}
				// "icon" already holds the drawable resource id
				int iconRes = (Integer) contactList.get(position).get("icon");

				Drawable drawable = getResources().getDrawable(iconRes);
				holder.operatorIcon.setImageDrawable(drawable);
				holder.nameView.setText(contactList.get(position).get("name").toString());
				// The call type text and icon belong to the shared row layout and are hidden for
				// contacts.
				holder.typeView.setVisibility(View.GONE);
				holder.callTypeIcon.setVisibility(View.GONE);
				holder.stateView.setText(contactList.get(position).get("state").toString());
				holder.numberView.setText(contactList.get(position).get("no").toString());
				holder.operatorView.setText(contactList.get(position).get("operator").toString());
				return convertView;
			}
			catch (Exception e) {
				return convertView;
			}
		}

		/**
		 * Caches the child views of one row layout.
		 */
		class ViewHolder {
			ImageView callTypeIcon;
			ImageView operatorIcon;
			TextView nameView, typeView, stateView,operatorView,numberView;

		}
	}     
	
	
	
		    	// Runs on the background thread of ContactLoadTask and appends to contactList,
		    	// which the task cleared just before. For each contact flagged with a phone number
		    	// only the first phone row is read, its digits are kept and a prefix is cut out;
		    	// the prefix picks operator, state and icon, and numbers that give no prefix get
		    	// the not-found values and icon 0.
		    	private void loadContacts() {

					try {
						  cursor = getApplicationContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

						  // One phone query runs per contact with a number, so the cost grows with
						  // the contact count.
						  while (cursor.moveToNext()) {

							  String contact_id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

							  String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

							  if (hasPhone.equalsIgnoreCase("1")) {
								  // Selects this contact's phone rows by id; only the first row is
								  // used.
								  phoneCursor = getApplicationContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contact_id, null, null);
								  phoneCursor.moveToFirst();
								  try {
									  number = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
									  // Keeps only digits, e.g. "+91 98765-43210" becomes
									  // "919876543210".
									  number = number.replaceAll("[^0-9]", "");
								  } catch (Exception e) {
									  // No phone row: no number, not the previous contact's.
									  number = "";
								  }
								  phoneCursor.close();
								  try {
									  displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
								  } catch (Exception e) {
								  }
								  // Reset for each contact so an invalid number does not carry
								  // over to the next one.
								  validNumber = true;

								  HashMap<String, Object> item = new HashMap<String, Object>();


								  try {



									  // At least five digits are needed; shorter numbers skip the
									  // prefix step. The order matters: 91 is tested before 1, and
									  // 001 before 0. Examples: "919876543210" gives 9876,
									  // "09876543210" gives 9876, "00112345" gives 123, "12345"
									  // gives 234, and "98765" falls to the last branch and gives
									  // 9876.
									  if (number.length() > 0 && number.length() > 4) {
										  try {

											  if (number.contains("+91"))
												  numberPrefix = number.substring(3, 7);
												  // check for (+1)
											  else if (number.contains("+1"))
												  numberPrefix = number.substring(2, 5);
												  // check for (+001)
											  else if (number.contains("+001"))
												  numberPrefix = number.substring(4, 7);
												  // check for(91)
											  else if (number.substring(0, 2).contains("91"))
												  numberPrefix = number.substring(2, 6);
												  // check for 1
											  else if (number.substring(0, 1).contains("1"))
												  numberPrefix = number.substring(1, 4);
												  // check for 001
											  else if (number.substring(0, 3).contains("001"))
												  numberPrefix = number.substring(3, 6);
												  // check for 0
											  else if (number.substring(0, 1).contains("0"))
												  numberPrefix = number.substring(1, 5);
												  // check for +
											  else if (number.substring(0, 1).contains("+"))
												  numberPrefix = number.substring(1, 5);
												  // not contain the + and others only taking the four digit
											  else
												  numberPrefix = number.substring(0, 4);

										  } catch (Exception ex) {
											  // A substring beyond the end of the number lands
											  // here and the contact gets the not-found values.
											  validNumber = false;
										  }
									  } else {
										  validNumber = false;
									  }



									  if (validNumber) {
										  try {
											  operatorList = new OperatorLookup(context).getOperators(numberPrefix);
											  if (operatorList.size() > 0) {
										   // With several matches each pass overwrites the same
										   // keys, so the values of the last match remain.
										   for (BlockedContact operator : operatorList) {
											  String log = "OperatorName: " + operator.getOperator() + " ,State Name: " + operator.getState() + " ,Icon Val: " + operator.getIcon();

												  item.put("operator", operator.getOperator());
												  item.put("state", operator.getState());
												  // getIcon() is used directly as an index into operatorIcons,
												  // so the lookup ids and the array order must stay in
												  // step.
												  item.put("icon", operatorIcons[operator.getIcon()]);

												  Log.d("Name: ", log);

											  }
										  } else {
											  item.put("operator", "Number not found.");
											  item.put("state", "");
											  item.put("icon", operatorIcons[0]);
										  }
										  } catch (Exception e) {
										  }
									  } else {
										  item.put("operator", "Number not found.");
										  item.put("state", "");
										  item.put("icon", operatorIcons[0]);

									  }


									  item.put("name", displayName);
									  item.put("no", number);



									  // The row is added even when the number gave no prefix, so
									  // it still shows, with not-found operator data.
									  contactList.add(item);
								  }
								  catch(Exception e){

								  }

							  }

						  }
						  cursor.close();
					  }
					catch (Exception ex){
					}
				}
				// Shows the primary interstitial only when it has finished loading; otherwise
				// nothing happens.
				public void showInterstitial() {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
				}

				// Wraps contactsAdapter in an AdListAdapter, set to a limit of 8, 5 items between
				// ads and a first index of 2, and attaches it to the list; the click listeners use
				// this wrapper to map list positions back to contact positions.
				private void setupContactList()
				{
					
		    	  contactsAdapter = new ContactsAdapter(context, contactList);

				// A second load replaces the timer and the ad adapter of the first.
				if (refreshTimer != null) {
					refreshTimer.cancel();
					adListAdapter.destroyAds();
				}
				adListAdapter = new AdListAdapter(this,"YOUR_NATIVE_AD_UNIT_ID");
				adListAdapter.setAdapter(contactsAdapter);
				adListAdapter.setAdLimit(8);
				adListAdapter.setItemsBetweenAds(5);
				adListAdapter.setFirstAdIndex(2);

				listView.setAdapter(adListAdapter);
				contactsAdapter.notifyDataSetChanged();

				}
			// Refreshes the native ads every minute, the first time one minute after start;
			// TimerTask runs on the timer's own thread, so the refresh is posted to the UI thread.
			private void startRefreshTimer() {
				// A load that ends after onDestroy starts none, as nothing would cancel it.
				if (isDestroyed()) {
					return;
				}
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
			@Override
			protected void onDestroy() {
				super.onDestroy();
				if (fbInterstitialAd != null) {
					fbInterstitialAd.destroy();
				}
				if(refreshTimer!=null){
					refreshTimer.cancel();
					adListAdapter.destroyAds();
				}
				if (blockListHelper != null) {
					blockListHelper.close();
				}
			}
			// Shows the fallback interstitial only when it has finished loading.
			public void showFallbackInterstitial() {
				if (fallbackInterstitialAd.isLoaded()) {
					fallbackInterstitialAd.show();
				}
			}
			// Raw AsyncTask: doInBackground and onPostExecute only cast their arguments and
			// forward them to the typed loadContactsInBackground and showLoadResult.
			private class ContactLoadTask extends AsyncTask
			{
				protected void onPreExecute()
				{
					// The load refills the shared contactList off the UI thread, so no adapter may
					// read it meanwhile; showLoadResult sets new ones.
					listView.setAdapter(null);
					try {
						// Cancelable, so the user can close the wait dialog while the load keeps
						// running.
						loadingDialog = new ProgressDialog(Contacts.this);
						loadingDialog.setCancelable(true);
						loadingDialog.setMessage("Please wait...");
						loadingDialog.show();
					}
					catch(Exception e){

					}
				}
				/**
				 * Clears, then refills contactList; it returns the prefix of the last contact
				 * processed.
				 */
				protected String loadContactsInBackground(String... arg0)
				{

					try{
						contactList.clear();
					}
					catch(Exception e){

					}

					try {
						loadContacts();
					}
					catch(Exception e){

					}


					return numberPrefix;
				}

				/**
				 * Runs on the UI thread: it dismisses the dialog, then either shows the empty
				 * message or attaches the adapters and starts the refresh timer, in that order,
				 * since the timer's task and onDestroy use adListAdapter.
				 */
				protected void showLoadResult(String result)
				{
					try {
						if (loadingDialog.isShowing())
							loadingDialog.dismiss();

						if (contactList.size() <= 0) {
							infoText.setText("NO CONTACTS EXISTS.");
							infoText.setVisibility(TextView.VISIBLE);
						} else {
							try {
								listView.setAdapter(new ContactsAdapter(context, contactList));

								setupContactList();
								startRefreshTimer();
							}
							catch(Exception e){
								infoText.setText("Exception occured while retriving your contacts.");
								infoText.setVisibility(TextView.VISIBLE);
							}
						}
					}
					catch(Exception e){

					}
				}

				@Override
				protected Object doInBackground(Object[] params) {
					return loadContactsInBackground((String[]) params);
				}

				@Override
				protected void onPostExecute(Object result) {
					showLoadResult((String)result);
				}
			}
			// Full-screen explanation dialog that cannot be cancelled; close only dismisses it and
			// leaves the contacts unloaded, while allow dismisses it and starts the system request
			// with code 1 for permissionsToRequest.
			public void showPermissionDialog(){
				final Dialog dialog=new Dialog(Contacts.this);
				dialog.setContentView(R.layout.contact_permission);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setCancelable(false);

				// A transparent window background, so only the dialog layout's own drawing shows.
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.getWindow().setLayout(ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.MATCH_PARENT);
				final Button close = dialog.findViewById(R.id.close_p);
				final ImageView allow=dialog.findViewById(R.id.allowper);
				final RelativeLayout relativeLayout=dialog.findViewById(R.id.per_dilog);


				close.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				allow.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View v) {
						dialog.dismiss();

						if (deniedPermissionNames.size() > 0) {
							try {


								String message = "You need to grant access to " + deniedPermissionNames.get(0);
								for (int i = 1; i < deniedPermissionNames.size(); i++)
									message = message + ", " + deniedPermissionNames.get(i);



								ActivityCompat.requestPermissions(Contacts.this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 1);
								return;
							}
							catch(Exception e){

							}
						}
						ActivityCompat.requestPermissions(Contacts.this, permissionsToRequest.toArray(new String[permissionsToRequest.size()]), 1);

					}
				});

				dialog.show();
			}
}
