package com.mitador.photoeditor.utils;

import android.app.Application;
import android.graphics.Bitmap;

/**
 * The application, holding the photo that the gallery, the camera and the PIP editor share.
 */
public class Global extends Application {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
