/*
 * Persists Information objects in the INFORMATION table through greenDAO's AbstractDao, keyed by
 * the Long id stored in _id. Properties fixes one column order. createTable declares it,
 * bindValues binds each field at its ordinal plus one, and readEntity reads each at offset plus
 * its ordinal. Null fields go in as SQL NULL and come back as null. updateKeyAfterInsert copies
 * the new row id into the entity after an insert.
 */
package com.galdarix.uhome.goodair;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "INFORMATION".
 */
public class InformationDao extends AbstractDao<Information, Long> {

    public static final String TABLENAME = "INFORMATION";

    /**
     * Properties of entity Information.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * These Property names use mixed case (Title, UserId) unlike the upper-case names in the
         * other DAOs, so query code must use them exactly as written.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(3, String.class, "time", false, "TIME");
        public final static Property UserId = new Property(4, String.class, "userId", false, "USER_ID");
        /**
         * Flag is the only non-key integer column; it is bound with bindLong and read back with
         * getInt.
         */
        public final static Property Flag = new Property(5, Integer.class, "flag", false, "FLAG");
    }


    /**
     * Session-less variant; the overload below also passes the DaoSession on.
     */
    public InformationDao(DaoConfig config) {
        super(config);
    }

    public InformationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Adds IF NOT EXISTS only when asked, so creation over an existing table can be made to do
        // nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'INFORMATION' (" + //
                "'_id' INTEGER PRIMARY KEY," + // 0: id
                "'TITLE' TEXT," + // 1: title
                "'CONTENT' TEXT," + // 2: content
                "'TIME' TEXT," + // 3: time
                "'USER_ID' TEXT," + // 4: userId
                "'FLAG' INTEGER);"); // 5: flag
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there raises an error from execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'INFORMATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Information entity) {
        // Resets all six parameters so a null title, time or flag is inserted as NULL rather than
        // a value left from the previous insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String time = entity.getTime();
        if (time != null) {
            // time binds at 4 because bind indexes are one-based and its ordinal is 3.
            stmt.bindString(4, time);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(5, userId);
        }
 
        Integer flag = entity.getFlag();
        if (flag != null) {
            stmt.bindLong(6, flag);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(Information entity) {
        // A null entity gives a null key instead of a NullPointerException.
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
    public Information readEntity(Cursor cursor, int offset) {
        // Each value comes from offset plus its ordinal; with offset 2, title is column 3 and flag
        // column 7. Checking isNull first keeps NULL as null instead of the 0 that getLong or
        // getInt would return.
        Information entity = new Information( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // userId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5) // flag
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Information entity, int offset) {
        // Fills an existing object with the same mapping; each field is overwritten, even with
        // null when its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUserId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFlag(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
     }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key alone from the column at the offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Information entity, long rowId) {
        // Stores the row id SQLite assigned, so getKey then returns the id of the inserted row.
        entity.setId(rowId);
        return rowId;
    }

}
