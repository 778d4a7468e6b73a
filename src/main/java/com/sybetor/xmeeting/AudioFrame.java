package com.sybetor.xmeeting;

/**
 * One received audio frame as the jitter buffer hands it out: its sequence number, its valid size
 * and its bytes. GetFromJitterBuffer fills data with a whole slot, so it always holds at least
 * the 320 bytes that CallEnhancement copies out of it.
 */
public class AudioFrame {
    int iEncodeType;
    public short sFrameSeq = 0;
    public short sFrameSize = 0;
    public byte[] data = null;

    public AudioFrame(int encodeType) {
        iEncodeType = encodeType;
    }
}
