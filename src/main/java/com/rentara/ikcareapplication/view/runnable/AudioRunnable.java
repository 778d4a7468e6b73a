/*
 * Plays incoming 16 kHz mono 16-bit PCM audio frames. The constructor creates and starts a
 * streaming AudioTrack. Each frame handed to OnRecvMediaFreamA goes to one of two places: that
 * track, or, when the controller reports echo cancellation in use, the controller's AudioRecorder
 * as two numbered halves. Work happens on whichever thread calls OnRecvMediaFreamA. close sets the
 * stop flag and releases the track, after which frames are no longer output.
 */
package com.rentara.ikcareapplication.view.runnable;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.rentara.ikcareapplication.view.MutilMediaView;
import com.rentara.ikcareapplication.view.impl.AudioRecorder;
import com.rentara.ikcareapplication.view.itf.CloseInterface;

public class AudioRunnable implements Runnable, CloseInterface {
    private AudioTrack m_audioTrack;
    /**
     * Set by close; AudioPlay and AudioEchoPlay skip all output once it is true.
     */
    private boolean stop = false;
    private boolean m_audioTrackBeginPlay = false;
    private boolean isOver = false;
    private boolean isRuning = false;
    private int audioNumber = 0;

    private RunnableStatus runnableStatus = RunnableStatus.IDLE;
    /**
     * Sequence number passed to AudioRecorder.play; it is rebuilt from the frame number for each
     * half, so it stays between 1 and 18000 and fits a short.
     */
    short seq = 1;
    private static final int SAMPLE_RATE = 16000;
    private MutilMediaView mutilMediaView;

    public AudioRunnable(MutilMediaView mutilMediaView) {
        this.mutilMediaView = mutilMediaView;
        if (m_audioTrack != null) {
            releaseAudioTrack();
        }
        // The track is built and started at construction, so frames can be written as soon as the
        // object exists.
        if (m_audioTrack == null) {
            initAudioTrack();
            m_audioTrack.play();
        }
    }

    @Override
    public void run() {
    }

    /**
     * 播放回音消除后的声音
     */
    private void AudioEchoPlay(byte[] outputBuf, int dim) {
        if (outputBuf != null && mutilMediaView != null) {
            byte[] spl1;
            byte[] spl2;
            if (!stop && mutilMediaView.getMutilMediaController() != null && mutilMediaView.getMutilMediaController().useEchoCancel()) {
                AudioRecorder audioRecorder = mutilMediaView.getMutilMediaController().getAudioRecorder();
                // Each buffer is split into two equal halves, each played with its own sequence
                // number; for example, 640 bytes become two 320-byte halves.
                spl1 = new byte[outputBuf.length / 2];
                spl2 = new byte[outputBuf.length / 2];
                System.arraycopy(outputBuf, 0, spl1, 0, outputBuf.length / 2);
                System.arraycopy(outputBuf, outputBuf.length / 2, spl2, 0, outputBuf.length / 2);

                if (audioRecorder != null) {
                    if (seq > 9000 * 2) {
                        seq = 1;
                    }
                    // Frame numbers wrap every 9000, and each maps to two sequence numbers. Frame
                    // 9005 becomes 5, giving 11 for the first half and 12 for the second; frame
                    // 8999 gives 17999 and 18000.
                    dim %= 9000;
                    for (int i = 0; i <= 1; i++) {
                        if (i == 0) {
                            seq = (short) (dim * 2 + 1);
                            audioRecorder.play(seq, (short) spl1.length, spl1);
                        } else {
                            seq = (short) (dim * 2 + 2);
                            audioRecorder.play(seq, (short) spl2.length, spl2);
                        }
                    }
                }
            }
        }
    }

    /**
     * adevice默認播放
     */
    private void AudioPlay(byte[] outputBuf, int dim) {
        if (outputBuf != null && m_audioTrack != null && !stop) {
            // Writes the whole buffer to the streaming track; at 16000 samples per second of 2
            // bytes each, 640 bytes is 20 ms of audio.
            m_audioTrack.write(outputBuf, 0, outputBuf.length);
            m_audioTrack.flush();
        }
    }

    /**
     * 創建音頻播放器
     */
    private void initAudioTrack() {
        if (m_audioTrack == null) {
            int bufSize = AudioTrack.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // The track uses twice the platform's minimum buffer size for 16 kHz mono 16-bit
            // output.
            bufSize *= 2;
            m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
        }
    }

    @Override
    public void close() {
        runnableStatus = RunnableStatus.CLOSE;
        // stop is set before the release so later frames are dropped; the nulled track also fails
        // AudioPlay's null check.
        stop = true;
        releaseAudioTrack();
    }

    /**
     * 釋放音頻播放器
     */
    private void releaseAudioTrack() {
        if (m_audioTrack != null) {
            m_audioTrack.release();
            m_audioTrack = null;
            try {
                // Blocks the caller for 50 ms after each release.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only records the state; playback in this class does not check it.
     */
    public void onResume() {
        runnableStatus = RunnableStatus.RESUME;
    }

    public void onPause() {
        runnableStatus = RunnableStatus.PAUSE;
    }

    public void OnRecvMediaFreamA(byte[] bytes, int framNo) {
        // The echo-cancel choice is made per frame, so changing it on the controller switches the
        // output path from the next frame on.
        if (mutilMediaView.getMutilMediaController() != null && mutilMediaView.getMutilMediaController().useEchoCancel()) {
            AudioEchoPlay(bytes, framNo);
        } else {
            AudioPlay(bytes, audioNumber);
        }
    }
}
