/*
 * Keeps, per device MAC, the time of the last successful firmware update in a Realm UpdateHistory
 * table and reports whether enough time has passed since then. One lazily created instance holds a
 * single Realm obtained through RealmManager. handleUpdateSuccess inserts a row or refreshes its
 * time inside one transaction, and isNeedUpdate reads that time back and returns true unless it is
 * at most five minutes old. An empty or null MAC is ignored: nothing is written and isNeedUpdate
 * returns false.
 */
package com.galdarix.uhome.goodair.firmwareupdate;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.manager.RealmManager;

import io.realm.Realm;
import io.realm.RealmResults;

public class FirmwareUpdateNotificationManager {

    private Realm mRealm;

    private static FirmwareUpdateNotificationManager mManager;

    private FirmwareUpdateNotificationManager() {
    }

    private FirmwareUpdateNotificationManager(Context context) {
        mRealm = RealmManager.getRealmManager(context).getRealmInstance();
    }

    /**
     * Creates the instance once under the class lock; only the context from the first call opens
     * the Realm, and later contexts are ignored.
     */
    public static FirmwareUpdateNotificationManager getSingleInstance(Context context) {
        if (mManager == null) {
            synchronized (FirmwareUpdateNotificationManager.class) {
                if (mManager == null) {
                    mManager = new FirmwareUpdateNotificationManager(context);
                }
            }
        }
        return mManager;
    }

    public void handleUpdateSuccess(String mac) {

        if (TextUtils.isEmpty(mac)) {
            return;
        }

        // Only the first matching row is read or changed; any further rows with the same MAC are
        // left as they are.
        RealmResults<UpdateHistory> queryResult = mRealm.where(UpdateHistory.class).equalTo("mac", mac).findAll();
        String nowTime = String.valueOf(System.currentTimeMillis());
        if (queryResult == null || queryResult.size() <= 0) { // 没有该记录，则新增一条
            UpdateHistory updateHistory = new UpdateHistory();
            updateHistory.setMac(mac);
            updateHistory.setTime(nowTime);
            mRealm.beginTransaction();
            mRealm.copyToRealm(updateHistory);
        } else { //有就修改时间
            mRealm.beginTransaction();
            UpdateHistory updateHistory = queryResult.get(0);
            updateHistory.setTime(nowTime);
        }
        mRealm.commitTransaction();

    }


    public boolean isNeedUpdate(String mac) {

        if (TextUtils.isEmpty(mac)) {
            return false;
        }

        RealmResults<UpdateHistory> queryResult = mRealm.where(UpdateHistory.class).equalTo("mac", mac).findAll();
        if (queryResult != null && queryResult.size() > 0) {
            String lastUpdateTime = queryResult.get(0).getTime();
            if (TextUtils.isEmpty(lastUpdateTime)) {
                return true;
            }
            // The time is stored as decimal milliseconds. For example, stored 1000000 and now
            // 1300001 gives 300001 > 300000, so true; a difference of exactly 300000 gives false.
            return (System.currentTimeMillis() - Long.valueOf(lastUpdateTime)) > 5 * 60 * 1000;
        }
        return true;
    }
}
