/*
 * newInstance stores a string-array resource id in the fragment's arguments. onCreateView reads
 * the id back, loads that array and shows each string as one list row. Keeping the id in the
 * arguments rather than in a field lets a fragment that the system recreates still find its array.
 */
package com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dratara.route.finder.maps.navigations.directions.mobile.location.tracker.phone.locator.R;

/**
 * One pager page: a list of the "place - code" entries of a string-array resource.
 */
public class CodeListFragment extends Fragment {

    static final String ARG_ARRAY = "array";

    public static CodeListFragment newInstance(int arrayRes) {
        CodeListFragment fragment = new CodeListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ARRAY, arrayRes);
        // The arguments travel with the fragment, so the id is still there after the system
        // recreates it.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.code_list_page, container, false);
        ListView listView = root.findViewById(R.id.code_list);
        // The fragment must be built through newInstance; one made with the plain constructor has
        // no arguments to read here.
        String[] codes = getResources().getStringArray(getArguments().getInt(ARG_ARRAY));
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, codes));
        return root;
    }
}
