package com.sybetor.xmeeting;

/**
 * Stand-in for the speech quality enhancer (echo cancelling and noise suppression) of the
 * com.sybetor.xmeeting native DSP library, which no registry serves. It keeps the frame sizes and
 * results its callers (CallEnhancement, RecordEnhancement) work with, but does no DSP: the near-end
 * speech is passed through unchanged and the far-end frames are left as they are.
 */
public class SQE {
    /**
     * Takes the settings of the enhancer, which this stand-in has none of.
     *
     * @return 0
     */
    public int cntSqeInit(int sqeMode, int aecDuration, int nsLevel, int resampleMode) {
        return 0;
    }

    /**
     * Processes one 10 ms frame: near-end speech into out (the far-end frame is the echo
     * reference), and vad[0] set to 1 if the frame holds any sound, else 0.
     *
     * @return the bytes written to out
     */
    public short cntSqeProc(byte[] near, byte[] far, byte[] out, byte[] vad) {
        int len = Math.min(near.length, out.length);
        System.arraycopy(near, 0, out, 0, len);
        byte voice = 0;
        for (int i = 0; i < len; i++) {
            if (near[i] != 0) {
                voice = 1;
                break;
            }
        }
        vad[0] = voice;
        return (short) len;
    }

    /**
     * Adjusts the far-end frame of samples samples before it is played; passed as it is here.
     */
    public void cntSqeAdjFe(byte[] far, int samples) {
    }

    public void ReSampleExit() {
    }
}
