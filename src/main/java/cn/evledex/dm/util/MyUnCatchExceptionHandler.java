package cn.evledex.dm.util;

import android.content.Context;
import android.util.Log;

/**
 * 崩溃处理: logs an uncaught exception through DMLog, then hands it on to the handler that was
 * installed before.
 */
public class MyUnCatchExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static String TAG = "MyUnCatchExceptionHandler";

    private final Thread.UncaughtExceptionHandler previous;

    private MyUnCatchExceptionHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public static void init(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(
                new MyUnCatchExceptionHandler(Thread.getDefaultUncaughtExceptionHandler()));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        DMLog.e(TAG, "crash in " + thread.getName() + ": " + Log.getStackTraceString(ex));
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
