// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi: locations come from Android's LocationManager (GPS, then network provider).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<>();

    static LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = getLocationManager(client);
        for (String provider : PROVIDERS) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // provider not there or not allowed: try the next
            }
        }
        return null;
    }

    public PendingResult<Status> requestLocationUpdates(final GoogleApiClient client, LocationRequest request,
                                                        final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener androidListener = new SimpleLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        // Only the request's fastest interval is used, as the minimum time between updates on each
        // provider, with no minimum distance; Play services fuses the providers and honours the
        // interval, priority and smallest displacement.
        boolean requested = requestUpdates(getLocationManager(client), request.getFastestInterval(), androidListener);
        mListeners.put(listener, androidListener);
        client.addOnDisconnect(new Runnable() {
            @Override
            public void run() {
                removeLocationUpdates(client, listener);
            }
        });
        return new PendingResult<>(requested ? Status.RESULT_SUCCESS : new Status(13));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener androidListener = mListeners.remove(listener);
        if (androidListener != null) {
            getLocationManager(client).removeUpdates(androidListener);
        }
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    static boolean requestUpdates(LocationManager manager, long minTime, android.location.LocationListener listener) {
        boolean requested = false;
        for (String provider : PROVIDERS) {
            try {
                // Updates always arrive on the main looper, whereas the Play services call without
                // a looper delivers on the calling thread's looper and fails on a thread that has
                // none.
                manager.requestLocationUpdates(provider, minTime, 0, listener, Looper.getMainLooper());
                requested = true;
            } catch (SecurityException | IllegalArgumentException e) {
                // provider not there or not allowed
            }
        }
        return requested;
    }

    abstract static class SimpleLocationListener implements android.location.LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
