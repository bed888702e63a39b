package com.talratia.otrf.p;

/**
 * Plain logger of the ZIP reader: one line a message on standard error.
 */
public class Logger {

    private static final String TAG = "otrf";

    public static void log(String message) {
        System.err.println(TAG + ": " + message);
    }
}
