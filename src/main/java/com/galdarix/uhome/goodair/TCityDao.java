/*
 * Maps TCity entities to rows of the TCITY SQLite table through AbstractDao, which calls the
 * overrides here to move data in both directions. createTable and dropTable manage the schema.
 * bindValues writes an entity into a prepared insert or update statement, and the two readEntity
 * methods and readKey build or refill an entity from a cursor row. The Properties ordinals, the
 * column order in createTable, the 1-based bind indices and the cursor offsets all follow one
 * shared order, so a column that is added or moved must change in all four places. After an
 * insert, the new row id is written back into the entity as its key.
 */
package com.galdarix.uhome.goodair;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "TCITY".
 */
public class TCityDao extends AbstractDao<TCity, Long> {

    public static final String TABLENAME = "TCITY";

    /**
     * Properties of entity TCity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in createTable. For example, Latitude has
         * ordinal 12, is bound at statement index 13 and is read at cursor column offset + 12. Id
         * is the only primary-key property and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Areaid = new Property(1, String.class, "areaid", false, "AREAID");
        public final static Property Nameen = new Property(2, String.class, "nameen", false, "NAMEEN");
        public final static Property Namecn = new Property(3, String.class, "namecn", false, "NAMECN");
        public final static Property Districten = new Property(4, String.class, "districten", false, "DISTRICTEN");
        public final static Property Districtcn = new Property(5, String.class, "districtcn", false, "DISTRICTCN");
        public final static Property Proven = new Property(6, String.class, "proven", false, "PROVEN");
        public final static Property Provcn = new Property(7, String.class, "provcn", false, "PROVCN");
        public final static Property Counen = new Property(8, String.class, "counen", false, "COUNEN");
        public final static Property Country = new Property(9, String.class, "country", false, "COUNTRY");
        public final static Property Station_type = new Property(10, String.class, "station_type", false, "STATION_TYPE");
        public final static Property Longitude = new Property(11, String.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(12, String.class, "latitude", false, "LATITUDE");
    }


    public TCityDao(DaoConfig config) {
        super(config);
    }
    
    public TCityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards both the table and its index, so with ifNotExists true a repeat
        // call on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id declared as INTEGER PRIMARY KEY is an alias of SQLite's rowid, so an insert with a
        // NULL id lets SQLite assign the next id. AREAID is the only column declared NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "'TCITY' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'AREAID' TEXT NOT NULL ," + // 1: areaid
                "'NAMEEN' TEXT," + // 2: nameen
                "'NAMECN' TEXT," + // 3: namecn
                "'DISTRICTEN' TEXT," + // 4: districten
                "'DISTRICTCN' TEXT," + // 5: districtcn
                "'PROVEN' TEXT," + // 6: proven
                "'PROVCN' TEXT," + // 7: provcn
                "'COUNEN' TEXT," + // 8: counen
                "'COUNTRY' TEXT," + // 9: country
                "'STATION_TYPE' TEXT," + // 10: station_type
                "'LONGITUDE' TEXT," + // 11: longitude
                "'LATITUDE' TEXT);"); // 12: latitude
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_TCITY_AREAID ON TCITY"
                + " (AREAID);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite drops the AREAID index together with its table, so only the table is named here.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'TCITY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, TCity entity) {
        // The statement is reused across entities, and clearing first resets every parameter to
        // NULL. Without it, a null field skipped below would keep the value bound for the previous
        // entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, so SQLite picks the row id on insert.
            stmt.bindLong(1, id);
        }
        // This value is bound with no null check because the column is NOT NULL. Android's
        // bindString rejects null with IllegalArgumentException, so areaid must be set before
        // saving.
        stmt.bindString(2, entity.getAreaid());
 
        String nameen = entity.getNameen();
        if (nameen != null) {
            stmt.bindString(3, nameen);
        }
 
        String namecn = entity.getNamecn();
        if (namecn != null) {
            stmt.bindString(4, namecn);
        }
 
        String districten = entity.getDistricten();
        if (districten != null) {
            stmt.bindString(5, districten);
        }
 
        String districtcn = entity.getDistrictcn();
        if (districtcn != null) {
            stmt.bindString(6, districtcn);
        }
 
        String proven = entity.getProven();
        if (proven != null) {
            stmt.bindString(7, proven);
        }
 
        String provcn = entity.getProvcn();
        if (provcn != null) {
            stmt.bindString(8, provcn);
        }
 
        String counen = entity.getCounen();
        if (counen != null) {
            stmt.bindString(9, counen);
        }
 
        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(10, country);
        }
 
        String station_type = entity.getStation_type();
        if (station_type != null) {
            stmt.bindString(11, station_type);
        }
 
        String longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindString(12, longitude);
        }
 
        String latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindString(13, latitude);
        }
    }

    /** @inheritdoc */
    @Override
    public Long getKey(TCity entity) {
        // A null entity yields a null key instead of throwing.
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
    public TCity readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, and it is nonzero when
        // these columns follow others in a joined row. areaid is read without an isNull check
        // because its column is NOT NULL, while every other column maps SQL NULL to a Java null.
        TCity entity = new TCity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // areaid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nameen
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // namecn
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // districten
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // districtcn
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // proven
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // provcn
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // counen
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // country
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // station_type
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // longitude
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // latitude
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TCity entity, int offset) {
        // Refills an existing instance in place, using the same offsets and null handling as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAreaid(cursor.getString(offset + 1));
        entity.setNameen(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNamecn(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDistricten(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDistrictcn(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setProven(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProvcn(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCounen(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCountry(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStation_type(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLongitude(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLatitude(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column, so the key can be found without building a whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(TCity entity, long rowId) {
        // rowId is the value SQLite stored in the _id alias, so the entity now carries the key
        // that later updates and deletes use.
        entity.setId(rowId);
        return rowId;
    }
    
}
