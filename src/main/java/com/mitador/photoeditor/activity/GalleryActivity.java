/*
 * Opened by FrameAdapter once a frame is chosen: lets the user pick a photo from the device's
 * images, makes it the shared photo and opens PIPActivity. A cancelled pick just closes.
 */
package com.mitador.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mitador.photoeditor.utils.FileUtils;
import com.mitador.photoeditor.utils.Global;

public class GalleryActivity extends AppCompatActivity {
    static final int PICK_IMAGE = 222;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(galleryIntent, "Select File"), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        try {
            // Loaded at most 500 by 500, as PIPActivity loads a photo picked there.
            Glide.with(this)
                    .load(FileUtils.getFile(this, data.getData()))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(500, 500) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            ((Global) getApplication()).setBitmap(bitmap);
                            startActivity(new Intent(GalleryActivity.this, PIPActivity.class));
                            finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
