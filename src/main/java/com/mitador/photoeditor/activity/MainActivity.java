/*
 * Holds the image from the "img" extra in a GPUImageView and routes the user to the effect,
 * doodle, sticker, text and share screens. Each button, and the Done item, clears one static
 * AdCounter flag and calls saveEditedImage, which saves the view into Pictures/PhotoEditorAPP and
 * reports back through onPictureSaved. That callback decodes the saved picture into sourceBitmap,
 * deletes the saved copy and starts SaveCollageTask, which writes sourceBitmap over imagePath.
 * Once the write succeeds, onSaveDone opens the first screen whose flag is false, so the state of
 * the flags at the moment of a click decides where the user goes.
 */
package com.mitador.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.AdCounter;
import com.mitador.photoeditor.utils.FileUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MainActivity extends AppCompatActivity
        implements GPUImageView.OnPictureSavedListener {

    Toolbar toolbar;
    String imagePath;
    ImageView filterButton;
    ImageView doodleButton;
    ImageView textButton;
    ImageView stickerButton;
    GPUImageView gpuImageView;
    /**
     * The current image: set when the input loads, then replaced by the picture saved from the GPU
     * view; SaveCollageTask writes this field to imagePath.
     */
    Bitmap sourceBitmap;
    Bitmap layoutBitmap;
    RelativeLayout mainLayout;
    AVLoadingIndicatorView loadingIndicator;


    /**
     * Writes sourceBitmap, not the view passed in; the view's drawing cache is switched on and
     * straight off, so the view's pixels never reach the file. A failed write throws and leaves
     * the old file in place.
     */
    private void saveViewToFile(File imageFile, View view) throws IOException {

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheEnabled(false);
        FileUtils.writePng(sourceBitmap, imageFile);

    }

    @Override
    public void onPictureSaved(final Uri uri) {

        try {
            // The try guards only the start of the request; onResourceReady runs later, outside
            // it, so exceptions thrown there are not caught here.
            Glide.with(this).load(uri).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {

                    gpuImageView.setVisibility(View.VISIBLE);
                    sourceBitmap = bitmap;
                    mainLayout.getLayoutParams().height = sourceBitmap.getHeight();
                    mainLayout.getLayoutParams().width = sourceBitmap.getWidth();
                    // Deleting through the content resolver removes the picture GPUImageView just
                    // saved at that uri, so the saved copy does not stay in the media store.
                    getApplicationContext().getContentResolver().delete(uri, null, null);

                    // Same broadcasts as the save paths: a storage-root scan intent on API 19 and
                    // later, and ACTION_MEDIA_MOUNTED for the root on older versions.
                    if (Build.VERSION.SDK_INT >= 19) {
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                        mediaScanIntent.setData(contentUri);
                        MainActivity.this.sendBroadcast(mediaScanIntent);
                    } else {
                        MainActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }


                    // File.delete removes a directory only when it is empty, so a folder that
                    // still holds files stays in place.
                    File collageFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/PhotoEditorAPP");
                    if (collageFolder.exists()) {
                        collageFolder.delete();
                    }

                    layoutBitmap = Bitmap.createBitmap(MainActivity.this.mainLayout.getWidth(), MainActivity.this.mainLayout.getHeight(), Bitmap.Config.ARGB_8888);
                    MainActivity.this.mainLayout.draw(new Canvas(layoutBitmap));
                    // The task writes sourceBitmap, which was set to the newly saved picture
                    // above.
                    new SaveCollageTask().execute(new String[0]);

                }
            });
        } catch (Exception e) {

        }

    }

    public void initViews() {
        // imagePath is the file that every save from this screen overwrites and that is passed on
        // to the next screen.
        imagePath = getIntent().getStringExtra("img");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        this.gpuImageView = (GPUImageView) findViewById(R.id.iv_gpu_main);
        this.gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        this.loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.img_save_loader);
        mainLayout = (RelativeLayout) findViewById(R.id.rl_main);


        // No disk or memory caching, so a file just rewritten at imagePath is read afresh. The
        // layout and the GPU view are sized to the bitmap's pixels before the image is set.
        Glide.with(this).load(imagePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {

                sourceBitmap = bitmap;
                mainLayout.getLayoutParams().height = sourceBitmap.getHeight();
                mainLayout.getLayoutParams().width = sourceBitmap.getWidth();
                gpuImageView.getLayoutParams().height = sourceBitmap.getHeight();
                gpuImageView.getLayoutParams().width = sourceBitmap.getWidth();
                gpuImageView.setImage(sourceBitmap);
            }
        });

    }

    public void saveEditedImage() {
        File imageFile = new File(imagePath);
        // The picture gets the same file name as imagePath inside the PhotoEditorAPP folder, and
        // because this activity is the listener, completion arrives in onPictureSaved.
        this.gpuImageView.saveToPictures("PhotoEditorAPP", imageFile.getName(), this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK from request code 2 closes this screen and passes RESULT_OK back.
        if (resultCode == RESULT_OK && requestCode == 2) {

            if (intent != null) {

                // Unlike the glare screen, the reply carries no extras whether or not a result
                // intent arrived.
                Intent data = new Intent();
                setResult(RESULT_OK, data);
                finish();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        initViews();

        filterButton = (ImageView) findViewById(R.id.iv_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                filterButton.startAnimation(animation);
                // Clearing effectOpened makes onSaveDone open EffectActivity after the save, and
                // the other three buttons do the same with their own flag. For example, with every
                // flag true, tapping doodle clears only doodleOpened, the true effect flag is
                // skipped, and DoodleActivity opens.
                AdCounter.effectOpened = false;

                saveEditedImage();

            }

        });


        doodleButton = (ImageView) findViewById(R.id.iv_doodle);
        doodleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                doodleButton.startAnimation(animation);

                AdCounter.doodleOpened = false;
                saveEditedImage();

            }

        });

        stickerButton = (ImageView) findViewById(R.id.iv_sticker);
        stickerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                stickerButton.startAnimation(animation);

                AdCounter.stickerOpened = false;
                saveEditedImage();

            }

        });

        textButton = (ImageView) findViewById(R.id.iv_text);
        textButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
                textButton.startAnimation(animation);

                AdCounter.textOpened = false;
                saveEditedImage();

            }

        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.iv_apply) {
            try {
                // Clearing shareOpened leads to ShareActivity only when the four editor flags are
                // all true; otherwise an earlier false flag wins.
                AdCounter.shareOpened = false;
                saveEditedImage();

            } catch (Exception e) {

            }

        }

        return true;
    }

    public class SaveCollageTask extends AsyncTask {
        protected Bitmap saveImage(String... params) {

            File imageFile = new File(imagePath);
            try {
                // Throwable is caught, so an out-of-memory error during the PNG write also ends as
                // a null result.
                saveViewToFile(imageFile, mainLayout);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }

            // A storage-root scan intent is broadcast on API 19 and later and MEDIA_MOUNTED on
            // older versions, then a scan of the written file follows.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                MainActivity.this.sendBroadcast(mediaScanIntent);
            } else {
                MainActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            MainActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imageFile.getAbsolutePath()))));

            // The saved bitmap, or null when the write failed.
            return sourceBitmap;
        }

        // Opens the first editor whose flag was cleared by a button click, once the save worked.
        protected void onSaveDone(Bitmap bitmap) {

            loadingIndicator.hide();
            // The preview is restored from sourceBitmap before the null check, so it shows even
            // when the write failed.
            gpuImageView.setVisibility(View.VISIBLE);
            gpuImageView.setImage(sourceBitmap);
            if (bitmap == null) {
                Toast.makeText(MainActivity.this, R.string.toast_save_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            // Flags are tested in a fixed order: effect, doodle, sticker, text, share. Each editor
            // flag is set true before its screen opens, so a later save skips that screen.
            if (!AdCounter.effectOpened) {
                AdCounter.effectOpened = true;
                Intent intent = new Intent(MainActivity.this, EffectActivity.class);
                intent.putExtra("img", imagePath);
                startActivity(intent);
                finish();
            } else if (!AdCounter.doodleOpened) {
                AdCounter.doodleOpened = true;
                Intent intent = new Intent(MainActivity.this, DoodleActivity.class);
                intent.putExtra("img", imagePath);
                startActivity(intent);
                finish();
            } else if (!AdCounter.stickerOpened) {
                AdCounter.stickerOpened = true;
                Intent intent = new Intent(MainActivity.this, StickerViewActivity.class);
                intent.putExtra("img", imagePath);
                startActivity(intent);
                finish();
            } else if (!AdCounter.textOpened) {
                AdCounter.textOpened = true;
                Intent intent = new Intent(MainActivity.this, TextActivity.class);
                intent.putExtra("img", imagePath);
                startActivity(intent);
                finish();
            } else if (!AdCounter.shareOpened) {
                // The share branch leaves shareOpened false and does not call finish, so this
                // screen stays below ShareActivity, and a later save opens share again.
                Intent intent = new Intent(MainActivity.this, ShareActivity.class);
                intent.putExtra("img", imagePath);
                startActivity(intent);
            }

        }

        @Override
        protected Object doInBackground(Object[] args) {
            // The String[0] passed to execute reaches here as the Object[] argument, so the cast
            // holds; saveImage ignores the contents.
            return saveImage((String[]) args);
        }

        @Override
        protected void onPostExecute(Object bitmap) {
            onSaveDone((Bitmap) bitmap);
        }

        @Override
        protected void onPreExecute() {
            loadingIndicator.show();
        }
    }


}
