/*
 * Runs a two-way 16 kHz mono 16-bit PCM voice path on Android. Received frames enter through
 * CallVoiceInput and are queued for a play thread, which noise-suppresses each one, writes it to
 * an AudioTrack and keeps an unprocessed copy as the far-end reference. A capture thread reads 20
 * ms blocks from the microphone, runs echo cancellation on each 10 ms half against one of those
 * reference frames, and passes both halves to the subclass through CallVoiceOutput. Both queues
 * are synchronized lists over preallocated frame objects that are reused as rings. The thread
 * handles and their run flags are static, so every instance shares them; StopCall ends both loops
 * through isRecording before Release frees devices, files and the processing object.
 */
package com.rallavex.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 带回音消除功能的采集和播放
 *
 */
public abstract class CallEchoCancel
{
	protected static final String 	TAG = "AudioProcess";
	/**
	 * At 16-bit mono, 10 ms is 160 samples or 320 bytes, the frame size used throughout.
	 */
	public static final int 		iSampleFrequency = 16000;//采样率16K
	/**
	 * Static, so shared by every instance; the play loop runs only while this and isRecording are
	 * both true.
	 */
	private static volatile boolean			isAudioPlay = false;	//播放线程运行状态
	/**
	 * Once false, the capture loop returns at the top of its next pass.
	 */
	private static volatile boolean			isRecordPlay = false;	//录音线程运行状态
	/**
	 * A non-null handle keeps startAudioPlay from creating a second play thread.
	 */
	private static AudioPlayThread 	audioPlayThread;		//播放线程
	private static CallThread 		callThread;				//录音线程

	public CallEchoCancel(int iAECMobile,int a_iNS,double a_fVolumeMultiple,int iAudioStreamType,boolean bWriteFile)
	{
		// Resetting the shared static flags also makes a loop still running for another instance
		// leave at its next check.
		isAudioPlay = false;
		isRecordPlay = false;
		iAecDuration = iAECMobile;
		iNsLevel = a_iNS;
		fVolumeMultiple = a_fVolumeMultiple;
		iStreamType = iAudioStreamType;
		this.bWriteFile = bWriteFile;
		
		//初始化空白数据
        for (int i=0;i<320;i++)
        {
        	audioRawData16KNull.bData[i] = (byte)0;
        }
        
        bufferDecodeInTemp = new byte[320];
        for (int i=0;i<320;i++)
        {
        	bufferDecodeInTemp[i] = (byte)0;
        }
		
		//初始化
		for (int i=0;i<iAudioDataPlayArraySize;i++)
		{
			// Frame objects are made once and reused by index, so receiving and playing allocate
			// nothing per frame.
			audioDataPlayArray[i] = new AudioRawData16K();
        }
		for (int i=0;i<iAudioDataFarArraySize;i++)
		{
			audioDataFarArray[i] = new AudioRawData16K();
        }
		bufferRead = new byte[iSamplesBytes];
		// buffer16K holds one 640-byte read, i.e. two 10 ms frames.
		buffer16K = new byte[iTwoFrameBytes16K];
		farSpeech = new byte[iTwoFrameBytes16K];
		bufferSpeechTwo = new byte[iTwoFrameBytes16K];
		bufferSpeechOne = new byte[iOneFrameBytes16K];
		bufferSpeechOne2 = new byte[iOneFrameBytes16K];
		bufferSpeechAEC = new byte[iOneFrameBytes16K];
		nsvoiceTemp = new byte[iOneFrameBytes16K];
		
		//初始化麦克风
		recBufSize = AudioRecord.getMinBufferSize(iSampleFrequency, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)*5;
		// The recording buffer is five times the platform minimum, while the track below uses the
		// minimum itself.
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,//声音来源
                iSampleFrequency,							//采样频率
                AudioFormat.CHANNEL_IN_MONO,				//采样的声道
                AudioFormat.ENCODING_PCM_16BIT,				//采样的位数 16位 PCM脉冲编码调制
                recBufSize);								//实际保存数据的空间，不加此设置会导视录音失败				
				
		//以下描述语音播放配置
		playBufSize = AudioTrack.getMinBufferSize(iSampleFrequency,//采样率 与初始化录音对象时一样，是16K
        		   AudioFormat.CHANNEL_OUT_MONO,//播放通道 单声道
        		   AudioFormat.ENCODING_PCM_16BIT)*1;		//采样位数 PCM单位转换成字节单位 Short16转换为Byte算两倍
        audioTrack = new AudioTrack(iStreamType,         //播放类型设置
                iSampleFrequency,							//采样率 与初始化录音对象时一样，是16K
                AudioFormat.CHANNEL_OUT_MONO,				//播放通道 单声道
                AudioFormat.ENCODING_PCM_16BIT,				//采样位数 PCM单位转换成字节单位 Short16转换为Byte算两倍
                playBufSize,
                AudioTrack.MODE_STREAM);
		// Gain 0.6 here; a track rebuilt by initAudioTrack gets 0.9.
		audioTrack.setStereoVolume(0.6f, 0.6f);//立体声音量
		// With the marker at frame 1, onMarkerReached fires once the playback head passes the
		// first frame and sets isEchoArrived, which the capture thread requires before it cancels
		// echo.
		audioTrack.setNotificationMarkerPosition(1); 
		audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener(){
			
			@Override
			public void onMarkerReached(AudioTrack track){
				isEchoArrived = true;
			}

			@Override
			public void onPeriodicNotification(AudioTrack track) {
			}});
		
	}

	private void initAudioTrack(){
		// Rebuilds the track after stopAudioPlay released it; unlike the constructor's track, this
		// one starts playing at once, before the marker is set.
		audioTrack = new AudioTrack(iStreamType,         //播放类型设置
                iSampleFrequency,							//采样率 与初始化录音对象时一样，是16K
                AudioFormat.CHANNEL_OUT_MONO,				//播放通道 单声道
                AudioFormat.ENCODING_PCM_16BIT,				//采样位数 PCM单位转换成字节单位 Short16转换为Byte算两倍
                playBufSize,
                AudioTrack.MODE_STREAM);
		audioTrack.setStereoVolume(0.9f, 0.9f);//立体声音量
		audioTrack.play();
		audioTrack.setNotificationMarkerPosition(1); 
		audioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener(){
			
			@Override
			public void onMarkerReached(AudioTrack track){
				isEchoArrived = true;
			}

			@Override
			public void onPeriodicNotification(AudioTrack track) {
			}});
	}

	/**
	 * 开启语音播放线程
	 */
	public synchronized void startAudioPlay() {
		// The method is synchronized and checks the flag first, so a second call while playing
		// does nothing.
		if (!isAudioPlay) {
			if (audioTrack == null) {
				initAudioTrack();
			}
			if (audioPlayThread == null) {
				audioPlayThread = new AudioPlayThread();
				// The flag is set before start() so the loop's first condition sees it true.
				isAudioPlay = true;
				audioPlayThread.setName("CallEchoCancel AudioPlayThread");
			    audioPlayThread.start();
			}
		}
	}

	/**
	 * 释放播放线程占用资源
	 */
	public void stopAudioPlay() {
		// Clears the flag that CallVoiceInput sets on a sequence-0 frame.
		isReceiveAudio = false;
		if (audioPlayThread != null){
			// The thread is joined, so it has left its loop before the track is released.
			isAudioPlay = false;
			try {
				audioPlayThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			audioPlayThread = null;
		}
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
	}
	
	/**
	 * 开启录音线程
	 */
	public synchronized void startRecord() {
		if (!isRecordPlay) {
			if (audioRecord == null) {
				// After stopRecord released the device, it is rebuilt with the buffer size the
				// constructor computed.
				audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,//声音来源
						iSampleFrequency,							//采样频率
						AudioFormat.CHANNEL_IN_MONO,				//采样的声道
						AudioFormat.ENCODING_PCM_16BIT,				//采样的位数 16位 PCM脉冲编码调制
						recBufSize);								//实际保存数据的空间，不加此设置会导视录音失败				
			}
			if (callThread == null) {
				// Set before the thread starts; otherwise the loop's first check would return at
				// once.
				isRecordPlay = true;
				callThread = new CallThread();
				callThread.setName("CallEchoCancel CallThread");
			    callThread.start();
			}
		}
	}

	/**
	 * 释放录音线程占用资源
	 */
	public void stopRecord() {
		if (callThread != null){
			// The capture loop sees this flag at the top of its next pass and returns from run.
			// The thread is joined before its files are closed.
			isRecordPlay = false;
			// A thread that joins itself waits forever, so the join is skipped when the capture
			// thread itself calls stopRecord.
			if (callThread != Thread.currentThread()) {
				try {
					callThread.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			callThread = null;
		}
		if (bWriteFile) {
			closeOutFiles();
		}
		if (audioRecord != null) {
			
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
		}
	}

	/**
	 * 结束录音
	 */
	public void StopCall()
	{
		// Both loops test isRecording; the 500 ms sleep gives them time to see it before Release
		// stops and frees the devices they use.
		isRecording=false;
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Release();
		// The static handles are cleared without a join.
		audioPlayThread = null;
		callThread = null;
	}

	/**
	 * 接收语音数据
	 * @param 
	 *  sFrameSeq 语音数据帧序,为0时只标记开始接收.
	 *  sFrameSize 语音数据帧长度
	 *  bFrameData 语音数据
	 * @return
	 *  帧序为0时返回0,否则返回iPutJBResult
	 */
	public int CallVoiceInput(short sFrameSeq,short sFrameSize,byte[] bFrameData)
	{
		// Sequence 0 only marks receiving as started and queues nothing; any other sequence queues
		// the frame's data.
		if(0 == sFrameSeq)
		{
			isReceiveAudio = true;
			return 0;
		}
		else
		{
			DecodeAudio(bFrameData,sFrameSize,sFrameSeq);	
			return iPutJBResult;
		}
	}

	/**
	 * 开启或关闭回声消除
	 * @param 
	 *  true开启回声消除 false关闭回声消除
	 * @return 
	 *  无
	 */
	public void EnableEcho(boolean bEcho)
	{
		if(true == bEcho)
		{
			isEchoCancel = true;
		}else{
			isEchoCancel = false;
		}
	}

	/**
	 * 调节播放音量
	 * @param 
	 *  a_fVolumeMultiple 音量
	 * @return 
	 *  无
	 */
	public void SetVolume(double a_fVolumeMultiple)
	{
		fVolumeMultiple = a_fVolumeMultiple;
	}
	
	/**
	 * 释放资源
	 */
    private void Release()
	{
    	// Stop recording and playing
    	try
    	{
    		// The track is stopped only while it is playing, and it is always released. The
    		// references are cleared.
    		if (null != audioTrack)
    		{
    			if (AudioTrack.PLAYSTATE_PLAYING == audioTrack.getPlayState())
    				audioTrack.stop();
    			audioTrack.release();
    			audioTrack = null;
    		}
    		if (null != audioRecord)
    		{
    			audioRecord.stop();
    			audioRecord.release();
    			audioRecord = null;
    		}
    	}
    	catch (Throwable t)
    	{
    		t.printStackTrace();
    	}
		
		// Files are closed after both devices are stopped.
		if (true == bWriteFile)
		{
			//关闭流
			closeOutFiles();
		}
		audioProcessing.close();
		
		listFarSpeech.clear();
		// These capture buffers are left null, so the capture loop must not run again on this
		// instance.
		bufferRead = null;
		buffer16K = null;
		farSpeech = null;
		bufferSpeechOne = null;
	}

	//-------------------------------------------------------------------------------------------
	
	interface RtpPacektType{
	      int RTP_PACKET_NONE    = 0;
	      int RTP_PACKET_AUDIO   = 1;
	      int RTP_PACKET_VIDEO   = 2;
	      int RTP_PACKET_DRAW    = 3;
	      int RTP_PACKET_UNKNOWN = 4; 
	}
	
	//语音媒体帧类型
	interface JBFrameType
	{
		public static final int MISSING_FRAME = 0;			//丢包帧
		public static final int NORMAL_FRAME = 1;			//正常包
		public static final int ZERO_PREFETCH_FRAME = 2;	//首个零包
		public static final int ZERO_EMPTY_FRAME = 3;		//连续零包
	}
	

	//原始音频数据44K
	class AudioRawData44K
	{
		public byte[] bData = new byte[882];
	}
	
	//原始音频数据16K
	class AudioRawData16K
	{
		/**
		 * 320 bytes is one 10 ms frame at 16 kHz.
		 */
		public byte[] bData = new byte[320];
		/**
		 * Milliseconds that audioTrack.write took for this frame, set by the play thread and added
		 * by the capture thread to the delay it passes to ProcessStream.
		 */
		public long delay = 0;
		public int frameNumber;
		public long playTime;
	}

	//原始音频数据8K
	class AudioRawData8K
	{
		public byte[] bData = new byte[160];
	}
	
	//---------------------------Audio Env Variable-------------------------
	int iAecDuration = 1;	    //回声消除模式
	int iNsLevel = 2;           //降噪程度
	double fVolumeMultiple = 1;	//音量调节
	int iStreamType = 3;        //3为媒体类型，扬声器输出，0为电话耳机输出
	boolean bWriteFile = false; //输出文件的开关
	
	//---------------------------Audio Parament------------------------------

	int iSamplesPoint = 320;		//采样点数
	/**
	 * 640 bytes per read is 320 samples, or 20 ms at 16 kHz.
	 */
	int iSamplesBytes = iSamplesPoint*2;	//每次录音读取的字节数	
	/**
	 * The sample count is reused as a byte count: one frame is 320 bytes, 160 samples, 10 ms.
	 */
	int iOneFrameBytes16K = iSamplesPoint;
	int iTwoFrameBytes16K = iOneFrameBytes16K*2;//两帧数据长度
	
	//------------------------语音采集 ---------------------------------------
	
	byte[] bufferVad =  new byte[1];					//语音活动检测buffer	
	byte[] bufferRead = null;				//接收PCM数据数组
	byte[] buffer16K = null;				//装载两帧语音数据
	byte[] farSpeech = null;
	byte[] bufferSpeechTwo = null;
	byte[] bufferSpeechOne = null;
	byte[] bufferSpeechOne2 = null;
	byte[] bufferSpeechAEC = null;	//回音消除后的语音数据
	byte[] bufferEncode = null;		//编码后待发送语音
	
    int iRecordResult = 0;
    int iReSampleResult = 0;
    short sMaxEncodeResult = 0;
    short sEncodeResult = 0;
    int iAudioFrameCount = 0;
    boolean bSendOK = true;

	AudioRawData16K audioDataEcho = null;
	/**
	 * 0 means nothing sent yet; after the first pass it counts up from 1 and wraps back to 1, so
	 * wrapping never produces 0 again.
	 */
	short sFrameSeq = 0;
	
	long lTimeSQE = 0;
	long lTimeEncode = 0;
	long lTimeJB = 0;
	long lTimeDecode = 0;
	long lTimeDecodePlay = 0;
	long lTimeReSample = 0;
	long lTimeJBGet = 0;
	long lTimePlay = 0;
	long lTimeInterval = 0;
	long lTimeRecordStart = 0;

	long lTimeTestStart = 0;
	long lTimeTestStop = 0;
	
	AudioRecord audioRecord = null;			//初始化录音对象
    int recBufSize = 0;
    int playBufSize = 0;
    long lTrafficQuantity = 0;
   
    
	/**
	 * Volatile because the caller's thread clears it while both loops read it.
	 */
	volatile boolean isRecording = true;				//一次呼叫过程控制
    boolean isReceiveAudio = false;			//语音数据接收

    boolean isEchoCancel = true;			//回声消除开关
    boolean isEchoArrived = true;			//回声消除延迟完成
    boolean isPlayAudio = false;

    //音频处理相关变量
    List<AudioRawData16K> listPlaySpeech = Collections.synchronizedList(new ArrayList<AudioRawData16K>());
    /**
     * 300 frames is 3 s of queued audio; the list cap equals the ring size.
     */
    final int iAudioDataPlayArraySize = 300; 
    AudioRawData16K[] audioDataPlayArray = new AudioRawData16K[iAudioDataPlayArraySize];
    AudioRawData16K audioRawDataPlay = null;
    long lPlayAudioDataSize = 0;
    
    /**
     * Filled by the play thread and drained two frames per capture pass.
     */
    List<AudioRawData16K> listFarSpeech = Collections.synchronizedList(new ArrayList<AudioRawData16K>());        //AEC 回声消除缓存BUFFER
    /**
     * 40 frames is 400 ms of reference audio.
     */
    final int iAudioDataFarArraySize = 40; 
    AudioRawData16K[] audioDataFarArray = new AudioRawData16K[iAudioDataFarArraySize];
    AudioRawData16K audioRawDataFar = null;
    long lFarAudioDataSize = 0;
    
    AudioRawData16K audioRawData16KNull = new AudioRawData16K();
    File fileMic = null;//输入原始数据
    File fileNS = null;//输出回音消除前数据
    File fileDecode = null;//输出回音消除参考数据
    File fileAEC = null;//输出回音消除后数据
    FileOutputStream outMIC = null;
    FileOutputStream outNS = null;
    FileOutputStream outDecode = null;
    FileOutputStream outAEC = null;
	long lStartPlayTime = 0;
	int iPlaySize = 0;
	byte[] nsvoiceTemp = null;

    //解码播放相关变量
    byte[] bufferDecodeInTemp = null;
    byte[] bufferDecodeOutTemp = new byte[320];
    int lostframe = 0;
    int iAudioDecodeResult = 0;
    int iSampleBytes = 320;
    byte[] SpeechData44K = new byte[iSampleBytes];
    byte[] PlayData44K = new byte[iSampleBytes*2];
    int iLen16K = 320;

	short sVolumeTemp = 0;//音量调节后的临时Byte可转数
	int iVolumeTemp = 0;	//音量调节后的临时Int可转数
	short sVolumeTemp2 = 0;//音量调节后的临时Byte可转数
	int iVolumeTemp2 = 0;	//音量调节后的临时Int可转数
     
    int iDataPacketCount = 0;
    int iEncodeFor = 0;
    int iVolumeFor = 0;
    int iVolumeFor2 = 0;
    int iPutJBResult = 0;
    double multipleTemp = 0;
    
    public AudioTrack audioTrack = null;  	//播放音频流
	AudioProcessing audioProcessing = new AudioProcessing();

    int iAECCount = 0;
    
    
    
	
    /**
     * Called on the capture thread; the buffer passed is reused for the next frame, so an
     * implementation must use or copy the data before returning.
     */
    abstract public void CallVoiceOutput(short sFrameSeq,short sValidSize,byte[] bFrameData);
    
    //------------------------语音媒体帧接收处理、管理----------------------------------------------
    private void PlayMediaData()
    {
		iPlaySize = 0;
		int iPlayFrameNumber = 1;
		if (true == GetAudioFrameFromJB(iPlayFrameNumber))
		{
			iPlayFrameNumber = 2;
			if (false == GetAudioFrameFromJB(iPlayFrameNumber))
			{
			}
		}
	}

    //把接收到的音频数据插入播放缓冲
    private void DecodeAudio(byte[] bEncodeBuffer,int sEncodeSize,int iFrameSequence)
    {
		//拷贝PCM数据
        System.arraycopy(bEncodeBuffer ,0,bufferDecodeOutTemp,0,iLen16K);
		
        // Picks the next ring slot, e.g. lPlayAudioDataSize 305 gives slot 5. The input must hold
        // at least 320 bytes, since iLen16K is copied whatever sEncodeSize says.
        audioRawDataPlay = audioDataPlayArray[(int) (lPlayAudioDataSize%iAudioDataPlayArraySize)];
		System.arraycopy(bufferDecodeOutTemp, 0, audioRawDataPlay.bData, 0, iLen16K);
		
		// When the list holds 300 entries, its front entry is the one whose slot was just reused,
		// and dropping it keeps the cap.
		if (listPlaySpeech.size() >= iAudioDataPlayArraySize)
    	{
    		listPlaySpeech.remove(0);
    	}
		audioRawDataPlay.frameNumber = iFrameSequence;
		listPlaySpeech.add(audioRawDataPlay);
		lPlayAudioDataSize ++ ;
		}
    
    
	private boolean GetAudioFrameFromJB(int iFrameNumber)
	{
		return true;
	}

	private void closeOutFiles()
	{
		try
		{
			if (null != outMIC)
				outMIC.close();
			if (null != outNS)
				outNS.close();
			if (null != outDecode)
				outDecode.close();
			if (null != outAEC)
				outAEC.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	

	//音量调节 播放数据
	public void VolumeAdjustion(byte[] bPlayBuffer16K,double multiple)
	{
		// Scales the first 160 little-endian samples (320 bytes) in place.
		iVolumeFor = 0;
		while (iVolumeFor < 160)
		{
			iVolumeTemp = (short)((bPlayBuffer16K[iVolumeFor*2]&0xff) | (((bPlayBuffer16K[iVolumeFor*2+1]&0xff)<<8)) ) ;
			// The compound assignment truncates the double product toward zero, e.g. -3 * 1.5 =
			// -4.5 becomes -4, and 20000 * 2.0 = 40000 is then clamped to 32767.
			iVolumeTemp*=multiple;
				
			//检测最大最小截取
			if (iVolumeTemp > 32767)
				iVolumeTemp = 32767;
			else if (iVolumeTemp < -32768)
				iVolumeTemp = -32768;
			sVolumeTemp = (short)iVolumeTemp;

				bPlayBuffer16K[iVolumeFor*2] = (byte)(sVolumeTemp&0xff);
				bPlayBuffer16K[iVolumeFor*2+1] = (byte)((sVolumeTemp>>8)&0xff);

			iVolumeFor ++;
		}
	}
	
	//音量调节 采集数据
		public void VolumeAdjustion2(byte[] bPlayBuffer16K,double multiple)
		{
			// Scales 320 samples, so the buffer must hold 640 bytes, one full capture read.
			iVolumeFor2 = 0;
			while (iVolumeFor2 < 320)
			{
				iVolumeTemp2 = (short)((bPlayBuffer16K[iVolumeFor2*2]&0xff) | (((bPlayBuffer16K[iVolumeFor2*2+1]&0xff)<<8)) ) ;
				iVolumeTemp2*=multiple;
					
				//检测最大最小截取
				if (iVolumeTemp2 > 32767)
					iVolumeTemp2=32767;
				else if (iVolumeTemp2 < -32768)
					iVolumeTemp2 = -32768;
				sVolumeTemp2 = (short)iVolumeTemp2;

					bPlayBuffer16K[iVolumeFor2*2] = (byte)(sVolumeTemp2&0xff);
					bPlayBuffer16K[iVolumeFor2*2+1] = (byte)((sVolumeTemp2>>8)&0xff);

				iVolumeFor2 ++;
			}
		}
	//-------------------------------语音播放线程---------------------------------------------------------	
	private class AudioPlayThread extends Thread 
	{
		@Override
		public void run()
		{			
			try 
			{
				// Leaves when either StopCall or stopAudioPlay clears its flag.
				while (isRecording&&isAudioPlay) 
				{
					// With nothing queued it sleeps 10 ms, one frame's duration.
					if (!listPlaySpeech.isEmpty())
					{
						//得到解码数据
						AudioRawData16K audioDataPlay = listPlaySpeech.remove(0);
						
						if (null != audioDataPlay)
						{
							// The reference copy is made before noise suppression, so echo
							// cancellation sees the received audio while the speaker gets the
							// suppressed output.
							audioRawDataFar = audioDataFarArray[(int)(lFarAudioDataSize%iAudioDataFarArraySize)];
							System.arraycopy(audioDataPlay.bData, 0, audioRawDataFar.bData, 0, iLen16K);
							//缓存播放数据为AEC参考数据
							if (listFarSpeech.size() >= iAudioDataFarArraySize)
					    	{
					    		// Drops the oldest reference once 40 are held.
					    		listFarSpeech.remove(0);
					    	}
					    	long time_audio_processed = System.currentTimeMillis();
							listFarSpeech.add(audioRawDataFar);
							lFarAudioDataSize ++;
							
							//声音降噪
							audioProcessing.NoiseSuppression(audioDataPlay.bData, nsvoiceTemp);

			                long time_analyze = System.currentTimeMillis() - time_audio_processed;
			                //播放
							audioTrack.write(nsvoiceTemp, 0, iSamplesPoint);
							// The two timings share one start, so their difference is the write's
							// own duration, e.g. suppression done at 3 ms and write done at 13 ms
							// give a delay of 10 ms.
							long time_render = System.currentTimeMillis() - time_audio_processed;
							//缓存延时
							audioRawDataFar.delay = time_render-time_analyze;
	
			                if (isPlayAudio == false)
			                {
			                	isPlayAudio = true;
			                }
						}
					}
					else
						Thread.sleep(10);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	//-------------------------------录音线程---------------------------------------------
	private class CallThread extends Thread 
	{
		@Override
		public void run() 
		{			
			// Prepares a Looper for this thread; it is quit after the loop.
			Looper.prepare();		
			try 
			{				
				// FileOutputStream truncates, so each run overwrites the previous dumps.
				if (bWriteFile)
				{
					String strPath = Environment.getExternalStorageDirectory().getPath();
					fileMic = new File(strPath + "/sl_mic.pcm");
					fileDecode = new File(strPath + "/sl_decode.pcm");
					fileAEC = new File(strPath +"/sl_aec.pcm");
					if (!fileMic.exists())
						fileMic.createNewFile();
					if (!fileDecode.exists())
						fileDecode.createNewFile();
					if (!fileAEC.exists())
						fileAEC.createNewFile();
					
					outMIC = new FileOutputStream(fileMic);
					outDecode = new FileOutputStream(fileDecode);
					outAEC = new FileOutputStream(fileAEC);
				}
				// The constructor's track starts playing here together with recording.
				audioRecord.startRecording();		
				audioTrack.play();					//播放底层缓冲区中数据
				lTimeRecordStart = System.currentTimeMillis();
				while (isRecording)
				{
					// This return leaves run at once and skips the flag reset and Looper quit
					// after the try.
					if(!isRecordPlay)
						return;
					long time_start = System.currentTimeMillis();
					// Blocks until up to 640 bytes are read; time_init keeps how long that took.
					iRecordResult = audioRecord.read(buffer16K, 0, iSamplesBytes);//一次存20ms语音数据
					long time_init = System.currentTimeMillis() - time_start;
					
					// Zero or a negative error code skips the pass.
					if (iRecordResult < 1)
					{
						continue ;
					}
					
					if (bWriteFile)
					{
						outMIC.write(buffer16K, 0, iSamplesBytes);
						outMIC.flush();
					}

					//首次发送
					if (0 == sFrameSeq)
					{
						// The first pass sends two frames from the zeroed buffer with sequence 0
						// and size sEncodeResult, and the captured block itself is dropped.
						CallVoiceOutput(sFrameSeq, sEncodeResult, bufferDecodeInTemp);
						CallVoiceOutput(sFrameSeq, sEncodeResult, bufferDecodeInTemp);
						sFrameSeq ++;
						continue ;
					}
					else
					{
						lTimeTestStart = System.currentTimeMillis();
						lTimeTestStop = System.currentTimeMillis();
						lTimeReSample = lTimeTestStop - lTimeTestStart;
						
						//仅当有回声到达后，消除过程开启
						boolean bEchoCancel = isEchoCancel&&((isEchoArrived))&&(listFarSpeech.size() >= 2);
						// Without cancellation, the captured block is sent as it is.
						System.arraycopy(buffer16K, 0, bufferSpeechTwo, 0, iTwoFrameBytes16K);
						{
							// Each 10 ms half uses one reference frame, so cancellation needs at
							// least two queued.
							audioDataEcho = bEchoCancel ? listFarSpeech.remove(0) : null;
							if (null != audioDataEcho)
							{
				                System.arraycopy(buffer16K, 0, bufferSpeechOne, 0,iOneFrameBytes16K);
				                long proc_stream_duration = System.currentTimeMillis() - time_start;
				                // The delay passed is the frame's write time plus time since the
				                // pass began minus the read time, e.g. 10 + 25 - 20 = 15 ms.
				                sEncodeResult = (short)audioProcessing.ProcessStream(audioDataEcho.bData, bufferSpeechOne, bufferSpeechAEC, (int)(audioDataEcho.delay + proc_stream_duration - time_init));

								//重复合帧
								System.arraycopy(bufferSpeechAEC, 0, bufferSpeechTwo, 0,iOneFrameBytes16K);
								
								if (bWriteFile)
								{
									outDecode.write(audioDataEcho.bData,0,iOneFrameBytes16K);
									outDecode.flush();
								}
							}
							
							// If either far frame is null, its half of bufferSpeechTwo keeps the
							// captured audio.
							audioDataEcho = bEchoCancel ? listFarSpeech.remove(0) : null;
							if (null != audioDataEcho)
							{
				                // The second half starts 320 bytes into the block.
				                System.arraycopy(buffer16K, iOneFrameBytes16K, bufferSpeechOne2, 0,iOneFrameBytes16K);
				                long proc_stream_duration = System.currentTimeMillis() - time_start;
								sEncodeResult = (short)audioProcessing.ProcessStream(audioDataEcho.bData, bufferSpeechOne2, bufferSpeechAEC, (int)(audioDataEcho.delay + proc_stream_duration - time_init));

								//重复合帧
								System.arraycopy(bufferSpeechAEC, 0, bufferSpeechTwo, iOneFrameBytes16K,iOneFrameBytes16K);
								
								if (bWriteFile)
								{
									outDecode.write(audioDataEcho.bData,0,iOneFrameBytes16K);
									outDecode.flush();
								}
							}
							
							//看到数据
							if (bWriteFile)
							{
								outAEC.write(bufferSpeechTwo, 0,iTwoFrameBytes16K);
								outAEC.flush();
							}
							
							lTimeSQE = System.currentTimeMillis() - lTimeTestStop;		

							lTimeTestStop = System.currentTimeMillis();

							iEncodeFor = 0;
							while (iEncodeFor < 2)
							{
								// Splits the 640-byte block into two 10 ms frames, each sent with
								// its own sequence number.
								System.arraycopy(bufferSpeechTwo, iEncodeFor*iOneFrameBytes16K, bufferSpeechOne, 0, iOneFrameBytes16K);

								CallVoiceOutput(sFrameSeq, (short)iOneFrameBytes16K, bufferSpeechOne);
								
								sFrameSeq ++;
								// 0x4650 is 18000, so numbers run 1 to 17999 and then restart at
								// 1.
								if(sFrameSeq >= 0x004650)
								{
									sFrameSeq = 0x01;
								}
								iEncodeFor++;
							}
							lTimeDecodePlay =System.currentTimeMillis() - lTimeTestStop;
							lTimeTestStop = System.currentTimeMillis();

						}
					}
				}
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
			
			// The Looper is quit, so the thread ends.
			isRecordPlay = false;
			
			Looper.myLooper().quit();
		}
	}
}
