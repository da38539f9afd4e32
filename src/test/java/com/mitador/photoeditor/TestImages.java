package com.mitador.photoeditor;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.activity.MainActivity;

import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Picture files for the screens, touches and taps on them, and waiting for the image loader. */
public class TestImages {

    /** Writes a PNG of one colour into the external storage root, or a folder in it. */
    public static File writePng(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static Bitmap read(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

    public static Intent withImage(File file) {
        return new Intent().putExtra("img", file.getPath());
    }

    /** Runs the main looper until the condition holds, as Glide delivers there from its threads. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps Done and checks that the editor hub opens with the image's path. */
    public static void tapDoneAndExpectHub(Activity editor, File image) throws InterruptedException {
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.iv_apply));
        idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent hub = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), hub.getComponent().getClassName());
        assertEquals(image.getPath(), hub.getStringExtra("img"));
    }

    /**
     * Takes the picture's folder away, as when its card is removed, taps Done and checks that the
     * screen stays and says that the save failed; then puts the folder back.
     */
    public static void tapDoneWithoutFolderAndExpectError(Activity editor, File image) throws InterruptedException {
        File folder = image.getParentFile();
        assertTrue(image.delete() && folder.delete());
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.iv_apply));
        String error = editor.getString(R.string.toast_save_failed);
        idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(editor).peekNextStartedActivity());
        assertTrue(folder.mkdir());
    }
}
