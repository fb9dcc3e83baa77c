/*
 * Checks nextIndex against stored choices. Each choice is written with commit and then reloaded,
 * because WallpaperData keeps its own copy of the flags.
 */
package bighead.wallpaper.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDataTest {

    private static void choose(String girls) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("wallpaper", 0).edit().putString("girls", girls).commit();
        WallpaperData.reload(app);
    }

    @Test
    public void nextIndexSkipsUnchosenAndWraps() {
        // "0101" chooses 1 and 3: -1 gives 1, 1 gives 3, and 3 wraps round to 1.
        choose("0101");
        assertEquals(1, WallpaperData.nextIndex(-1));
        assertEquals(3, WallpaperData.nextIndex(1));
        assertEquals(1, WallpaperData.nextIndex(3));

        choose("0010");
        assertEquals(2, WallpaperData.nextIndex(2));

        // Nothing chosen counts as all chosen, so -1 gives 0 and 3 wraps to 0.
        choose("0000");
        assertEquals(0, WallpaperData.nextIndex(-1));
        assertEquals(0, WallpaperData.nextIndex(3));
    }
}
