/*
 * Click handler for the offer preference. It keeps the activity, passes it to AdsManager.preload,
 * and returns true to mark the click as handled.
 */
package cn.elrimex.adsUtils;

import android.preference.Preference;
import android.preference.PreferenceActivity;

final class OfferClickListener implements Preference.OnPreferenceClickListener {
    final PreferenceActivity activity;

    OfferClickListener(PreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AdsManager.preload(activity);
        return true;
    }
}
