/*
 * Lets the user stamp doodle images across a photo and then write the result back over the photo's
 * file. initViews reads the photo path from the "img" extra and loads it with Glide as the content
 * root's background. It also wires a horizontal palette list and the touch listener, which adds
 * one ImageView child to the content root per stamp. The listener uses the static selectedDoodle
 * index set through selectDoodle and the gapSize changed by the plus and minus buttons. On Done,
 * the content root is drawn into a bitmap that SaveImageTask writes as PNG on a background thread
 * before opening MainActivity with the same path.
 */
package com.mitador.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.AdCounter;
import com.mitador.photoeditor.FacebookAds;
import com.mitador.photoeditor.adapter.PaletteAdapter;
import com.mitador.photoeditor.utils.DoodleAssets;
import com.mitador.photoeditor.utils.FileUtils;
import com.mitador.photoeditor.utils.GridSpacingDecoration;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

public class DoodleActivity extends AppCompatActivity {

    /**
     * Photo bitmap delivered by Glide; the copy on screen is the BitmapDrawable set as the content
     * root's background.
     */
    Bitmap background;

    RecyclerView colorList;
    RelativeLayout contentRoot;
    String imagePath;
    LinearLayoutManager layoutManager;
    /**
     * Minimum distance in pixels, along one axis, between consecutive stamps; plus adds 10 with no
     * upper limit, and minus subtracts 10 only while above 100, so the buttons never take it below
     * its starting 100.
     */
    int gapSize = 100;
    /**
     * Width and height in pixels of every stamp view; half of it is subtracted from the touch
     * point so the stamp is centred on the finger.
     */
    int doodleSize = 80;
    RelativeLayout snapshotLayer;
    /**
     * Filled on the UI thread when Done is pressed and read on the background thread by
     * SaveImageTask.
     */
    Bitmap snapshot;
    Toolbar toolbar;
    AVLoadingIndicatorView saveLoader;
    ImageView gapPlusButton,gapMinusButton,resetButton;
    // Stamps the selected doodle along the drag path each time the finger moves more than gapSize from the last stamp.
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        // Top-left position of the last stamp in the current stroke, where 0 means not yet set.
        float lastX = 0.0f;
        float lastY = 0.0f;
        ImageView stampView;
        float touchX;
        float touchY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Masks the action to its low byte so pointer-index bits are ignored; ACTION_DOWN falls
            // through without touching the last stamp position.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_UP:
                    lastX = 0.0f;
                    lastY = 0.0f;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (selectedDoodle > -1) {

                        // A finger at (300, 200) with doodleSize 80 gives a stamp corner of (260,
                        // 160).
                        touchX = event.getX() - (doodleSize / 2);
                        touchY = event.getY() - (doodleSize / 2);

                        // Moving left: with lastX 400, gapSize 100 and touchX 290, 300 > 290 holds
                        // and a stamp is placed. After any stamp, last equals touch, so the
                        // remaining checks fail and one move event adds at most one stamp.
                        if (lastX > touchX && lastX - gapSize > touchX) {
                            stampView = new ImageView(getApplicationContext());
                            stampView.setLayoutParams(new RelativeLayout.LayoutParams(doodleSize, doodleSize));
                            stampView.setImageResource(DoodleAssets.doodleResources[selectedDoodle]);
                            stampView.setX(touchX);
                            stampView.setY(touchY);
                            lastX = touchX;
                            lastY = touchY;
                            contentRoot.addView(stampView);
                        }
                        // Moving right past lastX + gapSize, for example lastX 150 and touchX 260
                        // with gap 100.
                        if (touchX > lastX && touchX > lastX + gapSize) {
                            stampView = new ImageView(getApplicationContext());
                            stampView.setLayoutParams(new RelativeLayout.LayoutParams(doodleSize, doodleSize));
                            stampView.setImageResource(DoodleAssets.doodleResources[selectedDoodle]);
                            stampView.setX(touchX);
                            stampView.setY(touchY);
                            lastX = touchX;
                            lastY = touchY;
                            contentRoot.addView(stampView);
                        }
                        // Moving down past lastY + gapSize; the same check also stamps on the
                        // first move of a stroke whenever touchY is above gapSize, because lastY
                        // starts at 0.
                        if (touchY > lastY && touchY > lastY + gapSize) {
                            stampView = new ImageView(getApplicationContext());
                            stampView.setLayoutParams(new RelativeLayout.LayoutParams(doodleSize, doodleSize));
                            stampView.setImageResource(DoodleAssets.doodleResources[selectedDoodle]);
                            stampView.setX(touchX);
                            stampView.setY(touchY);
                            lastX = touchX;
                            lastY = touchY;
                            contentRoot.addView(stampView);
                        }
                        // Moving up by more than gapSize.
                        if (lastY > touchY && lastY - gapSize > touchY) {
                            stampView = new ImageView(getApplicationContext());
                            stampView.setLayoutParams(new RelativeLayout.LayoutParams(doodleSize, doodleSize));
                            stampView.setImageResource(DoodleAssets.doodleResources[selectedDoodle]);
                            stampView.setX(touchX);
                            stampView.setY(touchY);
                            lastX = touchX;
                            lastY = touchY;
                            contentRoot.addView(stampView);
                        }

                        // When the first move lands close to the origin, no check fires, so the
                        // current point becomes the reference. For example, touchX -40 seeds lastX
                        // as -40. A real coordinate of exactly 0 is treated as unset as well.
                        if (lastX == 0.0f) {
                            lastX = touchX;
                        }
                        if (lastY == 0.0f) {
                            lastY = touchY;
                        }
                    }
                    break;
            }
            return true;
        }
    };
    /**
     * Index into DoodleAssets.doodleResources, with -1 meaning none chosen, so moves draw nothing.
     * Being static, the value outlives this activity instance and carries over to the next one in
     * the same process.
     */
    static int selectedDoodle = -1;

    /**
     * Takes effect on the listener's next move event; position must be a valid index into
     * doodleResources, since the listener uses it directly.
     */
    public static void selectDoodle(int position) {
        selectedDoodle = position;
    }

    public void initViews() {
        // The same path is both the image loaded here and the file the save task overwrites.
        imagePath = getIntent().getStringExtra("img");
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle("Doodle");
        saveLoader = (AVLoadingIndicatorView)findViewById(R.id.img_save_loader);
        colorList = (RecyclerView) findViewById(R.id.gridColorFrame);
        contentRoot = (RelativeLayout) findViewById(R.id.rl_content_root);
        resetButton = (ImageView)findViewById(R.id.ivReset);
        gapPlusButton = (ImageView)findViewById(R.id.ivGapPlus);
        gapMinusButton = (ImageView)findViewById(R.id.ivGapMinus);


        // Disk and memory caching are both off, so the file is decoded fresh from its path each
        // time. The load is asynchronous, and until onResourceReady runs, the root keeps its
        // layout size and has no photo background.
        Glide.with(this).load(imagePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                background = resource;
                // The root takes the photo's pixel dimensions; stamp coordinates and the Done
                // snapshot are both measured in this view's space.
                contentRoot.getLayoutParams().height = resource.getHeight();
                contentRoot.getLayoutParams().width = resource.getWidth();
                contentRoot.setBackground(new BitmapDrawable(getResources(), resource));
            }
        });
        // Must run after the three buttons above are looked up, because it attaches listeners to
        // them.
        setupControls();
        colorList.setVisibility(View.VISIBLE);
        layoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(layoutManager);
        colorList.addItemDecoration(new GridSpacingDecoration(this, 0));
        colorList.setAdapter(new PaletteAdapter(this, DoodleAssets.doodleResources));
        // The listener sits on the same view that receives the stamps, so event coordinates map
        // directly to stamp positions.
        contentRoot.setOnTouchListener(touchListener);

    }

    /**
     * Binds the gap buttons to gapSize and the reset button to the content root.
     */
    public void setupControls(){
        gapPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gapSize = gapSize + 10;
            }
        });
        gapMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gapSize>100){
                    gapSize = gapSize - 10;
                }
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every stamp child; the photo is a background drawable, not a child, so
                // it stays.
                contentRoot.removeAllViews();
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 2 is the request code used when the save task opens MainActivity; either way the OK
        // result is passed back and this screen closes.
        if (resultCode == RESULT_OK && requestCode == 2) {
            // A result carrying data is answered with an "iseffect" flag set to true; otherwise a
            // bare OK is returned.
            if (intent != null) {
                Intent intent2 = new Intent();
                intent2.putExtra("iseffect", true);
                setResult(RESULT_OK, intent2);
                finish();
                return;
            }
            setResult(RESULT_OK);
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doodle);
        initViews();
        if (AdCounter.shouldLoadAd) {
            // The flag is cleared before loading, so each time it is set yields a single ad load.
            AdCounter.shouldLoadAd = false;
            FacebookAds.loadFacebookAd(getApplicationContext());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // While a save runs its loader shows, and Done waits for it.
        if (menuItem.getItemId() == R.id.iv_apply && !saveLoader.isShown()) {
            try {
                snapshotLayer = (RelativeLayout) findViewById(R.id.rl_content_root);
                // Renders the background and all stamps at the root's current size. Before layout
                // that size is 0, which makes createBitmap throw; the catch below then shows the
                // failure toast.
                snapshot = Bitmap.createBitmap(snapshotLayer.getWidth(), snapshotLayer.getHeight(), Bitmap.Config.ARGB_8888);
                snapshotLayer.draw(new Canvas(snapshot));
                // The empty argument array is passed through doInBackground and ignored by
                // saveImage.
                new SaveImageTask().execute(new String[0]);
            } catch (Exception ex) {
                Toast.makeText(this, R.string.toast_save_failed, Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {

    }

    /**
     * onPreExecute shows the loader on the UI thread, doInBackground writes the file, and
     * onPostExecute hides the loader and moves on or reports failure.
     */
    public class SaveImageTask extends AsyncTask<String, Void, Bitmap> {

        protected Bitmap saveImage(String... params) {
            // Writes over the source image in place, so the original photo is replaced by the
            // doodled version; a failed write keeps the original and returns null.
            File file = new File(imagePath);
            try {
                FileUtils.writePng(snapshot, file);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // On API 19 and above, a scan request for the external storage root is broadcast;
            // older versions get a MEDIA_MOUNTED broadcast for the same root.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                DoodleActivity.this.sendBroadcast(mediaScanIntent);
            } else {
                DoodleActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            // The written file itself is then scanned by its absolute path.
            DoodleActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getAbsolutePath()))));
            // The result is the saved snapshot, or null when the write failed.
            return snapshot;
        }
        /**
         * On success, MainActivity is opened with request code 2 and the same path, and this
         * activity finishes at once; on null, the toast is shown and the user stays here with the
         * stamps intact.
         */
        protected void onSaveFinished(Bitmap bitmap) {
            saveLoader.hide();
            if (bitmap == null) {
                Toast.makeText(DoodleActivity.this, R.string.toast_save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent i = new Intent(DoodleActivity.this, MainActivity.class);
            i.putExtra("img", imagePath);
            startActivityForResult(i, 2);
            DoodleActivity.this.finish();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs off the UI thread, so it touches only the file and broadcasts, not views.
            return saveImage(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Runs on the UI thread, which is why the loader and toast are handled here.
            onSaveFinished(bitmap);
        }

        @Override
        protected void onPreExecute() {
            // Showing the loader also blocks further Done presses until onSaveFinished hides it.
            saveLoader.show();
        }


    }
}
