/*
 * Gives subclasses shared UI helpers: a toast that replaces any earlier one, one progress dialog
 * held in a field, a shortcut to this app's system settings page, and two Wi-Fi checks. Both
 * checks show a toast and return false when they fail, so callers only need to test the result.
 * checkWifiLength reads the network name from AirDeviceApplication.getSsid.
 */
package com.galdarix.uhome.goodair.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.widget.ProgressDialog;

/**
 * Base for activities with toasts, a single progress dialog and Wi-Fi checks, like BaseFragment.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Kept so stopProgressDialog can cancel the dialog showProgressDialog opened; null after
     * stopProgressDialog.
     */
    protected ProgressDialog mProgressDialog;

    /**
     * Last toast shown, held so cancelToast can remove it; null after cancelToast.
     */
    protected Toast mToast;

    public void showToast(String text) {
        // One toast at a time: a new text replaces the one showing.
        cancelToast();
        // Uses the application context rather than this activity.
        mToast = Toast.makeText(AirDeviceApplication.getContext(), text, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    public void showProgressDialog() {
        // Opens the dialog with an empty text.
        showProgressDialog("");
    }

    public void showProgressDialog(String text) {
        // At most one dialog: a call made while one is showing is ignored.
        if (null == mProgressDialog || !mProgressDialog.isShowing()) {
            mProgressDialog = ProgressDialog.show(this, text, null, false);
        }
    }

    public void stopProgressDialog() {
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            // Cleared after cancel so the next showProgressDialog creates a fresh dialog.
            mProgressDialog.cancel();
            mProgressDialog = null;
        }
    }

    /**
     * Opens the system details screen for this app's package, as a new task because of
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public void goSystemRight() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    public boolean checkWiFiNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks only at the Wi-Fi network, so a mobile data connection does not count.
        NetworkInfo.State state = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // CONNECTING also counts as usable.
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            return true;
        }
        showToast(R.string.add_devices_step4_tip);
        return false;
    }

    /**
     * Checks the connected Wi-Fi name (without its quotes): 2 to 31 characters.
     */
    public boolean checkWifiLength() {
        String ssid = ((AirDeviceApplication) getApplication()).getSsid();
        if (!TextUtils.isEmpty(ssid) && ssid.startsWith("\"")) {
            // Drops the first and last characters: a name reported as "HomeNet" in quotes becomes
            // HomeNet, 7 characters, which passes the length check.
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // <unknown ssid> is what Android reports when the name cannot be read, so it is treated
        // like no network.
        if (TextUtils.isEmpty(ssid) || TextUtils.equals("<unknown ssid>", ssid)) {
            showToast(R.string.net_no);
            return false;
        }
        // A 1-character or 32-character name shows the length tip; lengths 2 through 31 pass.
        if (ssid.length() > 31 || ssid.length() < 2) {//WiFi名称最大31个字符
            showToast(R.string.add_devices_step5_tip);
            return false;
        }
        return true;
    }
}
