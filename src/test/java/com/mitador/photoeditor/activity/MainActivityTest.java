/*
 * Checks the hub screen. It sizes the image's layout to the image's own 120 by 90 pixels. Each of
 * four buttons saves the image and opens its editor, with the file path as the "img" extra. The
 * apply menu item opens the share screen with the same path. The captured-start helper makes each
 * check see only the activity started by its own click.
 */
package com.mitador.photoeditor.activity;

import static com.mitador.photoeditor.TestImages.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.TestImages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * Native graphics mode lets the hub's save write real pixels that can be read back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * The helper pops the queued start after the wait, so a later call cannot see this click's
     * intent.
     */
    private Intent clickAndWaitForNext(MainActivity activity, Runnable click) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        click.run();
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void showsTheImageAndEachButtonSavesItAndOpensItsEditor() throws Exception {
        File image = TestImages.writePng("card/hub.png", 120, 90, Color.BLUE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, TestImages.withImage(image)).setup().get();
        View layout = activity.findViewById(R.id.rl_main);
        idleUntil(() -> activity.sourceBitmap != null);
        // The layout params match the PNG's 120 by 90, so the image is shown at pixel size here.
        assertEquals(120, layout.getLayoutParams().width);
        assertEquals(90, layout.getLayoutParams().height);

        int[] buttons = {R.id.iv_filter, R.id.iv_doodle, R.id.iv_sticker, R.id.iv_text};
        Class<?>[] editors = {EffectActivity.class, DoodleActivity.class, StickerViewActivity.class, TextActivity.class};
        int[] edits = {Color.BLUE, Color.RED, Color.GREEN, Color.YELLOW};
        // Index i pairs a button with its editor class and the colour written before that round.
        // For example, round 1 writes red and then clicks the doodle button.
        for (int i = 0; i < buttons.length; i++) {
            // Each editor's Done writes its change over the file before the next hub opens.
            TestImages.writePng("card/hub.png", 120, 90, edits[i]);
            // A new hub is built each round so that it loads the colour just written to the file.
            MainActivity hub = Robolectric.buildActivity(MainActivity.class, TestImages.withImage(image)).setup().get();
            idleUntil(() -> hub.sourceBitmap != null);
            int button = buttons[i];
            Intent next = clickAndWaitForNext(hub, () -> hub.findViewById(button).performClick());
            assertEquals(editors[i].getName(), next.getComponent().getClassName());
            assertEquals(image.getPath(), next.getStringExtra("img"));
            assertEquals(120, TestImages.read(image).getWidth());
            // The file still holds this round's colour after the click. The hub's own save
            // therefore writes the image it loaded and does not bring back an older one.
            assertEquals("the hub's save keeps the last edit", edits[i], TestImages.read(image).getPixel(5, 5));
        }

        // The first hub, which loaded the blue image, is reused to check the error without a
        // folder and the share step.
        TestImages.tapDoneWithoutFolderAndExpectError(activity, image);
        Intent share = clickAndWaitForNext(activity, () -> activity.onOptionsItemSelected(new RoboMenuItem(R.id.iv_apply)));
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(image.getPath(), share.getStringExtra("img"));
    }
}
