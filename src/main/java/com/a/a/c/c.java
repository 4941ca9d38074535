package com.a.a.c;

import android.util.Log;

import com.a.a.b.d_2;

/**
 * 日志管理
 */
public final class c {
    private static volatile boolean a = false;

    public static void a() {
        a = true;
    }

    private static void a(int priority, Throwable ex, String message, Object... args) {
        // Output stops for good once a() has run; the flag starts false, so logging is on by
        // default.
        if (a) return;

        // Formats only when args are given, so a bare message containing % prints as it is.
        if (args.length > 0) message = String.format(message, args);

        if (ex != null) {
            // With no message, the exception's own message heads the stack trace.
            if (message == null) {
                message = ex.getMessage();
            }
            message = String.format("%1$s\n%2$s", message, Log.getStackTraceString(ex));
        }
        Log.println(priority, d_2.a_4, message);
    }

    public static void a(String message, Object... args) {
        a(Log.DEBUG, null, message, args);
    }

    public static void b(String message, Object... args) {
        a(Log.INFO, null, message, args);
    }

    public static void c(String message, Object... args) {
        a(Log.WARN, null, message, args);
    }

    public static void d(String message, Object... args) {
        a(Log.ERROR, null, message, args);
    }

    public static void a(Throwable ex) {
        a(Log.ERROR, ex, null);
    }
}
