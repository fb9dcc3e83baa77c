/*
 * Moves and animates one sprite. The constructor places it at random on the screen with a random
 * drift and starting frame. update advances the frame and the position by one tick, and draw
 * paints the current frame with its upper-left corner at x, y.
 */
package cn.elrimex.particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import cn.elrimex.activities.App;

import java.util.Random;

/**
 * One animated particle: it shows the next frame of its sheet on each update and drifts down the
 * screen, coming back in at the top once it has left it.
 */
public class Particle {
    private static final Random random = new Random();

    private final Bitmap[] frames;

    private final float width;

    private final float height;

    /**
     * The screen size is read once here, so a later rotation or resize is not followed.
     */
    private final int screenWidth;

    private final int screenHeight;

    float x;

    float y;

    private final float speedX;

    private final float speedY;

    int frame;

    public Particle(Bitmap[] frames, float width, float height) {
        this.frames = frames;
        this.width = width;
        this.height = height;
        DisplayMetrics metrics = App.getInstance().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        x = random.nextFloat() * screenWidth;
        y = random.nextFloat() * screenHeight;
        // Drift is from -1 to just under 1 pixel sideways and from 1 to just under 4 pixels down
        // per update, so every particle falls.
        speedX = random.nextFloat() * 2 - 1;
        speedY = 1 + random.nextFloat() * 3;
        frame = random.nextInt(frames.length);
    }

    public void update() {
        // With 8 frames, frame 7 wraps to 0.
        frame = (frame + 1) % frames.length;
        x += speedX;
        y += speedY;
        // The right and bottom edges test only the upper-left corner, while the left edge allows a
        // whole width. On reset the particle re-enters one frame height above the top, so it
        // slides in rather than appearing.
        if (y > screenHeight || x < -width || x > screenWidth) {
            x = random.nextFloat() * screenWidth;
            y = -height;
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(frames[frame], x, y, paint);
    }
}
