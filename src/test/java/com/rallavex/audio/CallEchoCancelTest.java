/*
 * Robolectric test of the call audio path: two received frames must reach the shadow AudioTrack
 * unchanged and in order, and the steady microphone frame must come out of CallVoiceOutput byte
 * for byte.
 */
package com.rallavex.audio;

import static org.junit.Assert.assertArrayEquals;

import android.media.AudioManager;

import com.rentara.ikcareapplication.SteadyMic;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class CallEchoCancelTest {

    /**
     * Each 320-byte frame counts up from first and wraps at 256, so frames built from different
     * starts differ at every byte; for example, frame(1) begins 1, 2, 3 and frame(7) begins 7, 8,
     * 9.
     */
    private static byte[] frame(int first) {
        byte[] b = new byte[320];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (first + i);
        }
        return b;
    }

    @Test
    public void playsReceivedFramesThenSendsEchoCancelledMicFrames() throws Exception {
        final byte[] mic = frame(7);
        SteadyMic.hears(mic);
        final BlockingQueue<byte[]> played = new LinkedBlockingQueue<>();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.add(data));
        final BlockingQueue<byte[]> sent = new LinkedBlockingQueue<>();
        CallEchoCancel call = new CallEchoCancel(1, 2, 1.0, AudioManager.STREAM_MUSIC, false) {
            @Override
            public void CallVoiceOutput(short sFrameSeq, short sValidSize, byte[] bFrameData) {
                // Sequence 0 is the start marker, not microphone audio, so it is not collected.
                if (sFrameSeq != 0) {
                    sent.add(Arrays.copyOf(bFrameData, sValidSize));
                }
            }
        };
        call.startAudioPlay();
        call.startRecord();
        call.CallVoiceInput((short) 1, (short) 320, frame(1));
        call.CallVoiceInput((short) 2, (short) 320, frame(2));

        // Each poll waits up to 5 s because playing and sending run on the call's own threads.
        assertArrayEquals(frame(1), played.poll(5, TimeUnit.SECONDS));
        assertArrayEquals(frame(2), played.poll(5, TimeUnit.SECONDS));
        assertArrayEquals(mic, sent.poll(5, TimeUnit.SECONDS));
        call.stopRecord();
        call.stopAudioPlay();
    }
}
