/*
 * Every method only writes one info line to the log and returns.
 */
package com.a.a;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics SDK, which can't be had: it logs what it is given and sends nothing.
 */
public class a {
    private static final String TAG = "analytics";

    public static void a(Context context) {
        Log.i(TAG, "a " + context.getPackageName());
    }

    public static void b(Context context) {
        Log.i(TAG, "b " + context.getPackageName());
    }

    public static void e(Context context) {
        Log.i(TAG, "e " + context.getPackageName());
    }

    /** An event with its id and label. */
    public static void b(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " " + label);
    }
}
