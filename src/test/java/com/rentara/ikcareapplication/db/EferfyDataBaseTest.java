/*
 * Tests that chats, pushed alerts, groups and record rings written through EferfyDataBase can be
 * read back after the database is reopened. Each test writes through the current instance, calls
 * reopen() to close it and build a new one over the same file, then reads and asserts. reopen()
 * gets at the instance's open helper by reflection through field devOpenHelper, and clears the
 * static field telrerexDataBase so that getInstance builds a new instance. The listeners add each
 * change event to the shared list changes, and each test's last assertion on it checks the events'
 * order, types and counts.
 */
package com.rentara.ikcareapplication.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteOpenHelper;

import com.rentara.db.Chat;
import com.rentara.db.PushAlertsMessage;
import com.rentara.db.RecordRing;
import com.rentara.db.UserGroupBean;
import com.rentara.ikcareapplication.db.listener.TelreRexGoupChangeListner;
import com.rentara.ikcareapplication.db.listener.TelrerexDataBaseListener;
import com.rentara.ikcareapplication.kbp.GetAlarmNotificationsKBP;
import com.rentara.ikcareapplication.kbp.KBPParse.MessageParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chat, alerts and device jobs' storage, written and then read back as after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class EferfyDataBaseTest {

    /**
     * Replaced on every reopen(), so tearDown always closes the helper of the instance the test
     * used last.
     */
    private EferfyDataBase db;
    /**
     * Events in arrival order: chat events as "TYPE COUNT", group events as the type alone.
     */
    private final List<String> changes = new ArrayList<>();
    private final TelrerexDataBaseListener recorder = new TelrerexDataBaseListener() {
        @Override
        public void onDataBaseChange(TableChatChange change) {
            // A single-row add, for example, is recorded as "ADD 1".
            changes.add(change.getChangeType() + " " + change.getChangeCount());
        }
    };

    @Before
    public void setUp() {
        // JUnit makes a new test object per test, so db is still null here and reopen() skips the
        // close step.
        db = reopen();
    }

    @After
    public void tearDown() {
        ((SQLiteOpenHelper) ReflectionHelpers.getField(db, "devOpenHelper")).close();
    }

    /** A new instance over the same file, as the app gets it on its next start. */
    private EferfyDataBase reopen() {
        // Closes the previous helper before a new instance opens the same file.
        if (db != null) {
            tearDown();
        }
        // With the static field cleared, getInstance builds a new instance instead of returning
        // the one whose helper was just closed.
        ReflectionHelpers.setStaticField(EferfyDataBase.class, "telrerexDataBase", null);
        return EferfyDataBase.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * sendUser, fromUserName, msgContent and msgId are built from the user and file arguments, so
     * each row can later be found by its file name or URL and told apart in assertions.
     */
    private static Chat chat(String user, String group, int isRead, String file) {
        return new Chat(null, "s-" + user, user, null, group, 1, isRead, 1700000000000L, "Nick", "f-" + user, 2,
                "http://h/" + file, file, "2024-05-01 08:15:00.123", "4", "m-" + file, "1");
    }

    @Test
    public void chatsPerUserAndGroupWithUnreadCount() {
        db.addObserver("g1", recorder);
        db.addChat(chat("anna", "g1", 0, "a.amr"));
        db.addChat(chat("anna", "g1", 1, "b.amr"));
        db.addChats(Arrays.asList(chat("anna", "g2", 0, "c.amr"), chat("bert", "g1", 0, "d.amr")));

        // Observers are registered on an instance, so the recorder is registered again below on
        // the new one.
        db = reopen();
        List<Chat> g1 = db.selectChats("anna", "g1");
        // Only a.amr and b.amr match both the user and g1; the g2 row and the other user's g1 row
        // are filtered out.
        assertEquals(2, g1.size());
        // Both rows share one createDate, and a.amr, the first inserted, comes back first.
        Chat a = g1.get(0);
        assertEquals(Arrays.asList("s-anna", "g1", 1, 0, 1700000000000L, "Nick", "f-anna", 2, "http://h/a.amr",
                "a.amr", "2024-05-01 08:15:00.123", "4", "m-a.amr", "1"),
                Arrays.<Object>asList(a.getSendUser(), a.getGroupId(), a.getIsUpload(), a.getIsRead(),
                        a.getCreateDate(), a.getNickName(), a.getFromUserName(), a.getMsgType(), a.getMsgContent(),
                        a.getFileName(), a.getMsgTime(), a.getDuration(), a.getMsgId(), a.getIsSuccess()));
        assertNull(a.getChatUser());
        // Unread means isRead 0 within the user and group: a.amr is 0 and b.amr is 1, so the count
        // is 1.
        assertEquals(1, db.selectNoReadCount("anna", "g1"));
        UserGroupBean b1 = new UserGroupBean();
        b1.setGroupId("g1");
        UserGroupBean b2 = new UserGroupBean();
        b2.setGroupId("g2");
        // Sums the unread counts over the given groups: 1 in g1 (a.amr) plus 1 in g2 (c.amr) gives
        // 2. The other user's g1 row is excluded by user name.
        assertEquals(2, db.selectAllNoReadCountByGroups("anna", Arrays.asList(b1, b2)));

        db.addObserver("g1", recorder);
        // Fetched by file name, marked read and written back with updateChat. This drops the g1
        // unread count to 0 and fires one UPDATE event.
        Chat read = db.selectChatFileName("a.amr");
        read.setIsRead(1);
        db.updateChat(read);
        assertEquals(0, db.selectNoReadCount("anna", "g1"));
        // selectChat looks a row up by its msgContent URL.
        assertEquals("m-b.amr", db.selectChat("http://h/b.amr").getMsgId());
        // Deletes the two selected rows in one call, which fires a single DELETE event with count
        // 2. The other user's g1 row stays.
        db.deleteChats(db.selectChats("anna", "g1"));
        assertTrue(db.selectChats("anna", "g1").isEmpty());
        assertEquals(1, db.selectChats("bert", "g1").size());
        // Only two ADD events come before the reopen, so the batch addChats call is expected to
        // record nothing for observer g1.
        assertEquals(Arrays.asList("ADD 1", "ADD 1", "UPDATE 1", "DELETE 2"), changes);
    }

    @Test
    public void alertsFromTheServerListPerUser() throws Exception {
        // A reply in the GETALARMNOTIFICATIONS shape with five notifications: four for one user
        // across three msgType values, and one for a second user.
        String json = "{\"method\":\"GETALARMNOTIFICATIONS\",\"head\":{\"resultCode\":0},\"alarmNotifications\":["
                + "{\"userName\":\"anna\",\"msgType\":\"1101\",\"alarmId\":\"a1\","
                + "\"createTime\":\"2024-05-01 08:15:00\",\"deviceNickName\":\"Hall\",\"normalImgUrl\":\"http://h/1.jpg\"},"
                + "{\"userName\":\"anna\",\"msgType\":\"1104\",\"alarmId\":\"a2\",\"temperature\":\"31\",\"msgContent\":\"hot\"},"
                + "{\"userName\":\"anna\",\"msgType\":\"1101\",\"alarmId\":\"a3\"},"
                + "{\"userName\":\"anna\",\"msgType\":\"1001\",\"alarmId\":\"a4\"},"
                + "{\"userName\":\"bert\",\"msgType\":\"1102\",\"alarmId\":\"a5\"}]}";
        // MessageParser picks the bean class from the method field, hence the cast.
        GetAlarmNotificationsKBP kbp = (GetAlarmNotificationsKBP) MessageParser.getInstance().parser(json);
        db.addPushMessages(kbp.getAlarmNotifications());

        db = reopen();
        // Only this user's 1101 rows come back, and a3, stored after a1, comes first.
        List<PushAlertsMessage> motion = db.queryMotionPushMessages("anna", "");
        assertEquals(2, motion.size());
        assertEquals("a3", motion.get(0).getAlarmId());
        PushAlertsMessage a1 = motion.get(1);
        assertEquals(Arrays.asList("anna", "1101", "2024-05-01 08:15:00", "Hall", "http://h/1.jpg"),
                Arrays.asList(a1.getUserName(), a1.getMsgType(), a1.getCreateTime(), a1.getDeviceNickName(),
                        a1.getNormalImgUrl()));
        // Only a2 (1104) is returned. a4 (1001) appears in neither list, and the second user's row
        // is excluded by user name.
        List<PushAlertsMessage> other = db.queryOtherPushMessages("anna", "");
        assertEquals(1, other.size());
        assertEquals("hot", other.get(0).getMsgContent());
        assertEquals("31", db.selectTemp("a2"));
        // An alarm id with no stored row gives an empty string, not null.
        assertEquals("", db.selectTemp("a9"));

        // Deleting the motion rows leaves the other list unchanged.
        db.deleteMessages(motion);
        assertTrue(db.queryMotionPushMessages("anna", "").isEmpty());
        assertEquals(1, db.queryOtherPushMessages("anna", "").size());
    }

    @Test
    public void groupListReplacedAndReminderVoiceKept() {
        // Keyed "home". This listener records only the change type, without a count.
        db.addGroupChangeListner("home", new TelreRexGoupChangeListner() {
            @Override
            public void onGroupChange(TableChatChange change) {
                changes.add(String.valueOf(change.getChangeType()));
            }
        });
        db.addUserGroups("anna", new ArrayList<>(Arrays.asList(
                new UserGroupBean(null, "g1", "dev1", "Hall", "http://h/g1.png", 3, 1, false, "sunny", "anna"),
                new UserGroupBean(null, "g2", "dev2", "Room", null, 2, 0, false, "cloudy", "anna"))));
        // Clears the first list, so only g3 remains after the second addUserGroups.
        db.deleteAllGroup();
        db.addUserGroups("anna", new ArrayList<>(Arrays.asList(
                new UserGroupBean(null, "g3", "dev3", "Porch", "http://h/g3.png", 4, 0, true, "rain", "anna"))));
        RecordRing ring = new RecordRing(null, "anna", 1700000000000L, "/voice/r1.amr", "http://h/r1", "Pills", 7);
        db.addRecordRing(ring);

        db = reopen();
        List<UserGroupBean> all = db.queryGroupAll();
        assertEquals(1, all.size());
        UserGroupBean g3 = all.get(0);
        assertEquals(Arrays.asList("g3", "dev3", "Porch", "http://h/g3.png", 4, 0, true, "rain", "anna"),
                Arrays.<Object>asList(g3.getGroupId(), g3.getDeviceUserName(), g3.getGroupName(),
                        g3.getGroupImage(), g3.getGroupMemberCounter(), g3.getIsMineGroup(), g3.getIsGuest(),
                        g3.getGrpWeather(), g3.getUserName()));
        // dev1 belonged to the deleted list, so the lookup by device user name returns null.
        assertNull(db.selectGroup("dev1"));
        assertEquals("g3", db.selectGroup("dev3").getGroupId());
        assertEquals("dev3", db.selectGroupById("g3").getDeviceUserName());
        // Weather for a device no longer stored comes back as an empty string, not null.
        assertEquals("", db.QueryWeather("dev2"));
        // One ADD per addUserGroups call; deleteAllGroup records nothing.
        assertEquals(Arrays.asList("ADD", "ADD"), changes);

        RecordRing stored = db.selectRecordRingByUrl("http://h/r1");
        assertEquals(Arrays.asList("anna", 1700000000000L, "/voice/r1.amr", "Pills", 7),
                Arrays.<Object>asList(stored.getUserName(), stored.getCreateTime(), stored.getFilePath(),
                        stored.getRingName(), stored.getRingTime()));
        assertEquals(1, db.queryRecordRings("anna").size());
    }
}
