/*
 * Sets up the SDK and the app data stores at start, then follows Activity lifecycle events to keep
 * three pieces of state: a list of live Activities, a weak reference to the latest created or
 * resumed Activity, and a count of started Activities. Static helpers expose that state along with
 * the app context and login status. Instance helpers map room labels to ids, read Wi-Fi and
 * package info, and start the SDK or fetch the user, logging each outcome.
 */
package com.galdarix.uhome.goodair;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.data.DataManager;
import com.galdarix.uhome.goodair.data.bean.Room;
import com.galdarix.uhome.goodair.data.bean.UserInfo;
import com.galdarix.uhome.goodair.data.source.local.PreferenceConstant;
import com.galdarix.uhome.goodair.data.source.remote.services.H5HybirdUrl;
import com.galdarix.uhome.goodair.manager.DataBaseManager;
import com.galdarix.uhome.goodair.manager.RealmManager;
import com.galdarix.uhome.goodair.usdk.USdkHelper;
import com.galdarix.uhome.goodair.utils.HaierLogger;
import com.galdarix.uhome.goodair.utils.WarnActivityManager;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.uSDKManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.util.ManifestUtils;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The application: initialises the SDK, data layer, databases and H5 urls, and keeps track of the
 * current Activity and whether any Activity is in the foreground.
 */
public class AirDeviceApplication extends Application {

    private static final String TAG = "AirDeviceApplication";
    /**
     * Production mode of H5HybirdUrl (0/1 debug, 2 pre-production, anything else production).
     */
    private static final int H5_MODE = 3;
    private static final String DEFAULT_ROOM_ID = "defaultRoom";

    /**
     * Created when the class loads, before onCreate runs; onCreate later calls init on it with
     * this application.
     */
    public static uSDKManager sdk = uSDKManager.getSingleInstance();

    private static AirDeviceApplication mContext;
    /**
     * Weak, so this static field does not keep an Activity in memory after the system lets it go;
     * get() may then return null.
     */
    private static WeakReference<Activity> mCurActivityRef;
    /**
     * Started minus stopped Activities; a value above zero means at least one Activity is visible.
     */
    private static int mStartedCount;
    /**
     * Strong references to each Activity between its creation and destruction, used by exitAPP to
     * finish them all.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getContext returns this application to any code run by the
        // initialisation calls below.
        mContext = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mActivities.add(activity);
                // A new Activity becomes current at once; onActivityResumed then keeps the
                // reference on the Activity the user sees.
                mCurActivityRef = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mStartedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                mCurActivityRef = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                mActivities.remove(activity);
                // Clears the reference only if the destroyed Activity is still the current one, so
                // a newer current Activity is kept.
                if (getCurActivityRef() == activity) {
                    mCurActivityRef = null;
                }
            }
        });
        sdk.init(this);
        DataManager.init(this);
        DataBaseManager.getInstance(this).init();
        RealmManager.initializeInMainThread(this);
        H5HybirdUrl.init(this, H5_MODE);
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * A null stored token and an empty one both count as logged out.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(PreferenceConstant.getUserToken());
    }

    public static Activity getCurActivityRef() {
        return mCurActivityRef == null ? null : mCurActivityRef.get();
    }

    public static boolean isRunningForeground() {
        return mStartedCount > 0;
    }

    /**
     * Maps a room label shown to the user to the id sent to the cloud: default rooms (R.array.rooms,
     * translated) go by their language-independent id, any other label is its own id.
     */
    public static String getRealDeviceRoomId(String label) {
        // Needs onCreate to have set mContext. Example: with rooms {"Living room","Bedroom"},
        // "Bedroom" matches index 1 and gives "defaultRoom1", while "Study" matches nothing and
        // comes back as it is. If a label appears twice, the first index wins.
        String[] rooms = mContext.getResources().getStringArray(R.array.rooms);
        for (int i = 0; i < rooms.length; i++) {
            if (rooms[i].equals(label)) {
                return DEFAULT_ROOM_ID + i;
            }
        }
        return label;
    }

    /**
     * The reverse of getRealDeviceRoomId: a default room id becomes its label in the current
     * language, any other name is shown as it is.
     */
    public static String getRealDeviceRoomName(String id) {
        String[] rooms = mContext.getResources().getStringArray(R.array.rooms);
        for (int i = 0; i < rooms.length; i++) {
            // Example: "defaultRoom1" becomes rooms[1] in the current language. An index past the
            // end of the array, or any other text, falls through unchanged.
            if ((DEFAULT_ROOM_ID + i).equals(id)) {
                return rooms[i];
            }
        }
        return id;
    }

    /**
     * Builds one Room per entry of R.array.rooms, pairing the same defaultRoom-plus-index id with
     * its current label.
     */
    public List<Room> getDeviceDefaultRooms() {
        List<Room> list = new LinkedList<>();
        String[] rooms = getResources().getStringArray(R.array.rooms);
        for (int i = 0; i < rooms.length; i++) {
            list.add(new Room(DEFAULT_ROOM_ID + i, rooms[i]));
        }
        return list;
    }

    public String getSsid() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Without a WifiManager or connection info, an empty string is returned instead of null.
        if (wifiManager == null || wifiManager.getConnectionInfo() == null) {
            return "";
        }
        return wifiManager.getConnectionInfo().getSSID();
    }

    /**
     * Fetches the user from the cloud; the repository stores it and hands it to the current user.
     */
    public void getCurrentUserInfo() {
        // Subscribes on the io scheduler with no observeOn, so both callbacks also run off the
        // main thread; errors are only logged.
        DataManager.instance().getCommonRepository().getUserInfo(false)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<UserInfo>() {
                    @Override
                    public void call(UserInfo userInfo) {
                        HaierLogger.d(TAG, "user info updated");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        HaierLogger.e(TAG, "getCurrentUserInfo: " + throwable);
                    }
                });
    }

    public long getVersionCode() {
        PackageInfo info = getPackageInfo();
        // Falls back to 0 here, and to an empty name below, when the package info cannot be read.
        return info == null ? 0 : info.getLongVersionCode();
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void startSdk() {
        // Both the SDK result and any failure are only logged; nothing else waits on them.
        USdkHelper.startSdk(this).subscribe(new Action1<uSDKErrorConst>() {
            @Override
            public void call(uSDKErrorConst error) {
                HaierLogger.d(TAG, "startSdk: " + error);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                HaierLogger.e(TAG, "startSdk: " + throwable);
            }
        });
    }

    /**
     * Finishes every open Activity and ends the process.
     */
    public void exitAPP() {
        // Loops over a copy, so removals made by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
        // Ends the process at once, without waiting for the Activities to finish.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public WarnActivityManager getWarnActivityManager() {
        return WarnActivityManager.getInstance();
    }

    public String getAppId() {
        // Reads the APP_ID meta-data entry from the manifest; getAppKey below reads APP_KEY the
        // same way.
        return ManifestUtils.getMetaData(this, "APP_ID");
    }

    public String getAppKey() {
        return ManifestUtils.getMetaData(this, "APP_KEY");
    }
}
