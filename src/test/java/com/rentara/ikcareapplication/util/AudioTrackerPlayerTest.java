/*
 * Encodes one second of a 440 Hz tone to a file with KBPClient.ClientPcm2G7221File, plays it with
 * AudioTrackerPlayer, and counts the bytes written to AudioTrack through Robolectric's static
 * audio-data listener. Playback must call playend within ten seconds, and the bytes played must
 * equal the 32000 PCM bytes that went into the encoder.
 */
package com.rentara.ikcareapplication.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.telrerex.kbplibrary.KBPClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioTrackerPlayerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A voice note written as the recorder writes it plays in full, then playend() comes. */
    @Test
    public void playsARecordedVoiceFileToTheEnd() throws Exception {
        File voice = new File(folder.getRoot(), "voice.g7221");
        // 16000 samples a second at 2 bytes each makes 32000 bytes.
        byte[] pcm = new byte[32000]; // one second of 16 kHz 16-bit sound
        for (int i = 0; i < pcm.length / 2; i++) {
            // Sample i of a 440 Hz sine at 16 kHz; amplitude 8000 stays well inside the short
            // range.
            short s = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 16000));
            // Little-endian: the low byte first, then the high byte.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        KBPClient.getInstance().ClientPcm2G7221File(voice.getPath(), pcm);

        final AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.OnAudioDataWrittenListener ear = new ShadowAudioTrack.OnAudioDataWrittenListener() {
            @Override
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format) {
                // Adds up the bytes of every write to any AudioTrack.
                played.addAndGet(data.length);
            }
        };
        ShadowAudioTrack.addAudioDataListener(ear);
        final CountDownLatch end = new CountDownLatch(1);
        AudioTrackerPlayer player = new AudioTrackerPlayer();
        player.setAudioPlayListener(new AudioTrackerPlayer.AudioPlayListener() {
            @Override
            public void playend() {
                end.countDown();
            }
        });
        player.AudioTrackerPlayer_Start(voice.getPath());
        assertTrue(end.await(10, TimeUnit.SECONDS));
        // The listener is registered statically, so it is removed before later tests run.
        ShadowAudioTrack.removeAudioDataListener(ear);
        // The decoded output must match the input length exactly, 32000 bytes.
        assertEquals(pcm.length, played.get());
    }
}
