/*
 * Opens its own CallBlockDatabase when the view is made and closes it in onDestroyView. In
 * between, each onResume queries the blocked rows, formats each as "name\nnumber" and replaces the
 * list's adapter. The empty-text view is shown only when no rows were read. Because
 * BlockedPagerAdapter resumes only the current page, the list reloads whenever this tab becomes
 * current again.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.util;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.CallBlockDatabase;
import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;

import java.util.ArrayList;
import java.util.List;

/**
 * CallBlock's first tab: the blocked numbers, one row per queryBlockedNumbers row (column 1 name,
 * column 2 number), reloaded on every resume.
 */
public class BlockedNumbersFragment extends Fragment {

    ListView listView;
    TextView emptyView;
    CallBlockDatabase blockedDb;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.blocked_numbers_page, container, false);
        listView = root.findViewById(R.id.blocked_list);
        emptyView = root.findViewById(R.id.blocked_empty);
        blockedDb = new CallBlockDatabase(getActivity());
        // Must be open before onResume queries it; onResume runs after onCreateView, so the query
        // always finds it open.
        blockedDb.open();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView opens a new database each time.
        blockedDb.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        List<String> rows = new ArrayList<String>();
        Cursor cursor = null;
        try {
            cursor = blockedDb.queryBlockedNumbers();
            while (cursor.moveToNext()) {
                String name = cursor.getString(1);
                String number = cursor.getString(2);
                // A missing or zero-length name shows as "Unknown": a row with a null name and
                // "9876543210" becomes "Unknown\n9876543210".
                rows.add((name == null || name.length() == 0 ? "Unknown" : name) + "\n" + number);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        // A new adapter is built on every resume, so rows deleted since the last visit disappear
        // too.
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }
}
