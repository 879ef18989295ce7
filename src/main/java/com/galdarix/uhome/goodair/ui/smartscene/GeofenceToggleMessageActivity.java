/*
 * Shows a yes/cancel dialog as soon as it is created and ties the activity's lifetime to that
 * dialog, because any dismissal finishes the activity. Yes loads the current user's stored
 * geofence devices for the scene type from the local database. It wraps each device's MAC, wifi
 * type and command in a SmartSceneOpDev and sends them all in one SmartSceneOpDevList through the
 * business repository. The request runs on the io scheduler and its outcome is handled on the main
 * thread, where the dialog is dismissed.
 */
package com.galdarix.uhome.goodair.ui.smartscene;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.galdarix.uhome.goodair.GeoFenceDevice;
import com.galdarix.uhome.goodair.R;
import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.BaseResult;
import com.galdarix.uhome.goodair.manager.DataBaseGeoFenceManager;
import com.galdarix.uhome.goodair.base.BaseActivity;
import com.galdarix.uhome.goodair.ui.smartscene.bean.SmartSceneOpDev;
import com.galdarix.uhome.goodair.ui.smartscene.bean.SmartSceneOpDevList;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.widget.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Opened by GeofenceReceiver when the user leaves (sceneType 1) or comes back home (sceneType 2).
 * Asks whether to run the scene; yes sends the stored commands of the scene's devices.
 */
public class GeofenceToggleMessageActivity extends BaseActivity {
    private static final String TAG = "GeofenceToggleMessageActivity";

    /**
     * Dismissed by the cancel button and by the request callbacks; its dismiss listener finishes
     * the activity.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default here is 1. A value of 2 picks name1/desc1, and any other value picks
        // name2/desc2.
        final int sceneType = getIntent().getIntExtra("sceneType", 1);
        String name = getString(sceneType == 2 ? R.string.scene_list_mode_name1 : R.string.scene_list_mode_name2);
        String desc = getString(sceneType == 2 ? R.string.scene_list_mode_desc1 : R.string.scene_list_mode_desc2);
        mDialog = new DialogHelper(this).bindHintDialog(name, desc, getString(R.string.btn_str_yes),
                getString(R.string.string_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Yes does not close the dialog; it stays up until onNext or onError
                        // dismisses it.
                        executeScene(sceneType);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        mDialog.show();
    }

    private void executeScene(int sceneType) {
        // Devices are read for the user id stored in preferences and this scene type. An empty
        // list still produces a request with no devices.
        List<GeoFenceDevice> devices = DataBaseGeoFenceManager.getInstance(getApplicationContext())
                .getGeoFenceDevicesByType(PreferenceConstant.getUserId(), sceneType);
        List<SmartSceneOpDev> opDevs = new ArrayList<>();
        for (GeoFenceDevice device : devices) {
            SmartSceneOpDev opDev = new SmartSceneOpDev();
            // The MAC is used as the device id of the scene entry.
            opDev.setDeviceId(device.getMac());
            opDev.setWifiType(device.getWifiType());
            opDev.setCommand(device.getCommand());
            opDevs.add(opDev);
        }
        DataManager.instance().getBusinessRepository()
                .smartSceneExecuteCommand(new SmartSceneOpDevList(opDevs))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BaseResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failure is logged and shown as a toast, and dismissing the dialog
                        // then finishes the activity.
                        HaierLogger.e(TAG, "smartSceneExecuteCommand: " + e.getMessage());
                        showToast(R.string.request_error);
                        mDialog.dismiss();
                    }

                    @Override
                    public void onNext(BaseResult result) {
                        // The result is not inspected; any reply dismisses the dialog and so ends
                        // the activity.
                        mDialog.dismiss();
                    }
                });
    }
}
