// Stand-in for Google Play services' com.google.android.gms.location.GeofencingApi: fences are checked against the locations Android's LocationManager reports, and each enter/exit is sent through the fence's PendingIntent.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GeofencingApi {

    private static final long MIN_TIME = 1000;

    private static final class Fence {
        final Geofence geofence;
        final PendingIntent pendingIntent;
        Boolean inside;

        Fence(Geofence geofence, PendingIntent pendingIntent) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
        }
    }

    private final List<Fence> mFences = new ArrayList<>();
    private GoogleApiClient mClient;
    private android.location.LocationListener mListener;

    public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
        for (Geofence geofence : request.getGeofences()) {
            removeById(geofence.getRequestId());
            Fence fence = new Fence(geofence, pendingIntent);
            mFences.add(fence);
            Location last = LocationServices.FusedLocationApi.getLastLocation(client);
            if (last != null) {
                fence.inside = isInside(geofence, last);
                // INITIAL_TRIGGER_DWELL is never checked and no DWELL transition is ever sent,
                // unlike Play services, which reports dwell once the device stays inside for the
                // fence's loitering delay.
                if (fence.inside && (request.getInitialTrigger() & GeofencingRequest.INITIAL_TRIGGER_ENTER) != 0) {
                    send(client, fence, Geofence.GEOFENCE_TRANSITION_ENTER);
                } else if (!fence.inside && (request.getInitialTrigger() & GeofencingRequest.INITIAL_TRIGGER_EXIT) != 0) {
                    send(client, fence, Geofence.GEOFENCE_TRANSITION_EXIT);
                }
            }
        }
        listen(client);
        // Always reports success, unlike Play services, which can answer with an error status such
        // as GEOFENCE_NOT_AVAILABLE when location access is off.
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
        for (String id : requestIds) {
            removeById(id);
        }
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
        for (Iterator<Fence> it = mFences.iterator(); it.hasNext(); ) {
            if (it.next().pendingIntent.equals(pendingIntent)) {
                it.remove();
            }
        }
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    private void removeById(String id) {
        for (Iterator<Fence> it = mFences.iterator(); it.hasNext(); ) {
            if (it.next().geofence.getRequestId().equals(id)) {
                it.remove();
            }
        }
    }

    private void listen(final GoogleApiClient client) {
        if (mListener != null) {
            return;
        }
        mClient = client;
        mListener = new FusedLocationProviderApi.SimpleLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                check(location);
            }
        };
        FusedLocationProviderApi.requestUpdates(FusedLocationProviderApi.getLocationManager(client), MIN_TIME, mListener);
    }

    private void check(Location location) {
        long now = System.currentTimeMillis();
        for (Iterator<Fence> it = new ArrayList<>(mFences).iterator(); it.hasNext(); ) {
            Fence fence = it.next();
            if (fence.geofence.getExpirationTime() < now) {
                mFences.remove(fence);
                continue;
            }
            boolean inside = isInside(fence.geofence, location);
            if (fence.inside == null || fence.inside != inside) {
                boolean changed = fence.inside != null;
                fence.inside = inside;
                if (changed) {
                    send(mClient, fence, inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT);
                }
            }
        }
    }

    private static boolean isInside(Geofence geofence, Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(geofence.getLatitude(), geofence.getLongitude(),
                location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= geofence.getRadius();
    }

    private static void send(GoogleApiClient client, Fence fence, int transition) {
        if ((fence.geofence.getTransitionTypes() & transition) == 0) {
            return;
        }
        ArrayList<String> ids = new ArrayList<>();
        ids.add(fence.geofence.getRequestId());
        Intent intent = new Intent();
        intent.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
        intent.putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, ids);
        try {
            fence.pendingIntent.send(client.getContext(), 0, intent);
        } catch (PendingIntent.CanceledException e) {
            // the receiver is gone
        }
    }

}
