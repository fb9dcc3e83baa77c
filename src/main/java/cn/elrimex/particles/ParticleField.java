/*
 * Holds two groups of ten animated particles, each group sharing frames cut from its own sprite
 * sheet resource. init must run before draw or update, since both iterate over the lists it
 * creates. update advances every particle, and draw paints both groups at a fixed translucent
 * alpha on the caller's Paint.
 */
package cn.elrimex.particles;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import bighead.wallpaper.beauty.R;
import cn.elrimex.activities.App;

import java.util.ArrayList;
import java.util.Iterator;

public class ParticleField {
    private ArrayList<Particle> firstParticles;

    private int firstCount;

    private ArrayList<Particle> secondParticles;

    private int secondCount;

    // Cuts a sprite sheet into frames, row by row, up to count frames.
    private Bitmap[] splitBitmap(Bitmap bitmap, int count,
                                 int columns, int rows, float frameWidth, float frameHeight) {
        Bitmap[] frames = new Bitmap[count];
        for (int i = 0; i < rows; i++) {
            // The inner loop also stops at count, so a 7 by 7 grid with count 45 fills indices 0
            // to 44. Row 6 then cuts only columns 0 to 2, leaving its last four cells unused.
            for (int j = 0; j < columns && (i * columns + j < count); j++) {
                // Offsets are truncated to int. With 35-pixel frames, row 2, column 3 starts at x
                // 105, y 70. The sheet must be at least 245 pixels wide and high, or createBitmap
                // throws IllegalArgumentException.
                frames[i * columns + j] = Bitmap
                        .createBitmap(bitmap, (int) (j * frameWidth),
                                (int) (i * frameHeight), (int) frameWidth,
                                (int) frameHeight);
            }
        }
        return frames;
    }

    public void init() {
        firstCount = 10;
        firstParticles = new ArrayList<Particle>(firstCount);

        Resources res = App.getInstance().getResources();
        Bitmap particlesBitmap = BitmapFactory.decodeResource(res, R.drawable.particles_first);
        // Cuts 45 frames of 35 by 35 pixels, and all ten particles in this group share this one
        // frame array.
        Bitmap[] particleBitmaps = splitBitmap(particlesBitmap, 45, 7, 7, 35, 35);
        for (int i = 0; i < firstCount; i++) {
            firstParticles
                    .add(new Particle(particleBitmaps, 35f, 35f));
        }

        secondCount = 10;
        secondParticles = new ArrayList<Particle>(secondCount);
        particlesBitmap = BitmapFactory.decodeResource(res, R.drawable.particles_second);
        // The second sheet uses the same grid and frame size, but its own array shared by the
        // second group.
        particleBitmaps = splitBitmap(particlesBitmap, 45, 7, 7, 35, 35);
        for (int i = 0; i < secondCount; i++) {
            secondParticles
                    .add(new Particle(particleBitmaps, 35f, 35f));
        }
    }

    public void draw(Canvas canvas, Paint paint) {
        // 170 of 255 is about two-thirds opacity for both groups. Resetting to 0xFF afterwards
        // keeps later drawing with this Paint fully opaque.
        paint.setAlpha(170);
        Iterator<Particle> itr = firstParticles.iterator();
        while (itr.hasNext()) {
            Particle particle = itr.next();
            particle.draw(canvas, paint);
        }
        // The second group is drawn after the first, so it appears on top where they overlap.
        itr = secondParticles.iterator();
        while (itr.hasNext()) {
            Particle particle = itr.next();
            particle.draw(canvas, paint);
        }

        paint.setAlpha(0xFF);
    }

    /**
     * Calls update once on each particle, first group then second. No particles are added or
     * removed, so each list stays at ten.
     */
    public void update() {
        Iterator<Particle> itr = firstParticles.iterator();
        while (itr.hasNext()) {
            Particle particle = itr.next();
            particle.update();

        }
        itr = secondParticles.iterator();
        while (itr.hasNext()) {
            Particle particle = itr.next();
            particle.update();

        }
    }
}
