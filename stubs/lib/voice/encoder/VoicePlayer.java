package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Stand-in for the sound-wave Wi-Fi pairing library's VoicePlayer (the library and its native part
 * can't be had here). It sounds the blocks of DataEncoder with this stand-in's own scheme, which
 * the care hub stand-in decodes: play(blocks, playCount, muteInterval) runs on its own thread,
 * calls onPlayStart, then playCount times, for each block: freqs[17] for 100 ms (start), each hex
 * char d of the block as freqs[d] for 50 ms, freqs[18] for 100 ms (end), then muteInterval ms of
 * silence; then onPlayEnd. freqs are the 19 frequencies (Hz) given to setFreqs. Tones are sines at
 * half of full scale, 16-bit mono PCM at the player's sample rate, written with
 * AudioTrack.write(byte[], ...) (little-endian samples) to a streaming STREAM_MUSIC track. stop()
 * ends the sounding after the tone being written.
 */
public class VoicePlayer {

    private static final int START = 17;
    private static final int END = 18;
    private static final int MARK_MS = 100;
    private static final int DIGIT_MS = 50;

    private final int sampleRate;
    private int[] freqs;
    private volatile VoicePlayerListener listener;
    private volatile boolean stopped;

    public VoicePlayer(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFreqs(int[] freqs) {
        this.freqs = freqs.clone();
    }

    public void setListener(VoicePlayerListener listener) {
        this.listener = listener;
    }

    public void stop() {
        stopped = true;
    }

    public void play(final String[] blocks, final int playCount, final int muteInterval) {
        stopped = false;
        new Thread("VoicePlayer") {
            @Override
            public void run() {
                sound(blocks, playCount, muteInterval);
            }
        }.start();
    }

    private void sound(String[] blocks, int playCount, int muteInterval) {
        VoicePlayerListener l = listener;
        if (l != null) {
            l.onPlayStart(this);
        }
        int minBuffer = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, sampleRate / 5), AudioTrack.MODE_STREAM);
        try {
            track.play();
            for (int n = 0; n < playCount; n++) {
                for (String block : blocks) {
                    tone(track, freqs[START], MARK_MS);
                    for (int i = 0; i < block.length(); i++) {
                        tone(track, freqs[Character.digit(block.charAt(i), 16)], DIGIT_MS);
                    }
                    tone(track, freqs[END], MARK_MS);
                    tone(track, 0, muteInterval); // 0 Hz: silence
                }
            }
            track.stop();
        } finally {
            track.release();
        }
        l = listener;
        if (l != null) {
            l.onPlayEnd(this);
        }
    }

    private void tone(AudioTrack track, int freq, int ms) {
        if (stopped) {
            return;
        }
        byte[] samples = new byte[2 * (int) ((long) sampleRate * ms / 1000)];
        for (int i = 0; i < samples.length / 2; i++) {
            short s = (short) (0.5 * Short.MAX_VALUE * Math.sin(2 * Math.PI * freq * i / sampleRate));
            samples[2 * i] = (byte) s;
            samples[2 * i + 1] = (byte) (s >> 8);
        }
        track.write(samples, 0, samples.length);
    }
}
