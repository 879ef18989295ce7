/*
 * Base fragment that keeps the attached context as both Context and Activity, and offers shared
 * helpers: toasts, a single progress dialog, opening this app's system settings page, a Wi-Fi
 * state check and SSID validation and cleanup. Most helpers return early, doing nothing or
 * returning false or "", when getActivity() is null, so they are harmless after detach.
 */
package com.galdarix.uhome.goodair.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.galdarix.uhome.goodair.AirDeviceApplication;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.widget.ProgressDialog;

public abstract class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";

    protected Context mContext;

    protected Activity mActivity;

    protected ProgressDialog mProgressDialog;

    protected Toast mToast;

    /**
     * Uses the application context and shows nothing unless
     * AirDeviceApplication.isRunningForeground() returns true.
     */
    public void showToast(String text) {
        if (getActivity() == null) return;
        if (AirDeviceApplication.isRunningForeground()){
            Toast.makeText(AirDeviceApplication.getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        if (getActivity() == null) return;
        String text = getString(resId);
        showToast(text);
    }

    /**
     * Returns the context saved in onAttach; it is never cleared here, so it keeps returning the
     * last attached context after detach.
     */
    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast assumes the host context is an Activity and throws ClassCastException
        // otherwise.
        mActivity = (Activity) context;
    }

    public void showProgressDialog() {
        showProgressDialog("");
    }

    public void showProgressDialog(String text) {
        showProgressDialog(text, null, false);
    }

    public void showProgressDialog(String text, DialogInterface.OnCancelListener cancelListener, boolean outSideCancelable) {
        if (getActivity() == null) return;
        // A new dialog is created only when none is showing, so repeated calls never stack
        // dialogs; the text of a dialog already shown is not changed.
        if (null == mProgressDialog || !mProgressDialog.isShowing()) {
            mProgressDialog = ProgressDialog.show(getActivity(), text, cancelListener, outSideCancelable);
        }
    }

    public void stopProgressDialog() {
        if (getActivity() == null) return;
        if (null != mProgressDialog && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
            // Cleared after cancel so the next showProgressDialog builds a fresh dialog.
            mProgressDialog = null;
        }
    }

    public void goSystemRight() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two branches cover every SDK level: 9 and up open the app-details screen for this
        // package, older levels use the explicit settings component with the package name as an
        // extra.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName",
                    mContext.getPackageName());
        }
        startActivity(intent);
    }

    public boolean checkWiFiNetworkState() {
        if (getActivity() == null) return false;
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // CONNECTING counts as usable; any other state shows the Wi-Fi tip toast and returns
        // false.
        if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
            return true;
        }
        Toast.makeText(AirDeviceApplication.getContext(), getString(R.string.add_devices_step4_tip), Toast.LENGTH_SHORT).show();
        return false;
    }

    protected boolean checkWifiValid(String ssid) {
        if (getActivity() == null || ssid == null) return false;
        boolean inValid = true;
        int errorMsgId = -1;
        // "<unknown ssid>" is what Android reports when the SSID cannot be read. Otherwise lengths
        // 2 to 31 pass, so "a" or a 32-character name is rejected. inValid is true when the SSID
        // passes.
        if (TextUtils.equals("<unknown ssid>", ssid)) {
            errorMsgId = R.string.net_no;
            inValid = false;
        } else if (ssid.length() > 31 || ssid.length() < 2) {//WiFi名称最大31个字符
            errorMsgId = R.string.add_devices_step5_tip;
            inValid = false;
        }
        if (!inValid) {
            showToast(errorMsgId);
        }
        return inValid;
    }

    protected String getConnectedSSID() {
        if (getActivity() == null) return "";
        String ssidTemp = ((AirDeviceApplication) getActivity().getApplication()).getSsid();
        HaierLogger.d("BaseFragment", "ssid1 = " + ssidTemp);
        // Drops the first and last characters when the SSID starts with a quote, e.g. "\"Home\""
        // becomes "Home".
        if (!TextUtils.isEmpty(ssidTemp) && ssidTemp.startsWith("\""))
            ssidTemp = ssidTemp.substring(1, ssidTemp.length() - 1);
        HaierLogger.d("BaseFragment", "ssid2 = " + ssidTemp);
        return ssidTemp;
    }
}
