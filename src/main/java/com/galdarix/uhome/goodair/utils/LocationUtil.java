/*
 * Turns the device's current position into a country, region and city using Google Play services
 * location and the platform Geocoder, and reports the result through LocationListener.
 * startLocation connects the GoogleApiClient. onConnected then uses the last known fix or requests
 * updates, and starts a one-shot Timer that ends the attempt after mTimeout ms. Each fix is
 * geocoded in English on an AsyncTask, whose onPostExecute delivers the address and calls
 * stopLocation to disconnect. A country name starting with "China" starts a second lookup in
 * Chinese, and that result goes to reListener instead. The flags isLocation, reLocation and
 * isTimeOut decide which callback fires; they are shared by the timer thread, the tasks and the
 * client callbacks.
 */
package com.galdarix.uhome.goodair.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.galdarix.uhome.goodair.bean.AddressLocal;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LocationUtil implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener {

    private static final String TAG = "LocationUtil";

    /**
     * Fastest and normal update intervals, in milliseconds, for the high-accuracy request built in
     * onConnected.
     */
    private static final int FATEST_INTERVAL = 1000;

    private static final int UPDATE_INTERVAL = 1000;

    /**
     * Default timeout in milliseconds, used by startLocation(listener) and by the no-argument
     * startLocation().
     */
    private static final int DELAY_TIME = 5000;

    public static final double DEFAULT_LAT = 40.416826;
    public static final double DEFAULT_LON = -3.703407;

    private GoogleApiClient mGoogleApiClient;

    /**
     * Held weakly so this helper does not keep the activity alive; a null get() makes the checks
     * below return early.
     */
    private final WeakReference<Activity> mActivity;

    /**
     * Request code shared by the resolution intent and the error dialogs; handleActivityResult
     * reacts only to this code.
     */
    protected static final int REQUEST_RESOLVE_ERROR = 1001;

    /**
     * True while a Play services resolution or error dialog is pending; while it is set,
     * startLocation stops at once and a further connection failure only reports onLocationStop.
     */
    private boolean mResolvingError = false;

    private Timer mTimer;
    /**
     * True from the connect in startLocation until stopLocation; a finished GetAddressTask
     * delivers only while this is set.
     */
    private boolean isLocation = false;
    /**
     * Set on the Timer thread when mTimeout elapses; tasks that finish afterwards report
     * onLocationStop instead of an address.
     */
    private boolean isTimeOut = false;
    private int mTimeout = DELAY_TIME;
    private LocationListener reListener;
    /**
     * True while the Chinese re-lookup is pending; it stops GetAddressTask from delivering the
     * English result.
     */
    private boolean reLocation = false;

    private LocationUtil(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    /**
     * The only way to construct one: the client is built with this object as its connection
     * callbacks, but it is not connected until startLocation runs.
     */
    public static LocationUtil create(Activity activity) {
        LocationUtil locationUtil = new LocationUtil(activity);
        locationUtil.buildGoogleApiClient(activity);
        return locationUtil;
    }

    protected synchronized void buildGoogleApiClient(Context context) {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Returns true only when Play services report SUCCESS. For a user-resolvable code it shows the
     * library's error dialog; in every other case, including a collected activity, it returns
     * false.
     */
    public boolean checkPlayServices() {
        if (mActivity.get() == null) return false;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(mActivity.get());
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                Dialog errorDiaLog = googleAPI.getErrorDialog(mActivity.get(), result, REQUEST_RESOLVE_ERROR,
                        new DialogInterface.OnCancelListener() {
                            @Override public void onCancel(DialogInterface dialogInterface) {
                                mResolvingError = false;
                            }
                        });
                // Tapping outside does not dismiss the dialog; cancelling it, e.g. with back, runs
                // the listener above.
                errorDiaLog.setCanceledOnTouchOutside(false);
                errorDiaLog.show();
            }
            return false;
        }
        return true;
    }

    /**
     * Must be forwarded from the activity's onActivityResult; after a successful resolution it
     * reconnects if the client is idle, which runs onConnected again.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            mResolvingError = false;
            if (resultCode == Activity.RESULT_OK) {
                if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
                    mGoogleApiClient.connect();
                }
            }
        }
    }

    /**
     * Checks only the GPS provider, so with GPS off startLocation reports onLocationStop even when
     * network location is available.
     */
    public boolean isGpsOpened() {
        if (mActivity.get() == null) return false;
        LocationManager locationManager = (LocationManager)mActivity.get().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * GoogleApiClient interface
     */
    @Override
    public void onConnected(Bundle bundle) {
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setFastestInterval(FATEST_INTERVAL)
                .setInterval(UPDATE_INTERVAL);
        FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
        // A cached fix is geocoded at once without subscribing to updates; otherwise fixes arrive
        // through onLocationChanged.
        Location lastLocation = fusedLocationProviderApi.getLastLocation(mGoogleApiClient);
        if (lastLocation != null) {
            getAddress(lastLocation);
        } else {
            fusedLocationProviderApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);
        }
        // Resetting the flag and replacing any earlier timer gives each connection its own full
        // mTimeout window, counted from here, and geocoding time falls inside that window.
        isTimeOut = false;
        if (mTimer != null) mTimer.cancel();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override public void run() {
                // Runs on the Timer's background thread, so the listener call and stopLocation are
                // posted to the UI thread.
                isTimeOut = true;
                if (mActivity.get() == null) return;
                mActivity.get().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        if (mListener != null) {
                            mListener.onLocationStop();
                        }
                        stopLocation();
                    }
                });
            }
        }, mTimeout);
    }

    @Override public void onConnectionSuspended(int i) {
        // Only logged; a suspended connection neither ends the attempt nor notifies the listener.
        HaierLogger.i(TAG, "GoogleApiClient connection has been suspend");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        HaierLogger.e(TAG, "GoogleApiClient connection has failed : " + connectionResult.toString());
        if (mResolvingError) {
            // Already attempting to resolve an error.
            if (mListener != null)
                mListener.onLocationStop();
        } else if (connectionResult.hasResolution()) {
            try {
                // Set before launching, so later failures and startLocation calls wait for
                // handleActivityResult.
                mResolvingError = true;
                if (mActivity.get() == null) return;
                connectionResult.startResolutionForResult(mActivity.get(), REQUEST_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException e) {
                // The resolution intent could not be sent, so the connection is simply tried
                // again.
                mGoogleApiClient.connect();
            }
        } else {
            // No resolution exists: the dialog is shown and mResolvingError stays set until that
            // dialog is cancelled.
            showErrorDialog(connectionResult.getErrorCode());
            mResolvingError = true;
        }
    }

    private void showErrorDialog(int errorCode) {
        if (mActivity.get() == null) return;
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        Dialog errorDiaLog = googleAPI.getErrorDialog(mActivity.get(), errorCode, REQUEST_RESOLVE_ERROR,
                new DialogInterface.OnCancelListener() {
                    @Override public void onCancel(DialogInterface dialog) {
                        mResolvingError = false;
                    }
                });
        errorDiaLog.setCanceledOnTouchOutside(false);
        errorDiaLog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix, roughly one per second, starts its own geocoding task. The first task to
        // finish in time delivers and calls stopLocation, which clears isLocation and mListener,
        // so later tasks report nothing.
        getAddress(location);
    }

    private void getAddress(Location location) {
        // English is requested so processAddress can test the country name against "China"; the
        // location is kept for a possible Chinese re-lookup.
        GetAddressTask getAddressTask = new GetAddressTask(mActivity.get(), Locale.ENGLISH, location);
        getAddressTask.execute(location);
    }

    private class GetAddressTask extends AsyncTask<Location, Void, Address> {

        Context mContext;
        Locale mLocale;
        Location mLocation;

        public GetAddressTask(Context context, Locale locale, Location location) {
            super();
            this.mContext = context;
            this.mLocale = locale;
            this.mLocation = location;
        }

        @Override
        protected Address doInBackground(Location... location) {
            if (mActivity.get() == null) {
                return null;
            }
            //Use Geocoder to get the address
            Geocoder geocoder = new Geocoder(mActivity.get(), mLocale);
            List<Address> addresses = null;
            Location currentLocation = location[0];

            try {
                // Asks for at most one address; an IOException from the geocoding service gives
                // null instead of failing the task.
                addresses = geocoder.getFromLocation(currentLocation.getLatitude(),
                        currentLocation.getLongitude(), 1);
            } catch (IOException e) {
                HaierLogger.e(TAG, "IO Exception in getFromLocation()");
                e.printStackTrace();
                return null;
            }

            // A null or empty list also gives null, which processAddress turns into a null
            // AddressLocal.
            if (addresses != null && addresses.size() > 0) {
                //Address is always got from the top index
                return addresses.get(0);
            } else {
                return null;
            }

        }

        @Override
        protected void onPostExecute(Address address) {
            // Runs on the UI thread. After a timeout, or once the attempt was stopped (isLocation
            // false), only onLocationStop can be sent, and only to a listener that is still
            // registered.
            if (!isTimeOut) {
                mTimer.cancel();
                if (isLocation) {
                    // Cleared first, so only a re-lookup started inside processAddress, which sets
                    // it again, holds this result back.
                    reLocation = false;
                    AddressLocal local = processAddress(address, mLocation);
                    // The address may be null here when geocoding failed; processAddress then
                    // yields null. An English address for China is looked up again in Chinese,
                    // and that lookup delivers.
                    if (mListener != null && !reLocation) {
                        mListener.onLocationChanged(local);
                    }
                    // Ends the attempt after one result; a pending re-lookup is answered
                    // separately by ReGetAddressTask.
                    stopLocation();
                } else {
                    if (mListener != null) {
                        mListener.onLocationStop();
                    }
                }
            } else {
                if (mListener != null) {
                    mListener.onLocationStop();
                }
            }
        }
    }

    /**
     * Geocodes a single address with the locale it is given, for the Chinese re-lookup; its result
     * goes to reListener and is gated by reLocation, not isLocation.
     */
    private class ReGetAddressTask extends AsyncTask<Location, Void, Address> {

        Context mContext;
        Locale mLocale;
        Location mLocation;

        public ReGetAddressTask(Context context, Locale locale, Location location) {
            super();
            this.mContext = context;
            this.mLocale = locale;
            this.mLocation = location;
        }

        @Override
        protected Address doInBackground(Location... location) {
            if (mActivity.get() == null) {
                return null;
            }
            //Use Geocoder to get the address
            Geocoder geocoder = new Geocoder(mActivity.get(), mLocale);
            List<Address> addresses = null;
            Location currentLocation = location[0];

            try {
                addresses = geocoder.getFromLocation(currentLocation.getLatitude(),
                        currentLocation.getLongitude(), 1);
            } catch (IOException e) {
                HaierLogger.e(TAG, "IO Exception in getFromLocation()");
                e.printStackTrace();
                return null;
            }

            if (addresses != null && addresses.size() > 0) {
                //Address is always got from the top index
                return addresses.get(0);
            } else {
                return null;
            }

        }

        @Override
        protected void onPostExecute(Address address) {
            if (!isTimeOut) {
                mTimer.cancel();
                if (reLocation) {
                    if (reListener != null) {
                        // The address can be null here when the Chinese lookup failed.
                        reListener.onLocationChanged(processAddress(address, mLocation));
                    }
                    stopReLocation();
                } else {
                    if (reListener != null) {
                        reListener.onLocationStop();
                    }
                }
            } else {
                if (reListener != null) {
                    reListener.onLocationStop();
                }
            }
        }
    }

    /**
     * Returns null when geocoding gave no address or no country name; otherwise it fills
     * address0..address2 by position with country, region and city.
     */
    private AddressLocal processAddress(Address address, Location mLocation) {
        if (address != null && !TextUtils.isEmpty(address.getCountryName())) {
            AddressLocal mAddress = new AddressLocal();
            List<String> address_list = new ArrayList<String>();
            String countryName = address.getCountryName();
            // Region and city lose their "省" and "市" suffixes, e.g. "广东省" gives "广东" and "深圳市"
            // gives "深圳". A name without the suffix stays whole. A name that is exactly the suffix
            // becomes empty, because split drops trailing empty strings.
            if (address.getCountryName().startsWith("中国")) {
                countryName = address.getCountryName();
                String address1 = address.getAdminArea();
                String address2 = address.getLocality();
                String address1_p = "";
                String address2_p = "";
                if (!TextUtils.isEmpty(address1)) {
                    String[] strings = address1.split("省");
                    if (strings.length > 0) {
                        address1_p = strings[0];
                    }
                }
                if (!TextUtils.isEmpty(address2)) {
                    String[] strings = address2.split("市");
                    if (strings.length > 0) {
                        address2_p = strings[0];
                    }
                }
                address_list.add(countryName);
                address_list.add(address1_p);
                address_list.add(address2_p);
            } else if (address.getCountryName().startsWith("China")) {
                ReGetAddressTask reGetAddressTask = new ReGetAddressTask(mActivity.get(), Locale.CHINA, mLocation);
                reGetAddressTask.execute(mLocation);
                startLocation();
                isTimeOut = false;
            }else {
                // Region and locality are passed through unchanged; either may be null.
                countryName = address.getCountryName();
                String address1 = address.getAdminArea();
                String address2 = address.getLocality();
                address_list.add(countryName);
                address_list.add(address1);
                address_list.add(address2);
            }

            // The size checks handle the empty list from the "China" branch.
            if (address_list.size() > 0) {
                mAddress.setAddress0(address_list.get(0));
            }
            if (address_list.size() > 1) {
                mAddress.setAddress1(address_list.get(1));
            }
            if (address_list.size() > 2) {
                mAddress.setAddress2(address_list.get(2));
            }
            if (address_list.size() > 3) {
                mAddress.setAddress3(address_list.get(3));
            }
            return mAddress;
        } else return null;
    }

    /**
     * Listener for the current attempt; stopLocation clears it, so callbacks after a stop find it
     * null.
     */
    private LocationListener mListener;

    /**
     * timeout is in milliseconds and takes effect at the next onConnected. onLocationStart always
     * fires first. onLocationStop follows at once when a resolution is pending, GPS is off, or the
     * client is already connected or connecting, so an attempt in progress is not restarted.
     */
    public void startLocation(int timeout, LocationListener listener) {
        mListener = listener;
        reListener = listener;
        mTimeout = timeout;
        if (mListener != null) mListener.onLocationStart();
        if (mResolvingError || !isGpsOpened()) {
            if (mListener != null) mListener.onLocationStop();
            return;
        }
        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            isLocation = true;
            mGoogleApiClient.connect();
        } else {
            if (mListener != null) mListener.onLocationStop();
        }
    }

    public void startLocation(LocationListener listener) {
        startLocation(DELAY_TIME, listener);
    }

    /**
     * Used by processAddress for the Chinese re-lookup, with the default timeout and reListener.
     * reLocation is set before the connection check, so it stays set even when the
     * already-connected branch reports onLocationStop.
     */
    public void startLocation() {
        mTimeout = DELAY_TIME;
        if (reListener != null) reListener.onLocationStart();
        if (mResolvingError || !isGpsOpened()) {
            if (reListener != null) reListener.onLocationStop();
            return;
        }
        reLocation = true;
        if (!mGoogleApiClient.isConnected() && !mGoogleApiClient.isConnecting()) {
            reLocation = true;
            // A fresh connection also sends GetAddressTask results to reListener.
            mListener = reListener;
            isLocation = true;
            mGoogleApiClient.connect();
        } else {
            if (reListener != null) reListener.onLocationStop();
        }
    }

    /**
     * Cancels the timeout, ends the attempt and disconnects; geocoding tasks still running then
     * finish without a listener.
     */
    public void stopLocation() {
        if (mTimer != null) mTimer.cancel();
        isLocation = false;
        mListener = null;
        mGoogleApiClient.disconnect();
    }

    /**
     * After this, reListener is null until startLocation(int, listener) sets it again.
     */
    public void stopReLocation() {
        reLocation = false;
        reListener = null;
        mGoogleApiClient.disconnect();
    }



    /* wrapper of inner callbacks */
    public interface LocationListener {

        /**
         * Called first on every startLocation call, before any check.
         */
        void onLocationStart();

        /**
         * The address can be null when geocoding failed or found no country.
         */
        void onLocationChanged(AddressLocal address);

        /**
         * Reports an attempt that ended without an address: timeout, GPS off, a pending
         * resolution, some connection failures, or a start while connected.
         */
        void onLocationStop();
    }

}
