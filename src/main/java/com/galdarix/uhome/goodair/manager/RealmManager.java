/*
 * Holds one process-wide Realm, opened on the main thread, behind a lazily created singleton.
 * initializeInMainThread must run first; until it does, getRealmInstance throws.
 */
package com.galdarix.uhome.goodair.manager;

import android.content.Context;
import android.os.Looper;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmManager {
    private static RealmManager mRealmManager;
    private static Realm mRealm;

    /**
     * The context is not kept; the Realm lives in a static field shared by every caller.
     */
    private RealmManager(Context context) {
    }

    public static RealmManager getRealmManager(Context context) {
        if (mRealmManager == null) {
            synchronized (RealmManager.class) {
                if (mRealmManager == null) {
                    mRealmManager = new RealmManager(context);
                }
            }
        }
        return mRealmManager;
    }

    public static void initializeInMainThread(Context context) {
        // A Realm instance may only be used on the thread that opened it, so the shared instance
        // is bound to the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must initialize in main Thread!!!");
        }
        Realm.init(context.getApplicationContext());
        // Because of deleteRealmIfMigrationNeeded, a schema change wipes the stored data instead
        // of migrating it.
        mRealm = Realm.getInstance(new RealmConfiguration.Builder()
                .schemaVersion(1L)
                .deleteRealmIfMigrationNeeded()
                .build());
    }

    public Realm getRealmInstance() {
        if (mRealm == null) {
            throw new IllegalStateException("not initialized!!!");
        }
        return mRealm;
    }
}
