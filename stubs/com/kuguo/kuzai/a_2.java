/*
 * One shared instance whose methods only log; the show call also logs the field c.
 */
package com.kuguo.kuzai;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK, which can't be had: it logs what it is asked and shows no ad.
 */
public class a_2 {
    private static final String TAG = "ads";

    private static final a_2 instance = new a_2();

    public boolean c;

    public static a_2 a() {
        return instance;
    }

    /** Set up with the app key. */
    public void a(Context context, String appKey) {
        Log.i(TAG, "init " + appKey);
    }

    /** Show. */
    public void a(Context context, int type) {
        Log.i(TAG, "show " + type + " c=" + c);
    }

    /** Stop. */
    public void b(Context context) {
        Log.i(TAG, "stop");
    }
}
