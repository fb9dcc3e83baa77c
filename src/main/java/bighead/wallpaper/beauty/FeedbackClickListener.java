/*
 * Preference click handler for the feedback entry. It passes the settings activity to a_2.a and
 * returns true, so the click counts as handled.
 */
package bighead.wallpaper.beauty;

import android.preference.Preference;

import com.feedback.a_2;

/**
 * 反馈监听器
 *
 */
final class FeedbackClickListener implements Preference.OnPreferenceClickListener {

	final WallpaperSettings settings;
	
	FeedbackClickListener(WallpaperSettings settings){
		super();
		this.settings = settings;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
    	a_2.a(settings);
		return true;
	}
	
}
