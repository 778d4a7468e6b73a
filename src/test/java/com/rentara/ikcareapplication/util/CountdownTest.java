/*
 * Checks Countdown against real time in both directions. Counting down from 2 reports 2, 1 and 0,
 * then calls CountdownOver; after switching to UP and restarting, it reports 0 and 1 before stop()
 * is called.
 */
package com.rentara.ikcareapplication.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CountdownTest {

    /** HomeFragment ends a 10 s recording when a DOWN count reports 0; a restart counts UP from 0. */
    @Test
    public void downReportsZeroThenOverAndUpStartsAtZero() throws Exception {
        final List<Integer> ticks = new ArrayList<>();
        final CountDownLatch over = new CountDownLatch(1);
        Countdown countdown = new Countdown();
        countdown.setResultListener(new Countdown.ResultListener() {
            @Override
            public void currentSeconds(int seconds) {
                // Ticks arrive on the timer's own thread, so access to the list is synchronized.
                synchronized (ticks) {
                    ticks.add(seconds);
                }
            }

            @Override
            public void CountdownOver() {
                over.countDown();
            }
        });
        countdown.setType(Countdown.Type.DOWN);
        countdown.setSeconds(2);
        countdown.start();
        // The latch is released by CountdownOver; the five-second limit keeps a stuck timer from
        // hanging the test.
        assertTrue(over.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(2, 1, 0), ticks);

        ticks.clear();
        countdown.setType(Countdown.Type.UP);
        countdown.start();
        // 1.5 s covers the ticks at 0 s and 1 s but not the one at 2 s.
        Thread.sleep(1500);
        countdown.stop();
        assertEquals(1, countdown.getSeconds());
        // One more second shows that no tick arrives after stop().
        Thread.sleep(1000);
        synchronized (ticks) {
            assertEquals(Arrays.asList(0, 1), ticks);
        }
    }
}
