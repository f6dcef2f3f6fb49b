/*
 * Builds a spinner adapter over an item array and restyles its views in getView and
 * getDropDownView: the closed view and the drop-down rows both get centered white text at size 18,
 * and the rows also get a black background.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;

public class SpinnerAdapterFactory {
    public ArrayAdapter<String> create(String[] items, Context context) {
        // Both overrides cast the row to TextView, so the root of the app's simple_spinner_item
        // layout must be a TextView. No drop-down resource is set, so drop-down rows are inflated
        // from that same layout.
        return new ArrayAdapter<String>(context, R.layout.simple_spinner_item, items) {
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view;
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.WHITE);
                // The one-argument setTextSize takes scaled pixels, so 18 follows the user's font
                // scale.
                textView.setTextSize(18.0f);
                return view;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View dropDownView = super.getDropDownView(position, convertView, parent);
                TextView textView = (TextView) dropDownView;
                textView.setGravity(Gravity.CENTER);
                // The black background keeps the white text readable.
                textView.setBackgroundColor(Color.BLACK);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(18.0f);
                return dropDownView;
            }
        };
    }
}
