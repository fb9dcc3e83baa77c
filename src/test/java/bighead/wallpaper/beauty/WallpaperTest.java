/*
 * Starts the wallpaper service and engine as the system would. Through the static currentBitmap
 * and the shadow canvas it checks which picture shows and how it is scaled, and how the picture
 * rotates with time and with the choice. It also checks when particles are drawn and how battery
 * broadcasts set shouldSkipDraw.
 */
package bighead.wallpaper.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.widget.ListView;

import java.io.FilterInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The wallpaper job, its particles and battery protection, through the service Android binds. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * The colours the test expects to read from pictures 1, 2 and 3, in that order.
     */
    private static final int RED = 0xffdc3c3c, GREEN = 0xff3ca03c, BLUE = 0xff3c5adc;

    private final Application app = RuntimeEnvironment.getApplication();
    private Wallpaper service;
    private WallpaperService.Engine engine;

    /**
     * currentBitmap is static, so it is cleared first to keep one test's picture from passing
     * another test's check.
     */
    @Before
    public void clearStatics() {
        Wallpaper.currentBitmap = null;
    }

    /**
     * Uses the same attach steps as WallpaperHost, without a surface size or offsets; the
     * assertions right after show expect a picture once the engine is visible.
     */
    private void show() throws Exception {
        service = Robolectric.buildService(Wallpaper.class).create().get();
        engine = service.onCreateEngine();
        Field drawingAllowed = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
        drawingAllowed.setAccessible(true);
        drawingAllowed.setBoolean(engine, true);
        engine.onCreate(engine.getSurfaceHolder());
        engine.onVisibilityChanged(true);
    }

    private int shownColour() {
        return Wallpaper.currentBitmap.getPixel(1, 1);
    }

    /**
     * Clearing the canvas history after reading makes each call describe only what was drawn since
     * the previous call.
     */
    private String drawn() {
        SurfaceHolder holder = engine.getSurfaceHolder();
        Canvas canvas = holder.lockCanvas();
        String description = shadowOf(canvas).getDescription();
        shadowOf(canvas).resetCanvasHistory();
        holder.unlockCanvasAndPost(canvas);
        return description;
    }

    @Test
    public void showsChosenPicturesCoveringTheScreenAndRotates() throws Exception {
        // Counts the picture streams left open.
        int[] open = {0};
        // Each of the first three pictures is served through a counting stream: opening raises the
        // count and closing lowers it, so zero at the end means every stream was closed.
        for (int id : new int[] {R.drawable.picture_1, R.drawable.picture_2, R.drawable.picture_3}) {
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(
                    Uri.parse("android.resource://" + app.getPackageName() + "/" + id), () -> {
                        open[0]++;
                        return new FilterInputStream(app.getResources().openRawResource(id)) {
                            @Override
                            public void close() throws IOException {
                                open[0]--;
                                super.close();
                            }
                        };
                    });
        }
        show();
        // With nothing stored every picture counts as chosen, so the first one shown is picture 1.
        assertEquals(RED, shownColour());
        // 480x800 on the 320x470 screen: the larger ratio, 2/3, covers it.
        assertEquals(320, Wallpaper.currentBitmap.getWidth());
        // 800 * 2/3 = 533.3, which ends up as 533.
        assertEquals(533, Wallpaper.currentBitmap.getHeight());

        // SystemClock.sleep moves Robolectric's clock past a minute; the next visibility change
        // then moves on to picture 2.
        SystemClock.sleep(61 * 1000);
        engine.onVisibilityChanged(true);
        assertEquals(GREEN, shownColour());

        // Untick all but the third picture, as a person does in ChooseGirlActivity.
        ChooseGirlActivity choose = Robolectric.setupActivity(ChooseGirlActivity.class);
        ListView list = choose.getListView();
        // All rows start ticked, so clicking rows 0, 1 and 3 leaves only row 2, stored as "0010".
        for (int position : new int[] {0, 1, 3}) {
            shadowOf(list).performItemClick(position);
        }
        assertEquals("0010", app.getSharedPreferences("wallpaper", 0).getString("girls", null));
        // The next visibility change picks up the new choice and jumps to picture 3.
        engine.onVisibilityChanged(true);
        assertEquals(BLUE, shownColour());
        // With picture 3 the only one chosen, rotating after another minute keeps it.
        SystemClock.sleep(61 * 1000);
        engine.onVisibilityChanged(true);
        assertEquals(BLUE, shownColour());
        assertEquals(0, open[0]);
    }

    @Test
    public void anotherCooIdGetsNoEngine() throws Exception {
        // Rewrites the installed package's manifest meta-data in place, so the service sees a
        // different cooId when it is created.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("cooId", "other");
        assertNull(Robolectric.buildService(Wallpaper.class).create().get().onCreateEngine());
    }

    @Test
    public void particlesDrawnOnlyWhileFlowersAreOn() throws Exception {
        show();
        // With the flower setting at its default, particles_second is drawn; changing the offset
        // to 0 redraws with particles_first.
        assertTrue(drawn().contains("drawable/particles_second"));
        engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
        assertTrue(drawn().contains("drawable/particles_first"));

        // Turning the setting off makes the next frame start with the transformed background
        // bitmap and draw no particles.
        app.getSharedPreferences("wallpaper", 0).edit()
                .putBoolean("setting_enable_flowers", false).commit();
        engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
        String frame = drawn();
        assertTrue(frame.startsWith("Bitmap transformed"));
        assertFalse(frame.contains("particles"));
    }

    @Test
    public void batteryProtectionStopsAndRestartsDrawing() throws Exception {
        show();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        // Broadcasts reach receivers only when the main looper is idled; without battery
        // protection, a low battery leaves drawing on.
        shadowOf(app.getMainLooper()).idle();
        assertFalse(Wallpaper.shouldSkipDraw());
        // This okay broadcast is delivered by the idle at 676, before the second low broadcast, so
        // it does not cancel that one.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));

        app.getSharedPreferences("wallpaper", 0).edit()
                .putBoolean("setting_battery_protect", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        shadowOf(app.getMainLooper()).idle();
        assertTrue(Wallpaper.shouldSkipDraw());
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_OKAY));
        shadowOf(app.getMainLooper()).idle();
        assertFalse(Wallpaper.shouldSkipDraw());

        // After destroy, a low broadcast no longer changes shouldSkipDraw.
        engine.onDestroy();
        service.onDestroy();
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW));
        shadowOf(app.getMainLooper()).idle();
        assertFalse(Wallpaper.shouldSkipDraw());
    }
}
