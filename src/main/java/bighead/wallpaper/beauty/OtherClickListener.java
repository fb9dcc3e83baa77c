/*
 * Preference click handler for the extra-apps entry of the settings screen. It opens OtherActivity
 * from the settings activity and returns true to mark the click consumed.
 */
package bighead.wallpaper.beauty;

import android.content.Intent;
import android.preference.Preference;

import cn.elrimex.activities.OtherActivity;

final class OtherClickListener implements Preference.OnPreferenceClickListener {

	final WallpaperSettings settings;
	
	OtherClickListener(WallpaperSettings settings){
		super();
		this.settings = settings;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
    	Intent targetIntent = new Intent(settings, OtherActivity.class);

		settings.startActivity(targetIntent);
		return true;
	}
	
}
