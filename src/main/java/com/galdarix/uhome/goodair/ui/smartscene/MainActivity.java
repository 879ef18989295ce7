/*
 * Shows a Google map where the user picks a home point, registers a 500 m circular geofence around
 * it with the fused location services, and writes device rows carrying a fixed command string to a
 * local geofence database. onCreate starts loading the map asynchronously and builds the API
 * client, and onStart connects that client. The map-ready and connected callbacks together restore
 * the saved fence marker and start periodic location updates, and each update moves the location
 * marker and the camera. Menu items start or clear the fence or write the device rows; a
 * successful add saves the fence center to private preferences so that later connections draw it
 * again.
 */
package com.galdarix.uhome.goodair.ui.smartscene;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.galdarix.uhome.goodair.GeoFenceDevice;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.devices.DeviceManager;
import com.galdarix.uhome.goodair.manager.DataBaseGeoFenceManager;
import com.galdarix.uhome.goodair.manager.UserManager;
import com.galdarix.uhome.goodair.ui.smartscene.bean.SmartSceneOpDev;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own callback for the API client connection, location updates, map readiness, map
 * clicks and the result of adding geofences; clearGeofence uses a separate anonymous callback, so
 * onResult here reports only adds.
 */
public class MainActivity
        extends BaseActivity
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        OnMapReadyCallback,
        ResultCallback<Status>
        ,GoogleMap.OnMapClickListener{

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Preference keys under which saveGeofence stores the fence center and recoverGeofenceMarker
     * reads it back; both keys must be present for a restore.
     */
    private static final String KEY_GEOFENCE_LAT = "GEOFENCE LATITUDE";
    private static final String KEY_GEOFENCE_LON = "GEOFENCE LONGITUDE";
    private static final String NOTIFICATION_MSG = "NOTIFICATION MSG";

    // Create a Intent send by the notification
    public static Intent makeNotificationIntent(Context context, String msg) {
        Intent intent = new Intent(context, MainActivity.class );
        intent.putExtra( NOTIFICATION_MSG, msg );
        return intent;
    }

    /**
     * This code goes to PermissionUtils in enableMyLocation. onRequestPermissionsResult enables
     * the my-location layer when code 1 is granted.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * Request code for askPermission; a grant under this code resumes getLastKnownLocation,
     * whereas code 1 resumes enableMyLocation.
     */
    private static final int REQ_PERMISSION = 999;
    // Constants
    private static final int UPDATE_INTERVAL               = 10000; //10 Seconds
    /**
     * The fused provider may deliver updates as often as every 9 s when other requests produce
     * fixes, although this request asks for one every 10 s.
     */
    private static final int FASTEST_INTERVAL              = 9000;  //9 Seconds
    private static final long GEO_DURATION                 = 5000;
    private static final String GEOFENCE_REQ_ID           = "My Geofence";
    private static final float GEOFENCE_RADIUS             = 500.0f; // in meters
    private static final float ZOOM1 = 15;
    private static final int    GEOFENCE_REQ_CODE = 0;

    /**
     * Stays null until onMapReady runs, so markerLocation, markerForGeofence, drawGeofence and
     * enableMyLocation check it and skip drawing until then.
     */
    private GoogleMap map;
    private MapFragment mapFragment;
    private com.google.android.gms.maps.UiSettings mUiSettings;
    private GoogleApiClient googleApiClient;

    // markers for origin
    private com.google.android.gms.maps.model.Marker locationMarker;
    private com.google.android.gms.maps.model.Marker geoFenceMarker;

    private TextView textLat, textLong;
    private LocationRequest locationRequest;

    private Location lastLocation;
    private com.google.android.gms.maps.model.Circle geoFenceLimits;
    private PendingIntent geoFencePendingIntent;
    //开启定时器处理列表中的命令
    private static Timer mTimer;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so the
     * timer's messages are handled on the UI thread, where startGeofence can touch the map.
     */
    private Handler doActionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Message 1 is one countdown tick; message 2 means the count has run out, so
                    // the fence is registered and the count is reset to 6 for the next round.
                    cont--;
                    HaierLogger.i(TAG, cont + "");
                    break;

                case 2:
                    startGeofence();
                    cont=6;
                    HaierLogger.i(TAG, cont + "");
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_test_main);

        textLat = (TextView) findViewById(R.id.lat);
        textLong = (TextView) findViewById(R.id.lon);
        //获取登录的用户
        mDeviceManager = UserManager.getInstance(getApplicationContext()).getAirUser().deviceManager;
        //打开数据库
        dataBaseGeoFenceManager = DataBaseGeoFenceManager.getInstance(getApplicationContext());
        // The map arrives asynchronously through onMapReady, while the client only connects in
        // onStart, so the two later callbacks cannot rely on each other's order.
        initGMaps();
        createGoogleApi();
        enableMyLocation();
    }

    // Create the GoogleApiClient if it doesn't exist yet
    private void createGoogleApi() {
        HaierLogger.d( TAG, "createGoogleApi()" );
        // The null check keeps one client across repeated calls, so the connect in onStart and the
        // disconnect in onStop always work on the same instance.
        if ( googleApiClient == null ) {
            googleApiClient = new GoogleApiClient.Builder( this )
                    .addConnectionCallbacks( this )
                    .addOnConnectionFailedListener( this )
                    .addApi( LocationServices.API )
                    .build();
        }
    }

    // Configure the map's UI controls and gestures
    private void mapSetting() {
        mUiSettings = map.getUiSettings();
        mUiSettings.setCompassEnabled( false );
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setAllGesturesEnabled( true );
        mUiSettings.setIndoorLevelPickerEnabled( true );
        mUiSettings.setMyLocationButtonEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setMapToolbarEnabled(true);
    }

    private void initGMaps(){
        mapFragment =(MapFragment)getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Checks only fine location, which gates geofence registration, the last-known-location read
     * and location updates.
     */
    private boolean checkPermission() {
        HaierLogger.d(TAG, "checkPermission()");
        return (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED );
    }

    // Asks for permission
    private void askPermission() {
        HaierLogger.d( TAG, "askPermission()" );
        android.support.v4.app.ActivityCompat.requestPermissions(
                this,
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                REQ_PERMISSION
        );
    }

    // Verify user's response of the permission requested
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        HaierLogger.d( TAG, "onRequestPermissionsResult()" );

        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        switch ( requestCode ) {
            case REQ_PERMISSION: {
                // An empty result array means the request was interrupted, which is treated the
                // same as a denial.
                if ( grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
                    // Permission granted
                    getLastKnownLocation();

                } else {
                    // Permission denied
                    permissionsDenied();
                }
                break;
            }
            // Answers the request that PermissionUtils makes from enableMyLocation; on a denial
            // nothing further happens.
            case LOCATION_PERMISSION_REQUEST_CODE: {
                if ( grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED )
                    enableMyLocation();
                break;
            }
        }
    }

    private void permissionsDenied() {
        HaierLogger.w( TAG, "permissionsDenied()" );
    }

    private void writeActualLocation(Location location) {

        // Shows the coordinates in the two text views, then moves the single location marker and
        // the camera through markerLocation.
        textLat.setText("Lat: " + location.getLatitude());
        textLong.setText("Long: " + location.getLongitude());

        markerLocation(new LatLng(location.getLatitude(), location.getLongitude()));
    }

    private PendingIntent createGeofencePendingIntent() {
        HaierLogger.d( TAG, "createGeofencePendingIntent" );
        if ( geoFencePendingIntent != null )
            return geoFencePendingIntent;

        /*模拟围栏消息的intent*/
        Intent intent = new Intent("com.example.sharp.mapapidemo.ACTION_RECEIVE_GEOFENCE");
        intent.setPackage(getPackageName());
        // Built with fixed request code 0, an explicit action and this package, so every call
        // yields a matching PendingIntent; that lets clearGeofence remove the fences that
        // addGeofence registered. FLAG_UPDATE_CURRENT replaces the extras of an existing match
        // instead of creating a second intent.
        return PendingIntent.getBroadcast(this,
                GEOFENCE_REQ_CODE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    // Create a Geofence that never expires, triggered on enter and exit
    private com.google.android.gms.location.Geofence createGeofence( LatLng latLng, float radius ) {
        HaierLogger.d( TAG, "createGeofence" );
        // The fixed request id means each new fence replaces the previous one with the same id
        // rather than being added beside it.
        return new com.google.android.gms.location.Geofence.Builder()
                .setRequestId(GEOFENCE_REQ_ID)
                .setCircularRegion(latLng.latitude,
                        latLng.longitude,
                        radius
                )
                .setExpirationDuration(-1L)
                .setTransitionTypes( 3 )
                .build();
    }
    // Create a Geofence Request
    private com.google.android.gms.location.GeofencingRequest createGeofenceRequest(com.google.android.gms.location.Geofence geofence ) {
        HaierLogger.d( TAG, "createGeofenceRequest" );
        // Initial trigger 3 combines enter and exit, so a transition fires at once if the device
        // is already inside, or already outside, when the fence is added.
        return new com.google.android.gms.location.GeofencingRequest.Builder()
                .setInitialTrigger( 3 )
                .addGeofence( geofence )
                .build();
    }

    // Add the created GeofenceRequest to the device's monitoring list
    private void addGeofence(com.google.android.gms.location.GeofencingRequest request) {
        HaierLogger.d(TAG, "addGeofence");
        // Without fine-location permission the request is dropped silently and onResult is never
        // called.
        if (checkPermission())
            LocationServices.GeofencingApi.addGeofences(googleApiClient, request,
                    createGeofencePendingIntent()).setResultCallback(this);
    }
    //新增设备到数据库
    private void insertGeoFenceDevice(GeoFenceDevice geoFenceDevice) {
        dataBaseGeoFenceManager.insertGeoFenceDevice(geoFenceDevice);
    }

    /**
     * Removes the previous location marker before adding the new one, so only one marker shows the
     * current position, and zooms the camera to level 15 around it.
     */
    private void markerLocation( LatLng latLng ) {
        HaierLogger.i( TAG, "markerLocation("+latLng+")" );
        String title = latLng.latitude + ", " + latLng.longitude;
        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions()
                .position(latLng)
                .title(title).draggable(false);
        if ( map!=null ) {
            // Remove the anterior marker
            if ( locationMarker != null )
                locationMarker.remove();

            locationMarker = map.addMarker(
                    new com.google.android.gms.maps.model.MarkerOptions()
                            .position( latLng )
                            .draggable(false));
            com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom( latLng, ZOOM1);
            map.animateCamera( update );
        }

    }

    /**
     * Removes only the drawn marker and circle; the saved preference keys remain, so
     * recoverGeofenceMarker draws the fence again on the next connection.
     */
    private void removeGeofenceDraw() {
        HaierLogger.d(TAG, "removeGeofenceDraw()");
        if ( geoFenceMarker != null)
            geoFenceMarker.remove();
        if ( geoFenceLimits != null )
            geoFenceLimits.remove();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @SuppressWarnings("MissingPermission" )
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        int id = item.getItemId();

        if (id == R.id.geofence) {
            startGeofence();
            return true;
        }
        if ( id == R.id.clear) {
            clearGeofence();
            return true;
        }
        // Looks up the devices for the fixed MAC list, then builds and stores one command row per
        // MAC through registerMac.
        if ( id == R.id.gotodo) {
            //获取所有的设备
            List<UpDevice> upDeviceList = getSceneDeviceList(userMacs);
            //进行条件判断，组建命令
            getReadyforDeviceCommand(upDeviceList);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Start Geofence creation process
    private void startGeofence() {
        HaierLogger.i(TAG, "startGeofence()");
        // The center comes from the marker that a map click or recoverGeofenceMarker placed; with
        // no marker nothing is registered.
        if (geoFenceMarker != null) {
            com.google.android.gms.location.Geofence geofence = createGeofence( geoFenceMarker.getPosition(), GEOFENCE_RADIUS );
            com.google.android.gms.location.GeofencingRequest geofenceRequest = createGeofenceRequest( geofence );
            addGeofence( geofenceRequest );
        } else {
            HaierLogger.e( TAG, "Geofence marker is null" );
        }
    }
    // Clear Geofence
    private void clearGeofence() {
        HaierLogger.d( TAG, "clearGeofence()" );
        // Removes every fence tied to the shared PendingIntent, and the drawing is cleared only
        // when removal succeeds.
        LocationServices.GeofencingApi.removeGeofences(
                googleApiClient,
                createGeofencePendingIntent()
        ).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult( Status status ) {
                if ( status.isSuccess() ) {

                    // Remove geofence
                    removeGeofenceDraw();
                }
            }
        });
    }

    /**
     * Needs a non-null geoFenceMarker. SharedPreferences has no double setter, so each coordinate
     * is stored as its raw IEEE bits in a long, and recoverGeofenceMarker reverses this with
     * longBitsToDouble.
     */
    private void saveGeofence() {
        HaierLogger.d( TAG, "saveGeofence()" );
        SharedPreferences sharedPref = getPreferences( Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putLong( KEY_GEOFENCE_LAT, Double.doubleToRawLongBits( geoFenceMarker.getPosition().latitude ));
        editor.putLong( KEY_GEOFENCE_LON, Double.doubleToRawLongBits( geoFenceMarker.getPosition().longitude ));
        editor.apply();
    }

    /**
     * Permission missing: asks through PermissionUtils with code 1, and the grant calls back here.
     * Permission held but map not ready: does nothing yet, because onMapReady calls this again.
     */
    private void enableMyLocation() {
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (map != null) {
            map.setMyLocationEnabled(true);
        }
    }

    //地图加载完毕之后
    @Override
    public void onMapReady(GoogleMap googleMap) {
        HaierLogger.d(TAG, "onMapReady()");
        this.map = googleMap;

        map.setOnMapClickListener( this );
        mapSetting();
        enableMyLocation();
        // Restoring needs both the map and a connection; onConnected restores unconditionally, and
        // this call covers the case where the map becomes ready after the connection.
        if ( googleApiClient.isConnected() )
            recoverGeofenceMarker();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A successful connect leads to onConnected, which reads the last location, starts updates
        // and restores the fence marker.
        googleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        HaierLogger.i( TAG, "onConnected()" );
        // If the map is still null here, markers are not drawn, and onMapReady repeats the restore
        // once the map arrives.
        getLastKnownLocation();
        recoverGeofenceMarker();
    }
    @Override
    public void onConnectionSuspended( int i ) {
        HaierLogger.w( TAG, "onConnectionSuspended()" );
    }

    @Override
    public void onConnectionFailed( com.google.android.gms.common.ConnectionResult connectionResult ) {
        HaierLogger.w( TAG, "onConnectionFailed()" );
    }

    @SuppressWarnings("MissingPermission" )
    private void getLastKnownLocation() {
        log("getLastKnownLocation()" );
        // The last location can be null before the device has a fix; updates start either way, and
        // onLocationChanged fills it in later.
        if ( checkPermission() ) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation( googleApiClient );
            if ( lastLocation != null ) {
                HaierLogger.i( TAG, "LasKnown location. Long: " + lastLocation.getLongitude() + " | Lat: " + lastLocation.getLatitude() );
                writeLastLocation();
            } else {
                HaierLogger.w( TAG, "No location retrieved yet" );
            }
            startLocationUpdates();
        }
        else
            askPermission();
    }

    /**
     * The incoming list is only checked for being non-empty; the rows are built from the first
     * three entries of userMacs, each with the same fixed Wi-Fi type and the same command string.
     */
    private void getReadyforDeviceCommand(List<UpDevice> upDeviceList) {

        //列表不为空，为每个设备组建命令
        if(upDeviceList != null && upDeviceList.size() > 0 ){
            List<SmartSceneOpDev> smartSceneOpDevList = new ArrayList<>();
            for(int i = 0;i < 3;i++){
                SmartSceneOpDev smartSceneOpDev = new SmartSceneOpDev();
                smartSceneOpDev.setDeviceId(userMacs[i]);
                smartSceneOpDev.setWifiType("testwifitype");
                smartSceneOpDev.setCommand(stitchingCommand());
                smartSceneOpDevList.add(smartSceneOpDev);
            }
            // Writes the rows with state 1 and scene id "1", after registerMac has cleared the
            // rows for that user and state.
            registerMac(smartSceneOpDevList,1,"1");
        }else {
            log("设备列表为空，用户未绑定设备或者未选择要设置智能场景的设备");
        }
    }

    //获取用户选择要设置智能场景的设备对象列表
    private List<UpDevice> getSceneDeviceList(String[] userDevList){
        // Returns one looked-up entry per MAC, in input order, or null for a null or empty array;
        // getReadyforDeviceCommand treats the null as an empty list.
        List<UpDevice> upDevice= new ArrayList<>();
        if(userDevList != null && userDevList.length > 0){
            for(int i = 0;i < userDevList.length; i++){
                upDevice.add(mDeviceManager.getDevice(userDevList[i]));
            }

            return upDevice;
        }else {
            log("用户选择设置围栏的设备列表为空");
            return null;
        }
    }
    //拼组用户设定命令列表
    private String stitchingCommand(){
        // Each setting is a key:value pair and the pairs are joined with '#' and no trailing
        // separator, giving "202002:202002#202002:202002#202002:202002#202002:202002".
        String temperature = "202002:"+"202002";
        String humidity = "202002:"+"202002";
        String pm25 = "202002:"+"202002";
        String tvoc = "202002:"+"202002";
        StringBuffer command = new StringBuffer();
        command.append(temperature +  "#");
        command.append(humidity +  "#");
        command.append(pm25+  "#");
        command.append(tvoc);
        return command.toString();

    }
    @SuppressWarnings("MissingPermission" )
    private void startLocationUpdates() {
        HaierLogger.i( TAG, "startLocationUpdates()" );
        // priority 100: high accuracy
        locationRequest = LocationRequest.create()
                .setPriority( 100 )
                .setInterval( UPDATE_INTERVAL )
                .setFastestInterval( FASTEST_INTERVAL );

        // The request object is rebuilt on every call, but it is only registered when
        // fine-location permission is held.
        if ( checkPermission() )
            LocationServices.FusedLocationApi.requestLocationUpdates( googleApiClient, locationRequest, this );
    }

    private int count = 0;
    @Override
    public void onLocationChanged( Location location ) {
        // The counter numbers the log lines only, and it keeps counting across reconnects.
        count++;
        HaierLogger.d( TAG, count + "onLocationChanged [" + location + "]" );
        lastLocation = location;
        writeActualLocation( location );
    }



    @SuppressWarnings("MissingPermission" )
    private void writeLastLocation() {
        writeActualLocation( lastLocation );
    }

    @Override
    public void onMapClick(LatLng latLng) {
        HaierLogger.d( TAG, "onMapClick("+latLng +")" );
        // A click moves the fence marker and redraws the circle right away, but the fence is
        // registered only when the geofence menu item or the timer calls startGeofence.
        markerForGeofence(latLng);
        drawGeofence();
    }

    public boolean onMyLocationButtonClick() {
        Toast.makeText(this, "MyLocation button clicked", Toast.LENGTH_SHORT).show();
        // Return false so that we don't consume the event
        return false;
    }

    // Restore Marker on the screen
    private void recoverGeofenceMarker() {
        HaierLogger.d( TAG, "recoverGeofenceMarker" );
        SharedPreferences sharedPref = getPreferences( Context.MODE_PRIVATE );

        // Saved coordinates take precedence over the current location. With neither, the method
        // returns before drawGeofence, so nothing is drawn.
        if ( sharedPref.contains( KEY_GEOFENCE_LAT ) && sharedPref.contains( KEY_GEOFENCE_LON )) {
            double lat = Double.longBitsToDouble( sharedPref.getLong( KEY_GEOFENCE_LAT, -1 ));
            double lon = Double.longBitsToDouble( sharedPref.getLong( KEY_GEOFENCE_LON, -1 ));
            LatLng latLng = new LatLng( lat, lon );
            markerForGeofence( latLng );
        } else {
            if ( lastLocation==null ) {
                HaierLogger.i( TAG, "recoverGeofenceMarker location == null " );
                return;
            }
            HaierLogger.i( TAG, "recoverGeofenceMarker location. Long: " + lastLocation.getLongitude() + " | Lat: " + lastLocation.getLatitude() );
            markerForGeofence( new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));
        }
        drawGeofence();
    }

    private void markerForGeofence(LatLng latLng) {
        HaierLogger.i( TAG, "markerForGeofence("+latLng+")" );
        String title = latLng.latitude + ", " + latLng.longitude;
        // Define marker options
        com.google.android.gms.maps.model.MarkerOptions markerOptions = new com.google.android.gms.maps.model.MarkerOptions()
                .position(latLng)
                .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(30))
                .title("家的位置");
        // Like markerLocation, replaces the earlier fence marker so that at most one exists, and
        // does nothing until the map is ready.
        if ( map!=null ) {
            // Remove last geoFenceMarker
            if (geoFenceMarker != null)
                geoFenceMarker.remove();

            geoFenceMarker = map.addMarker(markerOptions);
        }

    }
    @Override
    public void onResult(Status status) {
        // A success saves the center so that recoverGeofenceMarker restores it later, then redraws
        // the circle around the current marker.
        if (status.isSuccess()) {
            HaierLogger.i(TAG, "！！！！！！！！onResult: " + status);

            saveGeofence();
            drawGeofence();
        } else {
            HaierLogger.i(TAG, "！！！！！！！！onResult: fail " + status);
        }
    }
    // Draw Geofence circle on GoogleMap
    private void drawGeofence() {
        HaierLogger.d( TAG, "drawGeofence()" );
        // Both the map and the fence marker are needed, since the circle is centered on the
        // marker's position.
        if ( map == null || geoFenceMarker == null )
            return;

        // Removing the old circle first keeps exactly one fence outline on the map.
        if ( geoFenceLimits != null )
            geoFenceLimits.remove();

        // Alpha 50 of 255 for the stroke and 100 for the fill give a faint grey ring with a
        // slightly stronger grey fill, 500 m in radius to match the registered fence.
        com.google.android.gms.maps.model.CircleOptions circleOptions = new com.google.android.gms.maps.model.CircleOptions()
                .center( geoFenceMarker.getPosition() )
                .strokeColor( Color.argb(50, 70,70,70) )
                .fillColor( Color.argb( 100, 150,150,150) )
                .radius( GEOFENCE_RADIUS );
        geoFenceLimits = map.addCircle( circleOptions );
    }
    /**
     * Static, so the countdown is shared by every instance of this activity.
     */
    private static int cont = 6;

    // Every second: count down, then start the geofence once the count runs out
    private void setTimerTask() {
        // First run after 1 s, then every 1 s. Starting from 6, ticks five times (6→5→4→3→2→1),
        // sends message 2 on the sixth tick, and the reset to 6 restarts the cycle.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                // The check runs on the timer thread, while the decrement runs later on the
                // handler thread.
                if (cont > 1) {
                    message.what = 1;
                } else {
                    message.what = 2;
                }
                doActionHandler.sendMessage(message);
            }
        }, 1000, 1000);
    }

    private DeviceManager mDeviceManager;
    private DataBaseGeoFenceManager dataBaseGeoFenceManager;
    private String userId = "testUser111";
    private String[] userMacs = {"0007A8947B35","0007A8B501D9","0007A8A28E56"};

    private void log(String message) {
        HaierLogger.d(TAG, message);
    }

    public void registerMac(List<SmartSceneOpDev> authorDeviceInfos, int state, String sceneId) {
        log("注册围栏设备  devices数量"+authorDeviceInfos.size());
        // Stored rows for the logged-in user and state are cleared before the new devices are
        // inserted in list order.
        dataBaseGeoFenceManager.clearGeoFenceDevice(getLoginUserId(), state);
        // Rows are inserted in list order, and every row gets the same state and scene id.
        for (SmartSceneOpDev device_Info : authorDeviceInfos) {
            addDevice(device_Info.getDeviceId(), state, sceneId, device_Info.getWifiType(), device_Info.getCommand());
        }
    }

    private void addDevice(String mac, int state, String sceneId, String wifiName, String command) {
        log("数据库添加围栏设备  mac="+mac);
        GeoFenceDevice device = new GeoFenceDevice();
        device.setMac(mac);
        // The state passed to registerMac is stored under this field, so clearGeoFenceDevice can
        // match rows by user and state.
        device.setNoteBackLeaveType(state);
        // The stored user id comes from the logged-in user's preferences, as used for clearing.
        device.setUserId(getLoginUserId());
        device.setSenceId(sceneId);
        device.setWifiType(wifiName);
        device.setCommand(command);
        insertGeoFenceDevice(device);
    }

    private String getLoginUserId(){
        // Read from preferences on each call, so clearing and inserting in registerMac use the
        // same id only if it does not change in between.
        return PreferenceConstant.getUserId();
    }
    @Override
    protected void onStop() {
        // Updates are removed before disconnecting because removal needs a live client; onStart
        // reconnects, and onConnected starts the updates again.
        if ( googleApiClient.isConnected() ) {
            LocationServices.FusedLocationApi.removeLocationUpdates( googleApiClient, this );
            googleApiClient.disconnect();
        }
        super.onStop();
    }
}
