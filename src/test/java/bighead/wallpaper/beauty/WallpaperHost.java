/*
 * Drives the wallpaper engine through the calls the system makes, prints a summary of the first
 * drawn frame and tears the engine down. It then opens the settings and prints their tree. Nothing
 * is asserted; the output is meant to be read.
 */
package bighead.wallpaper.beauty;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric stands in for Android, and this does the host's part. It runs the
 * wallpaper as the system does and opens its settings as the wallpaper picker does.
 * Run with: mvn -B test -Dtest=WallpaperHost
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {

    @Test
    public void run() throws Exception {
        // Sends log output to standard out so it appears alongside the printed summary.
        ShadowLog.stream = System.out;

        Wallpaper service = Robolectric.buildService(Wallpaper.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        // The window manager's part: Robolectric never attaches the surface, so allow drawing.
        Field drawingAllowed = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
        drawingAllowed.setAccessible(true);
        drawingAllowed.setBoolean(engine, true);

        // Follows the system's order: create, surface created, sized 480x800, made visible, then
        // offsets. An xOffsetStep of 0.25 means five pages, and an xOffset of 0.5 selects the
        // middle one.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 0, 480, 800);
        engine.onVisibilityChanged(true);
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
        // Running the main looper for a second lets the posted draws happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Canvas canvas = holder.lockCanvas();
        // The shadow canvas describes each draw on its own line; at least four lines must exist or
        // the loop below throws.
        String[] drawn = shadowOf(canvas).getDescription().split("\n");
        holder.unlockCanvasAndPost(canvas);
        System.out.println("picture " + Wallpaper.currentBitmap.getWidth() + "x"
                + Wallpaper.currentBitmap.getHeight() + ", first frame drew:");
        for (int i = 0; i < 4; i++) {
            System.out.println("  " + drawn[i]);
        }
        System.out.println("  ... " + drawn.length + " bitmaps drawn in all");
        // Hides the wallpaper, then destroys the engine and the service, in the order the system
        // tears them down.
        engine.onVisibilityChanged(false);
        engine.onDestroy();
        service.onDestroy();

        WallpaperSettings settings = Robolectric.setupActivity(WallpaperSettings.class);
        print(settings.getPreferenceScreen(), "");
    }

    /**
     * Walks the tree depth first, indents two spaces per nesting level, and adds the summary only
     * where one is set.
     */
    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference pref = group.getPreference(i);
            System.out.println(indent + "setting " + pref.getKey() + ": " + pref.getTitle()
                    + (pref.getSummary() == null ? "" : " - " + pref.getSummary()));
            if (pref instanceof PreferenceGroup) {
                print((PreferenceGroup) pref, indent + "  ");
            }
        }
    }
}
