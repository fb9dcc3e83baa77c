/*
 * Schedules and rate-limits push ads. nextPushTime picks MyService's next alarm: weekdays at 9:15,
 * 12:15 and 20:30, weekends at 12:15 and 21:30. tryPush checks in order: network, the daily time
 * window, fewer than three pushes today, and two hours since the last push. Only then does it
 * push, post a notification on the day's second push, and record the time and count. The state
 * lives in default shared preferences under lastTime and pushCountToday, reached through
 * App.getInstance.
 */
package cn.elrimex.adsUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.preference.PreferenceManager;
import android.util.Log;

import bighead.wallpaper.beauty.R;
import cn.elrimex.activities.App;

import java.util.Calendar;

public class PushAds {
    /**
     * One receiver instance is shared by register and unregister, because unregistering needs the
     * exact object that was registered.
     */
    private static BroadcastReceiver networkReceiver = new NetworkChangeReceiver();

    /**
     * Changes and returns the Calendar it is given; seconds and milliseconds are kept from now.
     * Slot times are inclusive boundaries. At exactly 12:15 on a weekday the result is 20:30 the
     * same day. Monday 7:00 gives Monday 9:15. Friday 21:00 moves to Saturday, whose morning slot
     * becomes 12:15.
     */
    public static Calendar nextPushTime(Calendar now) {
        if (now == null) {
            now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
        }
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);

        if (hour > 20 || (hour == 20 && minute >= 30)) {
            // Calendar.add rolls over month and year ends, so 31 December moves to 1 January.
            now.add(Calendar.DAY_OF_MONTH, 1);
            return nextMorningSlot(now);
        } else if (hour > 12 || (hour == 12 && minute >= 15)) {
            return eveningSlot(now);
        } else if (hour > 9 || (hour == 9 && minute >= 15)) {
            return noonSlot(now);
        } else {
            return nextMorningSlot(now);
        }

    }

    /**
     * Writes the current time and the incremented count in one synchronous commit. tryPush calls
     * getPushCountToday first, so on a new day the stored count has already been reset to 0 before
     * this increment.
     */
    private static void recordPush() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        SharedPreferences appPreferences = PreferenceManager
                .getDefaultSharedPreferences(App.getInstance());
        int count = appPreferences.getInt("pushCountToday", 0);

        SharedPreferences.Editor editor = appPreferences.edit();
        editor.putLong("lastTime", now.getTimeInMillis());
        editor.putInt("pushCountToday", ++count);
        editor.commit();

        Log.v("PushAdsUtils", "push at " + now.get(Calendar.DATE) + " "
                + now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE));
        Log.v("PushAdsUtils", "push count:" + count);

    }

    /**
     * MyService calls this from onCreate. Every later connectivity broadcast reaches
     * networkReceiver until unregister.
     */
    public static void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(networkReceiver, intentFilter);
    }

    private static void doPush(Context context, int count) {
        Log.v("PushAdsUtils", "doARealP");
        AdsManager.prepareAds(context);

    }

    public static void tryPush(Context context, boolean checkNet) {
        // Passing false skips the connectivity check; MyService passes true.
        if (checkNet && !isNetworkOn(context)) {
            Log.v("PushAdsUtils", "net is not on, not push");
            return;
        }

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());
        if (!isValidTime(now)) {
            Log.v("PushAdsUtils", "not valid time");
            return;
        }

        // Reading the count may write preferences: it resets the count to 0 for another day and
        // sets it to 3 when no push time is stored yet.
        int count = getPushCountToday();

        // count is the number of pushes already made today. Values 0, 1 and 2 allow a push, so at
        // most three pushes happen per day.
        if (count >= 3) {
            Log.v("PushAdsUtils", "today is count 3 times");
            return;
        }
        if (!isIntervalElapsed(now)) {
            Log.v("PushAdsUtils", "last push not before 2 hours");
            return;
        }

        doPush(context, count);

        // count is the value before this push, so 1 means this is the day's second push.
        if (count == 1) {
            AdsNotifier.showNotification(context, "这里有很多好玩的软件， 来看看吧！",
                    "免费安装送积分", "满150积分自动为您屏蔽推送广告",
                    R.drawable.notification_icon);
        } else if (getPushCountToday() == 2) {
        }

        // The label comes from count, e.g. push1 on the second push of the day.
        com.a.a.a.b(context, "push", "push" + count);

        // Recording happens last, so any early return above leaves lastTime and the count
        // unchanged.
        recordPush();
    }

    private static int getPushCountToday() {
        SharedPreferences appPreferences = PreferenceManager
                .getDefaultSharedPreferences(App.getInstance());

        // On first use this stores now with a count of 3. The same-day branch below then returns
        // 3, and tryPush stops until the calendar day changes.
        long lastPushTime = getLastPushTime();

        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(lastPushTime);

        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        // A stored time later than now, for example after the device clock is set back, is treated
        // as a fresh start with a count of 0.
        if (last.after(now)) {
            SharedPreferences.Editor editor = appPreferences.edit();
            editor.putInt("pushCountToday", 0);
            editor.commit();

            Log.v("PushAdsUtils", "last push after now, we think count as 0");

            return 0;
        }

        int count = 0;
        // A last push on a different day of the year zeroes the stored count. On the same day the
        // stored value is returned.
        if (last.get(Calendar.DAY_OF_YEAR) != now
                .get(Calendar.DAY_OF_YEAR)) {
            SharedPreferences.Editor editor = appPreferences.edit();
            editor.putInt("pushCountToday", 0);
            editor.commit();
            Log.v("PushAdsUtils", "anther day count as 0");
        } else {
            count = appPreferences.getInt("pushCountToday", 0);
        }
        return count;
    }

    /**
     * Must follow register on the same context. unregisterReceiver throws IllegalArgumentException
     * if networkReceiver is not registered there.
     */
    public static void unregister(Context context) {
        context.unregisterReceiver(networkReceiver);
    }

    // With no stored push time yet, the current time is stored and today's count is set to the limit.
    private static long getLastPushTime() {
        SharedPreferences appPreferences = PreferenceManager
                .getDefaultSharedPreferences(App.getInstance());

        long now = System.currentTimeMillis();
        // now is the default value, so equality with now is how a missing key is detected. A
        // stored value equal to the current millisecond takes the same path.
        long lastPushTime = appPreferences.getLong("lastTime", now);

        if (now == lastPushTime) {
            SharedPreferences.Editor editor = appPreferences.edit();
            editor.putLong("lastTime", now);
            editor.putInt("pushCountToday", 3);
            editor.commit();
        }

        return lastPushTime;
    }

    private static Calendar nextMorningSlot(Calendar now) {
        int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
        // Weekend mornings fall through to the 12:15 slot.
        boolean isWeekend = (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY);
        if (isWeekend) {
            return noonSlot(now);
        } else {
            // Weekday case: the same date at 9:15.
            now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH), 9, 15);
        }
        return now;
    }

    /**
     * Checks Wi-Fi and mobile separately, and either being connected is enough. A null
     * NetworkInfo, returned for an unsupported network type, counts as off.
     */
    static boolean isNetworkOn(final Context context) {
        boolean networkOn = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null && State.CONNECTED == wifiInfo.getState()) {
            Log.d("PushAdsUtils", "wifi on");
            networkOn = true;
        }

        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE);

        if (mobileInfo != null && State.CONNECTED == mobileInfo.getState()) {
            Log.d("PushAdsUtils", "mobile on");
            networkOn = true;
        }
        return networkOn;
    }

    /**
     * Same date at 12:15; changes and returns the argument.
     */
    private static Calendar noonSlot(Calendar now) {
        now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH), 12, 15);
        return now;
    }

    private static Calendar eveningSlot(Calendar now) {
        int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
        // The weekend evening slot is an hour later: 21:30 instead of 20:30.
        boolean isWeekend = (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY);
        if (isWeekend) {
            now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH), 21, 30);
        } else {
            now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH), 20, 30);
        }
        return now;
    }

    static boolean isValidTime(Calendar calendar) {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        Log.v("PushAdsUtils", "now is dayofWeek " + dayOfWeek + " " + hour
                + ":" + minute);

        // Minutes since midnight; for example, 22:45 is 1365.
        int minutes = hour * 60 + minute;
        // Start of the window: Monday to Friday from 8:00 (480), Saturday and Sunday from 11:30
        // (690). Times equal to the start are valid, so Saturday 11:00 (660) fails and 11:30
        // passes.
        if (dayOfWeek >= Calendar.MONDAY && dayOfWeek <= Calendar.FRIDAY) {
            if (minutes < 60 * 8) {
                Log.v("PushAdsUtils", "invalid time");
                return false;
            }
        } else {
            if (minutes < 60 * 11 + 30) {
                Log.v("PushAdsUtils", "invalid time");
                return false;
            }
        }

        // Calendar numbers days from Sunday 1 to Saturday 7, so this range covers Sunday to
        // Tuesday, which end at 22:30 (1350). Wednesday to Saturday end at 23:00 (1380). The end
        // is inclusive: Tuesday 22:45 (1365) fails, while Wednesday 22:45 passes.
        if (dayOfWeek >= Calendar.SUNDAY && dayOfWeek <= Calendar.TUESDAY) {
            if (minutes > 60 * 22 + 30) {
                Log.v("PushAdsUtils", "invalid time");
                return false;
            }
        } else {
            if (minutes > 60 * 23) {
                Log.v("PushAdsUtils", "invalid time");
                return false;
            }
        }
        Log.v("PushAdsUtils", "valid time");
        return true;
    }

    static boolean isIntervalElapsed(Calendar now) {
        long nowTime = System.currentTimeMillis();
        // getLastPushTime can write preferences, so on first use this stores the current time as
        // the last push and then returns false.
        long lastTime = getLastPushTime();

        // A stored time in the future counts as elapsed, in line with getPushCountToday treating
        // it as a reset.
        if (lastTime > nowTime) {
            return true;
        }

        // 60 * 120 * 1000 ms is 7,200,000 ms, which is two hours, and the gap must be strictly
        // longer. A push at 10:00 allows the next one only after 12:00.
        if (lastTime + 60 * 120 * 1000L < nowTime) {
            return true;
        }

        return false;
    }
}
