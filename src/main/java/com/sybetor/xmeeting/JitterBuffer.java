package com.sybetor.xmeeting;

import java.util.ArrayList;

/**
 * Reorders received audio frames by sequence number and hands them out one per play tick.
 * Frames are put in from the receiving thread and taken out from the capture thread, so every
 * call is synchronized.
 *
 * GetFromJitterBuffer returns the frame type of CallEnhancement.JBFrameType:
 * ZERO_EMPTY_FRAME while no frame waits; ZERO_PREFETCH_FRAME while the buffer refills to half its
 * depth (at the start and after it ran empty); then NORMAL_FRAME when the next sequence number is
 * there, or MISSING_FRAME when it is not (that number is skipped, and the frame is refused if it
 * comes later). A full buffer drops its oldest frame, which is then reported lost in its turn.
 * When the oldest waiting frame is a whole depth or more ahead of the play position, play jumps
 * to it instead of reporting every number in between as lost.
 */
public class JitterBuffer {
    /**
     * Sequence numbers run from 1 to 18000 and then start again at 1 (AudioRunnable numbers the
     * received halves so; 0 is the start marker that CallEnhancement keeps out).
     */
    static final int SEQ_PERIOD = 18000;
    /**
     * A slot holds a 4-byte header (sequence number and size) before the frame bytes.
     */
    static final int SLOT_HEADER = 4;

    private int iSlotBytes;
    private int iDepth;
    private int iPrefetch;
    /**
     * Waiting frames, oldest sequence first.
     */
    private ArrayList<Slot> listFrames = null;
    private ArrayList<Slot> listFree = null;
    /**
     * Sequence number to play next, -1 before the first frame is played.
     */
    private int iNextSeq = -1;
    private boolean isPrefetching = true;

    private class Slot {
        short sSeq;
        short sSize;
        byte[] bData = new byte[iSlotBytes - SLOT_HEADER];
    }

    public JitterBuffer(int slotBytes) {
        iSlotBytes = slotBytes;
    }

    /**
     * @param slotBytes bytes of one slot, header included
     * @param depth     number of slots
     * @return 0, or -1 if a slot cannot hold a byte or there is no slot
     */
    public synchronized int JitterBufferCreate(int slotBytes, int depth) {
        if (slotBytes <= SLOT_HEADER || depth < 1) {
            return -1;
        }
        iSlotBytes = slotBytes;
        iDepth = depth;
        iPrefetch = (depth + 1) / 2;
        listFrames = new ArrayList<Slot>(depth + 1);
        listFree = new ArrayList<Slot>(depth + 1);
        for (int i = 0; i <= depth; i++) {
            listFree.add(new Slot());
        }
        iNextSeq = -1;
        isPrefetching = true;
        return 0;
    }

    public synchronized void JitterBufferDestroy() {
        listFrames = null;
        listFree = null;
    }

    /**
     * @return 0; -1 if the buffer is not created; -2 if the size is negative, larger than a
     *         slot or than the data; -3 if the frame's turn to play has passed
     */
    public synchronized int PutIntoJitterBuffer(short sFrameSeq, short sFrameSize, byte[] bFrameData) {
        if (listFrames == null) {
            return -1;
        }
        if (sFrameSize < 0 || sFrameSize > iSlotBytes - SLOT_HEADER || bFrameData == null
                || bFrameData.length < sFrameSize) {
            return -2;
        }
        if (iNextSeq >= 0 && distance(iNextSeq, sFrameSeq) < 0) {
            return -3;
        }
        // Find the place after every older frame; a frame already there is replaced.
        int i = listFrames.size();
        while (i > 0 && distance(listFrames.get(i - 1).sSeq, sFrameSeq) < 0) {
            i--;
        }
        Slot slot;
        if (i > 0 && listFrames.get(i - 1).sSeq == sFrameSeq) {
            slot = listFrames.get(i - 1);
        } else {
            slot = listFree.remove(listFree.size() - 1);
            listFrames.add(i, slot);
        }
        slot.sSeq = sFrameSeq;
        slot.sSize = sFrameSize;
        System.arraycopy(bFrameData, 0, slot.bData, 0, sFrameSize);
        // When full, the oldest frame is dropped, and is reported lost in its turn.
        if (listFrames.size() > iDepth) {
            listFree.add(listFrames.remove(0));
        }
        return 0;
    }

    /**
     * @return the frame type (see the class comment), or -1 if the buffer is not created. For a
     *         normal frame, frame holds its sequence number, size and bytes (zeros after the size).
     */
    public synchronized int GetFromJitterBuffer(AudioFrame frame) {
        if (listFrames == null) {
            return -1;
        }
        if (listFrames.isEmpty()) {
            isPrefetching = true;
            return CallEnhancement.JBFrameType.ZERO_EMPTY_FRAME;
        }
        if (isPrefetching) {
            if (listFrames.size() < iPrefetch) {
                return CallEnhancement.JBFrameType.ZERO_PREFETCH_FRAME;
            }
            isPrefetching = false;
            iNextSeq = listFrames.get(0).sSeq;
        }
        Slot slot = listFrames.get(0);
        if (distance(iNextSeq, slot.sSeq) >= iDepth) {
            iNextSeq = slot.sSeq;
        }
        int iType = CallEnhancement.JBFrameType.MISSING_FRAME;
        if (slot.sSeq == iNextSeq) {
            listFree.add(listFrames.remove(0));
            if (frame.data == null || frame.data.length < slot.bData.length) {
                frame.data = new byte[slot.bData.length];
            }
            System.arraycopy(slot.bData, 0, frame.data, 0, slot.sSize);
            for (int i = slot.sSize; i < frame.data.length; i++) {
                frame.data[i] = 0;
            }
            frame.sFrameSeq = slot.sSeq;
            frame.sFrameSize = slot.sSize;
            iType = CallEnhancement.JBFrameType.NORMAL_FRAME;
        }
        iNextSeq = iNextSeq % SEQ_PERIOD + 1;
        return iType;
    }

    public synchronized void GetJitterBufferState(JBState state) {
        state.size = listFrames == null ? 0 : listFrames.size();
    }

    /**
     * How far seq comes after from, across the wrap from 18000 to 1: negative if it comes before.
     */
    private static int distance(int from, int seq) {
        int d = (seq - from) % SEQ_PERIOD;
        if (d >= SEQ_PERIOD / 2) {
            d -= SEQ_PERIOD;
        } else if (d < -SEQ_PERIOD / 2) {
            d += SEQ_PERIOD;
        }
        return d;
    }
}
