/*
 * Maps UserGroupBean objects to rows of USER_GROUP_BEAN through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, bindValues writes an entity's ten fields into a
 * statement, and the readKey and readEntity methods read them back from a cursor. The Properties
 * ordinals, the CREATE TABLE column order, the bind indexes (ordinal plus one) and the cursor
 * offsets must all agree, so changing one means changing all of them. Null fields become SQL NULL
 * and come back as null, and an id chosen by SQLite on insert is copied back into the entity.
 */
package com.rentara.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "USER_GROUP_BEAN".
*/
public class UserGroupBeanDao extends AbstractDao<UserGroupBean, Long> {

    /**
     * Must match the quoted table name written into createTable and dropTable.
     */
    public static final String TABLENAME = "USER_GROUP_BEAN";

    /**
     * Properties of entity UserGroupBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position: it equals the column's place in CREATE TABLE,
         * is one less than its bind index in bindValues, and is the step added to offset in
         * readEntity. Id is the only primary key and maps to _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GroupId = new Property(1, String.class, "groupId", false, "GROUP_ID");
        public final static Property DeviceUserName = new Property(2, String.class, "deviceUserName", false, "DEVICE_USER_NAME");
        public final static Property GroupName = new Property(3, String.class, "groupName", false, "GROUP_NAME");
        public final static Property GroupImage = new Property(4, String.class, "groupImage", false, "GROUP_IMAGE");
        public final static Property GroupMemberCounter = new Property(5, Integer.class, "groupMemberCounter", false, "GROUP_MEMBER_COUNTER");
        public final static Property IsMineGroup = new Property(6, Integer.class, "isMineGroup", false, "IS_MINE_GROUP");
        /**
         * Declared Boolean but kept in an INTEGER column as 1 or 0; see bindValues and readEntity.
         */
        public final static Property IsGuest = new Property(7, Boolean.class, "isGuest", false, "IS_GUEST");
        public final static Property GrpWeather = new Property(8, String.class, "grpWeather", false, "GRP_WEATHER");
        public final static Property UserName = new Property(9, String.class, "userName", false, "USER_NAME");
    };


    public UserGroupBeanDao(DaoConfig config) {
        super(config);
    }
    
    public UserGroupBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a second call on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id lets SQLite choose the id when none is bound; no other column has
        // NOT NULL or a default, so any field may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_GROUP_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"GROUP_ID\" TEXT," + // 1: groupId
                "\"DEVICE_USER_NAME\" TEXT," + // 2: deviceUserName
                "\"GROUP_NAME\" TEXT," + // 3: groupName
                "\"GROUP_IMAGE\" TEXT," + // 4: groupImage
                "\"GROUP_MEMBER_COUNTER\" INTEGER," + // 5: groupMemberCounter
                "\"IS_MINE_GROUP\" INTEGER," + // 6: isMineGroup
                "\"IS_GUEST\" INTEGER," + // 7: isGuest
                "\"GRP_WEATHER\" TEXT," + // 8: grpWeather
                "\"USER_NAME\" TEXT);"); // 9: userName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_GROUP_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserGroupBean entity) {
        // Clearing first matters when a statement is reused: a field that is null now is skipped
        // below, and without this it would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 NULL, so on insert SQLite assigns the next key, which
            // updateKeyAfterInsert then stores.
            stmt.bindLong(1, id);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(2, groupId);
        }
 
        String deviceUserName = entity.getDeviceUserName();
        if (deviceUserName != null) {
            stmt.bindString(3, deviceUserName);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(4, groupName);
        }
 
        String groupImage = entity.getGroupImage();
        if (groupImage != null) {
            stmt.bindString(5, groupImage);
        }
 
        Integer groupMemberCounter = entity.getGroupMemberCounter();
        if (groupMemberCounter != null) {
            stmt.bindLong(6, groupMemberCounter);
        }
 
        Integer isMineGroup = entity.getIsMineGroup();
        if (isMineGroup != null) {
            stmt.bindLong(7, isMineGroup);
        }
 
        Boolean isGuest = entity.getIsGuest();
        if (isGuest != null) {
            // true is stored as 1 and false as 0; null stays NULL, so all three states survive a
            // round trip.
            stmt.bindLong(8, isGuest ? 1L: 0L);
        }
 
        String grpWeather = entity.getGrpWeather();
        if (grpWeather != null) {
            stmt.bindString(9, grpWeather);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(10, userName);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset; a NULL id reads back as null,
        // not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserGroupBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's field order, which is the column order; each column
        // is tested with isNull first because getLong and getInt would read a NULL as 0.
        UserGroupBean entity = new UserGroupBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // deviceUserName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupImage
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // groupMemberCounter
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // isMineGroup
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // isGuest
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // grpWeather
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // userName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserGroupBean entity, int offset) {
        // Fills an existing object in place with the same column mapping as the constructor form
        // above; every field is overwritten, including with null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDeviceUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGroupMemberCounter(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setIsMineGroup(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        // Any nonzero stored value reads as true, so 1 becomes true and 0 becomes false.
        entity.setIsGuest(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setGrpWeather(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserGroupBean entity, long rowId) {
        // rowId is the id SQLite gave the new row; storing it lets a later update or delete find
        // the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserGroupBean entity) {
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
    
}
