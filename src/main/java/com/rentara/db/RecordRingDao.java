/*
 * Maps RecordRing objects to the RECORD_RING table for greenDAO's AbstractDao, over seven columns
 * that accept NULL apart from _id. Inserts go through bindValues and then updateKeyAfterInsert,
 * which stores the new row id in the entity; reads go through the readEntity methods. Property
 * ordinal n, position n in createTable, statement parameter n+1 and cursor column offset+n must
 * all name the same column, so any schema change touches all four.
 */
package com.rentara.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "RECORD_RING".
*/
public class RecordRingDao extends AbstractDao<RecordRing, Long> {

    /**
     * Table name used quoted in the SQL below; keep them in step.
     */
    public static final String TABLENAME = "RECORD_RING";

    /**
     * Properties of entity RecordRing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        /**
         * CreateTime is a Long over an INTEGER column, written with bindLong and read with
         * getLong.
         */
        public final static Property CreateTime = new Property(2, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property FilePath = new Property(3, String.class, "filePath", false, "FILE_PATH");
        public final static Property Url = new Property(4, String.class, "url", false, "URL");
        public final static Property RingName = new Property(5, String.class, "ringName", false, "RING_NAME");
        /**
         * RingTime is an Integer over an INTEGER column; it widens to long when bound and comes
         * back through getInt.
         */
        public final static Property RingTime = new Property(6, Integer.class, "ringTime", false, "RING_TIME");
    };


    public RecordRingDao(DaoConfig config) {
        super(config);
    }
    
    public RecordRingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE fails if RECORD_RING already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NULL bound to the AUTOINCREMENT "_id" lets SQLite assign an id above any used before;
        // e.g. after ids 1 to 5, even if row 5 was deleted, the next insert gets 6.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_RING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"CREATE_TIME\" INTEGER," + // 2: createTime
                "\"FILE_PATH\" TEXT," + // 3: filePath
                "\"URL\" TEXT," + // 4: url
                "\"RING_NAME\" TEXT," + // 5: ringName
                "\"RING_TIME\" INTEGER);"); // 6: ringTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_RING\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, RecordRing entity) {
        // The statement may still hold the previous entity's values; clearing makes every
        // parameter skipped below go in as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL so the database assigns the key; a set id is
            // written as given.
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            // Parameter 3 is ordinal 2, the createTime column.
            stmt.bindLong(3, createTime);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(5, url);
        }
 
        String ringName = entity.getRingName();
        if (ringName != null) {
            stmt.bindString(6, ringName);
        }
 
        Integer ringTime = entity.getRingTime();
        if (ringTime != null) {
            // Parameter 7 is the last one, matching ordinal 6; a new column would take parameter
            // 8.
            stmt.bindLong(7, ringTime);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only _id at the given offset, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public RecordRing readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, 0 for a plain query;
        // arguments follow the constructor's parameter order.
        RecordRing entity = new RecordRing( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // createTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // filePath
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // url
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // ringName
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // ringTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, RecordRing entity, int offset) {
        // Refresh path: all seven fields are overwritten, nulls included, so nothing from before
        // the read remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRingName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRingTime(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(RecordRing entity, long rowId) {
        // The insert's rowId becomes the entity's id so later updates and deletes reach the same
        // row; e.g. rowId 6 sets id 6 and returns 6.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(RecordRing entity) {
        // A null entity yields a null key instead of an exception, as does an entity that was
        // never inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true lets AbstractDao update RecordRing rows and refresh entities in place.
        return true;
    }
    
}
