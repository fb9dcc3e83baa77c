/*
 * Holds the fixed picture table and one static flag per picture saying whether it is chosen.
 * reload fills the flags from the stored string, isChosen feeds the choice list, and nextIndex
 * with getResourceId picks which picture comes next. An index means the same picture in the table,
 * in the stored string and in the list rows.
 */
package bighead.wallpaper.data;

import android.content.Context;

import java.util.Arrays;

import bighead.wallpaper.beauty.R;

/**
 * The pictures in their fixed order and which of them are chosen. The choice is stored in the
 * "wallpaper" preferences under "girls", one character a picture, '1' for chosen.
 */
public class WallpaperData {
    private static final int[] pictures = {
            R.drawable.picture_1, R.drawable.picture_2, R.drawable.picture_3, R.drawable.picture_4
    };

    /**
     * Shared by every caller, and all false until reload first runs.
     */
    private static final boolean[] chosen = new boolean[pictures.length];

    public static void init(Context context) {
        reload(context);
    }

    /**
     * Reads the choice again. With nothing stored, or nothing chosen, every picture counts as chosen.
     */
    public static void reload(Context context) {
        String girls = context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE).getString("girls", "");
        boolean any = false;
        for (int i = 0; i < pictures.length; i++) {
            // Characters other than '1', and positions past the end of the string, count as
            // unchosen, and extra characters are ignored, so "01" chooses only index 1.
            chosen[i] = i < girls.length() && girls.charAt(i) == '1';
            any |= chosen[i];
        }
        if (!any) {
            Arrays.fill(chosen, true);
        }
    }

    public static boolean isChosen(int index) {
        return chosen[index];
    }

    /**
     * The next chosen index after current, wrapping round; -1 gives the first chosen. When current
     * is the only one chosen it is given back.
     */
    public static int nextIndex(int current) {
        for (int step = 1; step <= pictures.length; step++) {
            // step is at least 1 and current at least -1, so the sum is never negative. The last
            // step equals the table length and lands on current itself, so current 3 with only 3
            // chosen gives 3, and the fallback below is reached only when no flag is set.
            int index = (current + step) % pictures.length;
            if (chosen[index]) {
                return index;
            }
        }
        return current;
    }

    public static int getResourceId(int index) {
        return pictures[index];
    }
}
