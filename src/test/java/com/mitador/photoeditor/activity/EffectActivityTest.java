/*
 * Opens the effect editor on a 100 by 400 red PNG and checks that tapping filter 1 sets a colour
 * filter and filter 0 clears it. It then applies filter 1 again, adds the first overlay and saves.
 * Reading the file back shows both changes: the red source has turned grey at a corner where no
 * overlay lies, and the centre under the overlay is lighter.
 */
package com.mitador.photoeditor.activity;

import static com.mitador.photoeditor.TestImages.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;

import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Native graphics mode lets the filter and overlay really draw into the saved bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectActivityTest {

    /**
     * The position is a child index, so the cell must already be laid out. The click goes to the
     * cell's lout_main child and not to the cell itself.
     */
    private static void tap(GridView grid, int position) {
        grid.getChildAt(position).findViewById(R.id.lout_main).performClick();
    }

    @Test
    public void filterAndOverlayAreSavedOverTheImageAndTheHubOpens() throws Exception {
        File image = TestImages.writePng("card/effect.png", 100, 400, Color.RED);
        EffectActivity activity = Robolectric.buildActivity(EffectActivity.class, TestImages.withImage(image)).setup().get();
        idleUntil(() -> activity.gpuImageView.getDrawable() != null);
        GridView filters = activity.findViewById(R.id.grid);
        GridView overlays = activity.findViewById(R.id.thumbnails);
        // The test waits until every adapter item has a child view, because tap looks cells up
        // with getChildAt.
        idleUntil(() -> filters.getChildCount() == filters.getAdapter().getCount());

        tap(filters, 1);
        assertNotNull(activity.gpuImageView.getColorFilter());
        tap(filters, 0);
        assertNull(activity.gpuImageView.getColorFilter());
        // Filter 1 is put back before the overlay so that the saved file carries both the filter
        // and the overlay.
        tap(filters, 1);
        tap(overlays, 0);
        assertEquals(View.VISIBLE, activity.glareView.getVisibility());

        // The save waits until the overlay view is laid out at the image's width of 100; an
        // overlay that has not been laid out would not show in the file.
        idleUntil(() -> activity.glareView.getWidth() == 100);
        TestImages.tapDoneWithoutFolderAndExpectError(activity, image);
        TestImages.tapDoneAndExpectHub(activity, image);
        assertTrue(activity.isFinishing());

        Bitmap saved = TestImages.read(image);
        assertEquals(100, saved.getWidth());
        assertEquals("taller than the room on screen", 400, saved.getHeight());
        int corner = saved.getPixel(1, 1);
        // Equal red and green channels at a corner that began pure red show that the filter
        // reached the saved pixels.
        assertEquals("grey where no overlay lies", Color.red(corner), Color.green(corner));
        assertTrue(Color.red(corner) > 30 && Color.red(corner) < 120);
        int centre = saved.getPixel(50, 200);
        assertTrue("the overlay lightens the centre", Color.green(centre) > Color.green(corner) + 40);
    }
}
