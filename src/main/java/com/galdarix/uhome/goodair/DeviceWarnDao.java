/*
 * Maps DeviceWarn objects to the DEVICE_WARN table for greenDAO. The same five columns, in the
 * same order, appear in the Properties ordinals, the CREATE statement, the bind positions and the
 * cursor offsets, so a new column must be added at matching positions in all four. Keys are the
 * nullable Long id, filled in after an insert.
 */
package com.galdarix.uhome.goodair;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DEVICE_WARN".
 */
public class DeviceWarnDao extends AbstractDao<DeviceWarn, Long> {

    public static final String TABLENAME = "DEVICE_WARN";

    /**
     * Properties of entity DeviceWarn.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 give each column's position; the id column is named _id and is marked as
         * the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WarnString = new Property(1, String.class, "warnString", false, "WARN_STRING");
        public final static Property WarnTime = new Property(2, String.class, "warnTime", false, "WARN_TIME");
        public final static Property DeviceMac = new Property(3, String.class, "deviceMac", false, "DEVICE_MAC");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
    }


    public DeviceWarnDao(DaoConfig config) {
        super(config);
    }

    public DeviceWarnDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS and leaves an existing
        // table alone. Without it, creating over an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column stands for the SQLite rowid, so a row inserted with a null
        // id is assigned a new one.
        db.execSQL("CREATE TABLE " + constraint + "'DEVICE_WARN' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'WARN_STRING' TEXT," + // 1: warnString
                "'WARN_TIME' TEXT," + // 2: warnTime
                "'DEVICE_MAC' TEXT," + // 3: deviceMac
                "'USER_ID' TEXT);"); // 4: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DEVICE_WARN'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DeviceWarn entity) {
        // The statement is reused across entities. Clearing first makes every null field below go
        // in as NULL, not as a value left over from the last entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind positions are 1-based, one more than the property ordinal: id is 1 and userId
            // is 5.
            stmt.bindLong(1, id);
        }
 
        String warnString = entity.getWarnString();
        if (warnString != null) {
            stmt.bindString(2, warnString);
        }
 
        String warnTime = entity.getWarnTime();
        if (warnTime != null) {
            stmt.bindString(3, warnTime);
        }
 
        String deviceMac = entity.getDeviceMac();
        if (deviceMac != null) {
            stmt.bindString(4, deviceMac);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DeviceWarn entity) {
        // A null entity gives a null key instead of an exception.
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
    public DeviceWarn readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward, so a cursor whose DeviceWarn columns start later,
        // as in a joined query, still works. For example, offset 3 reads the id at column 3 and
        // userId at column 7.
        DeviceWarn entity = new DeviceWarn( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // warnString
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // warnTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceMac
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // userId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeviceWarn entity, int offset) {
        // Fills an existing object instead of creating one. Every field is overwritten, and NULL
        // columns become null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWarnString(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWarnTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDeviceMac(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the first column, the id, to get the key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DeviceWarn entity, long rowId) {
        // Stores the row id SQLite assigned into the entity, so the object now carries its key.
        entity.setId(rowId);
        return rowId;
    }

}
