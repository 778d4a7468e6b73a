/*
 * Wraps a native audio processing instance whose pointer is kept in handle, and each public method
 * passes that pointer and array lengths to the matching native function. The constructor creates
 * the instance, and Config stores and forwards the stream settings. ProcessStream and
 * NoiseSuppression pass input and output buffers. close, or finalize if close was skipped,
 * destroys the instance.
 */
package com.rallavex.audio;

public class AudioProcessing {

    public int getSample_rate_hz() {
        return sample_rate_hz;
    }

    public int getSamples_per_channel() {
        return samples_per_channel;
    }

    public int getNum_channels() {
        return num_channels;
    }

    private int sample_rate_hz;
    private int samples_per_channel;
    private int num_channels;
    // Pointer to the native processing instance
    private long handle = 0;

    static {
        // The native library must be loaded before any native method runs, so it is loaded when
        // the class initializes.
        System.loadLibrary("audio_processing");
    }

    public AudioProcessing() {
        handle = CreateAudioProcessing();
    }

    public int Config(int sample_rate_hz,int samples_per_channel,int num_channels) {
        this.sample_rate_hz = sample_rate_hz;
        this.samples_per_channel = samples_per_channel;
        this.num_channels = num_channels;
        // The fields are set before the native call, so the getters report the requested values
        // even if it returns a failure code.
        return Config(handle, this.sample_rate_hz, this.samples_per_channel, this.num_channels);
    }

    public int ProcessStream(byte[] input_far, byte[] input_near, byte[] output, int delay_offset_ms) {
        return ProcessStream(handle, input_far, input_far.length, input_near, input_near.length, output, output.length, delay_offset_ms);
    }

    public int NoiseSuppression(byte[] input, byte[] output) {
        return NoiseSuppression(handle, input, input.length, output, output.length);
    }

    /**
     * Releases the native instance. No other method may be called on this object afterwards.
     */
    public synchronized void close() {
        // Zeroing the handle means repeated calls, including the one from finalize, destroy the
        // native instance at most once.
        if (handle != 0) {
            DestroyAudioProcessing(handle);
            handle = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // The native instance is released here if close() was not called first.
        close();
    }

    private native long CreateAudioProcessing();

    private native void DestroyAudioProcessing(long ptr);

    private native int Config(long ptr, int sample_rate_hz, int samples_per_channel, int num_channels);

    private native int ProcessStream(long ptr, byte[] input_far, int length_input_far, byte[] input_near, int length_input_near, byte[] output, int length_output, int delay_offset_ms);

    private native int NoiseSuppression(long ptr, byte[] input, int length_input, byte[] output, int length_output);
}
