/*
 * Runs a two-way 16 kHz voice path. A capture thread reads the microphone in 640-byte blocks and
 * splits each block into two 320-byte frames. When enabled, it passes the frames through the SQE
 * processor against far-end audio, then hands each frame to the subclass through CallVoiceOutput.
 * Incoming frames go through CallVoiceInput into a jitter buffer; after each capture block the
 * capture thread pulls two frames back out, scales them and queues them in listPlaySpeech. A play
 * thread drains that queue to the AudioTrack and copies each frame it takes into listFarSpeech,
 * the echo reference the capture thread consumes. startRecord and startAudioPlay start the
 * threads; StopCall ends both loops and then Release frees the audio devices and the SQE.
 */
package com.sybetor.xmeeting;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Subclasses supply only CallVoiceOutput, the transport for outgoing frames. The thread references
 * and the two run flags are static, so every instance shares them.
 */
public abstract class CallEnhancement {
    final protected static String TAG = "CallEnhancement";
    
    /**
     * Static run flag for the play thread. startAudioPlay sets it and stopAudioPlay clears it; the
     * thread checks it on each loop pass and returns when it is false.
     */
    private static volatile boolean isAudioPlay = false;
    /**
     * Static run flag for the capture thread. startRecord sets it, stopRecord clears it, and
     * CallThread clears it itself on exit.
     */
    private static volatile boolean isRecordPlay = false;

    /**
     * AEC duration passed to the SQE.
     */
    int iAecDuration = 1;

    /**
     * Noise suppression level.
     */
    int iNsLevel = 2;

    /**
     * Audio data frame sample rate.
     */
    public final static int iSampleFrequency = 16000;

    /**
     * Passed only to the AudioFrame constructor for the frame that is read out of the jitter
     * buffer.
     */
    int iEncodeType = 3;

    /**
     * Volume multiple factor for volume adjustion in decoding.
     */
    double fVolumeMultiple = 1.0;
    /**
     * Audio stream type.
     */
    int iStreamType = AudioManager.STREAM_MUSIC;

    /**
     * Debug switch.
     */
    boolean bWriteFile = false;

    /**
     * Despite the name, this is a byte count: 320 bytes hold 160 16-bit mono samples, which is 10
     * ms at 16000 Hz. It is the size of one network frame.
     */
    int iSamplesPoint = 320;
    /**
     * 640 bytes, or 20 ms: the size of one microphone read. Each read therefore yields exactly two
     * frames.
     */
    int iSamplesBytes = iSamplesPoint * 2;
    int iOneFrameBytes16K = iSamplesPoint;
    /**
     * Two frames, 640 bytes. This sizes the buffers that hold a whole microphone read.
     */
    int iTwoFrameBytes16K = iOneFrameBytes16K * 2;
    // ////////////////////////////////////////////////////////

    int iVolumeFor, iVolumeFor2, iVolumeTemp, iVolumeTemp2, iEncodeFor;
    short sVolumeTemp, sVolumeTemp2, sMaxEncodeResult;
    double multipleTemp;

    /**
     * One-byte output slot that cntSqeProc receives on every call. Nothing in this class reads it
     * back.
     */
    byte[] bufferVad = new byte[1];
    byte[] bufferRead = null;
    /**
     * Filled by each AudioRecord.read and halved in volume in place before the SQE sees it.
     */
    byte[] buffer16K = null; // record buffer
    byte[] farSpeech = null;
    /**
     * Processed 640-byte block assembled from the two SQE outputs, or copied straight from
     * buffer16K when the SQE is bypassed. The send loop cuts it back into two frames.
     */
    byte[] bufferSpeechTwo = null; // handle buffer
    byte[] bufferSpeechOne = null; // handle buffer
    byte[] bufferSpeechAEC = null; // aec buffer
    byte[] bufferEncode = null;

    int iRecordResult = 0, iReSampleResult = 0;
    short sEncodeResult = 0;
    int iAudioFrameCount = 0;
    boolean bSendOK = true;
    AudioRawData16K audioDataEcho = null;
    /**
     * Outgoing sequence number. Zero is sent only once, as a start marker; after that the counter
     * runs from 1 to 17999 and wraps back to 1.
     */
    short sFrameSeq = 0;

    /**
     * Static, so a second instance cannot start its own threads while these references are
     * non-null.
     */
    private static AudioPlayThread audioPlayThread;
    private static CallThread callThread;
    AudioRecord audioRecord = null;
    SQE cntSQE = null;

    long lTimeRecordStart, lTimeInterval, lTimeEncode, lTimeDecode, lRecordTime = 0;
    long lTrafficQuantity = 0;
    long lTimeTestStart, lTimeTestStop, lTimeReSample, lTimeSQE, lTimeJB, lTimeJBGet, lTimeDecodePlay, lTimePlay = 0;

    // ////////////////////////////////////////////////////////
    volatile boolean isRecording = true;
    boolean isReceiveAudio = false;
    /**
     * Both must be true for the capture thread to run the SQE. The AudioTrack marker listener sets
     * isEchoArrived when playback reaches frame position 1.
     */
    boolean isEchoCancel = true, isEchoArrived = true;
    /**
     * Becomes true after the play thread's first write. Until then, prefetch and empty
     * jitter-buffer results queue nothing, so no silence builds up before playback begins.
     */
    boolean isPlayAudio = false;

    // The call thread and the play thread both add to and take from these lists.
    List<AudioRawData16K> listPlaySpeech = Collections.synchronizedList(new ArrayList<AudioRawData16K>());
    /**
     * Far-end reference frames, capped at 40. The capture thread pre-fills it with 20 silent
     * frames and removes two per SQE pass.
     */
    List<AudioRawData16K> listFarSpeech = Collections.synchronizedList(new ArrayList<AudioRawData16K>());

    File fileMic = null, fileNS = null, fileDecode = null, fileAEC = null;
    FileOutputStream outMIC = null, outNS = null, outDecode = null, outAEC = null;

    // ////////////////////////////////////////////////////////
    long lStartPlayTime = 0;
    int iPlaySize = 0;
    /**
     * A 320-byte all-zero frame. It is decoded in place of lost or absent frames and is also the
     * payload of the sequence-zero start marker.
     */
    byte[] bufferDecodeInTemp = null;
    /**
     * Scratch frame for DecodeAudio. Volume and SQE adjustment are applied here before the result
     * is copied into a ring slot.
     */
    byte[] bufferDecodeOutTemp = new byte[iSamplesPoint];

    // Jitter Buffer
    JitterBuffer jb = null;
    /**
     * Reused holder that GetJitterBufferState fills on each CallVoiceInput. Only its size is read,
     * for logging.
     */
    JBState jbState = null;
    int lostframe = 0;
    int iPutJBResult = 0, iFrameType = 0, iAudioDecodeResult = 0;

    // VAD and AEC variables
    int iAECCount = 0;
    int iToClearFar = 0;

    // Audio process variables
    int iUdpSentSize = 0; // 发送的UDP包
    int iSampleBytes = iSamplesPoint; // 采样的字节数，一次AEC处理的字节数

    byte[] SpeechData44K = new byte[iSampleBytes];

    byte[] PlayData44K = new byte[iSampleBytes * 2];

    /**
     * Bytes copied per frame in DecodeAudio and the play thread, equal to one 320-byte frame.
     */
    int iLen16K = 320;
    int iDataPacketCount = 0;

    public AudioTrack audioTrack = null;
    
    /**
     * Constructor
     * 
     * @param aecDuration
     * @param nsLevel
     * @param volumeMultiple
     * @param streamType
     * @param writeFile
     */
    public CallEnhancement(int aecDuration, int nsLevel, double volumeMultiple, int streamType,
            boolean writeFile) {

        // Clearing the static flags here affects any other instance, but it leaves the static
        // thread references untouched.
        isAudioPlay = false;
        isRecordPlay = false;
        
        iAecDuration = aecDuration;
        iNsLevel = nsLevel;
        fVolumeMultiple = volumeMultiple;
        iStreamType = streamType;
        bWriteFile = writeFile;

        // ///////////////////

        int i;
        // audioRawData16KNull is built by a field initializer, which runs before this body. It
        // becomes the silent frame used to pre-fill listFarSpeech.
        for (i = 0; i < iSampleBytes; i++) {
            audioRawData16KNull.bData[i] = 0;
        }

        bufferDecodeInTemp = new byte[iSampleBytes];
        for (i = 0; i < iSampleBytes; i++) {
            bufferDecodeInTemp[i] = 0;
        }

        // ///////////////////////////////////////////

        jb = new JitterBuffer(iSampleBytes + 4);
        // Each jitter-buffer slot is the 320-byte frame plus 4 bytes. If creation fails, jb is set
        // to null, and GetAudioFrameFromJB then returns false, so PlayMediaData queues nothing.
        if (jb.JitterBufferCreate(iSampleBytes + 4, 10) < 0) {
            Log.e(TAG, "Failed to Create Jitter Buffer");
            jb = null;
        }
        jbState = new JBState();
        audioFrameFromJB = new AudioFrame(iEncodeType);

        // Preallocates the 300 play slots that DecodeAudio cycles through, so no frame object is
        // allocated per decoded frame.
        for (i = 0; i < 300; i++) {
            audioDataPlayArray[i] = new AudioRawData16K();
        }

        // Preallocates the 40 far-end slots that the play thread cycles through. This matches the
        // 40-entry cap on listFarSpeech.
        for (i = 0; i < 40; i++) {
            audioDataFarArray[i] = new AudioRawData16K();
        }

        // Create SQE
        cntSQE = new SQE();
        cntSQE.cntSqeInit(1, iAecDuration, iNsLevel, 2);

        bufferRead = new byte[iSamplesBytes];
        buffer16K = new byte[iTwoFrameBytes16K];
        farSpeech = new byte[iTwoFrameBytes16K];
        bufferSpeechTwo = new byte[iTwoFrameBytes16K];
        bufferSpeechOne = new byte[iOneFrameBytes16K];
        bufferSpeechAEC = new byte[iOneFrameBytes16K];

        // ///////////////////////////////////////////
        recBufSize = AudioRecord.getMinBufferSize(iSampleFrequency,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 5;
        Log.i(TAG, "Microphone received buffer size: " + recBufSize);
        // The record buffer is five times the platform minimum. startRecord reuses recBufSize when
        // it has to recreate the recorder.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, iSampleFrequency,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recBufSize);

        // The play buffer is exactly the platform minimum, which keeps output latency short.
        // initAudioTrack reuses playBufSize.
        playBufSize = AudioTrack.getMinBufferSize(iSampleFrequency,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT) * 1;
        Log.i(TAG, "AudioTrack play buffer size: " + playBufSize);
        audioTrack = new AudioTrack(iStreamType, iSampleFrequency, 
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 
                playBufSize, AudioTrack.MODE_STREAM);
        // Tracks built here play at 0.6 gain; tracks rebuilt by initAudioTrack use 0.9.
        audioTrack.setStereoVolume(0.6f, 0.6f);

        // The marker is in frames, so the listener fires once the playback head passes the first
        // frame. That is the point where audio is actually leaving the speaker.
        audioTrack.setNotificationMarkerPosition(1);
        audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {

            @Override
            public void onPeriodicNotification(AudioTrack audioTrack) {
            }

            @Override
            public void onMarkerReached(AudioTrack audioTrack) {
                Log.i(TAG, "Echo Arrived!");
                isEchoArrived = true;
            }
        });
    }

    /**
     * Both values are set in the constructor and read again when startRecord or initAudioTrack
     * rebuilds a device.
     */
    int recBufSize, playBufSize; // will be initialized in the constructor

    
    /**
     * Rebuilds the track after stopAudioPlay has released it. Unlike the constructor's track, this
     * one is started at once and uses 0.9 gain.
     */
    private void initAudioTrack() {
        audioTrack = new AudioTrack(iStreamType, iSampleFrequency, 
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 
                playBufSize, AudioTrack.MODE_STREAM);
        audioTrack.setStereoVolume(0.9f, 0.9f);
        audioTrack.play();
        
        audioTrack.setNotificationMarkerPosition(1);
        audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {

            @Override
            public void onPeriodicNotification(AudioTrack audioTrack) {
            }

            @Override
            public void onMarkerReached(AudioTrack audioTrack) {
                Log.i(TAG, "Echo Arrived!");
                isEchoArrived = true;
            }
        });
    }
    
    /**
     * Start audio play.
     */
    public synchronized void startAudioPlay() {
        // Does nothing while the play flag is set. The thread is created only when the static
        // reference is null, so repeated calls never start a second play thread.
        if (isAudioPlay == false) {
            if (audioTrack == null) {
                initAudioTrack();
            }
            
            // isAudioPlay is set before start() because the new thread returns immediately if it
            // reads false.
            if (audioPlayThread == null) {
                audioPlayThread = new AudioPlayThread();
                isAudioPlay = true;
                audioPlayThread.setName("CallEnhancement AudioPlayThread");
                audioPlayThread.start();
            }   
        }
    }

    /**
     * Stop audio play.
     */
    public void stopAudioPlay() {
        // Does not join the thread. Clearing isAudioPlay makes it return at its next loop check;
        // releasing the track also makes it return, because it reads a null track field.
        isReceiveAudio = false;
        if (audioPlayThread != null) {
            isAudioPlay = false;
            audioPlayThread = null;
        }
        if (audioTrack != null) {
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
        
    }

    /**
     * Start record audio.
     */
    public synchronized void startRecord() {
        
        Log.i("MODE_SHUOHUA", "--------------m_UseEchoCancel = true----------5--------->" + isRecordPlay);
        // Same pattern as startAudioPlay: the recorder is rebuilt if stopRecord released it, and a
        // thread starts only when none is referenced.
        if (isRecordPlay == false) {
            
            if (audioRecord == null) {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, iSampleFrequency,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recBufSize);
            }
            
            if (callThread == null) {
                isRecordPlay = true;
                callThread = new CallThread();
                callThread.setName("CallEnhancement CallThread");
                callThread.start();
            }
        }
    }

    /**
     * Stop recording audio.
     */
    public void stopRecord() {

        Log.i("MODE_SHUOHUA","--------------stopRecord----------stopRecord-------0.3-->" );
        // Clearing isRecordPlay makes CallThread return at the top of its next loop pass. The
        // reference is dropped without waiting for that.
        if(callThread != null){
            Log.i("MODE_SHUOHUA","--------------stopRecord----------stopRecord-------0.4-->" );
            isRecordPlay = false;
            callThread = null;    
        }

        Log.i("MODE_SHUOHUA","--------------stopRecord----------stopRecord-------0.5-->" );
        // After this, audioRecord is null until startRecord creates a new one.
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        
        Log.i("MODE_SHUOHUA","--------------stopRecord----------stopRecord-------0.6-->" );
    }


    /**
     * Stop the call, release resources and destroy the jitter buffer. Outer
     * level caller.
     */
    public void StopCall() {
        // isRecording is only ever assigned false in this class. Once StopCall runs, both thread
        // loops end, and any thread started later on this instance exits at once.
        isRecording = false;
        try {
            // Gives both threads time to leave their loops before Release stops the devices and
            // nulls cntSQE and the buffers they are still using.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        Release();
        audioPlayThread = null;
        callThread = null;

        // Destroyed after Release, so no capture loop should still be pulling frames from it.
        jb.JitterBufferDestroy();
        jb = null;
    }

    /**
     * Put received audio frame data into buffer, outer level caller
     * 
     * @param sFrameSeq
     * @param sFrameSize
     * @param bFrameData
     * @return
     */
    public int CallVoiceInput(short sFrameSeq, short sFrameSize, byte[] bFrameData) {
        int ret = 0;
        // Sequence zero is the peer's start marker (see CallThread). It only flags that audio is
        // arriving and never enters the jitter buffer.
        if (sFrameSeq == 0) {
            isReceiveAudio = true;
            return ret;
        }

        // Put audio frame data into JB, no sleep here
        iPutJBResult = jb.PutIntoJitterBuffer(sFrameSeq, sFrameSize, bFrameData);

        // A negative result is logged and also returned to the caller. The frame is simply not
        // buffered.
        if (iPutJBResult < 0) {
            Log.e(TAG, "VoiceInput: Failed to put into JB, return " + iPutJBResult + ", FrameSeq "
                    + sFrameSeq);
        }
        ret = iPutJBResult;

        // Refreshes jbState so the log line shows the buffer's current size.
        jb.GetJitterBufferState(jbState);
        Log.i(TAG, "VoiceInput: Put a audio frame into JB, No." + sFrameSeq + ", JB size "
                + jbState.size);

        return ret;
    }

    /**
     * Send audio frame to remote peer
     * 
     * @param sFrameSeq
     * @param sFrameSize
     * @param bFrameData
     */
    public abstract void CallVoiceOutput(short sFrameSeq, short sFrameSize, byte[] bFrameData);

    /**
     * Enable the acoustic echo cancel.
     * 
     * @param isEcho true: enable, false: disable
     */
    public void EnableEcho(boolean isEcho) {
        if (true == isEcho) {
            isEchoCancel = true;
        } else {
            isEchoCancel = false;
        }
    }

    /**
     * Set volume multiple factor.
     * 
     * @param volumeMultiple
     */
    public void SetVolume(double volumeMultiple) {
        // This factor is applied to every decoded incoming frame in DecodeAudio, not to the
        // microphone signal.
        fVolumeMultiple = volumeMultiple;
    }

    /**
     * Release resource when exit.
     */
    private void Release() {
        // Errors from stopping devices in the wrong state are caught, so the file, SQE and buffer
        // cleanup below still runs.
        try {
            // The track is stopped if it is playing, and then released.
            if (audioTrack != null) {
                if (AudioTrack.PLAYSTATE_PLAYING == audioTrack.getPlayState()) {
                    audioTrack.stop();
                }
                audioTrack.release();
                audioTrack = null;
            }
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // The streams were opened by CallThread only when bWriteFile is set.
        if (bWriteFile) {
            try {
                if (outMIC != null) outMIC.close();
                if (outNS != null) outNS.close();
                if (outDecode != null) outDecode.close();
                if (outAEC != null) outAEC.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // cntSQE is nulled below, so any SQE call after Release would fail. StopCall's sleep is
        // what keeps the capture thread from getting there.
        cntSQE.ReSampleExit();
        listFarSpeech.clear();

        cntSQE = null;
        bufferRead = null;
        buffer16K = null;
        farSpeech = null;
        bufferSpeechOne = null;
    }

    // ////////////////////////////////////////////////////////////////////
    // 把接收到的数据从JB取出送给解码播放
    private void PlayMediaData() {
        // Get audio frame from JB
        iPlaySize = 0;
        // Pulls two frames because each capture pass sends two 10 ms frames; this keeps playback
        // pace equal to capture pace. The second pull is attempted only if the first one
        // succeeded.
        if (GetAudioFrameFromJB(1)) {
            if (GetAudioFrameFromJB(2)) {

            }
        }
    }

    /**
     * Get audio frame from jitter buffer.
     *
     * @return true: get data frame successfull, false: failed
     */
    private boolean GetAudioFrameFromJB(int iFrameNumber) {
        // Returns true for any non-negative frame type, even when nothing is queued. Only a null
        // jitter buffer or a negative result gives false.
        boolean bRet = false;
        
        if (jb != null) {
            // Actively get audio frame
            iFrameType = jb.GetFromJitterBuffer(audioFrameFromJB);
            if (iFrameType < 0) {
                Log.e(TAG, "GetAudioFrameFromJB: Failed to get audio frame from JB");
            } else {
                switch (iFrameType) {
                case JBFrameType.MISSING_FRAME:
                    Log.e(TAG, "GetAudioFrameFromJB: Lose a frame");
                    lostframe = 1;
                    // A missing frame is replaced by decoding the all-zero frame, which keeps the
                    // play queue advancing in real time.
                    DecodeAudio(bufferDecodeInTemp, 0, iFrameNumber);
                    break;
                case JBFrameType.NORMAL_FRAME:
                    Log.i(TAG, "GetAudioFrameFromJB: Get a normal frame, No."
                            + audioFrameFromJB.sFrameSeq);
                    lostframe = 0;
                    DecodeAudio(audioFrameFromJB.data, audioFrameFromJB.sFrameSize, iFrameNumber);
                    break;

                // Prefetch and empty results produce silence only after playback has begun. Before
                // that they add nothing, which lets the jitter buffer fill first.
                case JBFrameType.ZERO_PREFETCH_FRAME:
                    Log.i(TAG, "GetAudioFrameFromJB: JB is prefetching frame");
                    if (true == isPlayAudio) {
                        lostframe = 1;
                        DecodeAudio(bufferDecodeInTemp, 0, iFrameNumber);
                    }
                    break;

                case JBFrameType.ZERO_EMPTY_FRAME:
                    Log.i(TAG, "GetAudioFrameFromJB: Get a empty frame");
                    if (true == isPlayAudio) {
                        lostframe = 1;
                        DecodeAudio(bufferDecodeInTemp, 0, iFrameNumber);
                    }
                    break;

                default:
                    break;
                }
                // Set for every non-negative type, including unknown ones that the default case
                // ignores.
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * Reused for every read from the jitter buffer. Its data is copied out in DecodeAudio before
     * the next read overwrites it.
     */
    AudioFrame audioFrameFromJB = null;

    // ////////////////////////////////////////////////////////////////////
    AudioRawData16K[] audioDataPlayArray = new AudioRawData16K[300];
    AudioRawData16K audioRawDataPlay = null;
    long lPlayAudioDataSize = 0;
    /**
     * The length and iFrameNumber arguments are not read. Exactly one 320-byte frame is always
     * copied, scaled by fVolumeMultiple, passed to cntSqeAdjFe, and queued for the play thread.
     */
    private void DecodeAudio(byte[] data, int length, int iFrameNumber) {
        System.arraycopy(data, 0, bufferDecodeOutTemp, 0, iLen16K);

        // Volume adjust, usually for amplifying
        VolumeAdjustion(bufferDecodeOutTemp, fVolumeMultiple);
        // The second argument is 160, the number of 16-bit samples in the 320-byte frame.
        cntSQE.cntSqeAdjFe(bufferDecodeOutTemp, iSamplesPoint / 2);
        // Picks the ring slot with the running count modulo 300. For example, after 301 frames the
        // count is 301 and slot 1 is reused. The ring has as many slots as the queue cap, so a
        // slot is refilled only after 300 newer frames have been produced.
        audioRawDataPlay = audioDataPlayArray[(int) (lPlayAudioDataSize % 300)];

        System.arraycopy(bufferDecodeOutTemp, 0, audioRawDataPlay.bData, 0, iLen16K);

        // Caps the queue at 300 frames by dropping the oldest, which stops a stalled play thread
        // from growing it without limit.
        if (listPlaySpeech.size() >= 300) {
            listPlaySpeech.remove(0);
        }
        listPlaySpeech.add(audioRawDataPlay);
        lPlayAudioDataSize++;
    }

    /**
     * Adjust the volume of decoding audio data, usually for amplifying.
     * @param data
     * @param multiple
     */
    public void VolumeAdjustion(byte[] data, double multiple) {
        // Works on 160 little-endian 16-bit samples, which is one 320-byte frame. For example,
        // bytes 0x10,0x27 give 10000; with multiple 1.5 that becomes 15000, written back as
        // 0x98,0x3A. A sample of 20000 times 2.0 is clamped to 32767.
        for (iVolumeFor = 0; iVolumeFor < 160; iVolumeFor++) {
            short sTemp = (short) ((data[iVolumeFor * 2] & 0xff) | (((data[iVolumeFor * 2 + 1] & 0xff) << 8)));
            // The cast truncates toward zero, so -3 times 0.5 gives -1.
            iVolumeTemp = (int) (sTemp * multiple);
            // Judge if the value is overflow
            if (iVolumeTemp > 32767) {
                iVolumeTemp = 32767;
            } else if (iVolumeTemp < -32768) {
                iVolumeTemp = -32768;
            }
            sVolumeTemp = (short) iVolumeTemp;
            data[iVolumeFor * 2] = (byte) (sVolumeTemp & 0xff);
            data[iVolumeFor * 2 + 1] = (byte) ((sVolumeTemp >> 8) & 0xff);
        }
    }

    /**
     * Adjust the volume of 320 samples of audio data.
     * @param data
     * @param multiple
     */
    public void VolumeAdjustion2(byte[] data, double multiple) {
        // Same scaling as VolumeAdjustion, but over 320 samples (640 bytes). data must therefore
        // hold a whole two-frame block, such as buffer16K or bufferSpeechTwo.
        for (iVolumeFor2 = 0; iVolumeFor2 < iSampleBytes; iVolumeFor2++) {
            short sTemp = (short) ((data[iVolumeFor2 * 2] & 0xff) | (((data[iVolumeFor2 * 2 + 1] & 0xff) << 8)));
            iVolumeTemp2 = (int) (sTemp * multiple);
            if (iVolumeTemp2 > 32767) {
                iVolumeTemp2 = 32767;
            } else if (iVolumeTemp2 < -32768) {
                iVolumeTemp2 = -32768;
            }
            sVolumeTemp2 = (short) iVolumeTemp2;
            data[iVolumeFor2 * 2] = (byte) (sVolumeTemp2 & 0xff);
            data[iVolumeFor2 * 2 + 1] = (byte) ((sVolumeTemp2 >> 8) & 0xff);
        }
    }

    /**
     * Ring of 40 slots backing listFarSpeech. The play thread fills them by running count modulo
     * 40.
     */
    AudioRawData16K[] audioDataFarArray = new AudioRawData16K[40];
    AudioRawData16K audioRawDataFar = null;
    long lFarAudioDataSize = 0;
    /**
     * One shared silent frame. The same object is added 20 times when listFarSpeech is pre-filled.
     */
    AudioRawData16K audioRawData16KNull = new AudioRawData16K();

    /**
     * 把播放的数据送音箱，同时存一份进AEC缓冲(注:必须是16K数据)
     */
    private class AudioPlayThread extends Thread {
        /**
         * Runs until StopCall or stopAudioPlay. Each pass moves one frame from the play queue to
         * the speaker and queues a copy as echo reference.
         */
        @Override
        public void run() {
            try {
                while (isRecording) {
                    if (isAudioPlay == false) {
                        return;
                    }
                    // With no queued frame, the thread yields and polls again rather than
                    // blocking.
                    if (listPlaySpeech.isEmpty()) {
                        Thread.sleep(0);
                        continue;
                    }
                    AudioRawData16K audioDataPlay = listPlaySpeech.remove(0);
                    if (audioDataPlay != null) {
                        // The far-end copy is queued before the frame is written to the track. The
                        // reference is therefore already available when its sound reaches the
                        // microphone.
                        audioRawDataFar = audioDataFarArray[(int) (lFarAudioDataSize % 40)];
                        System.arraycopy(audioDataPlay.bData, 0, audioRawDataFar.bData, 0,
                                iLen16K);
                        // Caps the reference queue at 40 frames by dropping the oldest.
                        if (listFarSpeech.size() >= 40) {
                            listFarSpeech.remove(0);
                        }
                        listFarSpeech.add(audioRawDataFar);
                        lFarAudioDataSize++;
                        // Reads the field once into a local, because stopAudioPlay or Release can
                        // set it to null from another thread.
                        AudioTrack track = audioTrack;
                        if (track == null) {
                            return;
                        }
                        // Writes one 320-byte frame; with a stream track this call paces the loop.
                        track.write(audioDataPlay.bData, 0, iSamplesPoint);
                        // The first successful write enables silence fill in GetAudioFrameFromJB.
                        if (isPlayAudio == false) {
                            isPlayAudio = true;
                            Log.i(TAG, "AudioPlayThread: Start palying audio frame!");
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.i(TAG, "AudioPlayThread: Thread exited!");
        }
    }

    /**
     * 语音数据采集线程，采集后处理然后发送
     */
    private class CallThread extends Thread {
        /**
         * Capture loop. Each pass reads 20 ms, optionally runs the SQE on each 10 ms half, sends
         * two frames, and then pulls two frames from the jitter buffer for playback.
         */
        @Override
        public void run() {
            
            // Looper.prepare lets code on this thread create Handlers. The looper is quit when the
            // thread ends.
            Looper.prepare();
            try {
                // Debug only. The files hold the raw microphone input, the far-end reference fed
                // to the SQE (the decode file), and the processed output, each written as raw PCM.
                if (bWriteFile) {
                    String strPath = Environment.getExternalStorageDirectory().getPath();
                    
                    Log.i(TAG, "Write file to " + strPath);

                    fileMic = new File(strPath + "/sybetor_mic.pcm");
                    fileDecode = new File(strPath + "/sybetor_decode.pcm");
                    fileAEC = new File(strPath + "/sybetor_aec.pcm");
                    if (!fileMic.exists()) fileMic.createNewFile();
                    if (!fileDecode.exists()) fileDecode.createNewFile();
                    if (!fileAEC.exists()) fileAEC.createNewFile();

                    if (outMIC != null) outMIC.close();
                    if (outDecode != null) outDecode.close();
                    if (outAEC != null) outAEC.close();
                    outMIC = new FileOutputStream(fileMic);
                    outDecode = new FileOutputStream(fileDecode);
                    outAEC = new FileOutputStream(fileAEC);
                }

                // Twenty silent 10 ms frames put the echo reference 200 ms ahead of the first real
                // frame. They also give the SQE path the two entries it needs from the first pass.
                for (int iNull = 0; iNull < 20; iNull++) {
                    listFarSpeech.add(audioRawData16KNull);
                }

                // Playback of the track is also started here, since the loop below drains the
                // jitter buffer into the play queue.
                audioRecord.startRecording();
                audioTrack.play();
                lTimeRecordStart = System.currentTimeMillis();

                Log.i(TAG, "Audio isRecording " + isRecording);
                while (isRecording) {
                    if (isRecordPlay == false) {
                        Log.i(TAG, "Audio isRecordPlay " + isRecordPlay);
                        return;
                    }
                                        
                    // Reads one 640-byte block. A result below 1 is logged and the pass is skipped
                    // without sending anything.
                    iRecordResult = audioRecord.read(buffer16K, 0, iSamplesBytes);
                    if (iRecordResult < 1) {
                        Log.i(TAG, "Audio record error, result " + iRecordResult);
                        continue;
                    }
                    if (bWriteFile) {
                        outMIC.write(buffer16K, 0, iSamplesBytes);
                        outMIC.flush();
                    }
                    // On the first good read, the zero frame is sent twice with sequence zero as
                    // the start marker that CallVoiceInput recognises. The captured block itself
                    // is discarded.
                    if (sFrameSeq == 0) {
                        CallVoiceOutput(sFrameSeq, sEncodeResult, bufferDecodeInTemp);
                        CallVoiceOutput(sFrameSeq, sEncodeResult, bufferDecodeInTemp);
                        sFrameSeq = 1;
                        continue;
                    }

                    lTimeTestStart = System.currentTimeMillis();

                    // Halves the microphone level before the SQE. Only the SQE branch doubles it
                    // back afterwards, so when the SQE is bypassed the halved level is sent.
                    VolumeAdjustion2(buffer16K, 0.5);

                    lTimeTestStop = System.currentTimeMillis();
                    lTimeReSample = lTimeTestStop - lTimeTestStart;

                    // //////////////////////////////////////////////////////
                    // Call SQE
                    if (isEchoCancel && isEchoArrived && listFarSpeech.size() >= 2) {
                        // Each half of the block is paired with the next far-end frame in order.
                        // The first SQE output fills bytes 0 to 319 of bufferSpeechTwo, and the
                        // second fills bytes 320 to 639.
                        audioDataEcho = listFarSpeech.remove(0);
                        if (audioDataEcho != null) {
                            System.arraycopy(buffer16K, 0, bufferSpeechOne, 0, iOneFrameBytes16K);
                            sEncodeResult = cntSQE.cntSqeProc(bufferSpeechOne,
                                    audioDataEcho.bData, bufferSpeechAEC, bufferVad);
                            System.arraycopy(bufferSpeechAEC, 0, bufferSpeechTwo, 0,
                                    iOneFrameBytes16K);

                            if (bWriteFile) {
                                outDecode.write(audioDataEcho.bData, 0, iOneFrameBytes16K);
                                outDecode.flush();
                            }

                        }
                        // The second half uses the 320 bytes starting at offset 320 of buffer16K.
                        audioDataEcho = listFarSpeech.remove(0);
                        if (audioDataEcho != null) {
                            System.arraycopy(buffer16K, iOneFrameBytes16K, bufferSpeechOne, 0,
                                    iOneFrameBytes16K);
                            sEncodeResult = cntSQE.cntSqeProc(bufferSpeechOne,
                                    audioDataEcho.bData, bufferSpeechAEC, bufferVad);
                            System.arraycopy(bufferSpeechAEC, 0, bufferSpeechTwo, iOneFrameBytes16K,
                                    iOneFrameBytes16K);

                            if (bWriteFile) {
                                outDecode.write(audioDataEcho.bData, 0, iOneFrameBytes16K);
                                outDecode.flush();
                            }
                        }

                        // Restores the level after the earlier halving, clamping any sample that
                        // would exceed 16 bits.
                        VolumeAdjustion2(bufferSpeechTwo, 2.0);

                        if (bWriteFile) {
                            outAEC.write(bufferSpeechTwo, 0, iTwoFrameBytes16K);
                            outAEC.flush();
                        }

                    } else {
                        // Without echo cancellation, or with too few reference frames, the halved
                        // block is sent as captured.
                        System.arraycopy(buffer16K, 0, bufferSpeechTwo, 0, iTwoFrameBytes16K);
                    }
                    // Only the SQE time is measured here; the timestamps below bracket the send
                    // and playback steps.
                    lTimeSQE = System.currentTimeMillis() - lTimeTestStop;
                    lTimeTestStop = System.currentTimeMillis();

                    // //////////////////////////////////////////////////
                    // Send the two frames
                    for (iEncodeFor = 0; iEncodeFor < 2; iEncodeFor++) {
                        // Each frame sent is 320 bytes, and the sequence number advances once per
                        // frame.
                        System.arraycopy(bufferSpeechTwo, iEncodeFor * iOneFrameBytes16K,
                                bufferSpeechOne, 0, iOneFrameBytes16K);
                        CallVoiceOutput(sFrameSeq, (short) iOneFrameBytes16K, bufferSpeechOne);
                        sFrameSeq++;
                        // Wraps from 18000 to 1, so 0 stays reserved for the start marker. For
                        // example, after sending 17999 the counter reaches 18000 and is reset to
                        // 1.
                        if (sFrameSeq >= 18000) {
                            sFrameSeq = 1;
                        }
                    } // For

                    // Playback decoding runs on this thread and is paced by capture: each 20 ms
                    // read leads to two frames being taken from the jitter buffer.
                    PlayMediaData();
                    lTimeDecodePlay = System.currentTimeMillis() - lTimeTestStop;
                    lTimeTestStop = System.currentTimeMillis();

                    Log.i(TAG, "Total " + (lTimeTestStop - lTimeTestStart) + ", ReSample "
                            + lTimeReSample + ", SQE " + lTimeSQE + ", Play " + lTimeDecodePlay);

                } // While
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            
            // Cleared on every exit path after the try, so a later startRecord can start a new
            // thread.
            isRecordPlay = false;

            Log.i(TAG, "CallThread: Thread exited!");
            // Ends the looper prepared at the top of run.
            Looper.myLooper().quit();
            
        } // Run
    } // Call Thread

    /**
     * One 10 ms frame of 320 bytes. It is an inner class, so its size comes from the owning
     * instance's iSamplesPoint.
     */
    class AudioRawData16K {
        public byte[] bData;

        public AudioRawData16K() {
            bData = new byte[iSamplesPoint];
        }
    }

    /**
     * A 160-byte buffer, half the size of a 16K frame.
     */
    class AudioRawData8K {
        public byte[] bData;

        public AudioRawData8K() {
            bData = new byte[iSamplesPoint / 2];
        }
    }

    /**
     * Fixed-size byte buffer.
     */
    class AudioRawData44K {
        public byte[] bData;

        public AudioRawData44K() {
            bData = new byte[882];
        }
    }

    /**
     * Integer codes naming packet kinds.
     */
    interface RtpPacektType {
        int RTP_PACKET_NONE = 0, RTP_PACKET_AUDIO = 1, RTP_PACKET_VIDEO = 2, RTP_PACKET_DRAW = 3,
                RTP_PACKET_UNKNOWN = 4;
    }

    /**
     * Result codes of GetFromJitterBuffer, handled in GetAudioFrameFromJB.
     */
    interface JBFrameType {
        int MISSING_FRAME = 0, NORMAL_FRAME = 1, ZERO_PREFETCH_FRAME = 2, ZERO_EMPTY_FRAME = 3;
    }
}
