/*
 * Checks the sticker editor on a 200 by 500 blue PNG. A tab opens the sticker picker for a result,
 * with that tab's ids passed in "array". The picked id comes back under "img" and is added as the
 * top child view. A tap on the delete corner removes the sticker, a drag moves it, and a tap
 * raises it above another sticker. Done then saves at full size, and the file's pixels reflect
 * both the drag and the stacking order.
 */
package com.mitador.photoeditor.activity;

import static com.mitador.photoeditor.TestImages.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.TestImages;
import com.mitador.photoeditor.utils.DoodleAssets;
import com.mitador.photoeditor.view.StickerView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Native graphics mode lets the stickers really draw into the saved bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewActivityTest {

    /** Opens the tab's picker, picks its second sticker and returns the sticker view that it adds. */
    private static View addSecondSticker(StickerViewActivity activity, int tab, int[] expected) throws Exception {
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // Selecting a tab starts the picker at once, so the request intent is popped right away.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerSelectionActivity.class.getName(), request.getComponent().getClassName());
        assertArrayEquals(expected, request.getIntArrayExtra("array"));
        // The picker is built from the same request, so it receives the same id array.
        StickerSelectionActivity picker = Robolectric.buildActivity(StickerSelectionActivity.class, request).setup().get();
        GridView grid = picker.findViewById(R.id.gridSticker);
        idleUntil(() -> grid.getChildCount() == expected.length);
        // A click on grid position 1 must end the picker with OK and return the id at index 1.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(expected[1], result.getIntExtra("img", 0));
        // The picker's result is handed back to the editor by hand, using the original request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        // A new sticker is appended as the last child, so it is drawn on top.
        View sticker = activity.contentLayout.getChildAt(activity.contentLayout.getChildCount() - 1);
        // The sticker view is awaited until it spans the whole content width.
        idleUntil(() -> sticker.getWidth() == activity.contentLayout.getWidth());
        return sticker;
    }

    @Test
    public void aPickedStickerIsAddedEditableAndDoneSavesIt() throws Exception {
        // Taller than the room that the screen leaves the picture.
        File image = TestImages.writePng("card/stickers.png", 200, 500, Color.BLUE);
        StickerViewActivity activity = Robolectric.buildActivity(StickerViewActivity.class, TestImages.withImage(image)).setup().get();
        idleUntil(() -> activity.contentLayout.getWidth() == 200);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // There are six tabs, and tab 1 is titled "comic".
        assertEquals(6, tabs.getTabCount());
        assertEquals("comic", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.Title)).getText());

        assertTrue(addSecondSticker(activity, 1, DoodleAssets.comicStickers) instanceof StickerView2);
        assertEquals(1, activity.contentLayout.getChildCount());

        // The delete control sits on the sticker's top-left corner, at 18, 18 before any drag.
        TestImages.touch(activity.contentLayout, MotionEvent.ACTION_DOWN, 18, 18);
        // That single touch removes the sticker's view.
        assertEquals(0, activity.contentLayout.getChildCount());

        View again = addSecondSticker(activity, 1, DoodleAssets.comicStickers);
        // The drag moves the sticker 40 pixels to the right, from x 60 to x 100.
        TestImages.touch(activity.contentLayout, MotionEvent.ACTION_DOWN, 60, 60);
        TestImages.touch(activity.contentLayout, MotionEvent.ACTION_MOVE, 100, 60);
        TestImages.touch(activity.contentLayout, MotionEvent.ACTION_UP, 100, 60);

        // A second sticker covers the first's left part; a tap on its uncovered part brings it to the top.
        addSecondSticker(activity, 2, DoodleAssets.emojiStickers);
        // A down and an up at one point, with no move between them, make a tap.
        TestImages.touch(activity.contentLayout, MotionEvent.ACTION_DOWN, 140, 60);
        TestImages.touch(activity.contentLayout, MotionEvent.ACTION_UP, 140, 60);
        // With two children, index 1 is the top one, so the tapped sticker is now drawn last.
        assertSame(again, activity.contentLayout.getChildAt(1));

        TestImages.tapDoneWithoutFolderAndExpectError(activity, image);
        TestImages.tapDoneAndExpectHub(activity, image);

        Bitmap saved = TestImages.read(image);
        assertEquals(200, saved.getWidth());
        assertEquals(500, saved.getHeight());
        // The point 30, 140 stays blue, so neither sticker covers it in the save.
        assertEquals(Color.BLUE, saved.getPixel(30, 140));
        assertNotEquals("dragged right by 40", Color.BLUE, saved.getPixel(140, 60));
        assertEquals("the tapped sticker is drawn over the other", saved.getPixel(140, 60), saved.getPixel(100, 28));
    }
}
