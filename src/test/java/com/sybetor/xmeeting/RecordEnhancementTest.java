/*
 * Starts RecordEnhancement while SteadyMic supplies a fixed 320-byte pattern, and checks that the
 * first frame passed to the overridden RecordVoiceOutput equals that pattern byte for byte.
 */
package com.sybetor.xmeeting;

import static org.junit.Assert.assertArrayEquals;

import com.rentara.ikcareapplication.SteadyMic;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordEnhancementTest {

    @Test
    public void handsEachRecordedFrameOnThroughRecordVoiceOutput() throws Exception {
        final byte[] mic = new byte[320];
        for (int i = 0; i < mic.length; i++) {
            // i * 3 wraps when cast to byte; the varied pattern makes reordered or altered bytes
            // show in the comparison.
            mic[i] = (byte) (i * 3);
        }
        SteadyMic.hears(mic);
        final BlockingQueue<byte[]> out = new LinkedBlockingQueue<>();
        RecordEnhancement record = new RecordEnhancement(2, false) {
            @Override
            public void RecordVoiceOutput(short length, byte[] speech) {
                // Copies only length bytes, in case the recorder reuses its buffer for the next
                // frame.
                out.add(Arrays.copyOf(speech, length));
            }
        };
        record.StartRecord();
        assertArrayEquals(mic, out.poll(5, TimeUnit.SECONDS));
        // Stops the recording thread once the first frame has been checked.
        record.StopRecord();
    }
}
