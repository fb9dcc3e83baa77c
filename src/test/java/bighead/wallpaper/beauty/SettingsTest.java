/*
 * Opens the settings activity under a chosen network type and checks what it shows and starts.
 * Stored values must reach a freshly created Wallpaper, download entries must vanish on a metered
 * network, and the about, other-apps, top and feedback entries must lead where they should.
 */
package bighead.wallpaper.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.TextView;

import cn.elrimex.activities.AboutActivity;
import cn.elrimex.activities.OtherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The settings screen and the screens its entries open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The network is set before setupActivity because the entries depend on it when the screen is
     * built; a mobile connection is expected to count as metered for NetworkUtils.isRestricted.
     */
    private static WallpaperSettings open(int networkType) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, networkType, 0, true, NetworkInfo.State.CONNECTED));
        return Robolectric.setupActivity(WallpaperSettings.class);
    }

    @Test
    public void valuesLandInTheWallpaperPreferences() {
        WallpaperSettings settings = open(ConnectivityManager.TYPE_WIFI);
        ((CheckBoxPreference) settings.findPreference("setting_enable_flowers")).setChecked(false);
        ((EditTextPreference) settings.findPreference("setting_time_gap")).setText("5");

        // A new service reads the values on create. The time gap is entered in minutes, so "5"
        // becomes 5 * 60 * 1000 = 300000 ms.
        Robolectric.buildService(Wallpaper.class).create();
        assertFalse(Wallpaper.flowersEnabled);
        assertEquals(5 * 60 * 1000, Wallpaper.timeGap);
    }

    @Test
    public void moreEntriesOnlyOffMeteredNetworks() {
        WallpaperSettings metered = open(ConnectivityManager.TYPE_MOBILE);
        // Both entries that lead to downloads are left out on a metered network.
        assertNull(metered.findPreference("setting_more"));
        assertNull(metered.findPreference("setting_more_wallpapers"));

        WallpaperSettings settings = open(ConnectivityManager.TYPE_WIFI);
        assertNotNull(settings.findPreference("setting_more_wallpapers"));
        Preference more = settings.findPreference("setting_more");
        // setting_more acts through a click listener rather than an intent, so the click is made
        // by hand and the started intent is read from the shadow.
        more.getOnPreferenceClickListener().onPreferenceClick(more);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), started.getComponent().getClassName());

        // The started intent is handed to the activity as the system would hand it; row 1 must map
        // to the package the assertion names.
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class, started).setup().get();
        shadowOf(other.getListView()).performItemClick(1);
        assertEquals("market://details?id=cn.elrimex.livewallpaper.xiyangyang210",
                shadowOf(other).getNextStartedActivity().getDataString());
    }

    @Test
    public void topEntryNamesThisWallpaper() {
        // The top entry carries the live-wallpaper change intent, and that intent must name this
        // app's Wallpaper class.
        Intent intent = open(ConnectivityManager.TYPE_WIFI).findPreference("setting_set_wallpaper").getIntent();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName component = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(Wallpaper.class.getName(), component.getClassName());
    }

    @Test
    public void aboutShowsVersionAndFeedbackReachesItsSdk() {
        WallpaperSettings settings = open(ConnectivityManager.TYPE_WIFI);
        Intent about = settings.findPreference("setting_about").getIntent();
        // The about entry holds an intent to AboutActivity, whose content view is the single
        // TextView it builds.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        TextView text = (TextView) shadowOf(activity).getContentView();
        assertTrue(text.getText().toString().contains("版本：1.0"));

        Preference feedback = settings.findPreference("setting_feedback");
        // Feedback is checked only by the one log line it writes under the "feedback" tag.
        feedback.getOnPreferenceClickListener().onPreferenceClick(feedback);
        assertEquals(1, ShadowLog.getLogsForTag("feedback").size());
    }
}
