/*
 * Maps PushAlertsMessage objects to and from rows of the PUSH_ALERTS_MESSAGE table, supplying the
 * hooks that greenDAO's AbstractDao calls when it inserts, loads and updates. The ordinal of each
 * property in Properties is that column's position in createTable and its cursor offset in both
 * readEntity methods, and its bind index in bindValues is the ordinal plus one, so these four
 * places must change together. The key is the nullable Long _id, which SQLite assigns on insert
 * and updateKeyAfterInsert copies back into the entity. The other eight columns are nullable TEXT,
 * and a null value is stored as NULL and read back as null.
 */
package com.rentara.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PUSH_ALERTS_MESSAGE".
*/
public class PushAlertsMessageDao extends AbstractDao<PushAlertsMessage, Long> {

    /**
     * Must match the quoted table name written into the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "PUSH_ALERTS_MESSAGE";

    /**
     * Properties of entity PushAlertsMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only property flagged as primary key (true); its column is "_id", at cursor offset 0
         * and bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property MsgType = new Property(2, String.class, "msgType", false, "MSG_TYPE");
        public final static Property AlarmId = new Property(3, String.class, "alarmId", false, "ALARM_ID");
        public final static Property Temperature = new Property(4, String.class, "temperature", false, "TEMPERATURE");
        public final static Property CreateTime = new Property(5, String.class, "createTime", false, "CREATE_TIME");
        public final static Property MsgContent = new Property(6, String.class, "msgContent", false, "MSG_CONTENT");
        public final static Property DeviceNickName = new Property(7, String.class, "deviceNickName", false, "DEVICE_NICK_NAME");
        /**
         * Last ordinal, 8: cursor offset+8 and bind index 9. A new column needs ordinal 9 and
         * matching changes in createTable, bindValues and both readEntity methods.
         */
        public final static Property NormalImgUrl = new Property(8, String.class, "normalImgUrl", false, "NORMAL_IMG_URL");
    };


    public PushAlertsMessageDao(DaoConfig config) {
        super(config);
    }
    
    public PushAlertsMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement succeeds on a database that already has the table;
        // without it SQLite reports an error there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With INTEGER PRIMARY KEY AUTOINCREMENT, a row inserted with a NULL _id gets a new id
        // that SQLite does not reuse after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_ALERTS_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_NAME\" TEXT," + // 1: userName
                "\"MSG_TYPE\" TEXT," + // 2: msgType
                "\"ALARM_ID\" TEXT," + // 3: alarmId
                "\"TEMPERATURE\" TEXT," + // 4: temperature
                "\"CREATE_TIME\" TEXT," + // 5: createTime
                "\"MSG_CONTENT\" TEXT," + // 6: msgContent
                "\"DEVICE_NICK_NAME\" TEXT," + // 7: deviceNickName
                "\"NORMAL_IMG_URL\" TEXT);"); // 8: normalImgUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_ALERTS_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PushAlertsMessage entity) {
        // Sets every parameter to NULL first, so a value bound for an earlier entity on this
        // statement is not written where this entity's field is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound (NULL), which lets SQLite choose the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
 
        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(3, msgType);
        }
 
        String alarmId = entity.getAlarmId();
        if (alarmId != null) {
            stmt.bindString(4, alarmId);
        }
 
        String temperature = entity.getTemperature();
        if (temperature != null) {
            stmt.bindString(5, temperature);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(6, createTime);
        }
 
        String msgContent = entity.getMsgContent();
        if (msgContent != null) {
            stmt.bindString(7, msgContent);
        }
 
        String deviceNickName = entity.getDeviceNickName();
        if (deviceNickName != null) {
            stmt.bindString(8, deviceNickName);
        }
 
        String normalImgUrl = entity.getNormalImgUrl();
        if (normalImgUrl != null) {
            // SQLite parameters count from 1 while ordinals count from 0, so normalImgUrl, ordinal
            // 8, binds at 9.
            stmt.bindString(9, normalImgUrl);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; it is nonzero when other
        // columns come first, and _id sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PushAlertsMessage readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow the column ordinals 0 to 8; a NULL column becomes null
        // rather than 0 or an empty string.
        PushAlertsMessage entity = new PushAlertsMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msgType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // alarmId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // temperature
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // createTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // msgContent
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // deviceNickName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // normalImgUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PushAlertsMessage entity, int offset) {
        // Overwrites every field of an existing entity from the same offsets, leaving the caller's
        // object identity unchanged.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsgType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlarmId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTemperature(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgContent(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDeviceNickName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNormalImgUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PushAlertsMessage entity, long rowId) {
        // For an INTEGER PRIMARY KEY table the row id SQLite returns is the _id value; storing it
        // lets later updates and deletes of this entity find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PushAlertsMessage entity) {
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
        // Returning true lets AbstractDao write changes to existing rows of this entity.
        return true;
    }
    
}
