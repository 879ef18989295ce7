package com.galdarix.uhome.goodair.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.bean.AddressLocal;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.utils.HaierLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base for screens that need an address. A lookup starts in onRequestPermissionsResult and ends in
 * onLocationChanged(AddressLocal). That call carries the address, or null when DELAY_TIME expires
 * first.
 */
public abstract class LocationActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener
{
    /**
     * 默认纬度
     */
    public static final double DEFAULT_LAT = 40.416826;
    /**
     * 默认经度
     */
    public static final double DEFAULT_LON = -3.703407;
    /**
     * Timeout in milliseconds. A lookup still unfinished 5000 ms after permission is granted
     * reports null.
     */
    private static final int DELAY_TIME = 5000;
    private static final String TAG = "LocationActivity";
    /**
     * Request code to use when launching the resolution activity
     */
    protected static final int REQUEST_RESOLVE_ERROR = 1001;
    /**
     * Unique tag for the error dialog fragment
     */
    private static final String DIALOG_ERROR = "dialog_error";
    /**
     * Bool to track whether the app is already resolving an error
     */
    private boolean mResolvingError = false;
    /**
     * Provides the entry point to Google Play services.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    private LocationRequest mLocationRequest;
    /**
     * The fastest rate for active location updates. Updates will never be more frequent
     * than this value.
     */
    private static final int FATEST_INTERVAL = 1000;
    /**
     * 检查定位信息的间隔
     */
    private static final int UPDATE_INTERVAL = 1000;
    private Timer mTimer;
    /**
     * Boolean to track whether the locaiton is onChange by location.
     */
    private boolean isLocation = false;
    /**
     * Set on the UI thread when the timer fires. Once true, geocoder results arriving later are dropped.
     */
    private boolean isTimeOut = false;

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
    /**
     * I use this boolean to identify the type of re-calling startLocation，
     * if it's true, after re-setting location exactly ,stopReLocation() will be called
     */
    private boolean reLocation = false;
    /**
     * Key used in saving the state
     */
    private static final String STATE_RESOLVING_ERROR = "resolving_error";

    /**
     * Convert Geocoder to address
     *
     * @param location
     */
    private void getAddress(Location location) {
        // Each call runs on the shared thread pool, so concurrent lookups do not wait on
        // one another.
        new GetAddressTask(this, Locale.ENGLISH, location).executeOnExecutor
                (AsyncTask.THREAD_POOL_EXECUTOR, location);
    }

    /**
     * A subclass of AsyncTask that calls getFromLocation() in the
     * background. The class definition has these generic types:
     * Location - A Location object containing the current location.
     * Void     - indicates that progress units are not used
     * Address  - An address passed to onPostExecute()
     */
    private class GetAddressTask extends
            AsyncTask<Location, Void, Address> {

        Context mContext;
        Locale mLocale;
        Location mLocation;

        public GetAddressTask(Context context, Locale locale,
                              Location location) {
            super();
            mContext = context;
            mLocale = locale;
            mLocation = location;
        }

        /**
         * Get a Geocoder instance, get the latitude and longitude
         * look up the address, and return it
         *
         * @return The address of the current location, or null if no
         * address can be found or an error occurred
         * @params params One or more Location objects
         */
        @Override
        protected Address doInBackground(Location... params) {
            Geocoder geocoder =
                    new Geocoder(mContext, mLocale);
            // Get the current location from the input parameter list
            Location location = params[0];
            // Create a list to contain the result address
            List<Address> addresses = null;
            try {
                /*
                 * Return 1 address.
                 */
                addresses = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
            } catch (IOException e1) {
                HaierLogger.e(TAG,
                        "IO Exception in getFromLocation()");
                e1.printStackTrace();
                return null;
            }

            /*
             * If the reverse geocode returned an address
             */
            if (addresses != null && addresses.size() > 0) {
                // Get the first address
                return addresses.get(0);
            } else {
                return null;
            }
        }

        /**
         * A method that's called once doInBackground() completes. Cancels the
         * timeout timer and passes the processed address on, if still locating.
         *
         * @param address
         */
        @Override
        protected void onPostExecute(Address address) {
            // onPostExecute runs on the UI thread after onRequestPermissionsResult has returned.
            // So mTimer already exists, even though getAddress was called before the timer was
            // created. A result after the timeout is dropped because null was already delivered.
            if (!isTimeOut) {
                cancelTimer();

                if (isLocation) {
                    // isLocation is cleared before delivering, so later lookups from the same run
                    // fail this check and are dropped.
                    stopLocation();
                    reLocation = false;
                    AddressLocal local = processAddress(address, mLocation);
                    // An English address for China is looked up again in Chinese, and that lookup delivers.
                    if (!reLocation) {
                        onLocationChanged(local);
                    }
                }
            }
        }
    }

    /**
     * Converts a geocoded address into an AddressLocal
     *
     * @param address
     * @return
     */
    private AddressLocal processAddress(Address address, Location mLocation) {
        // Returns null for no address or no country name, and callers pass that straight to
        // onLocationChanged.
        if (address == null) {
            return null;
        }

        if (address.getCountryName() == null) {
            return null;
        }

        AddressLocal local = new AddressLocal();

        List<String> mData = new ArrayList<>();
        String name = "";
        String city = "";
        if (address.getCountryName().startsWith("中国")) {
            String state = address.getAdminArea();
            String town = address.getLocality();
            if (!TextUtils.isEmpty(state)) {
                // Keeps the part before the province marker, e.g. "浙江省" becomes "浙江". A value of
                // just "省" splits into an empty array, which the length check guards, leaving name
                // empty.
                String[] states = state.split("省");
                if (states.length > 0) {
                    name = states[0];
                }
            }

            if (!TextUtils.isEmpty(town)) {
                String[] towns = town.split("市");
                if (towns.length > 0) {
                    city = towns[0];
                }
            }
            mData.add(address.getCountryName());
            mData.add(name);
            mData.add(city);
        } else if (address.getCountryName().startsWith("China")) {
            //当返回地址是英文的时候，需要再用中文收集一次信息
            new ReGetAddressTask(this, Locale.CHINA, mLocation).execute(mLocation);
            reStartLocation();
            //还原状态
            isTimeOut = false;
        } else {
            mData.add(address.getCountryName());
            // Admin area and locality may be null here and are stored as returned.
            mData.add(address.getAdminArea());
            mData.add(address.getLocality());
        }

        if (mData.size() > 0) {
            local.setAddress0(mData.get(0));
        }
        if (mData.size() > 1) {
            local.setAddress1(mData.get(1));
        }

        if (mData.size() > 2) {
            local.setAddress2(mData.get(2));
        }

        if (mData.size() > 3) {
            local.setAddress3(mData.get(3));
        }

        return local;
    }

    /**
     * A subclass of AsyncTask that calls getFromLocation() in the
     * background. The class definition has these generic types:
     * Location - A Location object containing the current location.
     * Void     - indicates that progress units are not used
     * Address  - An address passed to onPostExecute()
     */
    private class ReGetAddressTask extends
            AsyncTask<Location, Void, Address> {

        Context mContext;
        Locale mLocale;
        Location mLocation;

        public ReGetAddressTask(Context context, Locale locale,
                                Location location) {
            super();
            mContext = context;
            mLocale = locale;
            mLocation = location;
        }

        /**
         * Get a Geocoder instance, get the latitude and longitude
         * look up the address, and return it
         * @params params One or more Location objects
         *
         * @return The address of the current location, or null if no
         * address can be found or an error occurred
         */
        @Override
        protected Address doInBackground(Location... params) {
            Geocoder geocoder =
                    new Geocoder(mContext, mLocale);
            // Get the current location from the input parameter list
            Location location = params[0];
            // Create a list to contain the result address
            List<Address> addresses = null;
            try {
                /*
                 * Return 1 address.
                 */
                addresses = geocoder.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
            } catch (IOException e1) {
                HaierLogger.e(TAG,
                        "IO Exception in getFromLocation()");
                e1.printStackTrace();
                return null;
            }

            /*
             * If the reverse geocode returned an address
             */
            if (addresses != null && addresses.size() > 0) {
                // Get the first address
                return addresses.get(0);
            } else {
                return null;
            }
        }

        /**
         * A method that's called once doInBackground() completes. Cancels the
         * timeout timer and passes the processed address on, if still re-locating.
         *
         * @param address
         */
        @Override
        protected void onPostExecute(Address address) {
            // Same timeout rule as GetAddressTask, but delivery is gated by reLocation, which only
            // reStartLocation sets.
            if (!isTimeOut) {
                cancelTimer();

                if (reLocation) {
                    stopReLocation();
                    onLocationChanged(processAddress(address, mLocation));
                }
            }
        }
    }

    /**
     * Called from onCreate, so the client exists before startLocation or onActivityResult use it.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    protected boolean isGpsOpened()
    {
        LocationManager service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts. With it off, startLocation and reStartLocation do nothing.
        return service != null && service.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RESOLVE_ERROR) {
            // The flag clears on any result. A retry happens only on RESULT_OK.
            mResolvingError = false;
            if (resultCode == RESULT_OK) {
                // Make sure the app is not already connected or attempting to connect
                if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // mLocationRequest stays null until this callback runs, and onRequestPermissionsResult
        // passes it on. Both intervals are 1000 ms.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        // The lookup goes on in onRequestPermissionsResult once location may be used.
        android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1000);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        HaierLogger.i(TAG, "GoogleApiClient connection has failed : " + connectionResult.toString());
        // The flag blocks a second resolution or dialog while one is pending. It is saved across
        // recreation and cleared by onActivityResult or onDialogDismissed.
        if (mResolvingError) {
            // Already attempting to resolve an error.
            return;
        } else if (connectionResult.hasResolution()) {
            try {
                // Set before starting resolution, so a repeated failure callback meanwhile returns
                // early.
                mResolvingError = true;
                connectionResult.startResolutionForResult(this, REQUEST_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException e) {
                // There was an error with the resolution intent. Try again.
                mResolvingError = false;
                mGoogleApiClient.connect();
            }
        } else {
            // Show dialog using GooglePlayServicesUtil.getErrorDialog()
            showErrorDialog(connectionResult.getErrorCode());
            mResolvingError = true;
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        HaierLogger.i(TAG, "GoogleApiClient connection has been suspend");
    }

    /* Creates a dialog for an error message */
    private void showErrorDialog(int errorCode) {
        // Create a fragment for the error dialog
        ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
        // Pass the error that should be displayed
        Bundle args = new Bundle();
        // The error code travels in the fragment arguments so the dialog can be rebuilt after
        // recreation.
        args.putInt(DIALOG_ERROR, errorCode);
        dialogFragment.setArguments(args);
        dialogFragment.show(getFragmentManager(), "errordialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResolvingError = savedInstanceState != null
                && savedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false);

        buildGoogleApiClient();
    }

    /* Called from ErrorDialogFragment when the dialog is dismissed. */
    public void onDialogDismissed() {
        mResolvingError = false;
    }

    /*-------------------*
     * Location method  *
     *-------------------*/

    @Override
    public void onLocationChanged(Location location) {
        // Every update starts a new lookup. Once one result is delivered its flag is cleared, so
        // later ones are dropped.
        getAddress(location);
    }

    protected void saveCountry(String country) {
        PreferenceConstant.setCountry(country);
    }

    protected void startLocation() {
        // Same guards as reStartLocation. The flag set here makes GetAddressTask, not
        // ReGetAddressTask, deliver the result.
        if (!mResolvingError && isGpsOpened() && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
            isLocation = true;
            mGoogleApiClient.connect();
        }
    }

    /**
     * 与startLocation对应，用于重新获得location
     */
    protected void reStartLocation() {
        if (!mResolvingError && isGpsOpened() && !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
            reLocation = true;
            mGoogleApiClient.connect();
        }
    }

    protected void stopLocation() {
        // Cleared even when the client is not connected, so pending lookups stop delivering.
        isLocation = false;
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * 与stopLocation对应，用于重新获得location
     */
    protected void stopReLocation() {
        reLocation = false;
        mGoogleApiClient.disconnect();
    }

    protected abstract void onStartLocation();

    protected abstract void onLocationChanged(AddressLocal addressLocal);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_RESOLVING_ERROR, mResolvingError);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1000 is handled. Empty results get a toast, while a denied first
        // result is ignored silently.
        if (requestCode == 1000) {
            if (grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Either fine or coarse location is enough. The toast shows only when both are
                    // missing.
                    if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED && android.support.v4.content.ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                        showToast(R.string.location_required);
                        return;
                    }
                    onStartLocation();
                    Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    // With a location at hand the address lookup starts immediately.
                    if (location != null) {
                        getAddress(location);
                    } else {
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                    }
                    // Reset before scheduling, so a timeout from an earlier run does not block
                    // this run's results.
                    isTimeOut = false;
                    cancelTimer();
                    final Timer timer = new Timer();
                    mTimer = timer;
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The timer runs on its own thread, so the timeout flag, stopping and the
                            // null delivery are posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mTimer != timer) {
                                        return;
                                    }
                                    cancelTimer();
                                    isTimeOut = true;
                                    stopLocation();
                                    onLocationChanged((AddressLocal) null);
                                }
                            });
                        }
                    }, DELAY_TIME);
                }
            } else {
                showToast(R.string.location_required);
            }
        }
    }

    @Override
    protected void onStop() {
        // Lookups finishing after stop find isLocation false and deliver nothing.
        stopLocation();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    /**
     * A dialog fragment used to display an "error" message. It is provided an
     * error code to display the error dialog.
     */
    public static class ErrorDialogFragment extends DialogFragment {

        /**
         * Static so the framework can recreate it without the activity instance. The dialog's
         * outcome returns to onActivityResult with REQUEST_RESOLVE_ERROR.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Get the error code and retrieve the appropriate dialog
            int errorCode = this.getArguments().getInt(DIALOG_ERROR);
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(errorCode,
                    this.getActivity(), REQUEST_RESOLVE_ERROR);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // getActivity is null once detached. The cast requires the host to extend
            // LocationActivity.
            if (getActivity() != null) {
                ((LocationActivity) getActivity()).onDialogDismissed();
            }
        }
    }
}
