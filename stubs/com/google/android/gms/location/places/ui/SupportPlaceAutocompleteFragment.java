// Stand-in for the old Google Places API's SupportPlaceAutocompleteFragment (play-services-places,
// not served; Google's place service can't be had): a search field. The text typed in it is
// resolved, when the field's action (search / enter) is sent, with the field's platform Geocoder
// (its listener form, API 33+, which Robolectric's ShadowGeocoder answers) into a Place for the
// listener, or the listener's onError is called.
package com.google.android.gms.location.places.ui;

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
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class SupportPlaceAutocompleteFragment extends Fragment {
    private EditText input;
    private Geocoder geocoder;
    private CharSequence hint = "Search";
    private PlaceSelectionListener listener;

    public SupportPlaceAutocompleteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the real fragment, which uses Google's place autocomplete, this stub resolves
        // typed text with the platform Geocoder.
        geocoder = new Geocoder(inflater.getContext());
        input = new EditText(inflater.getContext());
        input.setHint(hint);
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

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (input != null) {
            input.setHint(hint);
        }
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void resolve(final String text) {
        // Nothing happens when there is no listener or when the trimmed text is empty; neither
        // success nor onError is called.
        if (listener == null || text.isEmpty()) {
            return;
        }
        geocoder.getFromLocationName(text, 1, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> results) {
                deliver(text, results.isEmpty() ? null : results.get(0));
            }

            @Override
            public void onError(String message) {
                listener.onError(new Status(CommonStatusCodes.NETWORK_ERROR, "Geocoder failed: " + message));
            }
        });
    }

    private void deliver(String text, Address found) {
        // An empty result, or an address missing latitude or longitude, goes to onError as no
        // place found.
        if (found == null || !found.hasLatitude() || !found.hasLongitude()) {
            listener.onError(new Status(CommonStatusCodes.ERROR, "No place found for \"" + text + "\""));
            return;
        }
        // When the address has no feature name, the typed text serves as the place name and is
        // written back into the field.
        final String name = found.getFeatureName() != null ? found.getFeatureName() : text;
        final LatLng latLng = new LatLng(found.getLatitude(), found.getLongitude());
        input.setText(name);
        listener.onPlaceSelected(new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        });
    }
}
