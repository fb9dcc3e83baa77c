/*
 * Keeps one static receiver instance and one static listener. setListener picks who is told,
 * register and unregister attach the shared instance to a Context, and onReceive turns each
 * broadcast into one listener call.
 */
package cn.elrimex.utils.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Passes the system's battery-low and battery-okay broadcasts to the listener while registered.
 */
public class BatteryReceiver extends BroadcastReceiver {
    /**
     * Registering and unregistering must pass the same object, hence the single shared instance.
     */
    private static final BatteryReceiver receiver = new BatteryReceiver();

    private static BatteryListener listener;

    public static void setListener(BatteryListener batteryListener) {
        listener = batteryListener;
    }

    public static void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY);
        context.registerReceiver(receiver, intentFilter);
    }

    public static void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
            // The listener must be set before register, since a broadcast goes straight to it.
            listener.onBatteryLow();
        } else if (Intent.ACTION_BATTERY_OKAY.equals(intent.getAction())) {
            listener.onBatteryOk();
        }
    }
}
