// Stand-in for the old Google Places API's Places (play-services-places, not served): the two
// Api entries the real GoogleApiClient takes. The client behind them can't reach Google's place
// service, so it fails to connect with SERVICE_MISSING, as on a device without Play services.
package com.google.android.gms.location.places;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;

public final class Places {
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API =
            new Api<>("Places.GEO_DATA_API", new Builder(), new Api.ClientKey<Client>());
    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API =
            new Api<>("Places.PLACE_DETECTION_API", new Builder(), new Api.ClientKey<Client>());

    private Places() {
    }

    private static final class Builder extends Api.AbstractClientBuilder<Client, Api.ApiOptions.NoOptions> {
        @Override
        public Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                  com.google.android.gms.common.api.internal.ConnectionCallbacks callbacks,
                                  com.google.android.gms.common.api.internal.OnConnectionFailedListener listener) {
            return new Client(context, looper, settings, callbacks, listener);
        }

        @Override
        public Client buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                  GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
            return buildClient(context, looper, settings, options,
                    (com.google.android.gms.common.api.internal.ConnectionCallbacks) callbacks,
                    (com.google.android.gms.common.api.internal.OnConnectionFailedListener) listener);
        }
    }

    private static final class Client extends GmsClient<IInterface> {
        Client(Context context, Looper looper, ClientSettings settings,
               com.google.android.gms.common.api.internal.ConnectionCallbacks callbacks,
               com.google.android.gms.common.api.internal.OnConnectionFailedListener listener) {
            super(context, looper, 0, settings, callbacks, listener);
        }

        /**
         * Every connect fails at once with SERVICE_MISSING and never binds. The real places client
         * binds to Play services and connects when they are present, so a client using these APIs
         * here reports a connection failure instead.
         */
        @Override
        public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            triggerNotAvailable(callbacks, ConnectionResult.SERVICE_MISSING, null);
        }

        @Override
        protected IInterface createServiceInterface(IBinder binder) {
            return null;
        }

        @Override
        protected String getServiceDescriptor() {
            return "places stand-in";
        }

        @Override
        protected String getStartServiceAction() {
            return "places stand-in";
        }
    }
}
