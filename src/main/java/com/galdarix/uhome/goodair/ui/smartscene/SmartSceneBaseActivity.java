/*
 * Base activity that gets device location through a Google Play services API client and registers
 * or removes one-way geofences around a point. createGoogleApi builds the client, but building
 * does not connect it; onConnected runs only after googleApiClient is connected. onConnected calls
 * getLastKnownLocation, which checks fine-location permission, reads the cached fix and starts
 * repeating high-accuracy updates that refresh lastLocation. Without permission it asks for it,
 * and a grant reruns the same path. startGeofence picks an id and transition from leaveOrBack,
 * then hands a one-geofence request to addGeofence, which delivers events as a package-limited
 * broadcast.
 */
package com.galdarix.uhome.goodair.ui.smartscene;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.utils.HaierLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Smart scene map base activity.
 */
public class SmartSceneBaseActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener, ResultCallback<Status> {

    private static final String TAG = SmartSceneBaseActivity.class
            .getSimpleName();

    private static final float ZOOM1 = 15;
    private static final long GEO_DURATION = 5000;

    private static final String GEOFENCE_REQ_ID = "My Geofence";

    /**
     * Request ids used both to register in startGeofence and to remove in newClearGeofence, so
     * each leaveOrBack value maps to the same id in both places.
     */
    private static final String GEOFENCE_REQ_ID_LEAVE = "MyLeaveGeofence";
    private static final String GEOFENCE_REQ_ID_BACK = "MyBackGeofence";
    /**
     * Radius of every geofence built by startGeofence, in metres, as setCircularRegion expects.
     */
    public static final float GEOFENCE_RADIUS = 1500.0f;
    /**
     * Request code for the geofence PendingIntent; with the same intent action it makes
     * getBroadcast resolve to the same pending broadcast on each call.
     */
    private static final int GEOFENCE_REQ_CODE = 0;
    private static final int UPDATE_INTERVAL = 10 * 1000; // Update location
                                                          // every 10 seconds
    private static final int FASTEST_INTERVAL = 9 * 1000; // The fastest update
                                                          // latency 9 seconds.
    private LocationRequest locationRequest;

    /**
     * Request code sent with the permission prompt and matched in onRequestPermissionsResult to
     * recognise its answer.
     */
    private static final int REQ_PERMISSION = 999;

    private Marker geoFenceMarker;

    // Google API for location services and geo fences.
    public GoogleApiClient googleApiClient;
    // Last known location
    public Location lastLocation;
    private PendingIntent geoFencePendingIntent;


    // notification message.
    private static final String NOTIFICATION_MSG = "NOTIFICATION MSG";

    /**
     * Builds an explicit intent back to this activity carrying msg under the NOTIFICATION_MSG
     * extra key.
     */
    public static Intent makeNotificationIntent(android.content.Context context,
            String msg) {
        Intent intent = new Intent(context, SmartSceneBaseActivity.class);
        intent.putExtra(NOTIFICATION_MSG, msg);
        return intent;
    }

    // Connect google API.
    public void createGoogleApi() {
        HaierLogger.d(TAG, "createGoogleApi()");
        // The null check makes repeated calls keep the first client, so its callbacks and the
        // location API are registered once.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                    .build();
        }
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    // Check for permission to access Location
    private boolean checkPermission() {
        HaierLogger.d(TAG, "checkPermission()");
        // Only ACCESS_FINE_LOCATION counts; a grant of coarse location alone makes this return
        // false.
        return (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    // Asks for permission
    private void askPermission() {
        HaierLogger.d(TAG, "askPermission()");
        // The answer arrives later, asynchronously, in onRequestPermissionsResult with
        // REQ_PERMISSION as its code.
        android.support.v4.app.ActivityCompat.requestPermissions(
                this,
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                REQ_PERMISSION);
    }

    // Verify user's response of the permission requested
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        HaierLogger.d(TAG, "onRequestPermissionsResult()");
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        switch (requestCode) {
        case REQ_PERMISSION: {
            // Only one permission is requested, so only the first result is checked; an empty
            // array, as when the prompt is cancelled, is treated as a denial.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On a grant this reruns the full path, which now passes checkPermission and also
                // starts location updates.
                getLastKnownLocation();
            } else {
                //Permission denied
                permissionsDenied();
            }
            break;
        }
        }
    }

    // Location permission was not granted
    private void permissionsDenied() {
        HaierLogger.w(TAG, "permissionsDenied()");
    }

    // Called once the Google API client is connected.
    @Override
    public void onConnected(Bundle bundle) {
        HaierLogger.d(TAG, "onConnected()");
        // Get last known recent location.
        getLastKnownLocation();
    }

    // Get last known location
    @SuppressWarnings({ "MissingPermission" })
    public void getLastKnownLocation() {
        HaierLogger.d(TAG, "getLastKnownLocation()");
        if (checkPermission()) {
            // Returns null when no fix is cached yet; lastLocation then stays null until
            // onLocationChanged delivers one.
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (lastLocation != null) {
                HaierLogger.i(
                        TAG,
                        "LasKnown location. "
                                + "Long: " + lastLocation.getLongitude() + " | "
                                + "Lat: " + lastLocation.getLatitude());
            } else {
                // Updates are started below even when no fix was found, so a later
                // onLocationChanged can fill lastLocation.
                HaierLogger.w(TAG, "No location retrieved yet");
            }
            //Running location requests so the location is kept updated
            startLocationUpdates();
        } else
            askPermission();
    }

    @Override
    public void onConnectionSuspended(int i) {
        HaierLogger.w(TAG, "onConnectionSuspended()");
    }

    /**
     * If connecting failed
     */
    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult connectionResult) {
        HaierLogger.w(TAG, "onConnectionFailed() " + connectionResult);
        int errorCode = connectionResult.getErrorCode();
        // Only a timeout or an interruption triggers a reconnect; any other error code is just
        // logged and leaves the client disconnected.
        if (errorCode == com.google.android.gms.common.ConnectionResult.TIMEOUT
                || errorCode == com.google.android.gms.common.ConnectionResult.INTERRUPTED) {
            googleApiClient.reconnect();
        }
    }


    /**
     * Start location updates.
     */
    public void startLocationUpdates() {
        HaierLogger.i(TAG, "startLocationUpdates()");
        // Each call builds a fresh request: at most one update per 10 s interval, but accepted as
        // soon as 9 s apart when the system has fixes sooner.
        locationRequest = LocationRequest.create()
                .setPriority(100) // high accuracy priority
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);

        // The permission is checked again because this public method can be called directly, not
        // only from getLastKnownLocation.
        if (checkPermission())
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
    }

    /**
     * @param location
     *            current location.
     */
    @Override
    public void onLocationChanged(Location location) {
        HaierLogger.v(TAG, "onLocationChanged [" + location + "]");
        // Only the newest fix is kept; earlier locations are overwritten.
        lastLocation = location;
    }

    /**
     * Create a Geofence
     */
    public void startGeofence(double lat, double lng, int leaveOrBack) {
        HaierLogger.i(TAG, "startGeofence()");
        LatLng latLng;
        com.google.android.gms.location.GeofencingRequest geofenceRequest = null;
        latLng = new LatLng(lat, lng);

        String geofenceId = "";
        int geofenceTransitionType = 0;

        // Example: leaveOrBack 1 registers MyLeaveGeofence with transition 2 (exit), 2 registers
        // MyBackGeofence with transition 1 (enter); any other value passes the empty id and
        // transition 0 on unchanged.
        if(leaveOrBack == 1){
            geofenceId = GEOFENCE_REQ_ID_LEAVE;
            geofenceTransitionType = 2; // exit transition
        }else if(leaveOrBack == 2){
            geofenceId = GEOFENCE_REQ_ID_BACK;
            geofenceTransitionType = 1; // enter transition
        }

        // For leaveOrBack 1 this yields a circle of 1500 m around (lat, lng) that signals when the
        // device moves out of it.
        com.google.android.gms.location.Geofence geofenceNew = createNewGeofence(latLng,
                GEOFENCE_RADIUS,
                geofenceId ,
                geofenceTransitionType);

        geofenceRequest = createGeofenceRequest(geofenceNew);

        // Registration is skipped, with only a log line, when permission is missing or the client
        // is not connected; otherwise the outcome reaches onResult.
        addGeofence(geofenceRequest);

    }


    /**
     * Removes the geofence registered by startGeofence with the same leaveOrBack value; any other
     * value removes nothing because the id list stays empty.
     */
    public void newClearGeofence(int leaveOrBack) {
        HaierLogger.d(TAG, "newClearGeofence()");
        List<String> MyLeaveGeofence = new ArrayList<>();
        if (leaveOrBack == 1)
            MyLeaveGeofence.add(GEOFENCE_REQ_ID_LEAVE);
        else if (leaveOrBack == 2)
            MyLeaveGeofence.add(GEOFENCE_REQ_ID_BACK);

        // Needs googleApiClient to have been built by createGoogleApi; the removal result goes to
        // this anonymous callback, not to the activity's onResult.
        LocationServices.GeofencingApi.removeGeofences(googleApiClient, MyLeaveGeofence).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                if (status.isSuccess()) {
                    // Runs only when removal succeeded; removeGeofenceDraw itself only logs.
                    removeGeofenceDraw();
                }
            }
        });
    }

    // Clear Geofence.
    private void removeGeofenceDraw() {
        HaierLogger.d(TAG, "removeGeofenceDraw()");
    }

    // Create Geofence
    private com.google.android.gms.location.Geofence createGeofence(LatLng latLng, float radius) {
        HaierLogger.d(TAG,"createGeofence");
        // Builds a geofence with the fixed GEOFENCE_REQ_ID listening for both enter and exit,
        // whereas startGeofence uses createNewGeofence with a caller-chosen id and direction.
        return new com.google.android.gms.location.Geofence.Builder()
                .setRequestId(GEOFENCE_REQ_ID)
                .setCircularRegion(latLng.latitude, latLng.longitude, radius)
                .setExpirationDuration(-1L) // never expires
                .setTransitionTypes(3) // enter and exit transitions
                .build();
    }

    /**
     * Same as createGeofence, but the caller supplies the request id and transition bitmask, 1 for
     * enter and 2 for exit as startGeofence uses them.
     */
    private com.google.android.gms.location.Geofence createNewGeofence(LatLng latLng, float radius, String geofenceId, int geofenceTransitionType) {
        HaierLogger.d(TAG,"createNewGeofence");
        return new com.google.android.gms.location.Geofence.Builder()
                .setRequestId(geofenceId)
                .setCircularRegion(latLng.latitude, latLng.longitude, radius)
                .setExpirationDuration(-1L) // never expires
                .setTransitionTypes(geofenceTransitionType)
                .build();
    }

    // Create Geofence Request
    private com.google.android.gms.location.GeofencingRequest createGeofenceRequest(com.google.android.gms.location.Geofence geofence) {
        HaierLogger.d(TAG,"createGeofenceRequest");
        // Wraps exactly one geofence per request, so each startGeofence call registers a single
        // fence.
        return new com.google.android.gms.location.GeofencingRequest.Builder()
                .setInitialTrigger(3) // initial trigger on enter and exit
                .addGeofence(geofence)
                .build();
    }

    // Add Geofence.
    @SuppressWarnings("MissingPermission")
    private void addGeofence(com.google.android.gms.location.GeofencingRequest request) {
        HaierLogger.d(TAG,"addGeofence");
        if (checkPermission()) {
            // Register the geofence request with the location API
            if(googleApiClient.isConnected()) {
                LocationServices.GeofencingApi.addGeofences(googleApiClient, request, createGeofencePendingIntent())
                    .setResultCallback(this);
                } else {
                    HaierLogger.d(TAG,"googleApiClient.isConnected() false ");
                }
            } else {
                HaierLogger.d(TAG,"checkPermission false");
        }
    }

    /**
     * Receives the status of addGeofences calls made by addGeofence; it only logs it.
     */
    @Override
    public void onResult(Status status) {
        HaierLogger.i(TAG, "onResult: " + status);
    }

    private PendingIntent createGeofencePendingIntent() {
        HaierLogger.d(TAG,"createGeofencePendingIntent");
        // Returns the stored field when it is set; otherwise a new PendingIntent is built below.
        if (geoFencePendingIntent != null)
            return geoFencePendingIntent;
        // A broadcast limited to this app's package: a receiver must register for exactly this
        // action string to get geofence events.
        Intent intent = new Intent("com.galdarix.uhome.goodair.ui.smartscene.ACTION_RECEIVE_GEOFENCE");
        intent.setPackage(getPackageName());
        // FLAG_UPDATE_CURRENT keeps one pending broadcast for this action and request code,
        // updating its extras instead of creating another.
        return PendingIntent.getBroadcast(
                this, GEOFENCE_REQ_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    // =================================================================================
    //                    Check GPS is open
    // =================================================================================
    public static boolean getGPSOoenState(Context context) {
        // Returns true only when the GPS provider is enabled; the network provider state is read
        // but does not change the result, so network on with GPS off gives false.
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean ok = locationManager.isProviderEnabled(
                        LocationManager.GPS_PROVIDER);
        boolean newWork = locationManager.isProviderEnabled(
                        LocationManager.NETWORK_PROVIDER);
        if (ok ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The lifecycle overrides only log; none of them builds or connects the client or stops
     * location updates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HaierLogger.d(TAG, "onCreate()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        HaierLogger.d(TAG, "onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        HaierLogger.d(TAG, "onStop()");
    }

}
