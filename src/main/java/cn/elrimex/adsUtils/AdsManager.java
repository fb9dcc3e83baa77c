/*
 * Static helpers for ads that pass the context to the object returned by a_2.a(). initAds
 * registers the context with the key, showAds marks that object and passes the context with 0, and
 * stopAds hands the context back. showAds and the offer preference do nothing when NetworkUtils
 * reports the user as ad-free.
 */
package cn.elrimex.adsUtils;

import android.content.Context;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import cn.elrimex.utils.NetworkUtils;

import com.kuguo.kuzai.a_2;

public class AdsManager {
    private static final String kuguoKey = "YOUR_KUGUO_APP_KEY";

    public static void initAds(Context context) {
        a_2.a().a(context, kuguoKey);
    }

    public static void showAds(Context context) {
        if (NetworkUtils.isAdFree(context)) {
            return;
        }

        a_2.a().c = true;
        a_2.a().a(context, 0);
    }

    public static void preload(Context context) {
    }

    public static void prepareAds(Context context) {
    }

    public static boolean isOfferEnabled() {
        return false;
    }

    public static void stopAds(Context context) {
        a_2.a().b(context);
    }

    /**
     * Builds a clickable preference screen with key setting_offer and attaches it to the given
     * category. Taps on it go to OfferClickListener, which keeps this activity.
     */
    public static void addOfferPreference(final PreferenceActivity activity, PreferenceCategory category) {
        if (NetworkUtils.isAdFree(activity)) {
            return;
        }

        PreferenceScreen offerPref = activity.getPreferenceManager().createPreferenceScreen(activity);
        offerPref.setKey("setting_offer");
        offerPref.setTitle("App精品推荐");
        offerPref.setSummary("来看看有没有你感兴趣的应用吧");
        offerPref.setOnPreferenceClickListener(new OfferClickListener(activity));
        category.addPreference(offerPref);
    }
}
