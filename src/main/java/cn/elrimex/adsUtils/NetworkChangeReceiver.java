/*
 * Reacts to connectivity changes after PushAds.register. It starts MyService only when all three
 * conditions hold: the current time is inside the push window, more than two hours have passed
 * since the last push, and Wi-Fi or mobile data is connected.
 */
package cn.elrimex.adsUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

final class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        Log.i("PushAdsUtils", "网络状态改变");

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        if (!PushAds.isValidTime(now)) {
            return;
        }

        if (!PushAds.isIntervalElapsed(now)) {
            Log.v("PushAdsUtils", "last push not before 2 hours");
            return;
        }

        if (PushAds.isNetworkOn(context)) {
            Intent serviceIntent = new Intent(context, MyService.class);
            context.startService(serviceIntent);
        }

    }
}
