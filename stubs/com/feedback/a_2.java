/*
 * Only logs the package name.
 */
package com.feedback;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the feedback SDK, which can't be had: it logs the call and opens no feedback form.
 */
public class a_2 {
    public static void a(Context context) {
        Log.i("feedback", "open feedback for " + context.getPackageName());
    }
}
