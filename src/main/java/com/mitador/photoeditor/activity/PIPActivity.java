/*
 * Builds a picture-in-picture edit from one photo shared through the Global application object.
 * applyFrame cuts a frame mask's shape out of a processed copy of that photo and shows the result
 * in mainImageView. The untouched photo sits in the draggable touchImageView, and a frame overlay
 * sits in frameImageView. Camera, gallery and style choices all feed back into applyFrame by
 * replacing the shared bitmap and reading FrameAdapter.selectedFrame. Saving renders R.id.rl to a
 * PNG on a background task, crops it with UCrop, copies the crop over that PNG and opens
 * MainActivity; the imageName field ties these steps together.
 */
package com.mitador.photoeditor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.AdCounter;
import com.mitador.photoeditor.AdUtils;
import com.mitador.photoeditor.adapter.FrameAdapter;
import com.mitador.photoeditor.adapter.StyleAdapter;
import com.mitador.photoeditor.utils.DoodleAssets;
import com.mitador.photoeditor.utils.FileUtils;
import com.mitador.photoeditor.utils.GridSpacingDecoration;
import com.mitador.photoeditor.utils.Global;
import com.mitador.photoeditor.utils.ImageTouchListener;
import com.wang.avi.AVLoadingIndicatorView;
import com.yalantis.ucrop.UCrop;

import it.chengdazhi.styleimageview.StyleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PIPActivity extends AppCompatActivity {
    StyleImageView mainImageView;
    StyleImageView touchImageView;
    ImageView frameImageView;
    RecyclerView frameRecycler;
    LinearLayoutManager frameLayoutManager;
    String imageName;
    Global app;
    AVLoadingIndicatorView loader;
    /**
     * blurRadius is the fixed 25 passed with the resized background to com.b.a.a_2.a in
     * applyFrame; selectedIndex records the last frame index applied by applyCurrentFrame.
     */
    int blurRadius = 25, selectedIndex = 0;
    int resultFlag = 0, frameSelection = 0;
    /**
     * tempFile starts as the external storage root and is narrowed to temp.jpg, or to the gallery
     * pick's File, in onActivityResult.
     */
    File tempFile;
    /**
     * applyFrame owns the working bitmaps and recycles them before it returns, except
     * blendedBitmap, which stays on screen until the next call recycles it.
     */
    Bitmap backgroundBitmap;
    Bitmap blurredBitmap;
    Bitmap maskBitmap;
    /**
     * capturedBitmap is set only by a camera result; onDestroy uses it as the sign that the shared
     * bitmap came from a capture and must be recycled there.
     */
    Bitmap capturedBitmap, blendedBitmap;
    LinearLayout foregroundLayout, backgroundLayout;
    TextView foregroundLabel, backgroundLabel;
    private List<Integer> frameIds;
    Toolbar toolbar;


    /**
     * Every crop writes to the same SampleCropImage.png in the cache directory, so a new crop
     * overwrites the last one; the result comes back in onActivityResult under UCrop.REQUEST_CROP.
     */
    private void startCrop(@NonNull Uri uri) {
        String destinationFileName = "SampleCropImage.png";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        uCrop.start(this);

    }

    /**
     * Only a non-null Uri with the file scheme is accepted, because copyImageToGallery opens it
     * through getPath() as a plain File. An IOException from the copy is shown as a toast instead
     * of propagating.
     */
    private void handleFileUri(Uri resultUri) {
        if (resultUri == null || !resultUri.getScheme().equals("file")) {
            Toast.makeText(this, PIPActivity.this.getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            copyImageToGallery(resultUri);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null Uri from UCrop.getOutput leads to the cannot-retrieve toast instead of a copy.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {

            handleFileUri(resultUri);

        } else {
            Toast.makeText(PIPActivity.this, R.string.toast_cannot_retrieve_cropped_image, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Overwrites the PNG that saveLayoutAsImage wrote under the same imageName with the cropped
     * bytes, so each save leaves one file rather than an uncropped and a cropped copy. imageName
     * must still hold the name from that save.
     */
    private void copyImageToGallery(Uri resultUri) throws IOException {
        File image = new File(DoodleAssets.imageDirectory, imageName);
        if (image.exists()) {
            image.delete();
        }

        FileInputStream inStream = new FileInputStream(new File(resultUri.getPath()));
        FileOutputStream outStream = new FileOutputStream(image);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = outStream.getChannel();
        // transferTo copies the whole cropped file in one channel call, from offset 0 to its size.
        inChannel.transferTo(0, inChannel.size(), outChannel);
        inStream.close();
        outStream.close();


        // From API 19 on, the storage root gets a media-scanner request; older versions get the
        // media-mounted broadcast for the same root. In both cases the single-file scan below
        // follows.
        if (Build.VERSION.SDK_INT >= 19) {
            Intent mediaScanIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
            mediaScanIntent.setData(contentUri);
            PIPActivity.this.sendBroadcast(mediaScanIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            PIPActivity.this.sendBroadcast(intent);
        }

        PIPActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(image.getAbsolutePath()))));

        // The path extra is built by plain string concatenation, so it names the file written
        // above only when imageDirectory ends with a separator. Request code 2 is handled in
        // onActivityResult, which then finishes this screen.
        Intent i = new Intent(PIPActivity.this, MainActivity.class);
        i.putExtra("img", DoodleAssets.imageDirectory + imageName);
        startActivityForResult(i, 2);
    }

    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(PIPActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(PIPActivity.this, R.string.toast_unexpected_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The R.id.rl layout must already be laid out, because Bitmap.createBitmap throws for a zero
     * width or height. The ARGB_8888 copy has the layout's exact pixel size: a 1080 by 1200 layout
     * gives a 1080 by 1200 PNG.
     */
    private File saveLayoutAsImage() {
        Calendar curentDate = Calendar.getInstance();
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);

        Bitmap bitmap = Bitmap.createBitmap(rl.getWidth(),
                rl.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        rl.draw(canvas);

        File directory = new File(DoodleAssets.imageDirectory);
        directory.mkdirs();
        // Each save gets a fresh millisecond timestamp as its name. Storing it in the imageName
        // field is what lets onSaveFinished and copyImageToGallery find the same file later.
        imageName = "image" + curentDate.getTimeInMillis() + ".png";
        File image = new File(directory, imageName);

        MediaScannerConnection.scanFile(PIPActivity.this,
                new String[]{image.getPath()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {

                    @Override
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });
        // A failed write is only logged. The File is returned either way, so callers cannot tell
        // whether it exists.
        try {
            OutputStream fout = new FileOutputStream(image);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Runs saveLayoutAsImage on the main thread, which owns the views it draws, and hands control
     * back to onSaveFinished. doInBackground always returns null, so onSaveFinished receives null
     * and works only from imageName.
     */
    public class SaveImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onSaveFinished(bitmap);
        }

        @Override
        protected void onPreExecute() {
            loader.show();
            saveLayoutAsImage();
        }
    }

    /**
     * Starts the crop of the PNG just saved. The save ad shows at most once each time
     * AdCounter.showPipSaveAd is set, because the flag is cleared before the ad call.
     */
    protected void onSaveFinished(Bitmap result) {
        loader.hide();
        startCrop(Uri.fromFile(new File(DoodleAssets.imageDirectory + imageName)));
        if (AdCounter.showPipSaveAd)
        {
            AdCounter.showPipSaveAd = false;
            AdUtils.showAd(getApplicationContext());
        }
    }

    /**
     * Scales the background uniformly by the larger of the width and height ratios, so it covers
     * the required size. With a required size of 600 by 800, a 500 by 750 image gives 600 / 500 =
     * 1.2 and a 600 by 900 result, while a 750 by 500 image gives 800 / 500 = 1.6 and 1200 by 800.
     * The result replaces backgroundBitmap and is returned. applyFrame draws it from the top-left,
     * so anything beyond the mask's size is cut off.
     */
    public Bitmap resizeBackground(int requiredWidth, int requiredHeight) {
        float factor;
        int backgroundWidth = backgroundBitmap.getWidth();
        int backgroundHeight = backgroundBitmap.getHeight();

        factor = Math.max((float) requiredWidth / backgroundWidth, (float) requiredHeight / backgroundHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(factor, factor);

        backgroundBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0,
                backgroundWidth,
                backgroundHeight, matrix, false);

        return backgroundBitmap;
    }

    /**
     * Rebuilds the masked picture for one frame. bg is the mask drawable decoded into
     * maskBitmap, frame is the overlay shown in frameImageView, and imageView only receives
     * FIT_XY. blendedBitmap takes the mask's size, and the photo from app.getBitmap() is resized
     * against that size first. The shared bitmap must be set beforehand; if it is null, the
     * NullPointerException from resizeBackground reaches the caller.
     */
    public void applyFrame(ImageView imageView, int bg, int frame) {

        frameImageView.setImageResource(frame);


        // On the first call blendedBitmap and maskBitmap are still null; the
        // NullPointerException from recycle is caught, so the first call continues normally.
        try {
            blendedBitmap.recycle();
            blendedBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            maskBitmap.recycle();
            maskBitmap = null;
        } catch (Exception e) {
        }
        maskBitmap = BitmapFactory.decodeResource(getResources(), bg);

        blendedBitmap = Bitmap.createBitmap(
                maskBitmap.getWidth(),
                maskBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        backgroundBitmap = app.getBitmap();
        blurredBitmap = com.b.a.a_2
                .a(resizeBackground(maskBitmap.getWidth(), maskBitmap.getHeight()), blurRadius);
        // Cut the frame shape out of the blurred background
        Canvas canvas = new Canvas(blendedBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_OUT keeps the destination only where the drawn source is transparent, so wherever
        // the mask resource is opaque the processed background becomes a hole. The order matters:
        // the background must be on the canvas before the mask is drawn.
        paint.setXfermode(new PorterDuffXfermode(
                PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(blurredBitmap, 0, 0, null);
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(null);

        mainImageView.setImageBitmap(blendedBitmap);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        // Only blendedBitmap survives, since it is now on screen; the decoded mask, the resized
        // background and blurredBitmap are released at once.
        try {
            maskBitmap.recycle();
            maskBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            backgroundBitmap.recycle();
            backgroundBitmap = null;


        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            blurredBitmap.recycle();
            blurredBitmap = null;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets up the toolbar and views right away. It then posts the rest to run 100 ms later on the
     * main thread: setting the shared photo, applying the selected frame, installing the drag
     * listener and wiring the two tabs.
     */
    public void initViews() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        // Styles only the first toolbar TextView whose text equals the activity title, using the
        // asset font at size 30, then stops.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView toolText = (TextView) view;
                Typeface exampleTypeface = Typeface.createFromAsset(getAssets(), "fonts/DancingScript-Regular.otf");
                if(toolText.getText().equals(this.getTitle())) {
                    toolText.setTypeface(exampleTypeface);
                    toolText.setTextSize(30);
                    break;
                }
            }
        }
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));


        app = (Global) getApplication();
        mainImageView = findViewById(R.id.imageview_id);
        touchImageView = findViewById(R.id.iv_mov);
        frameImageView = findViewById(R.id.mFrameIv);

        loader = (AVLoadingIndicatorView) findViewById(R.id.img_save_loader);
        frameRecycler = (RecyclerView) findViewById(R.id.gridFrame);

        frameLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        frameRecycler.setLayoutManager(frameLayoutManager);

        Handler gridHandler = new Handler();
        gridHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception here, such as one from a null shared bitmap, is swallowed and also
                // skips the touch listener and tab wiring that follow.
                try {

                    frameRecycler.addItemDecoration(new GridSpacingDecoration(PIPActivity.this, 0));

                    touchImageView.setImageBitmap(app.getBitmap());

                    applyFrame(mainImageView, DoodleAssets.frameMasks[FrameAdapter.selectedFrame], DoodleAssets.frameOverlays[FrameAdapter.selectedFrame]);
                    touchImageView.setOnTouchListener(new ImageTouchListener());

                    foregroundLayout = findViewById(R.id.lout_forground);
                    backgroundLayout = findViewById(R.id.lout_background);
                    foregroundLabel = findViewById(R.id.tvForground);
                    backgroundLabel = findViewById(R.id.tvBackground);

                    setupLayoutClicks();

                } catch (Exception e) {
                }
            }
        }, 100);
    }

    /**
     * Both tabs swap the label highlight, rebuild frameIds and attach a new StyleAdapter. The
     * foreground tab targets touchImageView with true, and the background tab targets
     * mainImageView with false.
     */
    public void setupLayoutClicks() {
        foregroundLayout.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                foregroundLabel.setBackgroundResource(R.drawable.drawable_pip_filter_white);
                backgroundLabel.setBackgroundResource(R.drawable.drawable_pip_filter);
                loadFrameList();
                frameRecycler.setAdapter(new StyleAdapter(PIPActivity.this, frameIds, touchImageView, true));
            }
        });

        backgroundLayout.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                foregroundLabel.setBackgroundResource(R.drawable.drawable_pip_filter);
                backgroundLabel.setBackgroundResource(R.drawable.drawable_pip_filter_white);
                loadFrameList();
                frameRecycler.setAdapter(new StyleAdapter(PIPActivity.this, frameIds, mainImageView, false));
            }
        });
    }

    /**
     * Reapplies whatever frame FrameAdapter.selectedFrame points at, so that index must be valid
     * for both frameMasks and frameOverlays. It is called after the shared photo changes.
     */
    public void applyCurrentFrame() {

        applyFrame(mainImageView, DoodleAssets.frameMasks[FrameAdapter.selectedFrame], DoodleAssets.frameOverlays[FrameAdapter.selectedFrame]);
        selectedIndex = FrameAdapter.selectedFrame;
    }

    /**
     * Creates a new list of eleven values in fixed order on every call, with 0 at both position 0
     * and position 4; StyleAdapter receives it as its item list.
     */
    public void loadFrameList() {
        frameIds = new ArrayList<>();

        frameIds.add(0);
        frameIds.add(7);
        frameIds.add(8);
        frameIds.add(9);
        frameIds.add(0);
        frameIds.add(1);
        frameIds.add(2);
        frameIds.add(3);
        frameIds.add(4);
        frameIds.add(5);
        frameIds.add(6);
    }

    /**
     * Request codes are 111 for the camera capture, 222 for the gallery pick, UCrop.REQUEST_CROP
     * for the crop result and 2 for the return from MainActivity. RESULT_ERROR is checked outside
     * the RESULT_OK branch, so crop failures still reach handleCropError.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int rotate = 0;
        if (resultCode == RESULT_OK) {

            if (requestCode == 111) {
                // Looks for temp.jpg, the camera's output file, in the external storage root. If
                // it is absent, tempFile stays the directory and the decode below fails inside its
                // try block.
                tempFile = new File(Environment.getExternalStorageDirectory().toString());

                for (File temp : tempFile.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        tempFile = temp;
                        break;
                    }
                }

                try {
                    ExifInterface exif = new ExifInterface(tempFile.getAbsolutePath());
                    // A missing orientation tag defaults to 1 (normal). Flip and transpose values
                    // leave rotate at 0, so only the three pure rotations are corrected.
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotate = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotate = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotate = 270;
                            break;
                        case ExifInterface.ORIENTATION_NORMAL:
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    capturedBitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());

                    // Scales to a width of 500 keeping the aspect ratio, then rotates: a 4000 by
                    // 3000 photo becomes 500 by 375, and with rotate 90 the stored bitmap is 375
                    // by 500. The shared bitmap must be replaced before applyCurrentFrame, because
                    // applyFrame reads it.
                    capturedBitmap = Bitmap.createScaledBitmap(capturedBitmap, 500, (int) (capturedBitmap.getHeight() * (500.0 / capturedBitmap.getWidth())), true);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotate);
                    app.setBitmap(Bitmap.createBitmap(capturedBitmap, 0, 0, capturedBitmap.getWidth(), capturedBitmap.getHeight(), matrix, true));

                    touchImageView.setImageBitmap(app.getBitmap());
                    applyCurrentFrame();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 222) {
                try {
                    // The picked content Uri is resolved to a File and passed through the Glide
                    // chain to an anonymous SimpleTarget<Bitmap> built with 500, 500. Its onResourceReady
                    // stores the Bitmap it receives as the shared photo, then reapplies the frame.
                    tempFile = FileUtils.getFile(this, data.getData());

                    Glide.with(this)
                            .load(tempFile)
                            .asBitmap()
                            .into((new SimpleTarget<Bitmap>(500, 500) {
                                @Override
                                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {

                                    app.setBitmap(bitmap);
                                    touchImageView.setImageBitmap(app.getBitmap());

                                    applyCurrentFrame();
                                }

                            }));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data);
            } else if (requestCode == 2) {
                // Non-null data from MainActivity is passed on as iseffect true; without data,
                // only RESULT_OK is returned. Either way this screen finishes.
                if (data != null) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("iseffect", true);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            }

        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }


    /**
     * The views are cleared before the shared bitmap is recycled, so none of them draws a recycled
     * bitmap; a null shared bitmap only throws into the catch. super is not called; finish with
     * RESULT_OK ends the screen.
     */
    @Override
    public void onBackPressed() {
        mainImageView.setImageBitmap(null);
        frameImageView.setImageBitmap(null);
        touchImageView.setImageBitmap(null);

        try {


            app.getBitmap().recycle();
            app.setBitmap(null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        setResult(RESULT_OK);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pip);
        initViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pip, menu);
        return true;
    }


    /**
     * The shared bitmap is recycled here only when a camera capture happened in this instance, as
     * capturedBitmap marks; otherwise it is left untouched.
     */
    @Override
    protected void onDestroy() {

        mainImageView.setImageBitmap(null);
        frameImageView.setImageBitmap(null);
        touchImageView.setImageBitmap(null);

        try {
            if (capturedBitmap != null) {
                app.getBitmap().recycle();
                app.setBitmap(null);
                capturedBitmap.recycle();
                capturedBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();

        super.onDestroy();
    }

    /**
     * Always returns true. Next saves through SaveImageTask, while camera and gallery start
     * requests 111 and 222, which onActivityResult handles.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_next) {

            SaveImageTask mSaveTask = new SaveImageTask();
            mSaveTask.execute();

        } else if (id == R.id.iv_camera) {
            Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera_intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The camera writes to temp.jpg in the external storage root through a FileProvider
            // Uri whose authority is the package name plus .provider; onActivityResult looks for
            // the same file name.
            File f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
            Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", f);

            camera_intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(camera_intent, 111);
        } else if (id == R.id.iv_gallery) {
            Intent gallery_intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            gallery_intent.setType("image/*");
            startActivityForResult(Intent.createChooser(gallery_intent, "Select File"), 222);
        }


        return true;
    }
}
