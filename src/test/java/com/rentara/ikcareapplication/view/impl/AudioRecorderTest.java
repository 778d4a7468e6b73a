/*
 * Tests MutilMediaController's talk and voice-message paths. SteadyMic supplies a fixed microphone
 * frame, ShadowSendingKBPClient copies every frame passed to SendMediaFrameA into the static queue
 * sent, and a ShadowAudioTrack listener collects the data played. The talk test feeds the hub's
 * frames out of order and expects them played in sequence at 0.9 of their level, with the mic
 * frame sent. The voice tests start and stop recording in awkward orders and check that no thread
 * crashes and that the file stops growing.
 */
package com.rentara.ikcareapplication.view.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.rentara.ikcareapplication.SteadyMic;
import com.telrerex.kbplibrary.KBPClient;
import com.telrerex.kbplibrary.ShadowKBPClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioRecorderTest.ShadowSendingKBPClient.class)
public class AudioRecorderTest {
    /**
     * Static because the shadow class has no reference to the test object.
     */
    static final BlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();

    /** The KBP stand-in, keeping the talk frames the app sends. */
    @Implements(KBPClient.class)
    public static class ShadowSendingKBPClient extends ShadowKBPClient {
        @Override
        @Implementation
        protected int SendMediaFrameA(byte[] frame, int length) {
            // Copies only the first length bytes, so a buffer the caller reuses cannot change what
            // was recorded.
            sent.add(Arrays.copyOf(frame, length));
            return super.SendMediaFrameA(frame, length);
        }
    }

    /** 160 samples of the given value, little-endian 16-bit. */
    private static byte[] frame(int sample) {
        // 160 samples at 2 bytes each give 320 bytes.
        byte[] b = new byte[320];
        for (int i = 0; i < b.length; i += 2) {
            b[i] = (byte) sample;
            b[i + 1] = (byte) (sample >> 8);
        }
        return b;
    }

    private static byte[] poll(BlockingQueue<byte[]> queue) throws InterruptedException {
        byte[] b;
        do {
            b = queue.poll(5, TimeUnit.SECONDS);
        } while (b != null && Arrays.equals(b, frame(0)));
        return b;
    }

    @Test
    public void talkSendsTheMicAndPlaysTheHubsFramesInOrder() throws Exception {
        final byte[] mic = frame(1234);
        SteadyMic.hears(mic);
        final BlockingQueue<byte[]> played = new LinkedBlockingQueue<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
        // An earlier test's client (the process-wide one) has the plain stand-in as its shadow.
        KBPClient earlier = KBPClient.mClient;
        // Restored in the finally block, so later tests get the earlier client back.
        KBPClient.mClient = null;
        try {
            MutilMediaController.getInstance().close(); // a new process: an earlier test's talk path goes
            MutilMediaController controller = MutilMediaController.getInstance();
            controller.startSpeak();
            // Frames arrive in swapped pairs: 2, 1, 4, 3, 6, 5.
            for (int seq : new int[] {2, 1, 4, 3, 6, 5}) {
                controller.getAudioRecorder().play((short) seq, (short) 320, frame(seq * 1000));
            }

            for (int seq = 1; seq <= 6; seq++) {
                // Frames must play in sequence order, each sample scaled by 0.9; seq 3 is sent as
                // 3000 and plays as 2700.
                assertArrayEquals(frame((int) (seq * 1000 * 0.9)), poll(played));
            }
            // The microphone frame reaches SendMediaFrameA unchanged.
            assertArrayEquals(mic, poll(sent));
            controller.stopSpeak();
        } finally {
            KBPClient.mClient = earlier;
        }
    }

    @Test
    public void aVoiceMessageStartedTwiceStopsWithoutACrash() throws Exception {
        SteadyMic.hears(frame(1234));
        final List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions thrown on any thread, including recorder threads started by the
        // controller.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            MutilMediaController controller = MutilMediaController.getInstance();
            String file = File.createTempFile("voice", ".g7221").getPath();
            controller.startVoice(file);
            // A second start on the same file while the first recording runs.
            controller.startVoice(file);
            Thread.sleep(200);
            controller.stopVoice();
            Thread.sleep(200);
            // Comparing against an empty list puts any caught crash into the failure message.
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aVoiceMessageStopsAlthoughTheHubsTalkStartedDuringIt() throws Exception {
        SteadyMic.hears(frame(1234));
        MutilMediaController controller = MutilMediaController.getInstance();
        File file = File.createTempFile("voice", ".g7221");
        try {
            controller.startVoice(file.getPath());
            Thread.sleep(200);
            controller.startSpeak(); // as on MQTTStreamSpeakActiveState "1"
            Thread.sleep(200);
            controller.stopVoice();
            // The length right after stopVoice; if it is unchanged 300 ms later, the recording has
            // stopped even though startSpeak ran during it.
            long length = file.length();
            Thread.sleep(300);
            assertEquals(length, file.length());
        } finally {
            // Stops the recorder and the talk path even when an assertion fails, so later tests
            // start idle.
            controller.getAudioRecorder().StopRecord(true);
            controller.stopSpeak();
        }
    }
}
