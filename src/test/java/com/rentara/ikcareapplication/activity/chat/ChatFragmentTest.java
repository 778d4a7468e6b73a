/*
 * Drives the chat tab on a simulated phone: Family makes two fresh accounts and a hub on the
 * server, logs one in, and holds the record button while the microphone feeds a 440 Hz tone. Sent
 * messages are checked in the server's waiting queues, shown ones through visible texts, and
 * played ones through a listener that counts loud samples written to any AudioTrack. Each test
 * relies on setUp resetting the app's statics first.
 */
package com.rentara.ikcareapplication.activity.chat;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.rentara.ikcareapplication.R;
import com.telrerex.kbplibrary.ShadowKBPClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import start.Phone;

import static com.rentara.ikcareapplication.activity.chat.Family.ann;
import static com.rentara.ikcareapplication.activity.chat.Family.bob;
import static com.rentara.ikcareapplication.activity.chat.Family.hold;
import static com.rentara.ikcareapplication.activity.chat.Family.shows;
import static com.rentara.ikcareapplication.activity.chat.Family.unread;
import static com.rentara.ikcareapplication.activity.chat.Family.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chat tab: groups, a group's voice messages, recording, sending, playing, the unread count. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatFragmentTest {

    /**
     * Compared as a whole visible text, so it must match the empty chat's hint word for word.
     */
    private static final String EMPTY = "No messages yet. Hold the button below to send a voice message.";

    /** Loud 16-bit samples the phone's speaker played. */
    private final AtomicInteger played = new AtomicInteger();
    /**
     * Called for each buffer the app writes to an AudioTrack; it only counts, so a test reads
     * played to learn how much voice reached the speaker.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, pcm, format) -> {
        // Steps over little-endian 16-bit pairs; a trailing odd byte is skipped.
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            // The low byte is masked and the high byte shifted, then cast to short for the sign:
            // bytes 0x40, 0x1F give 8000, the tone's peak. Only samples above 1000 in size count,
            // so silence is ignored.
            if (Math.abs((short) ((pcm[i] & 0xFF) | pcm[i + 1] << 8)) > 1000) {
                played.incrementAndGet();
            }
        }
    };

    @Before
    public void setUp() {
        // Must come first: fresh account names, reset chat statics and a new microphone for this
        // test.
        Family.newProcess();
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void tearDown() {
        // The listener registry is static, so removing it keeps later tests' playback out of this
        // instance's counter.
        ShadowAudioTrack.removeAudioDataListener(speaker);
    }

    /** Ann with Grandma's hub, Bob in its family; the phone shows Grandma's chat. */
    private static Phone annInGrandmasChat() throws Exception {
        Family.grandmasFamily();
        Phone phone = Family.logIn(ann);
        // With a single group the tab opens straight into its chat.
        phone.click(R.id.rel_chat);
        phone.run(1000);
        return phone;
    }

    @Test
    public void messagesWaitingOnTheServerArriveAtLoginAndShowInTheirGroup() throws Exception {
        String grandma = Family.grandmasFamily();
        // A second hub gives Ann two groups, so the tab lists them instead of opening one.
        ShadowKBPClient.bindHub(ann, "Grandpa");
        for (int i = 0; i < 3; i++) {
            ShadowKBPClient.sendVoice(bob, grandma, Family.voiceFile(2), "2");
        }

        Phone phone = Family.logIn(ann);
        until(phone, () -> unread(phone).equals("3")); // counted on the tab before it is opened
        // Logging in must have taken every queued message off the server.
        assertTrue(ShadowKBPClient.waiting(ann).isEmpty());

        phone.click(R.id.rel_chat);
        phone.run(1000);
        List<String> groups = phone.visibleTexts();
        assertTrue(groups.toString(),
                groups.indexOf("Grandma") >= 0 && groups.indexOf("Grandpa") > groups.indexOf("Grandma"));
        phone.click(R.id.device_itemLayout); // Grandma, the first row
        phone.run(1000);
        List<String> chat = phone.visibleTexts();
        assertEquals("Grandma", chat.get(0));
        assertTrue(chat.toString(), chat.contains(bob) && chat.contains("2\""));
    }

    @Test
    public void aHeldRecordingIsSentToTheOtherMemberAndPlaysWhenTapped() throws Exception {
        Phone phone = annInGrandmasChat();
        assertTrue(phone.visibleTexts().toString(), shows(phone, EMPTY));

        // 1.5 s of voice is 48000 bytes at 32 bytes a millisecond; the app is expected to show and
        // send it as 2 seconds.
        hold(phone, 1.5, 0);
        until(phone, () -> shows(phone, "2\""));
        // Sending shows as one message queued on the server for Bob, with Ann as sender.
        List<Map<String, Object>> toBob = ShadowKBPClient.waiting(bob);
        assertEquals(1, toBob.size());
        assertEquals(ann, toBob.get(0).get("fromUserName"));
        assertEquals("2", toBob.get(0).get("duration"));

        phone.click(R.id.tv_chat_content);
        // At 16 kHz, 16000 loud samples is at least a second of the tone played back.
        until(phone, () -> played.get() > 16000); // a second of the voice at least
    }

    @Test
    public void aMessageReceivedElsewhereCountsOnTheTabUntilItIsPlayed() throws Exception {
        String grandma = Family.grandmasFamily();
        Phone phone = Family.logIn(ann);
        // Sent while Ann is logged in but outside the chat, so it only raises the tab's count.
        ShadowKBPClient.sendVoice(bob, grandma, Family.voiceFile(3), "3");
        until(phone, () -> unread(phone).equals("1"));

        phone.click(R.id.rel_chat); // the only group opens at once
        phone.run(1000);
        assertTrue(phone.visibleTexts().toString(), shows(phone, "3\""));
        phone.click(R.id.tv_chat_content);
        // 32000 loud samples is two seconds of the 3-second message, and the count must be gone
        // too.
        until(phone, () -> played.get() > 32000 && unread(phone).isEmpty());
    }

    @Test
    public void slidingAwayCancelsAndTheNextRecordingIsTimedAfresh() throws Exception {
        Phone phone = annInGrandmasChat();
        int width = phone.view(R.id.chatView).getWidth();

        // Sliding left half the chat view's width before lifting cancels the recording.
        hold(phone, 0.8, -width / 2f);
        assertTrue(shows(phone, EMPTY));
        assertTrue(ShadowKBPClient.waiting(bob).isEmpty());
        // Microphone reads add to heard only while the recorder records, so an unchanged count
        // after 300 ms means it stopped.
        long heard = Family.mic.heard.get();
        Thread.sleep(300);
        assertEquals("the microphone is off", heard, Family.mic.heard.get());

        // The new recording must report 2 seconds, with nothing carried over from the cancelled
        // 0.8.
        hold(phone, 1.5, 0);
        until(phone, () -> ShadowKBPClient.waiting(bob).size() == 1);
        assertEquals("2", ShadowKBPClient.waiting(bob).get(0).get("duration"));
        assertTrue(shows(phone, "2\""));
    }

    @Test
    public void aTapTooShortToRecordSendsNothingAndSaysSo() throws Exception {
        Phone phone = annInGrandmasChat();

        // Zero seconds: hold presses and lifts at once without waiting for any voice.
        hold(phone, 0, 0);
        assertTrue(phone.dialogTexts().toString(), phone.dialogTexts().contains("The message is too short."));
        assertTrue(ShadowKBPClient.waiting(bob).isEmpty());
        assertFalse(shows(phone, "Voice"));
    }

    @Test
    public void aRecordingWhoseGestureIsTakenAwayStopsAndTheButtonWorksAgain() throws Exception {
        Phone phone = annInGrandmasChat();
        long from = Family.mic.heard.get();
        phone.press(R.id.img_chat);
        // 16000 bytes is half a second of voice, so recording is under way.
        until(phone, () -> Family.mic.heard.get() - from > 16000);
        long t = SystemClock.uptimeMillis();
        // A cancel at 0,0 with equal down and event times, as a parent taking over the gesture
        // would send.
        MotionEvent cancel = MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        phone.current().dispatchTouchEvent(cancel); // a parent view takes the gesture over
        cancel.recycle();
        phone.run(500);
        long heard = Family.mic.heard.get();
        Thread.sleep(300);
        assertEquals("the microphone is off", heard, Family.mic.heard.get());
        assertTrue(ShadowKBPClient.waiting(bob).isEmpty());

        hold(phone, 1.5, 0);
        until(phone, () -> ShadowKBPClient.waiting(bob).size() == 1);
    }
}
