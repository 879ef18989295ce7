/*
 * Maps GeoFenceDevice objects to the GEO_FENCE_DEVICE SQLite table through greenDAO's AbstractDao,
 * keyed by a Long id. Properties gives each field an ordinal. That ordinal is the column position
 * in createTable, and one less than the parameter index in bindValues; readEntity reads the same
 * positions back from a cursor. createTable must run before the base class's insert or query calls
 * can touch the table. After an insert, updateKeyAfterInsert writes the new row id into the
 * entity, so getKey and readKey then agree with the stored row.
 */
package com.galdarix.uhome.goodair;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GEO_FENCE_DEVICE".
 */
public class GeoFenceDeviceDao extends AbstractDao<GeoFenceDevice, Long> {

    /**
     * The same table name is written out again inside createTable and dropTable, so renaming it
     * here alone would split them.
     */
    public static final String TABLENAME = "GEO_FENCE_DEVICE";

    /**
     * Properties of entity GeoFenceDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the only primary-key property; its column is _id, while every other column
         * uses the upper-case field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MAC = new Property(1, String.class, "mac", false, "MAC");
        public final static Property USER_ID = new Property(2, String.class, "userId", false, "USER_ID");
        public final static Property SENCE_ID = new Property(3, String.class, "senceId", false, "SENCE_ID");
        public final static Property WIFI_TYPE = new Property(4, String.class, "wifiType", false, "WIFI_TYPE");
        public final static Property COMMAND = new Property(5, String.class, "command", false, "COMMAND");
        public final static Property NOTE_BACK_LEAVE_TYPE = new Property(6, Integer.class, "noteBackLeaveType", false, "NOTE_BACK_LEAVE_TYPE");
    }


    /**
     * Builds the DAO without a session; the overload below also hands a DaoSession to the base
     * class.
     */
    public GeoFenceDeviceDao(DaoConfig config) {
        super(config);
    }

    public GeoFenceDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so a call on an
        // existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the row id, so an insert with no id
        // bound gets a fresh one.
        db.execSQL("CREATE TABLE " + constraint + "'GEO_FENCE_DEVICE' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'MAC' TEXT," + // 1: mac
                "'USER_ID' TEXT," + // 2: userId
                "'SENCE_ID' TEXT," + // 3: senceId
                "'WIFI_TYPE' TEXT," + // 4: wifiType
                "'COMMAND' TEXT," + // 5: command
                "'NOTE_BACK_LEAVE_TYPE' INTEGER);"); // 6: noteBackLeaveType
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GEO_FENCE_DEVICE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GeoFenceDevice entity) {
        // The statement is reused across entities; clearing first makes every null field below go
        // in as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are one-based, so each field binds at its Property ordinal plus one: id
            // at 1 through noteBackLeaveType at 7.
            stmt.bindLong(1, id);
        }
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(2, mac);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
 
        String senceId = entity.getSenceId();
        if (senceId != null) {
            stmt.bindString(4, senceId);
        }
 
        String wifiType = entity.getWifiType();
        if (wifiType != null) {
            stmt.bindString(5, wifiType);
        }
 
        String command = entity.getCommand();
        if (command != null) {
            stmt.bindString(6, command);
        }
 
        Integer noteBackLeaveType = entity.getNoteBackLeaveType();
        if (noteBackLeaveType != null) {
            stmt.bindLong(7, noteBackLeaveType);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GeoFenceDevice entity) {
        // A null entity gives a null key rather than an exception.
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
    public GeoFenceDevice readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so the cursor must list columns in
        // Properties order; with offset 3, mac comes from column 4 and noteBackLeaveType from
        // column 9. Checking isNull first keeps NULL as null instead of the 0 that getLong or
        // getInt would return.
        GeoFenceDevice entity = new GeoFenceDevice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mac
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // senceId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // wifiType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // command
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // noteBackLeaveType
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GeoFenceDevice entity, int offset) {
        // Same mapping as the other readEntity, but fills an existing object; every field is
        // overwritten, including with null when its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSenceId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWifiType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCommand(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNoteBackLeaveType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the offset, so the id can be found without building an
        // entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GeoFenceDevice entity, long rowId) {
        // rowId is the id SQLite gave the new row; writing it back lets a later update or delete
        // of this object find that row by key.
        entity.setId(rowId);
        return rowId;
    }

}
