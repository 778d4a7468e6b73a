/*
 * Creates and owns one data-access object per entity type (chat, ring record, push alert, album,
 * user group, user profile) for a single database session. The constructor clones each shared
 * DaoConfig, gives the copy its own identity scope, builds the DAO on that copy and registers it
 * by entity class so the inherited generic methods can find it. clear empties every scope.
 */
package com.rentara.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatDaoConfig;
    private final DaoConfig recordRingDaoConfig;
    private final DaoConfig pushAlertsMessageDaoConfig;
    private final DaoConfig albumDaoConfig;
    private final DaoConfig userGroupBeanDaoConfig;
    private final DaoConfig userProfileDaoConfig;

    private final ChatDao chatDao;
    private final RecordRingDao recordRingDao;
    private final PushAlertsMessageDao pushAlertsMessageDao;
    private final AlbumDao albumDao;
    private final UserGroupBeanDao userGroupBeanDao;
    private final UserProfileDao userProfileDao;

    /**
     * daoConfigMap must hold an entry for all six DAO classes; a missing one makes get return null
     * and the following clone throw NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning lets this session attach its own identity scope without changing the config held
        // in the shared map, so separate sessions keep separate entity caches.
        chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);

        recordRingDaoConfig = daoConfigMap.get(RecordRingDao.class).clone();
        recordRingDaoConfig.initIdentityScope(type);

        pushAlertsMessageDaoConfig = daoConfigMap.get(PushAlertsMessageDao.class).clone();
        pushAlertsMessageDaoConfig.initIdentityScope(type);

        albumDaoConfig = daoConfigMap.get(AlbumDao.class).clone();
        albumDaoConfig.initIdentityScope(type);

        userGroupBeanDaoConfig = daoConfigMap.get(UserGroupBeanDao.class).clone();
        userGroupBeanDaoConfig.initIdentityScope(type);

        userProfileDaoConfig = daoConfigMap.get(UserProfileDao.class).clone();
        userProfileDaoConfig.initIdentityScope(type);

        // Built after the scopes are initialised so each DAO receives a config whose identity
        // scope is already set; each DAO also keeps this session.
        chatDao = new ChatDao(chatDaoConfig, this);
        recordRingDao = new RecordRingDao(recordRingDaoConfig, this);
        pushAlertsMessageDao = new PushAlertsMessageDao(pushAlertsMessageDaoConfig, this);
        albumDao = new AlbumDao(albumDaoConfig, this);
        userGroupBeanDao = new UserGroupBeanDao(userGroupBeanDaoConfig, this);
        userProfileDao = new UserProfileDao(userProfileDaoConfig, this);

        // Maps each entity class to its DAO, which the inherited entity-based methods such as
        // insert or delete use to pick the DAO for a given object.
        registerDao(Chat.class, chatDao);
        registerDao(RecordRing.class, recordRingDao);
        registerDao(PushAlertsMessage.class, pushAlertsMessageDao);
        registerDao(Album.class, albumDao);
        registerDao(UserGroupBean.class, userGroupBeanDao);
        registerDao(UserProfile.class, userProfileDao);
    }

    /**
     * Drops the cached entities in all six identity scopes, so later loads go back to the database
     * instead of returning earlier instances.
     */
    public void clear() {
        chatDaoConfig.getIdentityScope().clear();
        recordRingDaoConfig.getIdentityScope().clear();
        pushAlertsMessageDaoConfig.getIdentityScope().clear();
        albumDaoConfig.getIdentityScope().clear();
        userGroupBeanDaoConfig.getIdentityScope().clear();
        userProfileDaoConfig.getIdentityScope().clear();
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

    public RecordRingDao getRecordRingDao() {
        return recordRingDao;
    }

    public PushAlertsMessageDao getPushAlertsMessageDao() {
        return pushAlertsMessageDao;
    }

    public AlbumDao getAlbumDao() {
        return albumDao;
    }

    public UserGroupBeanDao getUserGroupBeanDao() {
        return userGroupBeanDao;
    }

    public UserProfileDao getUserProfileDao() {
        return userProfileDao;
    }

}
