/*
 * Checks the gallery step: on creation it launches an image pick through a chooser. A picked Uri
 * is decoded into the bitmap held by the Global application object, then the PIP editor is started
 * and the gallery finishes. Two kinds of Uri are tried: a content Uri whose bytes are registered
 * on the shadow content resolver, and a FileProvider Uri. A cancelled pick only finishes. The
 * FileProvider root cache is cleared around each test so that roots from one test cannot leak into
 * the next.
 */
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
import android.support.v4.content.FileProvider;

import com.mitador.photoeditor.TestImages;
import com.mitador.photoeditor.utils.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void aPickedPhotoBecomesTheSharedPhotoAndOpensThePipEditor() throws Exception {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // The chooser is started as soon as the activity is set up. The pick intent travels inside
        // it under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registering a stream lets the shadow resolver serve the PNG's bytes for this Uri, even
        // though no media store row backs it.
        shadowOf(activity.getContentResolver()).registerInputStream(picked,
                new FileInputStream(TestImages.writePng("picked.png", 400, 300, Color.GREEN)));
        Bitmap shared = pickAndOpenPip(activity, chooser, picked);
        assertEquals(400, shared.getWidth());
        assertEquals(Color.GREEN, shared.getPixel(10, 10));
    }

    /** Hands the picked Uri back to the gallery and returns the shared photo once PIP opens. */
    private static Bitmap pickAndOpenPip(GalleryActivity activity, Intent chooser, Uri picked) throws Exception {
        // An OK result with the Uri as its data is what the activity receives after a real pick.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // Decoding may finish after the result returns, so the test waits until an activity start
        // has been queued.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PIPActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The photo is read from the application object, which is how the gallery hands it on to
        // PIP.
        return ((Global) activity.getApplication()).getBitmap();
    }

    /** FileProvider keeps its roots in a static cache, which would hold another test's storage folder. */
    @Before
    @After
    public void forgetFileProviderRoots() throws Exception {
        // The private static field sCache is reached by reflection. Running this method both
        // before and after each test leaves the cache empty at both ends.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void aPhotoFromAProviderThatKeepsNoFilePathIsCopiedAndOpened() throws Exception {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        File photo = TestImages.writePng("provided.png", 300, 200, Color.YELLOW);
        // The authority must be the app's provider authority. Otherwise getUriForFile finds no
        // root for the file.
        Uri picked = FileProvider.getUriForFile(activity, "com.cpe.dslrcameraphotoeditor.provider", photo);
        Bitmap shared = pickAndOpenPip(activity, chooser, picked);
        assertEquals(300, shared.getWidth());
        assertEquals(Color.YELLOW, shared.getPixel(10, 10));
    }

    @Test
    public void aCancelledPickJustCloses() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // A cancel result carries no data intent.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
        // After the chooser was popped, no further start may be queued, so nothing opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
