package com.rentara.ikcareapplication;

import org.robolectric.shadows.ShadowAudioRecord;

/** Tests' microphone: it hears the same frame over and over, one buffer each 20 ms, as a real one paces its reads. */
public final class SteadyMic implements ShadowAudioRecord.AudioRecordSource {

    private final byte[] frame;

    private SteadyMic(byte[] frame) {
        this.frame = frame;
    }

    /** Robolectric's AudioRecord now hears that frame. */
    public static void hears(byte[] frame) {
        ShadowAudioRecord.setSource(new SteadyMic(frame));
    }

    @Override
    public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            return 0;
        }
        for (int i = 0; i < size; i++) {
            data[offset + i] = frame[i % frame.length];
        }
        return size;
    }
}
