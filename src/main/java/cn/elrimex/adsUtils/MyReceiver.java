/*
 * Starts MyService on any broadcast unless the ad switch is off or the user is ad-free. If the
 * service is already running, this only delivers another start command to it.
 */
package cn.elrimex.adsUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.elrimex.utils.NetworkUtils;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (!AdsSwitch.isEnabled()) {
            return;
        }
        if (NetworkUtils.isAdFree(context)) {
            return;
        }

        Intent serviceIntent = new Intent(context, MyService.class);
        context.startService(serviceIntent);
    }
}
