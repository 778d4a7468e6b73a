/*
 * Maps Album objects to rows of the ALBUM SQLite table for greenDAO's AbstractDao, which calls the
 * overrides here when it inserts, reads, refreshes or keys an entity. The nine columns keep one
 * shared order: Property ordinal n is position n in createTable, SQL parameter n+1 in bindValues
 * and cursor column offset+n in both readEntity methods. A column added or moved must therefore
 * change in all four places together. Every column except _id accepts NULL and each Java field is
 * a nullable wrapper, so a null field round-trips as NULL, and the row id assigned on insert is
 * written back into the entity.
 */
package com.rentara.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ALBUM".
*/
public class AlbumDao extends AbstractDao<Album, Long> {

    /**
     * Table name as it appears quoted in the SQL below; the two must stay in step.
     */
    public static final String TABLENAME = "ALBUM";

    /**
     * Properties of entity Album.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only primary-key property: ordinal 0, column "_id", the name Android's CursorAdapter
         * requires for row ids.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property CreateTime = new Property(2, String.class, "createTime", false, "CREATE_TIME");
        /**
         * Integer property over an INTEGER column; bindValues writes it with bindLong and both
         * readEntity methods read it back with getInt.
         */
        public final static Property AlbumType = new Property(3, Integer.class, "albumType", false, "ALBUM_TYPE");
        public final static Property FileName = new Property(4, String.class, "fileName", false, "FILE_NAME");
        public final static Property VideoLength = new Property(5, String.class, "videoLength", false, "VIDEO_LENGTH");
        public final static Property AlbumName = new Property(6, String.class, "albumName", false, "ALBUM_NAME");
        public final static Property DeviceName = new Property(7, String.class, "DeviceName", false, "DEVICE_NAME");
        public final static Property FilePath = new Property(8, String.class, "filePath", false, "FILE_PATH");
    };


    public AlbumDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form links this DAO to the DaoSession that created it; DaoMaster supplies the
     * DaoConfig for both forms.
     */
    public AlbumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the call does nothing when ALBUM already exists; with false it
        // fails in that case, which suits only a fresh database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Binding NULL to the AUTOINCREMENT "_id" on insert makes SQLite choose an id above any
        // ever used in this table; e.g. if the highest so far was 41, the new row gets 42.
        db.execSQL("CREATE TABLE " + constraint + "\"ALBUM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"CREATE_TIME\" TEXT," + // 2: createTime
                "\"ALBUM_TYPE\" INTEGER," + // 3: albumType
                "\"FILE_NAME\" TEXT," + // 4: fileName
                "\"VIDEO_LENGTH\" TEXT," + // 5: videoLength
                "\"ALBUM_NAME\" TEXT," + // 6: albumName
                "\"DEVICE_NAME\" TEXT," + // 7: DeviceName
                "\"FILE_PATH\" TEXT);"); // 8: filePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALBUM\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Album entity) {
        // The statement can be reused from one entity to the next, so clearing first is what makes
        // every parameter skipped below go in as NULL rather than keep the previous entity's
        // value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL so AUTOINCREMENT assigns one; a non-null id is
            // written as given.
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(3, createTime);
        }
 
        Integer albumType = entity.getAlbumType();
        if (albumType != null) {
            // The Integer unboxes and widens to long for bindLong; parameter 4 matches ordinal 3.
            stmt.bindLong(4, albumType);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(5, fileName);
        }
 
        String videoLength = entity.getVideoLength();
        if (videoLength != null) {
            stmt.bindString(6, videoLength);
        }
 
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(7, albumName);
        }
 
        String DeviceName = entity.getDeviceName();
        if (DeviceName != null) {
            // Parameter 8 matches the DeviceName property at ordinal 7.
            stmt.bindString(8, DeviceName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(9, filePath);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset and returns null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Album readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row: 0 for a plain query,
        // higher when they follow other columns. The arguments must follow the Album constructor's
        // parameter order, which is the column order.
        Album entity = new Album( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // createTime
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // albumType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fileName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // videoLength
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // albumName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // DeviceName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // filePath
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Album entity, int offset) {
        // Overwrites every field of an existing instance, nulls included, so a refreshed object
        // keeps no stale values from before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCreateTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlbumType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setFileName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVideoLength(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAlbumName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeviceName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFilePath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Album entity, long rowId) {
        // Writing rowId back lets a later update or delete of the same object find its row; e.g.
        // rowId 42 sets id 42 and returns 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Album entity) {
        // A null entity yields a null key instead of an exception; an entity not yet inserted also
        // yields null, since its id is still unset.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows and refresh entities in place via
        // the three-argument readEntity.
        return true;
    }
    
}
