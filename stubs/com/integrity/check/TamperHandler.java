/*
 * Only writes a warning log line.
 */
package com.integrity.check;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the integrity-check handler, which can't be had: it logs the failed check's reason.
 */
public class TamperHandler {
    public static void handle(Context context, String reason) {
        Log.w("integrity", "check failed: " + reason);
    }
}
