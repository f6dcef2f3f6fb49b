/*
 * Lists rows from CallBlockDatabase.queryCallLog in a ListView, with three text columns per row
 * and a coloured circle holding the upper-cased first letter of column 0. onCreateView opens the
 * database and finds the views, onResume calls loadCallLogs to put in a fresh cursor and adapter,
 * and onDestroyView closes the database. The adapter keeps no data of its own: getCount and
 * getView read the fragment's cursor field, so the list shows whatever cursor loadCallLogs stored
 * last. Errors are caught and dropped, or reported from getView as a short toast.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class CallLogFragment extends Fragment {

	public Context appContext;

	ListView listView;
	Cursor cursor;
	CallBlockDatabase callLogHelper;
	CallLogAdapter callLogAdapter;
	RelativeLayout circleLayout;
	TextView initialView, emptyView;
	/**
	 * Row circles take these eight colours in turn by list position.
	 */
	private int[] colors = { Color.parseColor("#00FFFF"),
			Color.parseColor("#DDA0DD"), Color.parseColor("#9ACD32"),
			Color.parseColor("#CD853F"), Color.parseColor("#6495ED"),
			Color.parseColor("#FFC0CB"), Color.parseColor("#8FBC8F"),
			Color.parseColor("#E9967A") };

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appContext = getActivity().getApplicationContext();
		View rootView = inflater.inflate(R.layout.calllog_frgmt, container,
				false);

		callLogHelper = new CallBlockDatabase(getActivity());
		callLogHelper.open();
		listView = rootView.findViewById(R.id.listView1);
		emptyView = rootView.findViewById(R.id.textview);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// onCreateView opens a new database each time.
		callLogHelper.close();
	}

	void loadCallLogs() {
		try {
			// Runs on every onResume with a new cursor and a new adapter, so the list reflects
			// changes made elsewhere. The cursor it replaces is closed first.
			if (cursor != null) {
				cursor.close();
			}
			cursor = callLogHelper.queryCallLog();
			callLogAdapter = new CallLogAdapter(getActivity());
			try {
				// The empty-state text is hidden when the query returned at least one row and
				// shown when it returned none.
				if (cursor.getCount() > 0) {
					emptyView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
			// Setting a new adapter makes the list ask for the count again, which the adapter
			// takes from the cursor that was just stored.
			listView.setAdapter(callLogAdapter);
		} catch (Exception e) {
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			loadCallLogs();
		} catch (Exception e) {
		}
	}

	class CallLogAdapter extends BaseAdapter {

		Context context;

		public CallLogAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {

			// Uses the fragment's current cursor, so the row count follows each reload without any
			// copy of the data.
			return cursor.getCount();
		}

		@Override
		public Object getItem(int arg0) {
			// Rows have no item object or id; getView reaches the data only by moving the cursor
			// to the row's position.
			return null;
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			try {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A new row is inflated for every position. convertView is returned only if
				// inflation throws.
				view = inflater.inflate(R.layout.block_calllogs_fragment,
						parent, false);
			} catch (Exception e) {
				Toast.makeText(getActivity(), "exception at listview.",
						Toast.LENGTH_SHORT).show();
				return view;
			}
			try {
				// Columns 0, 1 and 2 of the cursor row at this position fill the three text views
				// in that order.
				cursor.moveToPosition(position);

				circleLayout = view
						.findViewById(R.id.circlerel);
				initialView = view.findViewById(R.id.idicon);
				TextView headline1 = view.findViewById(R.id.textview1);
				TextView headline2 = view.findViewById(R.id.textview2);
				TextView headline3 = view.findViewById(R.id.textview3);
				headline1.setText(cursor.getString(0));
				headline2.setText(cursor.getString(1));
				headline3.setText(cursor.getString(2));

				// Show the first letter of the name, or a placeholder when it is missing
				try {
					// For example "john" gives "J". A null or empty column 0 throws here, so the
					// row shows "U" in the circle and "Unknown" as its first line.
					initialView.setText(cursor.getString(0).substring(0, 1)
							.toUpperCase().trim());
				} catch (Exception e) {
					initialView.setText("U");
					headline1.setText("Unknown");
				}

			} catch (Exception e) {
				Toast.makeText(getActivity(), "exception at listview.",
						Toast.LENGTH_SHORT).show();
				return view;
			}

			try {
				// The circle's background must be a LayerDrawable with a GradientDrawable under
				// R.id.shape_id. If it is not, the exception is dropped and the circle keeps its
				// layout colour.
				LayerDrawable background = (LayerDrawable) circleLayout
						.getBackground();
				GradientDrawable shape = (GradientDrawable) background
						.findDrawableByLayerId(R.id.shape_id);
				// Position 9 gives 9 % 8 = 1, the second colour, so the colours repeat every eight
				// rows.
				int colorIndex = position % colors.length;
				shape.setColor(colors[colorIndex]);

			} catch (Exception e) {
			}

			return view;
		}
	}
}
