/*
 * Opens the glare editor on a 160 by 500 blue PNG with the iseffect extra set. It checks that the
 * glare thumbnail strip lays every item in a single row, taps the second glare and saves through
 * the apply menu item. The file is read back: the blue corner is untouched, and the centre is
 * lightened by the glare.
 */
package com.mitador.photoeditor.activity;

import static com.mitador.photoeditor.TestImages.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;

import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.TestImages;
import com.mitador.photoeditor.utils.DoodleAssets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

/**
 * Native graphics mode lets the glare really draw into the saved bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlareActivityTest {

    @Test
    public void aTappedGlareLiesOverThePictureAndDoneSavesBoth() throws Exception {
        File image = TestImages.writePng("card/glare.png", 160, 500, Color.BLUE);
        Intent intent = TestImages.withImage(image).putExtra("iseffect", true);
        GlareActivity activity = Robolectric.buildActivity(GlareActivity.class, intent).setup().get();
        GridView strip = activity.findViewById(R.id.thumbnails);
        // There are as many columns as glare items, so the strip needs only one row.
        assertEquals(DoodleAssets.glareItems.length, strip.getNumColumns());
        idleUntil(() -> activity.contentLayout.getWidth() == 160 && strip.getChildCount() == 3);
        // Three cell widths that add up to the strip's width confirm that the three children seen
        // above share one row.
        assertEquals("one row", 3 * strip.getChildAt(0).getWidth(), strip.getWidth());

        strip.getChildAt(1).findViewById(R.id.lout_main).performClick();
        idleUntil(() -> activity.glareView.getWidth() == 160);
        TestImages.tapDoneWithoutFolderAndExpectError(activity, image);
        // The apply item is fired directly. The save is then awaited by polling until the loading
        // indicator is gone and the file can be read.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.iv_apply));
        idleUntil(() -> !activity.loadingIndicator.isShown() && TestImages.read(image) != null);

        Bitmap saved = TestImages.read(image);
        assertEquals(160, saved.getWidth());
        assertEquals("taller than the room on screen", 500, saved.getHeight());
        // The corner keeps its pure blue, so the glare does not reach it.
        assertEquals(Color.BLUE, saved.getPixel(1, 1));
        int centre = saved.getPixel(80, 250);
        assertTrue("the white glare lightens the centre", Color.red(centre) > 100 && Color.blue(centre) > 200);
    }
}
