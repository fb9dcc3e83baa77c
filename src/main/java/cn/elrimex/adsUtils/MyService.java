/*
 * Background service that drives push ads and keeps itself on a timer. onCreate registers PushAds'
 * connectivity receiver and onDestroy unregisters it. Each start command sets an alarm for the
 * next push slot, and that alarm starts this service again. The first start command after creation
 * only schedules. Later ones try a push, unless push ads are disabled in the wallpaper
 * preferences.
 */
package cn.elrimex.adsUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

public class MyService extends Service {
    private final IBinder binder = new Binder();
    /**
     * Static and set to true in onCreate. The first onStartCommand clears it and skips the push.
     */
    public static boolean firstRun;


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v("PUSH", "on create");
        firstRun = true;
        PushAds.register(this);
    }

    @Override
    public void onDestroy() {
        Log.v("PUSH", "on destroy");
        super.onDestroy();
        PushAds.unregister(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        com.a.a.a.a(this);
        // Service starts here
        if (firstRun) {
            Log.v("PUSH", "start command received, first time");
        } else  {
            Log.v("PUSH", "start command received");
        }

        scheduleAlarm();

        if (!firstRun) {
            pushIfAllowed();
        } else {
            firstRun = false;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void scheduleAlarm() {

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        Calendar nextTime = PushAds.nextPushTime(now);

        Intent intent = new Intent(this, MyService.class);
        // The same request code and intent are used every time, so am.set replaces any pending
        // alarm instead of adding one. At most one future wake-up exists.
        PendingIntent pi = PendingIntent.getService(this, 0, intent, 0);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP fires at the wall-clock slot time even if the device is asleep.
        am.set(AlarmManager.RTC_WAKEUP, nextTime.getTimeInMillis(), pi);

        Log.v("PUSH", "next shot in " + nextTime.get(Calendar.DATE) + " "
                + nextTime.get(Calendar.HOUR_OF_DAY) + ":" + nextTime.get(Calendar.MINUTE));
    }

    private void pushIfAllowed() {
        // The wallpaper preferences file is separate from the default preferences where PushAds
        // keeps its time and count.
        SharedPreferences pref = getSharedPreferences("wallpaper", MODE_PRIVATE);
        if (pref.getBoolean("DISABLE_PUSH_ADS", false)) {
            Log.v("PUSH", "been disabled");
            // The alarm set earlier in this start command stays pending. Stopping triggers
            // onDestroy, which unregisters the connectivity receiver.
            stopSelf();
        } else if (!isPushDisabled() && isPushAllowed()) {
            PushAds.tryPush(this, true);
        }
    }

    private boolean isPushAllowed() {
        return true;
    }

    private boolean isPushDisabled() {
        return false;
    }
}
