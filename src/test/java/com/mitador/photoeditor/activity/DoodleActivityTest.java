/*
 * Drives the doodle editor on a 300 by 500 white PNG: it picks the second palette entry, drags
 * across the drawing surface, and checks how many stamps a drag adds under different gap settings.
 * It then checks that reset empties the surface and that Done writes the image back at full size
 * with the doodle in it. The drag helper counts child views added to the surface, so each stamp is
 * one child. The save is first tried without a folder, where an error is expected, and then with
 * one, where the hub is expected.
 */
package com.mitador.photoeditor.activity;

import static com.mitador.photoeditor.TestImages.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Native graphics mode makes bitmaps really draw, so the saved file's pixels can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleActivityTest {

    /** Drags from x 50 to x 250 along y 100 in steps of 50 and returns the stamps added. */
    private static int drag(RelativeLayout surface) {
        // The child count is taken first so that the return value counts only this drag's stamps
        // and ignores stamps from earlier drags.
        int before = surface.getChildCount();
        TestImages.touch(surface, MotionEvent.ACTION_DOWN, 50, 100);
        // Five moves at x 50, 100, 150, 200 and 250 carry the finger 200 pixels past the first
        // move.
        for (int x = 50; x <= 250; x += 50) {
            TestImages.touch(surface, MotionEvent.ACTION_MOVE, x, 100);
        }
        TestImages.touch(surface, MotionEvent.ACTION_UP, 250, 100);
        return surface.getChildCount() - before;
    }

    @Test
    public void draggingStampsThePickedDoodleEveryGapAndDoneSavesIt() throws Exception {
        File image = TestImages.writePng("card/doodle.png", 300, 500, Color.WHITE);
        DoodleActivity activity = Robolectric.buildActivity(DoodleActivity.class, TestImages.withImage(image)).setup().get();
        RelativeLayout surface = activity.contentRoot;
        idleUntil(() -> surface.getBackground() != null && surface.getWidth() == 300);
        RecyclerView palette = activity.findViewById(R.id.gridColorFrame);
        idleUntil(() -> palette.getChildCount() == 3);
        palette.getChildAt(1).performClick();

        // The first move sets the anchor at 50; a stamp comes once the finger is more than the gap past it.
        assertEquals(1, drag(surface));
        // Eleven plus presses bring the gap to the 210 named in the next assertion, which is more
        // than the 200-pixel drag covers.
        for (int i = 0; i < 11; i++) {
            activity.gapPlusButton.performClick();
        }
        assertEquals("a gap of 210 is not passed by a drag of 200", 0, drag(surface));
        // Thirteen minus presses outnumber the eleven plus presses, so ending at exactly 100 shows
        // that the gap stops at a lower bound.
        for (int i = 0; i < 13; i++) {
            activity.gapMinusButton.performClick();
        }
        assertEquals("the gap stays at 100", 100, activity.gapSize);
        // Reset must remove every stamp view, and the next line checks that none is left.
        activity.resetButton.performClick();
        assertEquals(0, surface.getChildCount());

        // The surface is stamped again after the reset so that the saved image holds a doodle. The
        // wait lets the first stamp be laid out, since a view of width 0 would draw nothing into
        // the save.
        drag(surface);
        idleUntil(() -> surface.getChildAt(0).getWidth() > 0);
        TestImages.tapDoneWithoutFolderAndExpectError(activity, image);
        TestImages.tapDoneAndExpectHub(activity, image);

        Bitmap saved = TestImages.read(image);
        assertEquals(300, saved.getWidth());
        // The source height of 500 is kept, so the save works from the image's own size and not
        // from the size of the view on screen.
        assertEquals("taller than the room on screen", 500, saved.getHeight());
        assertEquals(Color.WHITE, saved.getPixel(5, 5));
        // The point x 200, y 100 lies on the drag line past the gap, where a stamp is laid.
        int stamp = saved.getPixel(200, 100);
        assertTrue("the yellow doodle is stamped at the finger", Color.blue(stamp) < 120 && Color.red(stamp) > 200);
        assertNotEquals(Color.WHITE, stamp);
    }
}
