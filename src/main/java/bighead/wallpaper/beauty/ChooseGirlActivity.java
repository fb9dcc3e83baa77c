/*
 * Shows the picture names as a multiple-choice list and ticks each row from WallpaperData's
 * current choice. Every tap rewrites the whole choice as a string of '1' and '0' in the
 * "wallpaper" preferences, which WallpaperData.reload later reads back by index.
 */
package bighead.wallpaper.beauty;

import android.app.ListActivity;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import bighead.wallpaper.data.WallpaperData;

/**
 * 选择图片: ticks the pictures to show and saves each change under "girls" at once, so a running
 * engine switches.
 */
public class ChooseGirlActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] names = getResources().getStringArray(R.array.girl_names);
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, names));
		ListView list = getListView();
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// Row i stands for picture i, so girl_names must be no longer than WallpaperData's picture
		// table, because isChosen reads a fixed-size array.
		for (int i = 0; i < names.length; i++) {
			list.setItemChecked(i, WallpaperData.isChosen(i));
		}
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		SparseBooleanArray checked = list.getCheckedItemPositions();
		StringBuilder girls = new StringBuilder();
		// Rows never touched are absent from the SparseBooleanArray and read as false; with only
		// row 2 of four ticked, the string is "0010".
		for (int i = 0; i < list.getCount(); i++) {
			girls.append(checked.get(i) ? '1' : '0');
		}
		// commit writes before returning, so a reader right after the tap already sees the new
		// string.
		getSharedPreferences("wallpaper", MODE_PRIVATE).edit().putString("girls", girls.toString()).commit();
	}
}
