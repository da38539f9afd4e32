/*
 * Opened by MainActivity with the image's path in the img extra: shows the image in a
 * GPUImageView with a strip of filters (FilterAdapter) and a strip of effect overlays
 * (EffectAdapter). Done draws the picture with its filter and overlay over the file at that path,
 * then opens MainActivity with it and closes, as the other editors do.
 */
package com.mitador.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.adapter.EffectAdapter;
import com.mitador.photoeditor.adapter.FilterAdapter;
import com.mitador.photoeditor.utils.DoodleAssets;
import com.mitador.photoeditor.utils.FileUtils;
import com.mitador.photoeditor.utils.FilterFactory;
import com.mitador.photoeditor.utils.FilterFactory.FilterConfig;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Passed to FilterAdapter as its FilterCallback, so a tap in the filter strip reaches
 * onFilterSelected.
 */
public class EffectActivity extends AppCompatActivity implements FilterFactory.FilterCallback {
    String imagePath;
    GPUImageView gpuImageView;
    ImageView glareView;
    RelativeLayout contentLayout;
    AVLoadingIndicatorView loadingIndicator;
    /**
     * The snapshot taken by Done on the main thread, which SaveEffectTask then writes from its
     * background thread.
     */
    Bitmap resultBitmap;

    public void initViews() {
        // The same path is read as the source here and overwritten by the save.
        imagePath = getIntent().getStringExtra("img");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Effects");
        gpuImageView = (GPUImageView) findViewById(R.id.iv_gpu_main);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        glareView = (ImageView) findViewById(R.id.iv_glare);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content_root);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.img_save_loader);

        // With no disk cache and no memory cache, Glide reads the file afresh each time, even
        // though the editors rewrite it at the same path.
        Glide.with(this).load(imagePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                // The picture is shown at its pixel size, so the saved file keeps that size.
                contentLayout.getLayoutParams().height = bitmap.getHeight();
                contentLayout.getLayoutParams().width = bitmap.getWidth();
                contentLayout.requestLayout();
                gpuImageView.setImage(bitmap);
            }
        });

        // Enum order gives the strip order, so position 0 is Original, as FilterFactory keeps it.
        List<FilterConfig> filters = Arrays.asList(FilterConfig.values());
        List<String> names = new ArrayList<>();
        for (FilterConfig filter : filters) {
            names.add(filter.label);
        }
        GridView filterGrid = (GridView) findViewById(R.id.grid);
        filterGrid.setAdapter(new FilterAdapter(this, names, filters, imagePath, this));
        // With one column per item, the seven filters lie in a single row of seven columns.
        filterGrid.setNumColumns(names.size());
        GlareActivity.adjustGridWidth(filterGrid);

        GridView effectGrid = (GridView) findViewById(R.id.thumbnails);
        // The three glare drawables each get a column, again in a single row.
        effectGrid.setAdapter(new EffectAdapter(this, DoodleAssets.glareItems, imagePath));
        effectGrid.setNumColumns(DoodleAssets.glareItems.length);
        GlareActivity.adjustGridWidth(effectGrid);
    }

    @Override
    public void onFilterSelected(GPUImageFilter filter) {
        // The new filter replaces the current one, so filters never stack: picking Sepia after
        // Grayscale shows only Sepia.
        gpuImageView.setFilter(filter);
    }

    /**
     * A plain GPUImageFilter draws the image unchanged, as FilterConfig.ORIGINAL does.
     */
    public void setPassThroughFilter() {
        gpuImageView.setFilter(new GPUImageFilter());
    }

    /**
     * Shows the overlay view and sets the tapped effect's drawable as its background; the view
     * stays visible until the screen closes.
     */
    public void setGlareBackground(int id) {
        glareView.setVisibility(View.VISIBLE);
        glareView.setBackgroundResource(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effect);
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
            // Views may only be drawn on the main thread, so the snapshot is taken here, before
            // the task starts. At ARGB_8888, a 1200 by 900 layout takes 1200 × 900 × 4 = 4,320,000
            // bytes.
            resultBitmap = Bitmap.createBitmap(contentLayout.getWidth(), contentLayout.getHeight(), Bitmap.Config.ARGB_8888);
            contentLayout.draw(new Canvas(resultBitmap));
            new SaveEffectTask().execute();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Handles the result of request code 2, the code used when onPostExecute starts
        // MainActivity. With data, the result tells the caller through the iseffect extra.
        if (resultCode == RESULT_OK && requestCode == 2) {
            if (intent != null) {
                Intent data = new Intent();
                data.putExtra("iseffect", true);
                setResult(RESULT_OK, data);
            } else {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    /** Writes resultBitmap over the image and opens the hub; a failed write keeps both. */
    public class SaveEffectTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            // The visible loader is the guard that onOptionsItemSelected checks, so a second Done
            // is ignored until the save ends.
            loadingIndicator.show();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                // Writes a temporary file beside the image and then renames it over the image, so
                // the old file survives a failed write.
                FileUtils.writePng(resultBitmap, new File(imagePath));
            } catch (Exception e) {
                e.printStackTrace();
                // Null tells onPostExecute that the save failed.
                return null;
            }
            return resultBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Hidden on both outcomes, so Done works again after a failure.
            loadingIndicator.hide();
            if (result == null) {
                Toast.makeText(EffectActivity.this, R.string.toast_save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(EffectActivity.this, MainActivity.class);
            intent.putExtra("img", imagePath);
            // The hub gets the same path. This screen finishes at once and does not wait for the
            // result.
            startActivityForResult(intent, 2);
            finish();
        }
    }
}
