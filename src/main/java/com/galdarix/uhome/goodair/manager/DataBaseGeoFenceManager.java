/*
 * Keeps one process-wide handle on a greenDAO SQLite database and offers insert, update, delete
 * and query helpers for geo-fence scenes, geo-fence devices and the geo-fence home record. The
 * first getInstance call opens the database and caches the session and three DAOs in static
 * fields. Every later call reuses them, whatever context it passes. Scene and device rows are
 * filtered by user id, and most lookups also filter by a note-back/leave type value or a MAC. Some
 * finders return null when nothing matches while others return an empty list, so callers must
 * check which one they use.
 */
package com.galdarix.uhome.goodair.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galdarix.uhome.goodair.DaoMaster;
import com.galdarix.uhome.goodair.DaoSession;
import com.galdarix.uhome.goodair.GeoFenceDevice;
import com.galdarix.uhome.goodair.GeoFenceDeviceDao;
import com.galdarix.uhome.goodair.GeoFenceHome;
import com.galdarix.uhome.goodair.GeoFenceHomeDao;
import com.galdarix.uhome.goodair.GeoFenceScene;
import com.galdarix.uhome.goodair.GeoFenceSceneDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Geo Fence 数据库管理工具
 */
public class DataBaseGeoFenceManager {
    /**
     * All of this state is static, filled once by the context constructor and then shared by the
     * single instance.
     */
    private static DataBaseGeoFenceManager instance;
    private static SQLiteDatabase db;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static Context context;

    private static GeoFenceSceneDao geoFenceSceneDao;
    private static GeoFenceDeviceDao geoFenceDeviceDao;
    private static GeoFenceHomeDao geoFenceHomeDao;


    private DataBaseGeoFenceManager() {

    }

    private DataBaseGeoFenceManager(Context context) {
        this.context = context;
        // The helper names the database file, and asking for a writable database here means it is
        // opened or created during the first getInstance call, on the caller's thread.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "air2-db-international", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();

        geoFenceDeviceDao = daoSession.getGeoFenceDeviceDao();
        geoFenceHomeDao = daoSession.getGeoFenceHomeDao();
        geoFenceSceneDao = daoSession.getGeoFenceSceneDao();
    }


    /**
     * 获取数据库管理实例
     *
     * @return
     */
    public static synchronized DataBaseGeoFenceManager getInstance(Context context) {
        // Because the method is synchronized, concurrent first calls still build just one
        // instance; the context passed on later calls is ignored.
        if (instance == null) {
            instance = new DataBaseGeoFenceManager(context);
        }
        return instance;
    }

    private boolean isZh() {
        // Reads the language of the stored context's current configuration, so the answer can
        // change if the configuration changes after the instance was built.
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * 删除 GeoFenceScene 实例
     *
     * @param geoFenceScene
     */
    public void deleteGeofenceScene(GeoFenceScene geoFenceScene) {
        geoFenceSceneDao.delete(geoFenceScene);
    }

    /**
     * 更新 geoFenceScene  实例
     *
     * @param geoFenceScene
     */
    public void updateGeoFenceScene(GeoFenceScene geoFenceScene) {
        geoFenceSceneDao.update(geoFenceScene);

    }

    /**
     * 通过 userId 查询 scene 场景
     *
     * @param userId
     * @return
     */
    public List<GeoFenceScene> geoFenceSceneByUserId(String userId) {
        List<GeoFenceScene> geoFenceSceneList = geoFenceSceneDao.queryBuilder()
                .where(GeoFenceSceneDao.Properties.USER_ID.eq(userId)).list();
        // An empty query result is turned into null, so callers get null rather than an empty
        // list.
        if (geoFenceSceneList != null && geoFenceSceneList.size() > 0) {
            return geoFenceSceneList;
        } else {
            return null;
        }
    }

    public Map<Integer, GeoFenceScene> geoFenceSceneMapByUserId(String userId) {
        Map<Integer, GeoFenceScene> maps = new HashMap<>();
        List<GeoFenceScene> geoFenceSceneList = geoFenceSceneByUserId(userId);
        // Returns null when the user has no scenes, never an empty map.
        if (geoFenceSceneList != null && geoFenceSceneList.size() > 0) {
            for (GeoFenceScene geoFenceScene : geoFenceSceneList) {
                Integer reCheckSceneType = geoFenceScene.getNoteBackLeaveType();
                // Keys are note-back/leave types; if two scenes of one user share a type, the one
                // later in query order replaces the earlier in the map.
                maps.put(reCheckSceneType, geoFenceScene);
            }
            return maps;
        } else {
            return null;
        }
    }

    /**
     * 通过类型，和 userId 得到 GeoFence 下的场景
     *
     * @param userId
     * @return
     */

    public GeoFenceScene geoFenceSceneByUserIdAndType(String userId, int noteBackLeaveType) {
        // The two where clauses are joined with AND. If several rows match, only the first in
        // query order is returned.
        List<GeoFenceScene> geoFenceSceneList = geoFenceSceneDao.queryBuilder()
                .where(GeoFenceSceneDao.Properties.USER_ID.eq(userId))
                .where(GeoFenceSceneDao.Properties.NOTE_BACK_LEAVE_TYPE.eq(noteBackLeaveType))
                .list();
        if (geoFenceSceneList != null && geoFenceSceneList.size() > 0) {
            return geoFenceSceneList.get(0);
        } else {
            return null;
        }
    }

    /**
     * 插入一条 GeoFenceScene 数据
     *
     * @param geoFenceScene
     * @return
     */
    public long insertGeoFenceScene(GeoFenceScene geoFenceScene) {
        return geoFenceSceneDao.insert(geoFenceScene);
    }

    /**
     * 根据 UserId 和标记删除场景设备
     *
     * @param userId
     */
    public void clearGeoFenceDevice(String userId, int noteBackLeaveType) {
        // The type is passed as a string SQL argument: for user u1 and type 1 the arguments are
        // "u1" and "1".
        String[] whereArgs = new String[]{userId, noteBackLeaveType + ""};
        // This is a raw delete on the table, bypassing the DAO; the count of removed rows that
        // db.delete returns is dropped.
        db.delete("GEO_FENCE_DEVICE", GeoFenceDeviceDao.Properties.USER_ID.columnName + "=? and " + GeoFenceDeviceDao.Properties.NOTE_BACK_LEAVE_TYPE.columnName + "=?", whereArgs);
    }

    public List<GeoFenceDevice> getGeoFenceDevices(String userId) {
        List<GeoFenceDevice> deviceList = new ArrayList<GeoFenceDevice>();

        // A null or empty user id skips the query and returns an empty list, unlike the finders
        // above that return null.
        if (!TextUtils.isEmpty(userId)) {
            deviceList = geoFenceDeviceDao.queryBuilder().where(GeoFenceDeviceDao.Properties.USER_ID.eq(userId)).list();
        }
        return deviceList;
    }


    /**
     * 通过 MAC 查询对应类型的 GeoFenceDevice
     *
     * @param userId
     * @return
     */

    public GeoFenceDevice getGeoFenceDeviceByMacAndBackLeaveType(String userId, String mac, int noteBackLeaveType) {
        // Matches on user, MAC and type together and returns the first matching row, or null when
        // there is none.
        List<GeoFenceDevice> geoFenceHomeList = geoFenceDeviceDao.queryBuilder()
                .where(GeoFenceDeviceDao.Properties.USER_ID.eq(userId))
                .where(GeoFenceDeviceDao.Properties.MAC.eq(mac))
                .where(GeoFenceDeviceDao.Properties.NOTE_BACK_LEAVE_TYPE.eq(noteBackLeaveType))
                .list();
        if (geoFenceHomeList != null && geoFenceHomeList.size() > 0) {
            return geoFenceHomeList.get(0);
        } else {
            return null;
        }
    }


    /**
     * 通过 MAC 查询 GeoFenceDevice 的场景关系
     *
     * @param userId
     * @return
     */

    public List<GeoFenceDevice> getGeoFenceDeviceByMac(String userId, String mac) {
        List<GeoFenceDevice> geoFenceHomeList = geoFenceDeviceDao.queryBuilder()
                .where(GeoFenceDeviceDao.Properties.USER_ID.eq(userId))
                .where(GeoFenceDeviceDao.Properties.MAC.eq(mac))
                .list();
        // Gives every type's row for this user and MAC, or null when there are none.
        if (geoFenceHomeList != null && geoFenceHomeList.size() > 0) {
            return geoFenceHomeList;
        } else {
            return null;
        }
    }

    /**
     * 根据类型和 UserId 得到一个集合
     *
     * @param userId
     * @return
     */
    public List<GeoFenceDevice> getGeoFenceDevicesByType(String userId, int isRedo) {
        List<GeoFenceDevice> deviceList = new ArrayList<GeoFenceDevice>();

        // As with getGeoFenceDevices, a null or empty user id yields an empty list without
        // querying.
        if (!TextUtils.isEmpty(userId)) {
            deviceList = geoFenceDeviceDao.queryBuilder()
                    .where(GeoFenceDeviceDao.Properties.USER_ID.eq(userId))
                    .where(GeoFenceDeviceDao.Properties.NOTE_BACK_LEAVE_TYPE.eq(isRedo))
                    .list();
        }
        return deviceList;
    }


    public List<String> getGeoFenceDevicesMAC(String userId, int isReDo) {
        List<String> deviceList = new ArrayList<String>();
        List<GeoFenceDevice> sceneDeviceList = new ArrayList<GeoFenceDevice>();

        if (!TextUtils.isEmpty(userId)) {
            sceneDeviceList = geoFenceDeviceDao.queryBuilder()
                    .where(GeoFenceDeviceDao.Properties.USER_ID.eq(userId))
                    .where(GeoFenceDeviceDao.Properties.NOTE_BACK_LEAVE_TYPE.eq(Integer.valueOf(isReDo)))
                    .list();
        }
        // One MAC is added per row in query order, so a MAC stored in two rows of this type
        // appears twice.
        for (GeoFenceDevice geoFenceDevice : sceneDeviceList) {
            deviceList.add(geoFenceDevice.getMac());
        }
        return deviceList;
    }

    public List<String> getGeoFenceDevicesCommand(String userId, int isReDo) {
        List<String> deviceList = new ArrayList<String>();
        List<GeoFenceDevice> sceneDeviceList = new ArrayList<GeoFenceDevice>();

        if (!TextUtils.isEmpty(userId)) {
            sceneDeviceList = geoFenceDeviceDao.queryBuilder()
                    .where(GeoFenceDeviceDao.Properties.USER_ID.eq(userId))
                    .where(GeoFenceDeviceDao.Properties.NOTE_BACK_LEAVE_TYPE.eq(isReDo))
                    .list();
        }
        // Commands are collected in the same row order as getGeoFenceDevicesMAC, so for the same
        // user and type the two lists line up index by index.
        for (GeoFenceDevice geoFenceDevice : sceneDeviceList) {
            deviceList.add(geoFenceDevice.getCommand());
        }
        return deviceList;
    }

    /**
     * 更新 geoFenceDevice 实例
     *
     * @param geoFenceDevice
     */
    public void updateGeoFenceDevice(GeoFenceDevice geoFenceDevice) {
        // The DAO update and delete locate the row through the entity's key, so the entity must
        // already carry the key of a stored row.
        geoFenceDeviceDao.update(geoFenceDevice);
    }


    /**
     * 插入一条 GeoFenceDevice 数据
     *
     * @param geoFenceDevice
     * @return
     */
    public long insertGeoFenceDevice(GeoFenceDevice geoFenceDevice) {
        return geoFenceDeviceDao.insert(geoFenceDevice);
    }


    public void deleteGeoFenceDevice(GeoFenceDevice geoFenceDevice) {
        geoFenceDeviceDao.delete(geoFenceDevice);
    }

    public void deleteGeoFenceDevice(String userId, String mac) {
        String[] whereArgs = new String[]{userId, mac};
        // Removes this MAC's rows for every note-back/leave type of the user, unlike
        // clearGeoFenceDevice, which deletes by type across all MACs.
        db.delete("GEO_FENCE_DEVICE", GeoFenceDeviceDao.Properties.USER_ID.columnName + "=? and " + GeoFenceDeviceDao.Properties.MAC.columnName + "=?", whereArgs);
    }


    public GeoFenceHome getGeoFenceHome(String userId) {
        // unique returns null when no row matches and throws when more than one does, so each user
        // should have at most one home row.
        return geoFenceHomeDao.queryBuilder()
                .where(GeoFenceHomeDao.Properties.USER_ID.eq(userId))
                .unique();
    }


    public void insertOrReplaceGeoFenceHome(GeoFenceHome geoFenceHome) {
        // A row with the same key is overwritten; otherwise a new row is inserted.
        geoFenceHomeDao.insertOrReplace(geoFenceHome);
    }
}
