package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.gps;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;

/**
 * Spinner adapter with centered white 18 sp text, and the drop-down rows add a black background.
 */
public class SpinnerAdapterFactory {
    public ArrayAdapter<String> create(String[] strArr, Context context) {
        // R.layout.simple_spinner_item must have a TextView root, since both overrides cast to it.
        // ArrayAdapter reuses it for drop-down rows.
        return new ArrayAdapter<String>(context, R.layout.simple_spinner_item, strArr) {
            public View getView(int i, View view, ViewGroup viewGroup) {
                View view2 = super.getView(i, view, viewGroup);
                TextView textView = (TextView) view2;
                // 17 is Gravity.CENTER, and -1 is opaque white.
                textView.setGravity(17);
                textView.setTextColor(-1);
                textView.setTextSize(18.0f);
                return view2;
            }

            public View getDropDownView(int i, View view, ViewGroup viewGroup) {
                View dropDownView = super.getDropDownView(i, view, viewGroup);
                TextView textView = (TextView) dropDownView;
                textView.setGravity(17);
                // -16777216 is opaque black, which keeps the white text readable.
                textView.setBackgroundColor(-16777216);
                textView.setTextColor(-1);
                textView.setTextSize(18.0f);
                return dropDownView;
            }
        };
    }
}
