package com.rallavex.audio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for libaudio_processing.so, the native echo canceller and noise suppressor behind
 * AudioProcessing, which no registry serves. The library is not loaded; each native instance is
 * a handle number, and the audio passes through unchanged: ProcessStream copies the near-end
 * frame to the output, NoiseSuppression copies its input, both returning 0 (success) as the
 * library's status codes do.
 */
@Implements(AudioProcessing.class)
public class ShadowAudioProcessing {
    private static long lLastHandle = 0;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long CreateAudioProcessing() {
        synchronized (ShadowAudioProcessing.class) {
            return ++lLastHandle;
        }
    }

    @Implementation
    protected void DestroyAudioProcessing(long ptr) {
    }

    @Implementation
    protected int Config(long ptr, int sample_rate_hz, int samples_per_channel, int num_channels) {
        return 0;
    }

    @Implementation
    protected int ProcessStream(long ptr, byte[] input_far, int length_input_far, byte[] input_near,
            int length_input_near, byte[] output, int length_output, int delay_offset_ms) {
        System.arraycopy(input_near, 0, output, 0, Math.min(length_input_near, length_output));
        return 0;
    }

    @Implementation
    protected int NoiseSuppression(long ptr, byte[] input, int length_input, byte[] output,
            int length_output) {
        System.arraycopy(input, 0, output, 0, Math.min(length_input, length_output));
        return 0;
    }
}
