/*
 * Robolectric tests, run with native graphics, drive TextActivity on a white 240x400 PNG and read
 * its fields after each click. open waits until the content layout has a background and a width of
 * 240 before returning. Each test then works the style, colour, size, alignment, keyboard and
 * apply buttons. saveAndCountRed taps Done through TestImages, reads the saved file back and
 * counts strongly red pixels, so red text shows as a count above zero.
 */
package com.mitador.photoeditor.activity;

import static com.mitador.photoeditor.TestImages.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {

    private static TextActivity open(File image) throws Exception {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class, TestImages.withImage(image)).setup().get();
        // Both conditions must hold before the test acts, so that later clicks find the image set
        // and the layout measured.
        idleUntil(() -> activity.contentRootLayout.getBackground() != null && activity.contentRootLayout.getWidth() == 240);
        return activity;
    }

    /** Saves with Done, checks that the hub opens with the 240x400 file, and counts its red pixels. */
    private static int saveAndCountRed(TextActivity activity, File image) throws Exception {
        TestImages.tapDoneAndExpectHub(activity, image);
        Bitmap saved = TestImages.read(image);
        assertEquals(240, saved.getWidth());
        assertEquals("taller than the room on screen", 400, saved.getHeight());
        int red = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                int pixel = saved.getPixel(x, y);
                // A pixel counts as red when red exceeds 200 and green and blue are below 120;
                // #F44336 (244, 67, 54) passes, while the white background (255, 255, 255) fails
                // on green.
                if (Color.red(pixel) > 200 && Color.green(pixel) < 120 && Color.blue(pixel) < 120) {
                    red++;
                }
            }
        }
        return red;
    }

    @Test
    public void styledTextIsAddedAsAStickerAndSaved() throws Exception {
        File image = TestImages.writePng("card/text.png", 240, 400, Color.WHITE);
        TextActivity activity = open(image);

        activity.findViewById(R.id.lout_textstyle).performClick();
        assertEquals(View.VISIBLE, activity.gridView.getVisibility());
        // The style grid is expected to switch to 2 columns of fonts, and waiting for that comes
        // before position 1 is clicked.
        idleUntil(() -> activity.gridView.getNumColumns() == 2);
        assertEquals(activity.fontNames.length, activity.gridView.getAdapter().getCount());
        activity.gridView.performItemClick(null, 1, 1);
        assertEquals(activity.fontNames[1], activity.fontName);

        activity.findViewById(R.id.lout_color).performClick();
        // The colour grid uses 8 columns; position 2 must give #F44336, the red that
        // saveAndCountRed counts.
        idleUntil(() -> activity.gridView.getNumColumns() == 8);
        activity.gridView.performItemClick(null, 2, 2);
        assertEquals(Color.parseColor("#F44336"), activity.textColor);

        activity.findViewById(R.id.lout_textsize).performClick();
        assertEquals(View.VISIBLE, activity.sizeLayout.getVisibility());
        activity.textSizeSeekBar.setProgress(60);
        assertEquals(60, activity.textSize);

        activity.findViewById(R.id.lout_alignment).performClick();
        assertEquals(1, activity.alignment);
        activity.findViewById(R.id.lout_alignment).performClick();
        activity.findViewById(R.id.lout_alignment).performClick();
        // Each tap moves the alignment one step through 0, 1 and 2, so three taps from 0 come back
        // to 0.
        assertEquals("centre, left, right, then centre again", 0, activity.alignment);

        activity.findViewById(R.id.lout_keyboard).performClick();
        assertEquals(View.GONE, activity.gridView.getVisibility());
        activity.editText.setText("Hi");
        activity.findViewById(R.id.lout_apply).performClick();
        // An emptied edit text shows that Apply took the typed text.
        assertEquals("", activity.editText.getText().toString());
        TestImages.tapDoneWithoutFolderAndExpectError(activity, image);

        // More than 50 red pixels means the red text reached the saved 240x400 file.
        assertTrue(saveAndCountRed(activity, image) > 50);
    }

    @Test
    public void applyingEmptyTextAddsNothing() throws Exception {
        File image = TestImages.writePng("empty.png", 240, 400, Color.WHITE);
        TextActivity activity = open(image);
        activity.findViewById(R.id.lout_color).performClick();
        activity.gridView.performItemClick(null, 2, 2);
        // Apply runs with nothing typed, though red is already chosen.
        activity.findViewById(R.id.lout_apply).performClick();
        assertEquals(View.VISIBLE, activity.editTextContainer.getVisibility());
        // With no text added, the white image must save with no red pixels at all.
        assertFalse(saveAndCountRed(activity, image) > 0);
    }
}
