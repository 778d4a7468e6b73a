package com.telrerex.kbplibrary;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Stands in for the part of Android's audio output (native_write_short) that Robolectric's
 * ShadowAudioTrack leaves out: AudioTrack.write(short[], ...) then counts and reaches its
 * audio-data listeners as byte writes do, so the care hub of ShadowKBPClient hears what the app
 * plays (the pairing tones are written as shorts).
 */
@Implements(AudioTrack.class)
public class ShadowPcmAudioTrack extends ShadowAudioTrack {

    @Implementation
    protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format,
                                     boolean isBlocking) {
        byte[] bytes = new byte[sizeInShorts * 2];
        for (int i = 0; i < sizeInShorts; i++) {
            short s = audioData[offsetInShorts + i];
            bytes[2 * i] = (byte) s;
            bytes[2 * i + 1] = (byte) (s >> 8);
        }
        int written = native_write_byte(bytes, 0, bytes.length, format, isBlocking);
        return written < 0 ? written : written / 2;
    }
}
