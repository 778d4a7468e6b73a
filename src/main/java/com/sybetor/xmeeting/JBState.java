package com.sybetor.xmeeting;

/**
 * State of a jitter buffer, filled by JitterBuffer.GetJitterBufferState.
 */
public class JBState {
    /**
     * Frames waiting in the buffer.
     */
    public int size = 0;
}
