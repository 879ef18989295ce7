/*
 * Persists GeoFenceScene objects in GEO_FENCE_SCENE with greenDAO's AbstractDao, keyed by the Long
 * id in _id. The Properties ordinals set one column order. createTable declares it, bindValues
 * binds at ordinal plus one, and both readEntity methods read at offset plus ordinal. The two
 * Boolean fields are the only ones converted: they go in as 1 or 0 and come back true for any
 * nonzero value. After an insert, updateKeyAfterInsert writes the new row id into the entity so it
 * can later be updated or deleted by key.
 */
package com.galdarix.uhome.goodair;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GEO_FENCE_SCENE".
 */
public class GeoFenceSceneDao extends AbstractDao<GeoFenceScene, Long> {

    /**
     * createTable and dropTable repeat this name literally, so all three must change together.
     */
    public static final String TABLENAME = "GEO_FENCE_SCENE";

    /**
     * Properties of entity GeoFenceScene.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LAT = new Property(1, String.class, "lat", false, "LAT");
        public final static Property LON = new Property(2, String.class, "lon", false, "LON");
        public final static Property ADDRESS = new Property(3, String.class, "address", false, "ADDRESS");
        /**
         * Boolean property backed by an INTEGER column; bindValues and readEntity do the 1/0
         * conversion.
         */
        public final static Property OPEN_STATE = new Property(4, Boolean.class, "openState", false, "OPEN_STATE");
        public final static Property DEFAULT_STATE = new Property(5, Boolean.class, "defaultState", false, "DEFAULT_STATE");
        public final static Property SENCE_ID = new Property(6, String.class, "senceId", false, "SENCE_ID");
        public final static Property USER_ID = new Property(7, String.class, "userId", false, "USER_ID");
        /**
         * Ordinal 8 is the last column, so one entity spans cursor columns offset through offset +
         * 8.
         */
        public final static Property NOTE_BACK_LEAVE_TYPE = new Property(8, Integer.class, "noteBackLeaveType", false, "NOTE_BACK_LEAVE_TYPE");
    }


    /**
     * Session-less DAO; the DaoSession overload below also hands the session to the base class.
     */
    public GeoFenceSceneDao(DaoConfig config) {
        super(config);
    }

    public GeoFenceSceneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Empty when ifNotExists is false, so creating over an existing table throws.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite has no boolean type, so OPEN_STATE and DEFAULT_STATE are INTEGER columns holding
        // 1 or 0.
        db.execSQL("CREATE TABLE " + constraint + "'GEO_FENCE_SCENE' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'LAT' TEXT," + // 1: lat
                "'LON' TEXT," + // 2: lon
                "'ADDRESS' TEXT," + // 3: address
                "'OPEN_STATE' INTEGER," + // 4: openState
                "'DEFAULT_STATE' INTEGER," + // 5: defaultState
                "'SENCE_ID' TEXT," + // 6: senceId
                "'USER_ID' TEXT," + // 7: userId
                "'NOTE_BACK_LEAVE_TYPE' INTEGER);"); // 8: noteBackLeaveType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // IF EXISTS is added only on request; without it a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GEO_FENCE_SCENE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GeoFenceScene entity) {
        // Clears values left from the last entity bound to this reused statement, so each null
        // field below is inserted as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String lat = entity.getLat();
        if (lat != null) {
            stmt.bindString(2, lat);
        }
 
        String lon = entity.getLon();
        if (lon != null) {
            stmt.bindString(3, lon);
        }
 
        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(4, address);
        }
 
        Boolean openState = entity.getOpenState();
        if (openState != null) {
            // true binds 1 and false binds 0; a null Boolean leaves the parameter NULL, so all
            // three states survive the round trip.
            stmt.bindLong(5, openState ? 1L: 0L);
        }
 
        Boolean defaultState = entity.getDefaultState();
        if (defaultState != null) {
            stmt.bindLong(6, defaultState ? 1L: 0L);
        }
 
        String senceId = entity.getSenceId();
        if (senceId != null) {
            // Parameter indexes run one ahead of the Property ordinals: senceId has ordinal 6 and
            // binds at 7.
            stmt.bindString(7, senceId);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(8, userId);
        }
 
        Integer noteBackLeaveType = entity.getNoteBackLeaveType();
        if (noteBackLeaveType != null) {
            stmt.bindLong(9, noteBackLeaveType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GeoFenceScene entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public GeoFenceScene readEntity(Cursor cursor, int offset) {
        // Reads each column at offset plus its ordinal; with offset 0, address is column 3 and
        // userId column 7. For the two flags, getShort(...) != 0 turns 1 into true and 0 into
        // false, and any other nonzero value also reads as true.
        GeoFenceScene entity = new GeoFenceScene( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // lat
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // address
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // openState
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // defaultState
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // senceId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userId
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // noteBackLeaveType
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GeoFenceScene entity, int offset) {
        // Overwrites every field of the given object, with null where a column is NULL, using the
        // same offsets and conversions as the other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLat(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // A stored 0 gives false, any other number gives true, and NULL gives null.
        entity.setOpenState(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setDefaultState(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setSenceId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNoteBackLeaveType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the _id column is read, at the offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GeoFenceScene entity, long rowId) {
        // rowId is what SQLite assigned on insert; because _id is INTEGER PRIMARY KEY, it is the
        // same value the _id column holds.
        entity.setId(rowId);
        return rowId;
    }

}
