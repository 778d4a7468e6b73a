/*
 * Captures 16 kHz mono 16-bit microphone audio in 320-byte frames and runs each frame through the
 * speech-enhancement step in cntSQE. Each processed frame goes to the subclass through
 * RecordVoiceOutput. The constructor prepares SQE, the buffers and the AudioRecord, and
 * StartRecord starts a RecordThread that reads, processes and delivers frames while isRecording is
 * true. StopRecord clears the flag, and the thread then calls Release itself. When bWriteFile is
 * set, raw and processed frames are also appended to two PCM files.
 */
package com.sybetor.xmeeting;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;

import com.rentara.ikcareapplication.util.Loggers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class RecordEnhancement {

	protected static final String TAG = "RecordEnhancement";
	int iNsLevel = 2;
	boolean bWriteFile = false;
	public static final int iSampleFrequency = 16000;
	int iSamplesPoint = 160;
	/**
	 * 160 samples times 2 bytes per 16-bit sample gives 320 bytes, which is 10 ms of audio at
	 * 16000 Hz.
	 */
	int iOneFrameBytes16K = iSamplesPoint * 2;
	byte[] bufferVad = new byte[1];
	byte[] buffer16K = null;
	/**
	 * Allocated zero-filled and never written by this class; it is passed as the second argument
	 * of every cntSqeProc call.
	 */
	byte[] farSpeech = null;
	byte[] nsSpeech = null;
	int iRecordResult = 0;
	short sNSResult = 0;
	AudioRecord audioRecord = null;
	SQE cntSQE = null;
	/**
	 * Volatile because StopRecord writes it on the caller's thread while RecordThread reads it. It
	 * starts true and nothing sets it back, so one instance records for one run.
	 */
	volatile boolean isRecording = true;
	int recBufSize;
	File fileMic = null;
	File fileNS = null;
	FileOutputStream outMIC = null;
	FileOutputStream outNS = null;
	
	/**
	 * Called on RecordThread once per frame, every 10 ms. length is always 320, and the same
	 * nsSpeech array is reused for the next frame, so an implementation that keeps the data must
	 * copy it before returning.
	 */
	public abstract void RecordVoiceOutput(short length,byte[] speech);
	
	public RecordEnhancement(int iParamNsLevel,boolean bParamWriteFile){
		this.iNsLevel = iParamNsLevel;
		this.bWriteFile = bParamWriteFile;
		cntSQE=new SQE();
		cntSQE.cntSqeInit(1, 0,iNsLevel, 0);
		buffer16K = new byte[iOneFrameBytes16K];
		farSpeech = new byte[iOneFrameBytes16K];
		nsSpeech = new byte[iOneFrameBytes16K];
	    // Field initializers have already set iOneFrameBytes16K to 320 before this body runs, so
	    // the three frame buffers above are 320 bytes each.
	    recBufSize = AudioRecord.getMinBufferSize(iSampleFrequency, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
	    // The recorder's internal buffer is made five times the minimum, so the loop, which reads
	    // 320 bytes at a time, can fall briefly behind without losing audio.
	    recBufSize *= 5;
	    Loggers.i(TAG, "Microphone received buffer size: "+recBufSize);
	    audioRecord =new AudioRecord(MediaRecorder.AudioSource.MIC, iSampleFrequency, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recBufSize);
	}
	
	public void StartRecord(){
		// Returns at once. Reading and processing happen on the new thread.
		new RecordThread().start();
	}
	
	public void StopRecord(){
		// This only signals the loop. The sleep gives the thread time to finish its current read
		// and run Release, but there is no join, so Release may still be running when this
		// returns.
		isRecording = false;
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}		
	}
	
	//释放录音资源
	private void Release(){
		// Runs only on RecordThread after the loop ends. stop() throws if the recorder never
		// started, and the catch keeps that from skipping the file closing below.
		try{
			if(audioRecord != null){
				audioRecord.stop();
				audioRecord.release();
			}
		}catch(Throwable e){
			e.printStackTrace();
		}
		if(bWriteFile){
			try{
				if(outMIC != null){
					outMIC.close();
				}
				if(outNS != null){
					outNS.close();
				}
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		// After this the buffers and cntSQE are null, so the instance cannot record again.
		cntSQE = null;
		buffer16K = null;
		farSpeech = null;
		nsSpeech = null;
	}
	
	class AudioRawData16K
	{
		/**
		 * 160 samples of 2 bytes, which is 10 ms at 16 kHz.
		 */
		public byte[] bData = new byte[320];
		public AudioRawData16K(){
		}
	}
	
	class AudioRawData8K
	{
		/**
		 * 80 samples of 2 bytes, which is 10 ms at 8 kHz.
		 */
		public byte[] bData = new byte[160];
		public AudioRawData8K(){
		}
	}
	
	class AudioRawData44K
	{
		/**
		 * 441 samples of 2 bytes, which is 10 ms at 44.1 kHz.
		 */
		public byte[] bData = new byte[882];
		public AudioRawData44K(){
		}
	}

	private class RecordThread extends Thread{
		public void run() {
			Looper.prepare();//用于确保handle在此线程中运行
			try{
				//如果要写语音文件，在录音前构造语音文件
				if(bWriteFile){
					String strPath = Environment.getExternalStorageDirectory().getPath();
					Loggers.i(TAG, "Write file to " + strPath);
					fileMic = new File(strPath+"/sybetor_mic.pcm");
					fileNS = new File(strPath+"/sybetor_ns.pcm");
					if(!fileMic.exists()){
						fileMic.createNewFile();
					}
					if(!fileNS.exists()){
						fileNS.createNewFile();
					}
					outMIC = new FileOutputStream(fileMic);
					outNS = new FileOutputStream(fileNS);
				}
				// Recording must start before the first read; each read then blocks until a full
				// frame is available.
				audioRecord.startRecording();						
				while (isRecording) {
					//Read原始音频数据，一次读取320字节，10ms为周期的待处理数据，即一帧数据
					iRecordResult =  audioRecord.read(buffer16K,0,iOneFrameBytes16K);
					// read returns 0 or a negative error code on failure. The frame is skipped and
					// the loop retries while isRecording stays true.
					if(iRecordResult < 1){
						Loggers.e(TAG, "Audio record error, result "+iRecordResult);
						continue;
					}
					//调用语音增强
					sNSResult = cntSQE.cntSqeProc(buffer16K, farSpeech, nsSpeech, bufferVad);
			    	if(bWriteFile){
			    		//输出到语音文件
				    	outMIC.write(buffer16K,0,iOneFrameBytes16K);
				    	// Flushing every frame keeps the files complete up to the last frame even
				    	// if the thread dies.
				    	outMIC.flush();
				    	outNS.write(nsSpeech,0,iOneFrameBytes16K);
					   	outNS.flush();
			    	}
			    	//输出语音增强后的语音数据
			    	RecordVoiceOutput((short)iOneFrameBytes16K,nsSpeech);
				} 
			}catch(IOException e){
				e.printStackTrace();
			}catch(Throwable e){
				e.printStackTrace();
			}
			// Reached after a normal stop and after any exception, so the recorder and files are
			// released in both cases.
			Release();//释放资源
			Loggers.i(TAG, "RecordThread: Thread exited!");
			// The Looper is quit, so the thread ends.
			Looper.myLooper().quit();
		}
	}
}
