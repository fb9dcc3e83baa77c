/*
 * Builds the settings entries that only lead elsewhere. Each is a bare PreferenceScreen with a
 * key, title, summary and intent, so tapping it starts that intent. The keys are what
 * findPreference uses to locate the entries, as SettingsTest does.
 */
package cn.elrimex.activities;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import bighead.wallpaper.beauty.R;
import bighead.wallpaper.beauty.Wallpaper;

/**
 * Entries that the settings screen takes from here.
 */
public class PreferenceFactory {
    /**
     * "Set as wallpaper": opens the system's live-wallpaper preview for this app's Wallpaper.
     */
    public static Preference createTopPreference(PreferenceActivity activity) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // Naming this package's Wallpaper component makes the system open the preview for this
        // wallpaper directly rather than its full list.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(activity, Wallpaper.class));
        return create(activity, "setting_set_wallpaper", R.string.set_wallpaper_title,
                R.string.set_wallpaper_summary, intent);
    }

    /**
     * "More wallpapers": a market search.
     */
    public static Preference createMorePreference(PreferenceActivity activity) {
        // The query is a resource string that may hold spaces or non-ASCII text, so Uri.encode
        // escapes it before it joins the search URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q="
                + Uri.encode(activity.getString(R.string.more_query))));
        return create(activity, "setting_more_wallpapers", R.string.more_title,
                R.string.more_summary, intent);
    }

    private static Preference create(PreferenceActivity activity, String key, int title,
                                     int summary, Intent intent) {
        // A PreferenceScreen with no children and an intent acts as a link: clicking it starts the
        // intent.
        PreferenceScreen pref = activity.getPreferenceManager().createPreferenceScreen(activity);
        pref.setKey(key);
        pref.setTitle(title);
        pref.setSummary(summary);
        pref.setIntent(intent);
        return pref;
    }
}
