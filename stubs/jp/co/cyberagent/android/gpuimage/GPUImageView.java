// Stand-in for GPUImage's OpenGL view, which Robolectric cannot run: it shows its image through the
// filter's colour matrix and saves that picture as a PNG under Pictures/<folder>/<fileName>.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GPUImageView extends ImageView {
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        // Ignores the requested scale type and always fits the image to the centre, while the
        // library scales by the given type.
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        setImageBitmap(bitmap);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        setColorFilter(filter.colorMatrix == null ? null : new ColorMatrixColorFilter(filter.colorMatrix));
    }

    public void requestRender() {
        invalidate();
    }

    public void saveToPictures(String folder, String fileName, final OnPictureSavedListener listener) {
        Bitmap picture = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        if (filter.colorMatrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(filter.colorMatrix));
        }
        new Canvas(picture).drawBitmap(image, 0, 0, paint);
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        directory.mkdirs();
        final File file = new File(directory, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a PNG and posts the callback at once, while the library writes a JPEG and
            // calls back once the media scanner has run.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPictureSaved(Uri.fromFile(file));
            }
        });
    }
}
