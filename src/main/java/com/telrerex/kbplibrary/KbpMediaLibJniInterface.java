/*
 * Receiver for the audio and video frames KBPClient forwards, each tagged with the sender's
 * userName.
 */
package com.telrerex.kbplibrary;

public interface KbpMediaLibJniInterface {
	public void OnRecvMediaFreamA(String userName, byte[] frameA,int dataLength);
	public void OnRecvMediaFreamV(String userName, byte[] frameVP,int frameLength,int vType,int isLenovo);
}
