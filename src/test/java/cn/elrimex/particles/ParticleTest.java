/*
 * Under Robolectric, checks that a Particle built over three null frames is back on its first
 * frame after three updates, and that one update from the screen's bottom edge moves y to -35.
 */
package cn.elrimex.particles;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParticleTest {

    @Test
    public void framesCycleAndParticleComesBackAtTheTop() {
        Bitmap[] frames = new Bitmap[3];
        Particle particle = new Particle(frames, 35f, 35f);
        int first = particle.frame;
        particle.update();
        particle.update();
        particle.update();
        assertEquals(first, particle.frame);

        // Robolectric supplies the display metrics, so the screen height comes from its default
        // display and the test needs no device.
        particle.y = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        particle.update();
        assertEquals(-35f, particle.y, 0f);
    }
}
