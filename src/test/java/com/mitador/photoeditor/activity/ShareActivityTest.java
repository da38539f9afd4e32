package com.mitador.photoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.cpe.dslrcameraphotoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void saveToastsAndShareSendsTheFileThroughAChooser() {
        // No file is written at this path. The test checks only the toast and the intents, so the
        // file does not need to exist.
        Intent intent = new Intent().putExtra("img", "/sdcard/Pictures/PhotoEditor/image1.png");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        activity.findViewById(R.id.iv_save).performClick();
        assertEquals("Image saved successfully", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SEND intent is carried inside the chooser under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(new File("/sdcard/Pictures/PhotoEditor/image1.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
