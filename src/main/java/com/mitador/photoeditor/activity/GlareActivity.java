/*
 * Shows the image passed as the "img" extra with a glare overlay on top and a one-row grid of
 * glare thumbnails, then flattens both into one bitmap and writes it back to the same path.
 * initViews loads the image without caching and sizes the content layout and overlay to the
 * image's pixels, and setGlareBackground swaps the overlay's drawable. On Done, the UI thread
 * draws the content layout into resultBitmap, and SaveGlareTask then writes that field in the
 * background, so the capture must happen before the task starts.
 */
package com.mitador.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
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
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.adapter.GlareAdapter;
import com.mitador.photoeditor.utils.DoodleAssets;
import com.mitador.photoeditor.utils.FileUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

public class GlareActivity extends AppCompatActivity {

    /**
     * Read from the "iseffect" extra; when true, a save also shows a toast posted from the worker
     * thread.
     */
    boolean isEffect = false;
    String imagePath;
    ImageView screenshotView;
    ImageView glareView;
    RelativeLayout contentLayout;
    Toolbar toolbar;
    /**
     * Set on the UI thread by the Done handler right before SaveGlareTask runs, then read by that
     * task; it stays null until the first Done.
     */
    Bitmap resultBitmap;
    AVLoadingIndicatorView loadingIndicator;

    private GridView thumbnailGrid;


    // Widens the grid so that all items fit in a single row.
    public static void adjustGridWidth(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter != null) {
            // The width is the item count times the measured width of item 0; for example, 12
            // items of 90 px give 1080 px. Every item is taken to be as wide as the first one, and
            // measure(0, 0) passes UNSPECIFIED specs, so the item reports its natural size.
            int totalWidth = listAdapter.getCount();
            View listItem = listAdapter.getView(0, null, gridView);
            listItem.measure(0, 0);
            totalWidth *= listItem.getMeasuredWidth();
            ViewGroup.LayoutParams params = gridView.getLayoutParams();
            params.width = totalWidth;
            gridView.setLayoutParams(params);
        }
    }

    public void setGlareBackground(int i) {
        // The overlay stays hidden until the first call, and each call replaces the previous glare
        // with resource i.
        this.glareView.setVisibility(View.VISIBLE);
        this.glareView.setBackgroundResource(i);
    }

    public void initViews() {


        // A missing "img" extra leaves imagePath null, and both the Glide load below and the save
        // in SaveGlareTask use it.
        imagePath = getIntent().getStringExtra("img");
        isEffect = getIntent().getBooleanExtra("iseffect", false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Glare Effects");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.img_save_loader);
        thumbnailGrid = (GridView) findViewById(R.id.thumbnails);
        glareView = (ImageView) findViewById(R.id.iv_glare);
        screenshotView = (ImageView) findViewById(R.id.ivscreenshotMain);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content_root);

        // Caching is off both on disk and in memory, so a file already rewritten at the same path
        // is decoded afresh instead of being served from a cached copy.
        Glide.with(GlareActivity.this).load(imagePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                GlareActivity.this.screenshotView.setImageBitmap(bitmap);
                // The bitmap, not the view's size, gives the pixel size of the loaded image, so the
                // content and glare overlay are sized to match it exactly; the drawable's bounds
                // are still empty when the image arrives before the first layout.
                int bitMapWidth = bitmap.getWidth();
                int bitMapHeight = bitmap.getHeight();
                GlareActivity.this.contentLayout.getLayoutParams().height = bitMapHeight;
                GlareActivity.this.contentLayout.getLayoutParams().width = bitMapWidth;

                GlareActivity.this.glareView.getLayoutParams().height = bitMapHeight;
                GlareActivity.this.glareView.getLayoutParams().width = bitMapWidth;
            }
        });
        // The column count equals the item count, so every thumbnail sits in one row;
        // adjustGridWidth must run after setAdapter because it measures the adapter's first item.
        thumbnailGrid.setAdapter(new GlareAdapter(GlareActivity.this, DoodleAssets.glareItems, imagePath));
        thumbnailGrid.setNumColumns(DoodleAssets.glareItems.length);
        adjustGridWidth(thumbnailGrid);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK from request code 2 closes this screen; any other result leaves it
        // open.
        if (resultCode == RESULT_OK && requestCode == 2) {

            if (intent != null) {
                // A non-null result intent is replaced by a fresh one carrying "iseffect" true;
                // with no intent, RESULT_OK is returned without extras.
                Intent data = new Intent();
                data.putExtra("iseffect", true);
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

        setContentView(R.layout.activity_glare);
        initViews();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // While a save runs its loader shows, and Done waits for it.
        if (item.getItemId() == R.id.iv_apply && !loadingIndicator.isShown()) {

            RelativeLayout contentRoot = (RelativeLayout) findViewById(R.id.rl_content_root);

            // The capture uses the layout's current size, which initViews set to the bitmap's
            // pixel size, and drawing contentRoot flattens the photo and the glare overlay into
            // one image. The drawing happens here on the UI thread, so the background task only
            // writes the file.
            this.resultBitmap = Bitmap.createBitmap(contentRoot.getWidth(), contentRoot.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(this.resultBitmap);
            contentRoot.draw(canvas);

            // An empty String array is passed; the raw AsyncTask hands it to doInBackground as its
            // Object[] argument, so the String[] cast there succeeds, and saveImage ignores the
            // contents.
            new SaveGlareTask().execute(new String[0]);
        }

        // Returns true for every item, so the menu event is consumed even when Done is ignored
        // during a save.
        return true;
    }

    public class SaveGlareTask extends AsyncTask {
        protected Bitmap saveImage(String... params) {

            // The result overwrites the input file at imagePath, so the edit replaces the original
            // image in place; a failed write keeps the original and returns null.
            File imageFile = new File(imagePath);

            MediaScannerConnection.scanFile(GlareActivity.this, new String[]{imageFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String str, Uri uri) {
                }
            });

            try {
                FileUtils.writePng(resultBitmap, imageFile);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // On API 19 and later a scan intent for the storage root is broadcast, while older
            // versions get ACTION_MEDIA_MOUNTED for the same root; a scan of the single written
            // file follows either way.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
                mediaScanIntent.setData(contentUri);
                GlareActivity.this.sendBroadcast(mediaScanIntent);
            } else {
                GlareActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }

            GlareActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imageFile.getAbsolutePath()))));


            if(isEffect) {
                // saveImage runs on the worker thread, so the toast is posted to the UI thread.
                GlareActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(GlareActivity.this.getApplicationContext(), "Sticker", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // Returns the field captured by the Done handler, so onSaveDone receives a non-null
            // bitmap when the write succeeds.
            return resultBitmap;
        }

        protected void onSaveDone(Bitmap bitmap) {
            // Runs on the UI thread after the background save and stops the loading indicator
            // started in onPreExecute; a null bitmap means the write failed.
            loadingIndicator.hide();
            if (bitmap == null) {
                Toast.makeText(GlareActivity.this, R.string.toast_save_failed, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] args) {
            return saveImage((String[]) args);
        }

        @Override
        protected void onPostExecute(Object bitmap) {
            // A null result stays null through the cast and tells onSaveDone that the write
            // failed.
            onSaveDone((Bitmap) bitmap);
        }

        @Override
        protected void onPreExecute() {
            loadingIndicator.show();
        }
    }
}
