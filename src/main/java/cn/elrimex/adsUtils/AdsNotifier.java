package cn.elrimex.adsUtils;

import android.content.Context;

public class AdsNotifier {
    /**
     * PushAds calls this on the second push of a day, with its own texts and icon.
     */
    public static void showNotification(
            Context context,
            String titleText, String infoText, String messageText, int iconId) {
    }
}
