package com.mitador.photoeditor.activity;

import static com.mitador.photoeditor.TestImages.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.mitador.photoeditor.TestImages;
import com.mitador.photoeditor.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void aPickedPhotoBecomesTheSharedPhotoAndOpensThePipEditor() throws Exception {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(picked,
                new FileInputStream(TestImages.writePng("picked.png", 400, 300, Color.GREEN)));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(PIPActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap shared = ((Global) activity.getApplication()).getBitmap();
        assertEquals(400, shared.getWidth());
        assertEquals(Color.GREEN, shared.getPixel(10, 10));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCancelledPickJustCloses() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
