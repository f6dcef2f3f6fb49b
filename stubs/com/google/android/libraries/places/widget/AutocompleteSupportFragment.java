// Stand-in for the Google Places SDK's AutocompleteSupportFragment (com.google.android.libraries.places
// does not resolve here; Google's place service can't be had): a search field. The text typed in
// it is resolved, when the field's action (search / enter) is sent, with the platform's Geocoder
// into a Place holding the fields set by setPlaceFields (name, address, position) for the
// listener, or the listener's onError is called.
package com.google.android.libraries.places.widget;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Text given to setText is kept so a view made later starts with it; pressing the search key
 * resolves only the first Geocoder match, writes the found name back into the field, then notifies
 * the listener. Unlike the real widget, which offers suggestions from Google's place service as
 * the user types, nothing happens until that key is pressed, and an empty field or a missing
 * listener does nothing.
 */
public class AutocompleteSupportFragment extends Fragment {
    private EditText input;
    private CharSequence text = "";
    private List<Place.Field> fields = new ArrayList<>();
    private PlaceSelectionListener listener;

    public AutocompleteSupportFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        input = new EditText(inflater.getContext());
        input.setHint("Search");
        input.setText(text);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                resolve(v.getText().toString().trim());
                return true;
            }
        });
        return input;
    }

    public AutocompleteSupportFragment setPlaceFields(List<Place.Field> placeFields) {
        this.fields = new ArrayList<>(placeFields);
        return this;
    }

    public AutocompleteSupportFragment setText(CharSequence text) {
        this.text = text;
        if (input != null) {
            input.setText(text);
        }
        return this;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void resolve(String typed) {
        if (listener == null || typed.isEmpty()) {
            return;
        }
        final Address found;
        try {
            List<Address> results = new Geocoder(requireContext()).getFromLocationName(typed, 1);
            found = results == null || results.isEmpty() ? null : results.get(0);
        } catch (Exception e) {
            listener.onError(new Status(CommonStatusCodes.NETWORK_ERROR, "Geocoder failed: " + e));
            return;
        }
        if (found == null || !found.hasLatitude() || !found.hasLongitude()) {
            listener.onError(new Status(CommonStatusCodes.ERROR, "No place found for \"" + typed + "\""));
            return;
        }
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
            lines.append(i > 0 ? ", " : "").append(found.getAddressLine(i));
        }
        final String name = fields.contains(Place.Field.NAME) ? (found.getFeatureName() != null ? found.getFeatureName() : typed) : null;
        final String address = fields.contains(Place.Field.ADDRESS) && lines.length() > 0 ? lines.toString() : null;
        final LatLng latLng = fields.contains(Place.Field.LAT_LNG) ? new LatLng(found.getLatitude(), found.getLongitude()) : null;
        setText(name != null ? name : typed);
        listener.onPlaceSelected(new Place() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public String getAddress() {
                return address;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        });
    }
}
