package com.rentara.ikcareapplication.util;

/**
 * 计时器：UP 从 0 每秒加一；DOWN 从 setSeconds 的值每秒减一，到 0 后结束。
 * 回调在计时线程上（调用方自己转到 Handler）。
 */
public class Countdown {

    public enum Type {
        UP, DOWN
    }

    public interface ResultListener {
        void currentSeconds(int seconds);

        void CountdownOver();
    }

    private Type type = Type.UP;
    private int startSeconds;
    private volatile int seconds;
    private ResultListener resultListener;
    private Thread thread;

    public void setType(Type type) {
        this.type = type;
    }

    /** The value a DOWN count starts from. */
    public void setSeconds(int seconds) {
        this.startSeconds = seconds;
        this.seconds = seconds;
    }

    /** The current count: seconds counted so far (UP) or left (DOWN). */
    public int getSeconds() {
        return seconds;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Starts over (a running count is stopped first). The start value is reported at once, then
     * the new value every second; a DOWN count reports 0 and then CountdownOver.
     */
    public synchronized void start() {
        stop();
        final Type runType = type;
        seconds = runType == Type.DOWN ? startSeconds : 0;
        thread = new Thread("Countdown") {
            @Override
            public void run() {
                tick(this, seconds);
                while (runType == Type.UP || seconds > 0) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (!tick(this, runType == Type.UP ? seconds + 1 : seconds - 1)) {
                        return;
                    }
                }
                ResultListener listener = resultListener;
                if (isCurrent(this) && listener != null) {
                    listener.CountdownOver();
                }
            }
        };
        thread.start();
    }

    /** Stops the count; it keeps its value. Safe when nothing runs. */
    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private synchronized boolean isCurrent(Thread t) {
        return thread == t;
    }

    /** Sets and reports value unless this run has been stopped. */
    private boolean tick(Thread t, int value) {
        ResultListener listener;
        synchronized (this) {
            if (thread != t) {
                return false;
            }
            seconds = value;
            listener = resultListener;
        }
        if (listener != null) {
            listener.currentSeconds(value);
        }
        return true;
    }
}
