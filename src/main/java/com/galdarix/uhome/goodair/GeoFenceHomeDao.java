/*
 * Stores GeoFenceHome objects, which hold only an id and a user id, in the GEO_FENCE_HOME table
 * through greenDAO's AbstractDao. The ordinals in Properties fix one column order. createTable,
 * bindValues (at ordinal plus one) and both readEntity methods (at offset plus ordinal) all use
 * it. After each insert the row id SQLite assigned is copied back into the entity.
 */
package com.galdarix.uhome.goodair;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GEO_FENCE_HOME".
 */
public class GeoFenceHomeDao extends AbstractDao<GeoFenceHome, Long> {

    public static final String TABLENAME = "GEO_FENCE_HOME";

    /**
     * Properties of entity GeoFenceHome.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * _id at ordinal 0 is the primary key; USER_ID at ordinal 1 is the only data column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property USER_ID = new Property(1, String.class, "userId", false, "USER_ID");
    }


    /**
     * Session-less variant; the overload below also passes the DaoSession to the base class.
     */
    public GeoFenceHomeDao(DaoConfig config) {
        super(config);
    }

    public GeoFenceHomeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so an existing table is left alone instead of raising an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'GEO_FENCE_HOME' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'USER_ID' TEXT);"); // 1: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GEO_FENCE_HOME'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GeoFenceHome entity) {
        // Cleared first, so a null userId is inserted as NULL rather than a value left bound from
        // the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GeoFenceHome entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
    public GeoFenceHome readEntity(Cursor cursor, int offset) {
        // Reads the id at offset and the user id at offset + 1; with offset 0 these are columns 0
        // and 1 of the row.
        GeoFenceHome entity = new GeoFenceHome( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // userId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GeoFenceHome entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GeoFenceHome entity, long rowId) {
        // Keeps the entity's id equal to the row id SQLite assigned, which _id holds as INTEGER
        // PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

}
