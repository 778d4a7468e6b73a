/*
 * Captures microphone audio in one of two modes chosen by m_recordMode: talk (MODE_SHUOHUA) and
 * voice message (MODE_LIUYAN). In message mode, an AudioRecord at 16 kHz mono 16-bit PCM feeds a
 * background AudioRecordRunnable, which hands each read buffer to the controller for encoding into
 * a G7221 file. In talk mode, a SybetorCall built on CallEnhancement records and plays audio
 * together, sends its output frames to the remote side and takes in received frames through play.
 * The caller sets the mode (and, for messages, the file name) before StartRecord; the no-argument
 * StartRecord and StopRecord choose the path from that mode.
 */
package com.rentara.ikcareapplication.view.impl;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;

import com.sybetor.xmeeting.CallEnhancement;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AudioRecorder {
    public static final String TAG = "AudioRecorder";

    public static final int MODE_NULL = 0;
    public static final int MODE_SHUOHUA = 1;	// 说话
    public static final int MODE_LIUYAN = 2;	// 留言
    /**
     * Read by the runnable and by SybetorCall on their own threads to decide whether to write or
     * send audio; MODE_NULL turns both off.
     */
    protected int m_recordMode = MODE_NULL;

    protected static final int AUDIO_RECORDER_SOURCE = MediaRecorder.AudioSource.MIC;
    protected static final int SAMPLE_RATE_HZ = 16000;
    protected static final int CHANNEL_NUM = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    protected static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * Computed once from AudioRecord.getMinBufferSize and used both as the AudioRecord buffer size
     * and as the read chunk in message mode.
     */
    private int m_bufferSizeInBytes = 0;

    private AudioRecord m_audioRecord = null;

    private boolean m_isRecord = false;

    private String m_audio_LiuYan_FileName = "";

    //录音线程
    private Thread m_audioRecorderThread = null;

    private AudioRecordRunnable m_audioRecordRunnable = null;

    // 回声消除
    private AcousticEchoCanceler canceler;

    private SybetorCall m_SybetorCall;

    private  boolean m_UseEchoCancel = false;

    private final MutilMediaController mutilMediaController;

    public AudioRecorder(MutilMediaController mutilMediaController) {
        this.mutilMediaController = mutilMediaController;
        CreatAudioRecord();
    }

    public int GetRecordMode() {
        return m_recordMode;
    }

    public void setAudioRecorder_FileName(String audioFilename) {
        m_audio_LiuYan_FileName = audioFilename;
    }

    private void CreatAudioRecord() {

        // 设置并且可以获得以下参数
        // 1.采样频率
        // 2.采样的数据位数
        // 3.采样的通道，是单声道还是双声道
        if (0 == m_bufferSizeInBytes) {
            m_bufferSizeInBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE_HZ, CHANNEL_NUM, AUDIO_FORMAT);
        }
    }

    // 手动开始录音
    public void StartRecord() {
        // With MODE_NULL neither branch runs, so the mode must be set first.
        if (Get_recordMode() == MODE_SHUOHUA) {
            StartRecord(false);
        } else if (Get_recordMode() == MODE_LIUYAN) {
            StartRecord(true);
        }
    }

    // 手动开始录音
    public void StartRecord(boolean mine) {

        if (mine) {

            // The AudioRecord is reused across messages until StopRecord(true) releases it.
            if (null == m_audioRecord) {
                // 实例化录音
                m_audioRecord = new AudioRecord(AUDIO_RECORDER_SOURCE, SAMPLE_RATE_HZ, CHANNEL_NUM, AUDIO_FORMAT,
                        m_bufferSizeInBytes);
            }

            Log.i(TAG, "Audio Start record");

            // 录音开始
            m_audioRecord.startRecording();

            m_isRecord = true;

            // 实例化录音线程
            if (null != m_audioRecordRunnable) {
                // A runnable left over from an earlier start is stopped and joined before a new
                // thread is made, so the old thread has finished reading before the new one
                // starts.
                stopRecordThread();
                m_audioRecordRunnable = null;
            }
            if (null == m_audioRecordRunnable) {
                m_audioRecordRunnable = new AudioRecordRunnable();
                m_audioRecorderThread = new Thread(m_audioRecordRunnable);
                m_audioRecorderThread.start();
            }
        } else {
            // The talk path builds SybetorCall only once, until StopRecord(false) clears it.
            // useEchoCancel() reports true from here on.
            m_UseEchoCancel = true;
            if (null == m_SybetorCall) {
                m_SybetorCall = new SybetorCall();
                m_SybetorCall.startAudioPlay();
                m_SybetorCall.startRecord();
            }
        }
    }

    // 手动停止录音
    public void StopRecord() {
        // Both stop branches reset their own mode to MODE_NULL, so a second call does nothing.
        if (Get_recordMode() == MODE_SHUOHUA) {
            StopRecord(false);
        } else if (Get_recordMode() == MODE_LIUYAN) {
            StopRecord(true);
        }
    }

    // 手动停止录音
    public void StopRecord(boolean mine) {
        if(mine){
            if (null != m_audioRecord) {
                if (null != m_audioRecordRunnable) {
                    stopRecordThread();
                    m_audioRecordRunnable = null;
                    m_audioRecorderThread = null;
                }
                // The reader thread is stopped and joined before release, so it is no longer
                // reading when the AudioRecord is released.
                m_audioRecord.release();
                m_audioRecord = null;

            }
            if (Get_recordMode() == MODE_LIUYAN) { // a talk started meanwhile keeps its mode
                Set_recordMode(MODE_NULL);
            }
        } else {
            // Unlike the message branch, the talk branch resets the mode unconditionally before
            // releasing SybetorCall.
            Set_recordMode(MODE_NULL);
            if (null != m_SybetorCall) {
                m_SybetorCall.stopRecord();
                m_SybetorCall.stopAudioPlay();
                m_SybetorCall = null;
            }
            m_UseEchoCancel = false;
        }
    }

    private void stopRecordThread() {
        // Sets the volatile flag and waits for the thread; the loop sees the flag once its current
        // read returns, and an interrupt during the wait is restored on the calling thread.
        m_audioRecordRunnable.stop();
        try {
            m_audioRecorderThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // 关闭
    private void Close() {
        if (null != m_audioRecord && null != m_audioRecordRunnable) {
            m_audioRecordRunnable.stop();
            m_audioRecordRunnable = null;
            m_audioRecorderThread = null;
        }
    }

    public int Get_recordMode() {
        return m_recordMode;
    }

    public void Set_recordMode(int recordMode) {
        m_recordMode = recordMode;
    }

    /**
     * 播放
     *
     * @param sFrameSeq  语音帧号
     * @param sFrameSize 语音帧长
     * @param bFrameData 语音数据
     */
    public void play(short sFrameSeq, short sFrameSize, byte[] bFrameData) {
        // Received frames are dropped unless the talk path has built a SybetorCall.
        if (null != m_SybetorCall) {
            m_SybetorCall.CallVoiceInput(sFrameSeq, sFrameSize, bFrameData);
        }
    }
    public boolean useEchoCancel(){
        return m_UseEchoCancel;
    }

    /**
     * Reader loop for message mode. Each pass reads up to the buffer size and forwards only what
     * was read: a read of 640 bytes into a 1280-byte buffer goes on as a 640-byte copy, while a
     * full read hands over the shared buffer itself, which the next read overwrites.
     */
    class AudioRecordRunnable implements Runnable {
        private volatile boolean stop = false;

        @Override
        public void run() {
            // The mode is checked once, when the thread starts; if it is not MODE_LIUYAN, the
            // thread ends at once without reading.
            if (MODE_LIUYAN == AudioRecorder.this.Get_recordMode()) {

                // 定义byte数组，用来存放录音数据
                byte[] audiodata = new byte[m_bufferSizeInBytes];

                // 判断禁止标志，当标志为true的时候，禁止录音
                while (!stop) {
                    // 录音，返回的值是实际录到的数据大小
                    int readsize = m_audioRecord.read(audiodata, 0, m_bufferSizeInBytes);

                    // Error codes, empty reads and a read that ends after stop are filtered out.
                    // Only the bytes actually read are passed on.
                    if (readsize > 0 && !stop) {
                        //转g721文件
                        mutilMediaController.encodeAudioPcmDataFrameToG7221(m_audio_LiuYan_FileName,
                                readsize == audiodata.length ? audiodata : Arrays.copyOf(audiodata, readsize));
                    }
                }
            }
        }

        public void stop() {
            stop = true;
        }
    }


    public class SybetorCall extends CallEnhancement{

        private SybetorCall() {
            // Passes the fixed values 2, 2, 0.9, AudioManager.STREAM_MUSIC and false to
            // CallEnhancement as aecDuration, nsLevel, volumeMultiple, streamType and writeFile.
            this(2, 2, 0.9, AudioManager.STREAM_MUSIC, false);
        }

        protected SybetorCall(int aecDuration, int nsLevel, double volumeMultiple, int streamType, boolean writeFile) {
            super(aecDuration, nsLevel, volumeMultiple, streamType, writeFile);
        }

        @Override
        public void CallVoiceOutput(short sFrameSeq, short sFrameSize, byte[] bFrameData) {
            // Output frames are sent to the remote side only in talk mode; in message mode or
            // MODE_NULL they are dropped.
            if (AudioRecorder.MODE_LIUYAN != AudioRecorder.this.Get_recordMode()) {
                if (AudioRecorder.MODE_SHUOHUA == AudioRecorder.this.Get_recordMode()) {
                    // send pcm 数据到远端
                    mutilMediaController.sendAudioPcmDataFrameToRemote(bFrameData);
                }
            }
        }
    }
}
