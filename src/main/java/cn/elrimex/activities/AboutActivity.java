/*
 * Builds a single TextView from the app name, a version line formatted with the package's
 * versionName and a fixed text, and makes it the whole screen.
 */
package cn.elrimex.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import bighead.wallpaper.beauty.R;

/**
 * 关于: the app's name, its version and a short text.
 */
public class AboutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Left blank when the package lookup fails, so the version format still gets its argument.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        TextView text = new TextView(this);
        text.setText(getString(R.string.app_name) + "\n" + getString(R.string.about_version, version)
                + "\n\n" + getString(R.string.about_text));
        setContentView(text);
    }
}
