/*
 * Drives JitterBuffer directly with 320-byte frames whose first byte carries the low byte of their
 * sequence number. GetFromJitterBuffer fills the shared AudioFrame and returns one of the status
 * codes named at the top. One test checks that frames are held back until the buffer fills, then
 * come out in order across the wrap from 18000 to 1; the other checks that a gap is reported and
 * its late frame refused.
 */
package com.sybetor.xmeeting;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class JitterBufferTest {
    /**
     * Return codes of GetFromJitterBuffer as these assertions use them.
     */
    private static final int MISSING = 0, NORMAL = 1, PREFETCH = 2, EMPTY = 3;

    private final JitterBuffer jb = new JitterBuffer(324);
    private final AudioFrame frame = new AudioFrame(3);

    @Before
    public void create() {
        // Create must return 0 before any put or get.
        assertEquals(0, jb.JitterBufferCreate(324, 10));
    }

    private int put(int seq) {
        byte[] data = new byte[320];
        // Stores the seq's low byte so assertPlays can confirm which frame came out.
        data[0] = (byte) seq;
        return jb.PutIntoJitterBuffer((short) seq, (short) 320, data);
    }

    private void assertPlays(int seq) {
        assertEquals(NORMAL, jb.GetFromJitterBuffer(frame));
        assertEquals(seq, frame.sFrameSeq);
        assertEquals((byte) seq, frame.data[0]);
    }

    @Test
    public void framesComeOutInSequenceOrderAcrossTheWrapOnceHalfFull() {
        assertEquals(EMPTY, jb.GetFromJitterBuffer(frame));
        for (int seq : new int[] {1, 17998, 18000, 2}) {
            put(seq);
        }
        // Four frames give PREFETCH. The fifth put lets playback start, matching "half full" in
        // the test name for the 10 passed to create.
        assertEquals(PREFETCH, jb.GetFromJitterBuffer(frame));
        put(17999);
        // 18000 is followed by 1, so the three highest numbers play before 1 and 2.
        for (int seq : new int[] {17998, 17999, 18000, 1, 2}) {
            assertPlays(seq);
        }
        assertEquals(EMPTY, jb.GetFromJitterBuffer(frame));
    }

    @Test
    public void aGapIsReportedLostAndItsFrameRefusedWhenLate() {
        for (int seq : new int[] {1, 2, 4, 5, 6}) {
            put(seq);
        }
        assertPlays(1);
        assertPlays(2);
        // Seq 3 was never put, so its turn reports MISSING.
        assertEquals(MISSING, jb.GetFromJitterBuffer(frame));
        // The frame for 3 arrives after its turn has passed and is refused with -3.
        assertEquals(-3, put(3));
        assertPlays(4);
        JBState state = new JBState();
        jb.GetJitterBufferState(state);
        // Frames 5 and 6 are still buffered.
        assertEquals(2, state.size);
    }
}
