/*
 * Checks the picture-in-picture editor. The open helper puts a red 200 by 150 photo on the Global
 * application object and sets FrameAdapter.selectedFrame before building the activity, since both
 * are in place before the activity is built. The first test covers the framed composite,
 * background scaling, dragging the photo, foreground styles and the save. On the save path,
 * menu_next saves, UCrop is started, a crop result is copied over the save and the hub opens, and
 * a crop error becomes a toast. The second test replaces the photo from the camera and from the
 * gallery.
 */
package com.mitador.photoeditor.activity;

import static com.mitador.photoeditor.TestImages.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.TestImages;
import com.mitador.photoeditor.adapter.FrameAdapter;
import com.mitador.photoeditor.utils.DoodleAssets;
import com.mitador.photoeditor.utils.Global;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Native graphics mode lets the mask and the blurred background really draw, so pixel alpha and
 * colour can be read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PIPActivityTest {

    private static PIPActivity open(int frame) {
        // A landscape photo.
        Bitmap photo = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ((Global) RuntimeEnvironment.getApplication()).setBitmap(photo);
        // The frame is a static field that must be set before the activity is built, like the
        // shared photo above.
        FrameAdapter.selectedFrame = frame;
        PIPActivity activity = Robolectric.buildActivity(PIPActivity.class).setup().get();
        // Idling 100 ms lets work posted during setup run before the test reads the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    @Test
    public void showsTheFramedPhotoRestylesItAndSavesTheCropForTheHub() throws Exception {
        PIPActivity activity = open(1);
        Bitmap framed = ((BitmapDrawable) activity.mainImageView.getDrawable()).getBitmap();
        // The framed result is 400 by 400, whatever the 200 by 150 photo size.
        assertEquals(400, framed.getWidth());
        assertEquals(400, framed.getHeight());
        assertEquals("the mask cuts a hole", 0, Color.alpha(framed.getPixel(200, 200)));
        // Every tenth column of the last row is opaque, so the landscape photo is stretched far
        // enough to reach the frame's bottom edge.
        for (int x = 0; x < 400; x += 10) {
            assertEquals("the landscape photo fills the bottom rows", 255, Color.alpha(framed.getPixel(x, 399)));
        }
        // An opaque, strongly red corner shows the red photo drawn behind the frame.
        int blurred = framed.getPixel(20, 20);
        assertTrue(Color.alpha(blurred) == 255 && Color.red(blurred) > 200);
        activity.backgroundBitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        // To cover 300 by 400, a 200 by 150 bitmap needs a scale of at least 400/150, about 2.67.
        // Scaling by width alone, at 1.5, would leave only 225 rows.
        Bitmap covering = activity.resizeBackground(300, 400);
        assertTrue("the landscape photo covers a portrait mask", covering.getWidth() >= 300 && covering.getHeight() >= 400);

        float x = activity.touchImageView.getX();
        TestImages.touch(activity.touchImageView, MotionEvent.ACTION_DOWN, 10, 10);
        TestImages.touch(activity.touchImageView, MotionEvent.ACTION_MOVE, 60, 10);
        // A 50-pixel move to the right shifts the photo view by 50 pixels, within half a pixel.
        assertEquals(x + 50, activity.touchImageView.getX(), 0.5);

        activity.findViewById(R.id.lout_forground).performClick();
        RecyclerView styles = activity.findViewById(R.id.gridFrame);
        assertEquals(11, styles.getAdapter().getItemCount());
        // Each poll idles 20 ms so that the style list's posted layout passes can run.
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return styles.getChildCount() > 2;
        });
        styles.getChildAt(1).performClick();
        // Style 1 sets mode 7 on the photo view, and style 0 sets it back to -1.
        assertEquals(7, activity.touchImageView.getMode());
        styles.getChildAt(0).performClick();
        assertEquals(-1, activity.touchImageView.getMode());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_next));
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        // The saved file's path is the image directory joined with the activity's imageName.
        File saved = new File(DoodleAssets.imageDirectory + activity.imageName);
        assertEquals(Uri.fromFile(saved), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        // The save's width equals the rl container's width, so the composite is saved at its size
        // on screen.
        assertEquals(activity.findViewById(R.id.rl).getWidth(), TestImages.read(saved).getWidth());

        File cropped = TestImages.writePng("cropped.png", 90, 70, Color.GREEN);
        // The 90-wide crop output comes back as the result. Afterwards the saved file is 90 wide,
        // so the crop is written over the saved path before the hub opens.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        Intent hub = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals(saved.getPath(), hub.getStringExtra("img"));
        assertEquals(90, TestImages.read(saved).getWidth());

        // An error result shows the Throwable's message as a toast.
        shadowOf(activity).receiveResult(crop, UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, new Throwable("bad crop")));
        assertEquals("bad crop", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCameraAndTheGalleryReplaceThePhoto() throws Exception {
        PIPActivity activity = open(0);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.iv_camera));
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera gets an output Uri from the app's FileProvider authority.
        assertEquals("com.cpe.dslrcameraphotoeditor.provider", output.getAuthority());

        Bitmap shot = Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        // The shot is written as temp.jpg in external storage, because the camera result below
        // carries no data and the test expects the image to be read from that file.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.jpg"))) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Bitmap taken = ((Global) activity.getApplication()).getBitmap();
        // A 1000 by 600 shot arrives as 500 by 300, which is half each side.
        assertEquals(500, taken.getWidth());
        assertEquals(300, taken.getHeight());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.iv_gallery));
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        File picked = TestImages.writePng("gallery.png", 320, 240, Color.GREEN);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A gallery pick is awaited by polling until the shared photo's width matches the
        // 320-pixel file.
        idleUntil(() -> ((Global) activity.getApplication()).getBitmap().getWidth() == 320);
        assertEquals(Color.GREEN, ((BitmapDrawable) activity.touchImageView.getDrawable()).getBitmap().getPixel(5, 5));
    }
}
