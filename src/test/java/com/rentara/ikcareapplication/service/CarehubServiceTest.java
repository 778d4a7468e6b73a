/*
 * Drives the signed-in app through the Phone helper against ShadowKBPClient to check what server
 * pushes produce. When the app is sent home they produce notifications; when it is shown they
 * produce a dialog in front; tapping a notification selects a tab. Each test signs in, binds a hub
 * or reads one from the database, raises an alarm type or sends a voice note, then calls settle()
 * so queued work finishes before the assertions.
 */
package com.rentara.ikcareapplication.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;

import com.rentara.ikcareapplication.R;
import com.rentara.ikcareapplication.SignedIn;
import com.rentara.ikcareapplication.activity.BaseActivity;
import com.telrerex.kbplibrary.ShadowKBPClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import start.Phone;

/**
 * What the server pushes: notifications while the app is away, a care hub's call while it shows
 * (a call starts on the hub's first video frame, which needs real bitmaps: NATIVE graphics).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CarehubServiceTest {

    /**
     * Returns the notification's title and text. String.valueOf turns a missing extra into "null"
     * rather than throwing.
     */
    private static List<String> texts(Notification n) {
        return Arrays.asList(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)),
                String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    /**
     * Fails unless exactly one notification is posted, then returns it.
     */
    private static Notification only(Phone phone) {
        assertEquals(1, phone.notifications().size());
        return phone.notifications().get(0);
    }

    @Test
    public void alarmInTheBackgroundIsNotifiedAndOpensTheAlertsTab() throws Exception {
        Phone phone = SignedIn.as("ann@example.com", "secret1");
        String hub = ShadowKBPClient.bindHub("ann@example.com", "Hall");
        // Puts the app in the background, so the alarm becomes a notification instead of a dialog.
        phone.home();
        // Type "1101" gives the hub's name as title and "Motion detected" as text.
        ShadowKBPClient.raiseAlarm(hub, "1101");
        phone.settle();
        Notification n = only(phone);
        assertEquals(Arrays.asList("Hall", "Motion detected"), texts(n));

        phone.tapNotification(n);
        // Advances one second so the activity opened by the tap can start.
        phone.run(1000);
        assertTrue(phone.view(R.id.txt_alerts).isSelected());
        // The alerts list fills asynchronously, so the test waits for the texts rather than
        // checking once.
        assertTrue(phone.await(() -> phone.visibleTexts().containsAll(Arrays.asList("Alerts", "Motion", "Hall"))));
    }

    @Test
    public void voiceMessageInTheBackgroundIsNotifiedAndOpensTheChatTab() throws Exception {
        // The second account becomes a hub member and sends the voice note.
        ShadowKBPClient.addAccount("bob@example.com", "secret2");
        Phone phone = SignedIn.as("ann@example.com", "secret1");
        String hub = ShadowKBPClient.bindHub("ann@example.com", "Hall");
        ShadowKBPClient.addMember(hub, "bob@example.com");
        phone.home();
        File voice = File.createTempFile("voice", ".g7221");
        // 3000 zero bytes serve as the voice file; only the notification is checked, not the
        // sound.
        Files.write(voice.toPath(), new byte[3000]);
        ShadowKBPClient.sendVoice("bob@example.com", hub, voice.getPath(), "1");
        phone.settle();
        Notification n = only(phone);
        assertEquals("Care Hub", texts(n).get(0));
        // number counts the one message received.
        assertEquals(1, n.number);

        phone.tapNotification(n);
        phone.run(1000);
        assertTrue(phone.view(R.id.txt_chat).isSelected());
    }

    @Test
    public void careHubCallIsRefusedOrAnswered() throws Exception {
        // The third argument binds a hub named Hall, so its group id is read from the database
        // below rather than returned by bindHub.
        Phone phone = SignedIn.as("ann@example.com", "secret1", "Hall"); // the home tab shows its live view
        String hub = BaseActivity.mDataBase.queryGroupAll().get(0).getGroupId();
        // Type "1103" while the app is shown brings up a Cancel/OK dialog instead of a
        // notification.
        ShadowKBPClient.raiseAlarm(hub, "1103");
        phone.settle();
        assertEquals(Arrays.asList("Incoming call from Hall?", "Cancel", "OK"), phone.frontTexts());
        phone.tapFront("Cancel");
        // Cancel tells the hub to stop ringing.
        assertFalse(ShadowKBPClient.ringing(hub)); // the hub was told

        ShadowKBPClient.raiseAlarm(hub, "1103");
        phone.settle();
        phone.tapFront("OK"); // the call starts with the hub's first video frame
        assertTrue(phone.await(() -> phone.visibleTexts().containsAll(Arrays.asList("Hall", "End call"))));
        assertFalse(ShadowKBPClient.ringing(hub));
        // A call answered in the foreground leaves no notification.
        assertTrue(phone.notifications().isEmpty());
    }

    /** Ann, with the app in the background, gets a call from her hub Hall. */
    private static Phone hallCallsInTheBackground() {
        Phone phone = SignedIn.as("ann@example.com", "secret1", "Hall");
        phone.home();
        // The same call type, raised while the app is in the background.
        ShadowKBPClient.raiseAlarm(BaseActivity.mDataBase.queryGroupAll().get(0).getGroupId(), "1103");
        phone.settle();
        return phone;
    }

    @Test
    public void callDuringACallOrInTheBackgroundIsNotified() throws Exception {
        Phone phone = hallCallsInTheBackground();
        String hub = BaseActivity.mDataBase.queryGroupAll().get(0).getGroupId();
        Notification n = only(phone);
        assertEquals(Arrays.asList("Hall", "Calling you"), texts(n));
        // Tapping the call notification answers the call.
        phone.tapNotification(n); // the call is answered
        assertTrue(phone.await(() -> phone.visibleTexts().contains("End call")));

        ShadowKBPClient.raiseAlarm(hub, "1103"); // a second one while talking
        phone.settle();
        // During a call, a second call brings up no dialog. only() shows that it still leaves
        // exactly one notification.
        assertTrue(phone.frontTexts().isEmpty());
        assertEquals(Arrays.asList("Hall", "Calling you"), texts(only(phone)));
    }

    @Test
    public void aLaterCallInTheBackgroundWakesTheScreenAgain() throws Exception {
        Phone phone = hallCallsInTheBackground();
        String hub = BaseActivity.mDataBase.queryGroupAll().get(0).getGroupId();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld()); // the ringing wakes the screen
        phone.run(4000); // the screen's 3 s wake lock runs out while it rings
        // Firing the deleteIntent stands for swiping the notification away.
        only(phone).deleteIntent.send(); // the user swipes the call away: the ringing stops
        phone.settle();

        ShadowKBPClient.raiseAlarm(hub, "1103");
        phone.settle();
        // The latest wake lock is held again, so the second call took a new wake lock after the
        // first one ran out.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void systemNoticeOpensWithItsText() throws Exception {
        Phone phone = SignedIn.as("ann@example.com", "secret1");
        String hub = ShadowKBPClient.bindHub("ann@example.com", "Hall");
        phone.home();
        // A "1001" push while the app is in the background.
        ShadowKBPClient.raiseAlarm(hub, "1001");
        phone.settle();
        phone.tapNotification(only(phone));
        // The dialog shows the hub's name, two blank lines and "Notice", with one OK button.
        assertEquals(Arrays.asList("Hall\n \n \nNotice", "OK"), phone.frontTexts());
    }
}
