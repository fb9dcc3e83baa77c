/*
 * Settings screen for the wallpaper, built in code, whose values go to the "wallpaper" preference
 * file that the service and engine read and listen to. onCreate names that file before buildScreen
 * adds preferences, so their keys and defaults are stored there. Changes to the interval, flowers
 * and battery protection reach running engines through their preference listener. Ads are shown
 * while the screen is resumed and stopped on pause.
 */
package bighead.wallpaper.beauty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.method.DigitsKeyListener;
import android.view.Window;

import cn.elrimex.activities.AboutActivity;
import cn.elrimex.activities.PreferenceFactory;
import cn.elrimex.adsUtils.AdsManager;
import cn.elrimex.utils.NetworkUtils;

/**
 * 动态壁纸设置Activity
 *
 */
public class WallpaperSettings extends PreferenceActivity {


	private void buildScreen(Handler handler){
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);


		// The top entry from PreferenceFactory comes first on the screen.
		screen.addPreference(PreferenceFactory.createTopPreference(this));
		
		
		// Wallpaper
		PreferenceCategory catWallpaper = new PreferenceCategory(this);
		catWallpaper.setTitle(R.string.main_wallpaper);
		screen.addPreference(catWallpaper);
		
		{
			PreferenceScreen prefChangeWallpaper = this.getPreferenceManager().createPreferenceScreen(this);
			// Opens ChooseGirlActivity; the engine reacts to the "girls" key, not to this one.
			prefChangeWallpaper.setKey("setting_choose_pics");
			prefChangeWallpaper.setTitle(R.string.settings_setting_choose_girl_title);
			prefChangeWallpaper.setSummary(R.string.settings_setting_choose_girl_summary);
			catWallpaper.addPreference(prefChangeWallpaper);
			prefChangeWallpaper.setIntent(new Intent(this, ChooseGirlActivity.class));
		}
		
		{
			EditTextPreference prefTimeGap = new EditTextPreference(this);
			prefTimeGap.setDialogTitle(R.string.settings_setting_time_gap_summary);
			prefTimeGap.setKey("setting_time_gap");
			prefTimeGap.setTitle(R.string.settings_setting_time_gap_title);
			prefTimeGap.setSummary(R.string.settings_setting_time_gap_summary);
			// The default "1" matches loadTimeGap's fallback, one minute.
			prefTimeGap.setDefaultValue("1");
			
			// Only digits can be typed, so no sign or decimal point reaches parseInt; an empty
			// entry makes parseInt throw, which leaves the one-minute fallback.
			prefTimeGap.getEditText().setKeyListener(new DigitsKeyListener(){
				@Override
				protected char[] getAcceptedChars() {
					return new char[]{'0','1','2','3','4','5','6','7','8','9'};
				} 

			});
			catWallpaper.addPreference(prefTimeGap);
		}
		
		{
			CheckBoxPreference prefEnableFlowers = new CheckBoxPreference(this);
			prefEnableFlowers.setKey("setting_enable_flowers");
			prefEnableFlowers.setTitle(R.string.settings_flowers_title);
			prefEnableFlowers.setSummary(R.string.settings_flowers_summary);
			// These defaults match those in Wallpaper's load methods: flowers on, battery
			// protection off.
			prefEnableFlowers.setDefaultValue(true);
			catWallpaper.addPreference(prefEnableFlowers);
		}
		
		{
			CheckBoxPreference prefEnableBatteryProtect = new CheckBoxPreference(this);
			prefEnableBatteryProtect.setKey("setting_battery_protect");
			prefEnableBatteryProtect.setTitle(R.string.settings_battery_protect_title);
			prefEnableBatteryProtect.setSummary(R.string.settings_battery_protect_summary);
			prefEnableBatteryProtect.setDefaultValue(false);
			catWallpaper.addPreference(prefEnableBatteryProtect);
		}
		
		
		// Other
		PreferenceCategory catOther = new PreferenceCategory(this);
		catOther.setTitle(R.string.other_other);
		screen.addPreference(catOther);
		
		{
			PreferenceScreen prefAbout = this.getPreferenceManager().createPreferenceScreen(this);
			prefAbout.setKey("setting_about");
			prefAbout.setTitle(R.string.other_about_title);
			prefAbout.setSummary(R.string.other_about_summary);
			catOther.addPreference(prefAbout);
			prefAbout.setIntent(new Intent(this, AboutActivity.class));
		}
		// The extra-apps and more entries are added only when NetworkUtils reports no restriction.
		if(!NetworkUtils.isRestricted(this)){
			PreferenceScreen prefIcon = this.getPreferenceManager().createPreferenceScreen(this);
			prefIcon.setKey("setting_more");
			prefIcon.setTitle(R.string.icon_title);
			prefIcon.setSummary(R.string.icon_summary);
			catOther.addPreference(prefIcon);
			prefIcon.setOnPreferenceClickListener(new OtherClickListener(this));
			
			catOther.addPreference(PreferenceFactory.createMorePreference(this));
		}
		
		// The offer entry is added only when AdsManager has offers enabled.
		if(AdsManager.isOfferEnabled()){
			AdsManager.addOfferPreference(this, catOther);
		}
		{
			PreferenceScreen prefSuggest = this.getPreferenceManager().createPreferenceScreen(this);
			prefSuggest.setKey("setting_feedback");
			prefSuggest.setTitle(R.string.feedback_title);
			prefSuggest.setSummary(R.string.feedback_summary);
			catOther.addPreference(prefSuggest);
			// Feedback is added last, after any conditional entries, so it always ends the Other
			// category.
			prefSuggest.setOnPreferenceClickListener(new FeedbackClickListener(this));
		}
		
		setPreferenceScreen(screen);
	}
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, which sets up the activity's content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		Handler handler = new Handler();

		// Must come before buildScreen, so the preferences read and write the file the service
		// uses.
		getPreferenceManager().setSharedPreferencesName("wallpaper");
		buildScreen(handler);
	}

	@Override
    public void onPause() {
    	super.onPause();
    	// Ads shown in onResume are stopped whenever the screen leaves the foreground.
    	AdsManager.stopAds(WallpaperSettings.this);
    }
	
	@Override
    public void onResume() {
		super.onResume();
		AdsManager.showAds(WallpaperSettings.this);
    }
}
