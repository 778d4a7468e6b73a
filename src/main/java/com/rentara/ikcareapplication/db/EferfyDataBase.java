/*
 * Keeps the app's local greenDAO database of chats, user groups, user profiles, record rings,
 * albums and push alerts behind one process-wide instance. Each table has query methods, and most
 * of them turn a query error into an empty list, null or "". Many writes then call post, which
 * builds a TableChatChange and calls every registered observer whose key contains the given group
 * id or user name, or "ALL-LISTENER". Group inserts through addUserGroups go instead to a separate
 * set of group-change listeners, which are called with no filtering. Some writes, such as
 * addChatsAndUpdate, addUserProfile and updateGroup(UserGroupBean), notify no one.
 */
package com.rentara.ikcareapplication.db;

import android.content.Context;
import android.util.Log;

import com.rentara.db.Album;
import com.rentara.db.AlbumDao;
import com.rentara.db.Chat;
import com.rentara.db.ChatDao;
import com.rentara.db.DaoMaster;
import com.rentara.db.DaoSession;
import com.rentara.db.PushAlertsMessage;
import com.rentara.db.PushAlertsMessageDao;
import com.rentara.db.RecordRing;
import com.rentara.db.RecordRingDao;
import com.rentara.db.UserGroupBean;
import com.rentara.db.UserGroupBeanDao;
import com.rentara.db.UserProfile;
import com.rentara.db.UserProfileDao;
import com.rentara.ikcareapplication.activity.CarehubApplication;
import com.rentara.ikcareapplication.db.listener.TelreRexGoupChangeListner;
import com.rentara.ikcareapplication.db.listener.TelrerexDataBaseListener;
import com.rentara.ikcareapplication.db.listener.TelrerexDataBaseObserver;
import com.rentara.ikcareapplication.util.Loggers;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Zhuxin数据储存中心
 */

public class EferfyDataBase implements TelrerexDataBaseObserver{

    private static final String TAG = "telrerex";
    /**
     * File name of the database opened by DevOpenHelper in the constructor.
     */
    private static final String DB_NAME = "telrerex";
    private static final int DB_VERSION = 1;

    /**
     * All DAOs below come from one session created in the constructor and are shared by every
     * caller of the instance.
     */
    private final DaoMaster.DevOpenHelper devOpenHelper;
    private final DaoMaster daoMaster;
    private final DaoSession daoSession;
    private final ChatDao chatDao;
    private final RecordRingDao recordRingDao;
    private final AlbumDao albumDao;
    private final UserGroupBeanDao userGroupBeanDao;
    private final PushAlertsMessageDao pushAlertsMessageDao;
    private final UserProfileDao userProfileDao;

    private static volatile EferfyDataBase telrerexDataBase;
    /**
     * Keys have the form name@listenerClassName. post picks listeners by substring containment on
     * these keys, not by exact equality.
     */
    private final ConcurrentHashMap<String, TelrerexDataBaseListener> observers = new ConcurrentHashMap<>();
    /**
     * Listeners for group inserts, keyed by the plain name given to addGroupChangeListner. A
     * second add under the same name replaces the first.
     */
    private final ConcurrentHashMap<String,TelreRexGoupChangeListner> goupChangeListnerHashMap = new ConcurrentHashMap<>();

    /**
     * Opens the writable database at once, so the first getInstance call does disk I/O on the
     * calling thread.
     */
    private EferfyDataBase(Context context) {
        devOpenHelper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        daoMaster = new DaoMaster(devOpenHelper.getWritableDatabase());
        daoSession = daoMaster.newSession();
        chatDao = daoSession.getChatDao();
        recordRingDao = daoSession.getRecordRingDao();
        albumDao = daoSession.getAlbumDao();
        userGroupBeanDao = daoSession.getUserGroupBeanDao();
        pushAlertsMessageDao = daoSession.getPushAlertsMessageDao();
        userProfileDao = daoSession.getUserProfileDao();
        observers.clear();
        goupChangeListnerHashMap.clear();
    }

    /**
     * The context is used only by the call that creates the instance; every later call ignores it.
     */
    public static EferfyDataBase getInstance(Context context) {
        if (telrerexDataBase == null) {
            synchronized (EferfyDataBase.class) {
                if (telrerexDataBase == null)
                    telrerexDataBase = new EferfyDataBase(context);
            }
        }
        return telrerexDataBase;
    }
//------------------------------Table Message ----------------------------------------------------------
    /*
    读取该群组中的聊天信息。
     */
    public List<Chat> selectChats(String username,String groupid ) {
        // Matches on both user name and group id. The result is never null: a query error or a
        // null list becomes an empty list.
        List<Chat> chats = null;
        try {
            QueryBuilder<Chat> qb = chatDao.queryBuilder();
            qb.where(ChatDao.Properties.UserName.eq(username),ChatDao.Properties.GroupId.eq(groupid));
            chats = qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (chats == null) {
            chats = new ArrayList<>();
        }
        return chats;
    }

    /**
     * Writes nothing to the database. It finds the first chat whose MsgContent equals the URL and
     * posts an UPDATE with count 1 for that chat's group; with no match it only logs.
     */
    public void updateChartByHttpUrl(String httpurl) {
        try {
            QueryBuilder<Chat> qb = chatDao.queryBuilder();
            qb.where(ChatDao.Properties.MsgContent.eq(httpurl));
            List<Chat> list = qb.list();
            if (list != null && list.size() > 0) {
                Chat chat = list.get(0);
                post(chat.getGroupId(), 1, TableChatChangeType.UPDATE);
            } else {
                Loggers.d(EferfyDataBase.TAG, "-->updateChartByFileName false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first chat whose MsgContent equals the URL, or null when none matches or the
     * query throws.
     */
    public Chat selectChat(String httpurl) {
        try {
            QueryBuilder<Chat> qb = chatDao.queryBuilder();
            qb.where(ChatDao.Properties.MsgContent.eq(httpurl));
            List<Chat> list = qb.list();
            if (list != null && list.size() > 0) {
               return list.get(0);
            } else {
                Loggers.d(EferfyDataBase.TAG, "-->updateChartByFileName false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same lookup as selectChat, but on the FileName column.
     */
    public Chat selectChatFileName(String filename) {
        try {
            QueryBuilder<Chat> qb = chatDao.queryBuilder();
            qb.where(ChatDao.Properties.FileName.eq(filename));
            List<Chat> list = qb.list();
            if (list != null && list.size() > 0) {
                return list.get(0);
            } else {
                Loggers.d(EferfyDataBase.TAG, "-->updateChartByFileName false");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    public Chat selectLatestChat() {
        chatDao.queryBuilder();
        return null;
    }

    /**
     *得到该群组中未读的信息数据
     * @param group_id
     * @return
     */
    public int selectNoReadCount(String username,String group_id) {
        // Counts by loading every matching row with IsRead equal to 0 and taking the list size; a
        // query error yields 0.
        List<Chat> chats = null;
        try {
            QueryBuilder<Chat> qb = chatDao.queryBuilder();
            qb.where(ChatDao.Properties.UserName.eq(username),ChatDao.Properties.GroupId.eq(group_id),ChatDao.Properties.IsRead.eq(0));
            chats = qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chats != null ? chats.size() : 0;
    }

    /**
     * Collects the group id of each bean into an IN filter and counts that user's rows with IsRead
     * 0 across all of them. A null or empty list returns 0 without querying.
     */
    public int selectAllNoReadCountByGroups(String username,List<UserGroupBean> list) {
        if(list==null || list.size()==0){
            return 0;
        }
        List<Chat> chats = null;
        try {
            QueryBuilder<Chat> qb = chatDao.queryBuilder();
            List<String> inIds = new ArrayList<>();
            for (UserGroupBean userGroupBean : list) {
                inIds.add(userGroupBean.getGroupId());
            }
            qb.where(ChatDao.Properties.UserName.eq(username),ChatDao.Properties.IsRead.eq(0),ChatDao.Properties.GroupId.in(inIds));
            chats = qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chats != null ? chats.size() : 0;
    }

    public void deleteChat(String username,String groupid){
    }
    /**
     * 添加一个Chat
     * @param chat
     */
    public void addChat(Chat chat) {
        // If the insert throws, the exception reaches the caller and no notification is posted.
        chatDao.insert(chat);
        post(chat.getGroupId(),1, TableChatChangeType.ADD);
    }

    /**
     * 添加多个记录
     * @param chats
     */
    public void addChats(List<Chat> chats) {
        // Inserts all rows in one transaction but posts a single event keyed on the first chat's
        // group. For example, chats from groups A, A and B give one ADD event for A with count 3.
        if(chats!=null && chats.size()>0) {
            chatDao.insertInTx(chats);
            post(chats.get(0).getGroupId(),chats.size(), TableChatChangeType.ADD);
        }
    }


    /**
     * Inserts in one transaction but notifies no observer, unlike addChats.
     */
    public void addChatsAndUpdate(List<Chat> chats) {
        if(chats!=null && chats.size()>0) {

            Log.d("mainAcoffiline","---------------2------------->");
            chatDao.insertInTx(chats);
            Log.d("mainAcoffiline","---------------3------------->");
        }
    }

    public void deleteChat(Chat chat) {
        // Deletes the row, then posts a DELETE with count 1 for the chat's group.
        chatDao.delete(chat);
        post(chat.getGroupId(),1, TableChatChangeType.DELETE);
    }

    public void deleteChats(List<Chat> chatHistorys) {
        // The list is copied before deleting. A null argument throws from the ArrayList
        // constructor before anything is deleted, and an empty list deletes nothing and posts
        // nothing.
        ArrayList<Chat> histories = new ArrayList<>(chatHistorys);
        chatDao.deleteInTx(histories);
        if(histories.size()>0) {
            post(histories.get(0).getGroupId(),histories.size(), TableChatChangeType.DELETE);
        }
    }

    public void updateChat(Chat chat) {
        // Updates the row, then posts an UPDATE with count 1 for its group.
        chatDao.update(chat);
        post(chat.getGroupId(),1, TableChatChangeType.UPDATE);
    }


    /**
     * Inserts without notifying any observer.
     */
    public void addUserProfile(UserProfile userProfile) {
        userProfileDao.insert(userProfile);
    }

    /**
     * Returns the first profile with that user name, or null when there is none or the query
     * fails.
     */
    public UserProfile queryUserProfile(String userName) {
        try {
            QueryBuilder<UserProfile> userProfileQueryBuilder = userProfileDao.queryBuilder();
            userProfileQueryBuilder.where(UserProfileDao.Properties.UserName.eq(userName));
            List<UserProfile> list = userProfileQueryBuilder.list();
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Notifies through the two-argument post, so the event carries only the change type, and only
     * when at least one bean was passed.
     */
    public void deleteGroups(String username,List<UserGroupBean> userGroupBeans) {
        ArrayList<UserGroupBean> histories = new ArrayList<>(userGroupBeans);
        userGroupBeanDao.deleteInTx(histories);
        if(histories.size()>0) {
            post(username,TableChatChangeType.DELETE);
        }
    }

    /**
     * Passes the user name where post expects a group id, so observers whose keys contain the user
     * name are called.
     */
    public void updateGroup(String username,UserGroupBean userGroupBean) {
        userGroupBeanDao.update(userGroupBean);
        post(username,1, TableChatChangeType.UPDATE);
    }
    /**
     * Same update with no notification.
     */
    public void updateGroup(UserGroupBean userGroupBean) {
        userGroupBeanDao.update(userGroupBean);
    }
    /**
     * Empties the whole user group table for every user; any exception is dropped without logging.
     */
    public void deleteAllGroup() {
        try {
            userGroupBeanDao.deleteAll();
        } catch (Exception e) {
        }
    }

    /**
     * Deletes one bean through the transactional delete and posts nothing.
     */
    public void deleteGroup(UserGroupBean userGroupBean) {
        userGroupBeanDao.deleteInTx(userGroupBean);
    }
    /**
     * Matches the DeviceUserName column, not GroupId; selectGroupById below matches GroupId.
     */
    public UserGroupBean selectGroup(String grpId) {
        try {
            QueryBuilder<UserGroupBean> qb = userGroupBeanDao.queryBuilder();
            qb.where(UserGroupBeanDao.Properties.DeviceUserName.eq(grpId));
            List<UserGroupBean> list = qb.list();
            if(list!=null && list.size()>0){
                return list.get(0);
            }else{
                Loggers.d(EferfyDataBase.TAG, "-->updateChartByFileName false");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns the first bean whose GroupId equals the argument, or null.
     */
    public UserGroupBean selectGroupById(String id) {
        try {
            QueryBuilder<UserGroupBean> qb = userGroupBeanDao.queryBuilder();
            qb.where(UserGroupBeanDao.Properties.GroupId.eq(id));
            List<UserGroupBean> list = qb.list();
            if(list!=null && list.size()>0){
                return list.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * postGroupChange runs even when the list is null or empty, and it calls the group-change
     * listeners, not the observers in observers.
     */
    public void addUserGroups(String username,List<UserGroupBean> userGroupBeans) {
        if(userGroupBeans!=null && userGroupBeans.size()>0) {
            userGroupBeanDao.insertInTx(userGroupBeans);
        }
        postGroupChange(TableChatChangeType.ADD);
    }


    /**
     * Inserts one bean and notifies observers keyed by the user name, with the change type only.
     */
    public void addUserGroup(String username,UserGroupBean groupBean) {
        userGroupBeanDao.insert(groupBean);
        post(username,TableChatChangeType.ADD);
    }

    /**
     * Never returns null: an error or a null list gives an empty list.
     */
    public List<UserGroupBean> queryGroupAll(String username) {
        List<UserGroupBean> list = null;
        try {
            QueryBuilder<UserGroupBean> qb = userGroupBeanDao.queryBuilder();
            qb.where(UserGroupBeanDao.Properties.UserName.eq(username));
            list = qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Returns the beans of all users, with no user filter.
     */
    public List<UserGroupBean> queryGroupAll() {
        List<UserGroupBean> list = null;
        try {
            QueryBuilder<UserGroupBean> qb = userGroupBeanDao.queryBuilder();
            list = qb.list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    /**
     * Returns grpWeather of the first bean with that DeviceUserName, or "" when none matches or
     * the query throws.
     */
    public String QueryWeather(String deviceusername) {

        try {
            QueryBuilder<UserGroupBean> qb = userGroupBeanDao.queryBuilder();
            qb.where(UserGroupBeanDao.Properties.DeviceUserName.eq(deviceusername));
            List<UserGroupBean> list = qb.list();
            if (list != null && list.size() > 0) {
                return list.get(0).getGrpWeather();
            }
        } catch (Exception e) {

        }
        return "";
    }
    /**
     * Clears the whole user group table, as deleteAllGroup does.
     */
    public void deleteWeatherAll() {
        try {
            userGroupBeanDao.deleteAll();
        } catch (Exception e) {
        }
    }
// Table  Record Ring

    /**
     * 增加一个RecordRing
     * @param recordRing
     */
    public void addRecordRing(RecordRing recordRing) {
        // Notifications for record rings, albums and push messages use the user name as the key to
        // match, in place of a group id.
        recordRingDao.insert(recordRing);
        post(recordRing.getUserName(),1, TableChatChangeType.ADD);
    }

    /**
     * 删除一个RecordRing
     * @param recordRing
     */
    public void deleteRecordRing(RecordRing recordRing) {
        recordRingDao.delete(recordRing);
        post(recordRing.getUserName(),1, TableChatChangeType.DELETE);
    }

    /**
     * 更新Ring
     * @param recordRing
     */
    public void updateRecordRing(RecordRing recordRing) {
        recordRingDao.update(recordRing);
        post(recordRing.getUserName(),1, TableChatChangeType.UPDATE);
    }

    /**
     * 根据ID查询单个RecordRing
     * @param id
     * @return
     */
    public RecordRing selectRecordRingById(long id) {
        // There is no try/catch here, so a query error reaches the caller, unlike the chat
        // lookups. With no row it returns null.
        QueryBuilder<RecordRing> qb = recordRingDao.queryBuilder();
        qb.where(RecordRingDao.Properties.Id.eq(id));
        List<RecordRing> lists = qb.list();
        return lists != null && lists.size() != 0 ? lists.get(0) : null;
    }

    /**
     * 根据Url查询单个RecordRing
     * @param url
     * @return
     */
    public RecordRing selectRecordRingByUrl(String url) {
        // Same lookup as selectRecordRingById, matched on Url.
        QueryBuilder<RecordRing> qb = recordRingDao.queryBuilder();
        qb.where(RecordRingDao.Properties.Url.eq(url));
        List<RecordRing> lists = qb.list();

        return lists != null && lists.size() != 0 ? lists.get(0) : null;
    }
    /**
     * 读取该用户所有的Rings
     * @return
     */
    public List<RecordRing> queryRecordRings(String username) {
        // Returns the query list as is, with no empty-list fallback and no error handling.
        QueryBuilder<RecordRing> recordRingQueryBuilder = recordRingDao.queryBuilder();
        recordRingQueryBuilder.where(RecordRingDao.Properties.UserName.eq(username));
        return recordRingQueryBuilder.list();
    }//Table  Album
    /**
     * Returns the user's albums straight from the query, without catching errors.
     */
    public List<Album> queryAlbums(String username) {
        QueryBuilder<Album> albumQueryBuilder = albumDao.queryBuilder();
        albumQueryBuilder.where(AlbumDao.Properties.UserName.eq(username));
        return albumQueryBuilder.list();
    }

    public void addAlbum(Album album) {
        albumDao.insert(album);
        post(album.getUserName(),1, TableChatChangeType.ADD);
    }

    public void updateAlbum(Album album) {
        albumDao.update(album);
        post(album.getUserName(),1, TableChatChangeType.UPDATE);
    }
    public void deleteAlbum(Album album) {
        albumDao.delete(album);
        post(album.getUserName(),1, TableChatChangeType.DELETE);
    }
    /**
     * The list is copied before the transactional delete. A single DELETE event is posted for the
     * first album's user, with the full count.
     */
    public void delete(List<Album> albums) {
        ArrayList<Album> histories = new ArrayList<>(albums);
        albumDao.deleteInTx(histories);
        if(histories.size()>0) {
            post(histories.get(0).getUserName(),histories.size(), TableChatChangeType.DELETE);
        }
    }

//Table_PushMessage

    /**
     *添加多条信息
     * @param pushAlertsMessage
     */
    public void addPushMessages(List<PushAlertsMessage> pushAlertsMessage) {
        // Inserts in one transaction and posts one ADD event for the first message's user, with
        // the list size as the count.
        if(pushAlertsMessage!=null && pushAlertsMessage.size()>0) {
            pushAlertsMessageDao.insertInTx(pushAlertsMessage);
            post(pushAlertsMessage.get(0).getUserName(), pushAlertsMessage.size(),TableChatChangeType.ADD);
        }
    }

    /**
     * Returns the temperature of the first message with that AlarmId, or "" when none matches.
     */
    public String selectTemp(String id) {
        QueryBuilder<PushAlertsMessage> qb = pushAlertsMessageDao.queryBuilder();
        qb.where(PushAlertsMessageDao.Properties.AlarmId.eq(id));
        List<PushAlertsMessage> list = qb.list();
        return (list!=null && list.size()>0 ? list.get(0).getTemperature(): "");
    }

    /**
     * Returns the user's messages whose MsgType is "1101", highest Id first.
     */
    public List<PushAlertsMessage> queryMotionPushMessages(String username,String type) {
        QueryBuilder<PushAlertsMessage> userProfileQueryBuilder = pushAlertsMessageDao.queryBuilder();
         userProfileQueryBuilder.where(PushAlertsMessageDao.Properties.UserName.eq(username),PushAlertsMessageDao.Properties.MsgType.eq("1101")).orderDesc(PushAlertsMessageDao.Properties.Id);
        return userProfileQueryBuilder.list();
    }
    /**
     * Keeps messages whose MsgType is any of five fixed values, highest Id first. Unlike most list
     * queries here, a query error makes this return null, not an empty list.
     */
    public List<PushAlertsMessage> queryOtherPushMessages(String username,String type) {
        List<PushAlertsMessage> list = null;
        try {
            QueryBuilder<PushAlertsMessage> qb = pushAlertsMessageDao.queryBuilder();
            qb.where(PushAlertsMessageDao.Properties.UserName.eq(username),
                    qb.or(PushAlertsMessageDao.Properties.MsgType.eq("1102")
                            ,PushAlertsMessageDao.Properties.MsgType.eq("1103")
                            ,PushAlertsMessageDao.Properties.MsgType.eq("1104")
                            ,PushAlertsMessageDao.Properties.MsgType.eq("1105"),
                            PushAlertsMessageDao.Properties.MsgType.eq("1106"))
            ).orderDesc(PushAlertsMessageDao.Properties.Id);
            list = qb.list();
        } catch (Exception e) { }
        return list;
    }
    /**
     * Deletes one message and posts a DELETE with count 1 for its user.
     */
    public void deletePushMessage(PushAlertsMessage messages) {
        pushAlertsMessageDao.delete(messages);
        post(messages.getUserName(),1, TableChatChangeType.DELETE);
    }

    public void deleteMessages(List<PushAlertsMessage> messages) {
        ArrayList<PushAlertsMessage> histories = new ArrayList<>(messages);
        pushAlertsMessageDao.deleteInTx(messages);
        if(histories.size()>0) {
            post(messages.get(0).getUserName(),messages.size(), TableChatChangeType.DELETE);
        }
    }

    // 通知聊天数据发生变化
    private void post(String groupId,int changeCount,TableChatChangeType tableChatChangeType) {
        // Each matching listener is called synchronously on the calling thread, so a slow or
        // throwing listener delays or aborts the write method that posted. Matching is by
        // substring: groupId "12" matches keys "12@X" and "112@X". A null groupId makes
        // String.contains throw.
        TableChatChange tableMessageChange = new TableChatChange();

        tableMessageChange.setChangeType(tableChatChangeType);
        tableMessageChange.setChangeCount(changeCount);

        tableMessageChange.setGroupId(groupId);
        // The key set is concurrent, so observers may be added or removed, on any thread, while
        // it is iterated.
        Set<String> keys = observers.keySet();
        for (String key : keys) {
            if (key.contains(groupId) || key.contains("ALL-LISTENER")) {
                TelrerexDataBaseListener listener = observers.get(key);
                if (listener != null) {
                    listener.onDataBaseChange(tableMessageChange);
                }
            }
        }
    }

    /**
     * Posts an UPDATE with count 0 for the user name from CarehubApplication. It reaches observers
     * whose keys contain that name or "ALL-LISTENER".
     */
    public void post(){
        post(CarehubApplication.getUserName(),0, TableChatChangeType.UPDATE);

    }

    /**
     * Same key matching as the three-argument post, but the event gets only its change type; no
     * count or group id is set.
     */
    private void post(String userName,TableChatChangeType tableChatChangeType) {
        TableChatChange tableMessageChange = new TableChatChange();
        tableMessageChange.setChangeType(tableChatChangeType);
        Set<String> keys = observers.keySet();
        for (String key : keys) {
            if (key.contains(userName) || key.contains("ALL-LISTENER")) {
                TelrerexDataBaseListener listener = observers.get(key);
                if (listener != null) {
                    listener.onDataBaseChange(tableMessageChange);
                }
            }
        }
    }

    /**
     * Calls every registered group-change listener with no key filtering.
     */
    private void postGroupChange(TableChatChangeType tableChatChangeType) {
        TableChatChange tableMessageChange = new TableChatChange();
        tableMessageChange.setChangeType(tableChatChangeType);
        Set<String> keys = goupChangeListnerHashMap.keySet();
        for (String key : keys) {
            TelreRexGoupChangeListner listener = goupChangeListnerHashMap.get(key);
            if (listener != null) {
                listener.onGroupChange(tableMessageChange);
            }

        }
    }

    /**
     * Putting under an existing name replaces the earlier listener.
     */
    public void addGroupChangeListner(String observerName, TelreRexGoupChangeListner listener){
        goupChangeListnerHashMap.put(observerName,listener);
    }

    /**
     * Removes whatever is stored under the name; the listener argument is not compared.
     */
    public void removeGroupChangeListner(String observerName, TelreRexGoupChangeListner listener){
        goupChangeListnerHashMap.remove(observerName);

    }
/*  make pattern of observer*/

    @Override
    public void addObserver(TelrerexDataBaseListener observer) {
        // Uses the listener's class name as the observer name, so the key becomes
        // className@className. A second instance of the same class replaces the first.
        this.addObserver(observer.getClass().getName(), observer);
    }

    @Override
    public void addObserver(String observerName, TelrerexDataBaseListener observer) {
        observers.put(observerName + "@" + observer.getClass().getName(), observer);
    }

    /**
     * Builds the same class-name key as the one-argument addObserver and removes the entry only if
     * it still holds this listener.
     */
    @Override
    public void removeObserver(TelrerexDataBaseListener observer) {
        this.removeObserver(observer.getClass().getName(), observer);
    }

    @Override
    public void removeObserver(String observerName, TelrerexDataBaseListener observer) {
        // Removal needs the same name and the same listener that were used to add; a listener of
        // the same class added since under that name stays.
        observers.remove(observerName + "@" + observer.getClass().getName(), observer);
    }

}
