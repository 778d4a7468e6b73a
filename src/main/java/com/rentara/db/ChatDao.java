/*
 * Stores Chat messages as rows of the CHAT table through greenDAO's AbstractDao, with seventeen
 * columns that all accept NULL except _id. On insert AbstractDao calls bindValues to fill the
 * statement and then updateKeyAfterInsert to copy the new row id into the entity; on reads the
 * readEntity methods turn cursor rows back into objects. Property ordinal n, position n in
 * createTable, SQL parameter n+1 and cursor column offset+n must all refer to the same column.
 * Time is held twice in different forms, createDate as an INTEGER and msgTime as TEXT, and nothing
 * here keeps the two consistent.
 */
package com.rentara.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "CHAT".
*/
public class ChatDao extends AbstractDao<Chat, Long> {

    /**
     * Table name used quoted in the SQL below; keep the two in step.
     */
    public static final String TABLENAME = "CHAT";

    /**
     * Properties of entity Chat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The only primary-key property: ordinal 0 over the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SendUser = new Property(1, String.class, "sendUser", false, "SEND_USER");
        public final static Property UserName = new Property(2, String.class, "userName", false, "USER_NAME");
        public final static Property ChatUser = new Property(3, String.class, "chatUser", false, "CHAT_USER");
        public final static Property GroupId = new Property(4, String.class, "groupId", false, "GROUP_ID");
        /**
         * IsUpload and IsRead are Integer columns, not booleans, so queries compare them with
         * integers and any integer value can be stored.
         */
        public final static Property IsUpload = new Property(5, Integer.class, "isUpload", false, "IS_UPLOAD");
        public final static Property IsRead = new Property(6, Integer.class, "isRead", false, "IS_READ");
        /**
         * CreateDate is the only Long field besides Id; stored as INTEGER, it sorts numerically in
         * ORDER BY, unlike the TEXT MsgTime, which sorts as a string.
         */
        public final static Property CreateDate = new Property(7, Long.class, "createDate", false, "CREATE_DATE");
        public final static Property NickName = new Property(8, String.class, "nickName", false, "NICK_NAME");
        public final static Property FromUserName = new Property(9, String.class, "fromUserName", false, "FROM_USER_NAME");
        /**
         * MsgType is an Integer over an INTEGER column, written with bindLong and read with
         * getInt.
         */
        public final static Property MsgType = new Property(10, Integer.class, "msgType", false, "MSG_TYPE");
        public final static Property MsgContent = new Property(11, String.class, "msgContent", false, "MSG_CONTENT");
        public final static Property FileName = new Property(12, String.class, "fileName", false, "FILE_NAME");
        public final static Property MsgTime = new Property(13, String.class, "msgTime", false, "MSG_TIME");
        public final static Property Duration = new Property(14, String.class, "duration", false, "DURATION");
        public final static Property MsgId = new Property(15, String.class, "msgId", false, "MSG_ID");
        /**
         * IsSuccess is a String over a TEXT column, so filters on it compare text, not numbers.
         */
        public final static Property IsSuccess = new Property(16, String.class, "isSuccess", false, "IS_SUCCESS");
    };


    public ChatDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session form links this DAO to the DaoSession that created it; DaoMaster supplies the
     * DaoConfig.
     */
    public ChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE fails if CHAT already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A NULL bound to the AUTOINCREMENT "_id" makes SQLite pick an id above any ever used
        // here; e.g. after ids up to 120, the next insert gets 121.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SEND_USER\" TEXT," + // 1: sendUser
                "\"USER_NAME\" TEXT," + // 2: userName
                "\"CHAT_USER\" TEXT," + // 3: chatUser
                "\"GROUP_ID\" TEXT," + // 4: groupId
                "\"IS_UPLOAD\" INTEGER," + // 5: isUpload
                "\"IS_READ\" INTEGER," + // 6: isRead
                "\"CREATE_DATE\" INTEGER," + // 7: createDate
                "\"NICK_NAME\" TEXT," + // 8: nickName
                "\"FROM_USER_NAME\" TEXT," + // 9: fromUserName
                "\"MSG_TYPE\" INTEGER," + // 10: msgType
                "\"MSG_CONTENT\" TEXT," + // 11: msgContent
                "\"FILE_NAME\" TEXT," + // 12: fileName
                "\"MSG_TIME\" TEXT," + // 13: msgTime
                "\"DURATION\" TEXT," + // 14: duration
                "\"MSG_ID\" TEXT," + // 15: msgId
                "\"IS_SUCCESS\" TEXT);"); // 16: isSuccess
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Chat entity) {
        // Clearing matters because the statement may still hold the last entity's values. E.g. a
        // Chat with only msgContent "hi" set binds just parameter 12; after the clear, the other
        // sixteen go in as NULL, and the NULL _id lets SQLite assign the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL so the database assigns one; a non-null id is
            // written as given.
            stmt.bindLong(1, id);
        }
 
        String sendUser = entity.getSendUser();
        if (sendUser != null) {
            stmt.bindString(2, sendUser);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(3, userName);
        }
 
        String chatUser = entity.getChatUser();
        if (chatUser != null) {
            stmt.bindString(4, chatUser);
        }
 
        String groupId = entity.getGroupId();
        if (groupId != null) {
            stmt.bindString(5, groupId);
        }
 
        Integer isUpload = entity.getIsUpload();
        if (isUpload != null) {
            // The Integer widens to long for bindLong and comes back through getInt at column
            // offset+5.
            stmt.bindLong(6, isUpload);
        }
 
        Integer isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindLong(7, isRead);
        }
 
        Long createDate = entity.getCreateDate();
        if (createDate != null) {
            // createDate is bound as a full 64-bit long and read back with getLong, so no
            // precision is lost.
            stmt.bindLong(8, createDate);
        }
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(9, nickName);
        }
 
        String fromUserName = entity.getFromUserName();
        if (fromUserName != null) {
            stmt.bindString(10, fromUserName);
        }
 
        Integer msgType = entity.getMsgType();
        if (msgType != null) {
            // Parameter 11 is ordinal 10; the int value is widened for bindLong.
            stmt.bindLong(11, msgType);
        }
 
        String msgContent = entity.getMsgContent();
        if (msgContent != null) {
            stmt.bindString(12, msgContent);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(13, fileName);
        }
 
        String msgTime = entity.getMsgTime();
        if (msgTime != null) {
            // msgTime is bound as plain text, whatever format the caller gives it.
            stmt.bindString(14, msgTime);
        }
 
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(15, duration);
        }
 
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(16, msgId);
        }
 
        String isSuccess = entity.getIsSuccess();
        if (isSuccess != null) {
            // Parameter 17 is the last, for ordinal 16; a new column would take parameter 18 and
            // cursor column offset+17.
            stmt.bindString(17, isSuccess);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Chat readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, 0 for a plain
        // query. The arguments must stay in the Chat constructor's parameter order, where swapping
        // two String positions would still compile.
        Chat entity = new Chat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sendUser
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chatUser
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // groupId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // isUpload
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // isRead
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // createDate
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // nickName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // fromUserName
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // msgType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // msgContent
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // fileName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // msgTime
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // duration
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // msgId
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // isSuccess
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Chat entity, int offset) {
        // Refresh path: all seventeen fields are overwritten, nulls included, so no value from
        // before the read survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSendUser(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChatUser(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsUpload(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setIsRead(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setCreateDate(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setNickName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFromUserName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMsgType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setMsgContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFileName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMsgTime(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setDuration(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setMsgId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsSuccess(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Chat entity, long rowId) {
        // Copying rowId into the entity lets later updates or deletes of the same object find its
        // row; e.g. rowId 121 sets id 121 and returns it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Chat entity) {
        // A null entity yields null instead of throwing; an entity that was never inserted also
        // yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // true allows AbstractDao to run updates and in-place refreshes for Chat rows.
        return true;
    }
    
}
