package com.rentara.ikcareapplication.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.telrerex.kbplibrary.KBPClient;

import java.io.File;

/**
 * 播放本应用录制的语音文件：录音以 KBPClient.ClientPcm2G7221File 写成 G.722.1 文件，
 * 这里用 ClientG7221File2Pcm 解回 16 kHz 单声道 16 位 PCM，在自己的线程上经 AudioTrack 播放，
 * 结束（播完或被停止）时回调 AudioPlayListener.playend()。
 */
public class AudioTrackerPlayer {
    private static final String TAG = "AudioTrackerPlayer";
    private static final int SAMPLE_RATE = 16000;
    /** PCM bytes per second (16 kHz, 16 bit, mono). */
    private static final int PCM_BYTES_PER_SECOND = SAMPLE_RATE * 2;
    /** File bytes per second of voice (G.722.1 at 24 kbit/s; callers also count 3000 a second). */
    private static final int FILE_BYTES_PER_SECOND = 3000;

    private volatile Thread thread;
    private AudioPlayListener audioPlayListener;

    public interface AudioPlayListener {
        void playend();
    }

    public void setAudioPlayListener(AudioPlayListener audioPlayListener) {
        this.audioPlayListener = audioPlayListener;
    }

    /**
     * Plays filePath from the start; a file already playing is dropped without playend().
     */
    public synchronized void AudioTrackerPlayer_Start(final String filePath) {
        Thread old = thread;
        thread = new Thread(TAG) {
            @Override
            public void run() {
                play(this, filePath);
            }
        };
        if (old != null) {
            old.interrupt();
        }
        thread.start();
    }

    /** Stops playing; safe when nothing plays. */
    public synchronized void AudioTrackerPlayer_Stop() {
        Thread old = thread;
        thread = null;
        if (old != null) {
            old.interrupt();
        }
    }

    private void play(Thread self, String filePath) {
        File file = new File(filePath);
        int length = 0;
        byte[] pcm = null;
        if (file.isFile()) {
            pcm = new byte[(int) (file.length() * PCM_BYTES_PER_SECOND / FILE_BYTES_PER_SECOND)
                    + PCM_BYTES_PER_SECOND];
            length = KBPClient.getInstance().ClientG7221File2Pcm(filePath, pcm);
        }
        if (length <= 0) {
            Loggers.e(TAG, "no sound decoded from " + filePath + " (" + length + ")");
        } else if (thread == self) {
            int bufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT) * 2;
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize,
                    AudioTrack.MODE_STREAM);
            try {
                track.play();
                int offset = 0;
                length = Math.min(length, pcm.length);
                while (offset < length && thread == self) {
                    int written = track.write(pcm, offset, Math.min(bufSize, length - offset));
                    if (written <= 0) {
                        break;
                    }
                    offset += written;
                }
                if (thread == self) {
                    // let the last buffer play out before the track is released
                    Thread.sleep(bufSize * 1000L / PCM_BYTES_PER_SECOND);
                }
            } catch (InterruptedException e) {
                // stopped
            } finally {
                track.stop();
                track.release();
            }
        }
        synchronized (this) {
            if (thread != self && thread != null) {
                return; // replaced by a newer start
            }
            if (thread == self) {
                thread = null;
            }
        }
        AudioPlayListener listener = audioPlayListener;
        if (listener != null) {
            listener.playend();
        }
    }
}
