package valrarix.kaleidoscope_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valrarix._engine30.GL20;

@RunWith(RobolectricTestRunner.class)
public class PrismActivityTest {
    @Test
    public void framesDrawDefaultSceneThroughFacetMesh() {
        PrismActivity activity = Robolectric.buildActivity(PrismActivity.class).setup().get();
        int before = GL20.gl.drawCount;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertTrue(GL20.gl.drawCount - before > 5);
        assertEquals("colorwheel", activity.renderer.renderer.textures.bound);
        // 3 rings pad to 5, 4 facets double to 8: 5 * 8 * 2 - 8 triangles.
        assertEquals(72 * 3, GL20.gl.lastDrawCount);
    }
}
