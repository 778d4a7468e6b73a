/*
 * Process-wide uncaught-exception handler: init installs the singleton as the default handler and
 * remembers the one it replaced. On a crash it logs the thread name, the package name and the
 * stack trace, then passes the same thread and exception on to that earlier handler.
 */
package util;

import android.content.Context;

import com.rentara.ikcareapplication.util.Loggers;

/**
 * 全局未捕获异常处理：记录崩溃日志后交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the handler found the first time instead of chaining to itself.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Loggers.e(TAG, "uncaught exception in thread " + thread.getName()
                + (context != null ? " of " + context.getPackageName() : ""), ex);
        // With no earlier handler (none was set before init, or init never ran), the crash is only
        // logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
