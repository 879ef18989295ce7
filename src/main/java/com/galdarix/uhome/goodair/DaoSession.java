/*
 * Builds a session from the master's DAO configs. For each config it makes a clone, gives the
 * clone an identity scope of the chosen type, creates one DAO on it and registers that DAO under
 * its entity class. Because the configs are copies, each session keeps its own entity cache, which
 * clear() empties.
 */
package com.galdarix.uhome.goodair;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * Holds one DAO per entity for a database, with its own identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig tCityDaoConfig;
    private final DaoConfig informationDaoConfig;
    private final DaoConfig deviceWarnDaoConfig;
    private final DaoConfig geoFenceDeviceDaoConfig;
    private final DaoConfig geoFenceSceneDaoConfig;
    private final DaoConfig geoFenceHomeDaoConfig;

    private final TCityDao tCityDao;
    private final InformationDao informationDao;
    private final DeviceWarnDao deviceWarnDao;
    private final GeoFenceDeviceDao geoFenceDeviceDao;
    private final GeoFenceSceneDao geoFenceSceneDao;
    private final GeoFenceHomeDao geoFenceHomeDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set below private to this session instead of sharing it
        // through the master's map. The same clone-then-init pair repeats for all six configs.
        tCityDaoConfig = daoConfigMap.get(TCityDao.class).clone();
        tCityDaoConfig.initIdentityScope(type);

        informationDaoConfig = daoConfigMap.get(InformationDao.class).clone();
        informationDaoConfig.initIdentityScope(type);

        deviceWarnDaoConfig = daoConfigMap.get(DeviceWarnDao.class).clone();
        deviceWarnDaoConfig.initIdentityScope(type);

        geoFenceDeviceDaoConfig = daoConfigMap.get(GeoFenceDeviceDao.class).clone();
        geoFenceDeviceDaoConfig.initIdentityScope(type);

        geoFenceSceneDaoConfig = daoConfigMap.get(GeoFenceSceneDao.class).clone();
        geoFenceSceneDaoConfig.initIdentityScope(type);

        geoFenceHomeDaoConfig = daoConfigMap.get(GeoFenceHomeDao.class).clone();
        geoFenceHomeDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its scope, since each DAO takes its config
        // and this session.
        tCityDao = new TCityDao(tCityDaoConfig, this);
        informationDao = new InformationDao(informationDaoConfig, this);
        deviceWarnDao = new DeviceWarnDao(deviceWarnDaoConfig, this);
        geoFenceDeviceDao = new GeoFenceDeviceDao(geoFenceDeviceDaoConfig, this);
        geoFenceSceneDao = new GeoFenceSceneDao(geoFenceSceneDaoConfig, this);
        geoFenceHomeDao = new GeoFenceHomeDao(geoFenceHomeDaoConfig, this);

        // Registering by entity class lets the session's generic entity methods find the right DAO
        // for a given object.
        registerDao(TCity.class, tCityDao);
        registerDao(Information.class, informationDao);
        registerDao(DeviceWarn.class, deviceWarnDao);
        registerDao(GeoFenceDevice.class, geoFenceDeviceDao);
        registerDao(GeoFenceScene.class, geoFenceSceneDao);
        registerDao(GeoFenceHome.class, geoFenceHomeDao);
    }

    /**
     * Empties the six entity caches so later loads read from the database instead of returning
     * cached objects; stored rows are untouched.
     */
    public void clear() {
        tCityDaoConfig.getIdentityScope().clear();
        informationDaoConfig.getIdentityScope().clear();
        deviceWarnDaoConfig.getIdentityScope().clear();
        geoFenceDeviceDaoConfig.getIdentityScope().clear();
        geoFenceSceneDaoConfig.getIdentityScope().clear();
        geoFenceHomeDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the one DAO built in the constructor for this session.
     */
    public TCityDao getTCityDao() {
        return tCityDao;
    }

    public InformationDao getInformationDao() {
        return informationDao;
    }

    public DeviceWarnDao getDeviceWarnDao() {
        return deviceWarnDao;
    }

    public GeoFenceDeviceDao getGeoFenceDeviceDao() {
        return geoFenceDeviceDao;
    }

    public GeoFenceSceneDao getGeoFenceSceneDao() {
        return geoFenceSceneDao;
    }

    public GeoFenceHomeDao getGeoFenceHomeDao() {
        return geoFenceHomeDao;
    }
}
