/*
 * Lists other apps by name and, on a tap, starts a view of the market details page for the package
 * at the same position.
 */
package cn.elrimex.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import bighead.wallpaper.beauty.R;

/**
 * Other apps: tapping one views its market page.
 */
public class OtherActivity extends ListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.other_app_names)));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // other_app_names and other_app_packages are matched by position, so both arrays must keep
        // the same order and length.
        String packageName = getResources().getStringArray(R.array.other_app_packages)[position];
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }
}
