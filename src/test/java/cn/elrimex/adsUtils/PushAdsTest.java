/*
 * Sets a fixed time zone and clock, seeds the push state in the default preferences, then checks
 * the push-ad behaviour. Boot and network broadcasts must start MyService, the first start must
 * schedule an alarm, and a later start must post one notification. It also checks the push time
 * slots and windows, the limits that block a push, the switch that stops the service, and that ads
 * are shown only online.
 */
package cn.elrimex.adsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import bighead.wallpaper.beauty.R;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Push-ad scheduling and ads, with the clock and time zone set by the test: instrumenting this
 * package sends its System.currentTimeMillis to Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "cn.elrimex.adsUtils")
public class PushAdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * PushAds keeps its state here, under "lastTime" and "pushCountToday".
     */
    private final SharedPreferences pushState = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void shanghai() {
        // Fixing the zone makes the hours passed to at match the hours PushAds sees.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    /** 2026-12-16 is a Wednesday. */
    private static Calendar at(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear zeroes seconds and milliseconds, so each time lands exactly on the minute.
        calendar.clear();
        calendar.set(2026, Calendar.DECEMBER, day, hour, minute);
        return calendar;
    }

    private long now;

    private void setClock(Calendar time) {
        now = time.getTimeInMillis();
        // Sets Robolectric's clock, and keeps now so that lastPush can count back from it.
        SystemClock.setCurrentTimeMillis(now);
    }

    private void lastPush(long hoursAgo, int countToday) {
        // hoursAgo is a long, so the product stays in long arithmetic; 3 hours back is 10,800,000
        // ms.
        pushState.edit().putLong("lastTime", now - hoursAgo * 3600 * 1000)
                .putInt("pushCountToday", countToday).commit();
    }

    private void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how offline is shown to the code under test.
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    @Test
    public void bootStartsServiceOnlyWhenOnline() {
        // Robolectric starts with a connected network, so boot starts MyService; once offline,
        // boot starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(MyService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        offline();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(app.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void firstStartSchedulesLaterStartPushesWithNotification() {
        setClock(at(16, 15, 0));
        lastPush(3, 1);
        // Day 16 at 15:00, with the last push three hours ago and one push today: the first start
        // does not push, leaving the count at 1, and sets an alarm for 20:30.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(at(16, 20, 30).getTimeInMillis(),
                shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        assertEquals(1, pushState.getInt("pushCountToday", 0));

        // A network change inside a window, over two hours after the last push, starts it again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(app.getMainLooper()).idle();
        assertEquals(MyService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The second start pushes, raising the count to 2 and posting one notification that opens
        // OtherActivity.
        service.startCommand(0, 2);
        assertEquals(2, pushState.getInt("pushCountToday", 0));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(R.drawable.notification_icon, notification.getSmallIcon().getResId());
        assertEquals("这里有很多好玩的软件， 来看看吧！", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("满150积分自动为您屏蔽推送广告", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("免费安装送积分", notification.extras.getString(Notification.EXTRA_INFO_TEXT));
        assertEquals("cn.elrimex.activities.OtherActivity",
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void nextPushTimeSlots() {
        // A weekday morning moves to 12:15 the same day, and 21:00 on a weekday moves to 9:15 the
        // next morning.
        assertEquals(at(15, 12, 15).getTime(), PushAds.nextPushTime(at(15, 10, 0)).getTime());
        assertEquals(at(16, 9, 15).getTime(), PushAds.nextPushTime(at(15, 21, 0)).getTime());
        // Friday 21:00 gives Saturday noon; a Saturday afternoon gives 21:30.
        assertEquals(at(19, 12, 15).getTime(), PushAds.nextPushTime(at(18, 21, 0)).getTime());
        assertEquals(at(19, 21, 30).getTime(), PushAds.nextPushTime(at(19, 13, 0)).getTime());
    }

    @Test
    public void validTimeWindowEdges() {
        // Day 16 allows 8:00 through 23:00, with both ends inclusive to the minute.
        assertFalse(PushAds.isValidTime(at(16, 7, 59)));
        assertTrue(PushAds.isValidTime(at(16, 8, 0)));
        assertTrue(PushAds.isValidTime(at(16, 23, 0)));
        assertFalse(PushAds.isValidTime(at(16, 23, 1)));
        // The window differs by day: day 15 closes at 22:30, and day 19 opens only at 11:30.
        assertTrue(PushAds.isValidTime(at(15, 22, 30)));
        assertFalse(PushAds.isValidTime(at(15, 22, 31)));
        assertFalse(PushAds.isValidTime(at(19, 11, 29)));
        assertTrue(PushAds.isValidTime(at(19, 11, 30)));
    }

    @Test
    public void noPushOverTheDailyLimitTooSoonOrOnFirstUse() {
        setClock(at(16, 15, 0));
        // A count of 3 today blocks the push even three hours after the last one.
        lastPush(3, 3);
        PushAds.tryPush(app, true);
        assertEquals(3, pushState.getInt("pushCountToday", 0));

        // One hour after the last push nothing is sent, even with no pushes counted today.
        lastPush(1, 0);
        PushAds.tryPush(app, true);
        assertEquals(0, pushState.getInt("pushCountToday", 0));

        // With no state stored, the call only stamps lastTime with now and sets the count to 3,
        // the value the first case shows to block a push.
        pushState.edit().clear().commit();
        PushAds.tryPush(app, true);
        assertEquals(now, pushState.getLong("lastTime", 0));
        assertEquals(3, pushState.getInt("pushCountToday", 0));
    }

    @Test
    public void disablePushAdsStopsTheService() {
        // The switch lives in the "wallpaper" preferences; after two starts the service has
        // stopped itself.
        app.getSharedPreferences("wallpaper", 0).edit().putBoolean("DISABLE_PUSH_ADS", true).commit();
        MyService service = Robolectric.buildService(MyService.class).create().startCommand(0, 1)
                .startCommand(0, 2).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void adsShownOnlyWhenOnline() {
        AdsManager.showAds(app);
        assertEquals(1, countShows());
        offline();
        AdsManager.showAds(app);
        assertEquals(1, countShows());
    }

    /**
     * Counts the "ads" log lines that begin with "show", one per ad shown.
     */
    private static int countShows() {
        int shows = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ads")) {
            shows += item.msg.startsWith("show") ? 1 : 0;
        }
        return shows;
    }
}
