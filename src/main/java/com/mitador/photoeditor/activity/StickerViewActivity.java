/*
 * Lets the user place stickers over an image whose path comes in the intent, then writes the
 * combined picture back to that same file. initViews loads the image as the background of a
 * content layout sized to the bitmap, and builds six sticker categories with matching tabs.
 * Choosing a tab opens a picker activity, and its result adds a StickerView2 to both the layout
 * and stickerViews. The done menu item draws the layout into resultBitmap, and SaveStickerTask
 * then overwrites the file, notifies the media scanner, opens MainActivity with the path and
 * finishes. Only one sticker, currentSticker, is in edit mode at a time.
 */
package com.mitador.photoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cpe.dslrcameraphotoeditor.R;
import com.mitador.photoeditor.model.StickerCategory;
import com.mitador.photoeditor.utils.DoodleAssets;
import com.mitador.photoeditor.utils.FileUtils;
import com.mitador.photoeditor.view.StickerView2;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;

public class StickerViewActivity extends AppCompatActivity {
    String imagePath;
    RelativeLayout contentLayout;
    AVLoadingIndicatorView loader;
    /**
     * Pixel size of the loaded image, 0 until the Glide callback runs; every new sticker's layout
     * params are built from these two values.
     */
    int imageWidth;
    int imageHeight;
    boolean isEffect = false;
    Toolbar toolbar;
    /**
     * Snapshot of the content layout, drawn on the UI thread in onOptionsItemSelected and then
     * read by SaveStickerTask on its worker thread.
     */
    Bitmap resultBitmap;
    StickerViewActivity.StickerPagerAdapter pagerAdapter;
    ArrayList<StickerCategory> stickerCategories;
    ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Stickers in the order they were added or moved by onTop; saveImage only writes the file when
     * this list is non-empty.
     */
    private ArrayList<View> stickerViews;
    private StickerView2 currentSticker;
    /**
     * Indexed in step with tabTitles, the category loop in initViews and the adapter's count, so
     * all four must stay at six entries in the same order.
     */
    private final int[] tabIcons = {
            R.drawable.candy_01,
            R.drawable.comic_01,
            R.drawable.emoji_096,
            R.drawable.emotion_01,
            R.drawable.love_01,
            R.drawable.love_bird_01
    };
    private final String[] tabTitles = new String[]{
            "Candy",
            "comic",
            "emoji",
            "emotion",
            "love",
            "love-bird"
    };

    /**
     * Clears edit mode on the previous sticker before marking the new one, so at most one sticker
     * is in edit mode.
     */
    private void setCurrentSticker(StickerView2 stickerView) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Works on the currentSticker field rather than the argument; the field keeps its reference
     * after edit mode is cleared.
     */
    private void deselectSticker(StickerView2 stickerView) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
    }

    /**
     * Creates a sticker from a drawable resource id, wires its delete, edit and bring-to-top
     * callbacks, then adds it and makes it the current sticker.
     */
    public void addSticker(int resource) {

        final StickerView2 stickerView = new StickerView2(this);
        stickerView.setImageResource(resource);
        stickerView.setOperationListener(new StickerView2.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removal has to happen in both places: the list decides whether saving happens,
                // and the layout decides what gets drawn.
                stickerViews.remove(stickerView);
                contentLayout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView2 stickerView) {
                // Moves edit mode from the current sticker to the one that was tapped.
                currentSticker.setInEdit(false);
                currentSticker = stickerView;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView2 stickerView) {
                // Move the sticker to the end of the list
                int position = stickerViews.indexOf(stickerView);
                // Example: with list [a, b, c], onTop(a) removes index 0 and appends it, giving
                // [b, c, a]; onTop(c) returns here because c is already last.
                if (position == stickerViews.size() - 1) {
                    return;
                }
                StickerView2 stickerTemp = (StickerView2) stickerViews.remove(position);
                stickerViews.add(stickerViews.size(), stickerTemp);
            }
        });

        // Each sticker gets layout params the size of the image, so it spans the whole content
        // area.
        contentLayout.addView(stickerView, new RelativeLayout.LayoutParams(imageWidth, imageHeight));
        stickerViews.add(stickerView);
        setCurrentSticker(stickerView);
    }

    public void initViews() {

        // The same path is read here and overwritten by saveImage, so the caller gets the edited
        // file back at its original path.
        imagePath = getIntent().getStringExtra("img");
        isEffect = getIntent().getBooleanExtra("iseffect", false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("Stickers");
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content_root);
        loader = (AVLoadingIndicatorView) findViewById(R.id.img_save_loader);

        // Disk and memory caching are both turned off, so the bitmap is decoded fresh from the
        // file instead of coming from a cache, which matters because the file may have been
        // rewritten.
        Glide
                .with(this)
                .load(imagePath)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Sizing the content layout to the bitmap's pixel dimensions makes the
                        // later snapshot the same size as the source image.
                        contentLayout.getLayoutParams().height = resource.getHeight();
                        contentLayout.getLayoutParams().width = resource.getWidth();
                        imageWidth = resource.getWidth();
                        imageHeight = resource.getHeight();
                        contentLayout.setBackgroundDrawable(new BitmapDrawable(getResources(), resource));
                    }
                });

        stickerCategories = new ArrayList<>();
        StickerCategory stickerCategory;

        // Category i takes tabTitles[i] and the matching DoodleAssets array, so tab position maps
        // straight to its category in the tab listener.
        for (int i = 0; i < 6; i++) {

            stickerCategory = new StickerCategory();
            stickerCategory.setName(tabTitles[i]);
            if (i == 0)
                stickerCategory.setStickers(DoodleAssets.candyStickers);
            else if (i == 1)
                stickerCategory.setStickers(DoodleAssets.comicStickers);
            else if (i == 2)
                stickerCategory.setStickers(DoodleAssets.emojiStickers);
            else if (i == 3)
                stickerCategory.setStickers(DoodleAssets.emotionStickers);
            else if (i == 4)
                stickerCategory.setStickers(DoodleAssets.loveStickers);
            else if (i == 5)
                stickerCategory.setStickers(DoodleAssets.loveBirdStickers);
            stickerCategories.add(stickerCategory);
        }


        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit of 8 is more than the adapter's six pages, so no page is ever destroyed once
        // created.
        viewPager.setOffscreenPageLimit(8);
        pagerAdapter = new StickerPagerAdapter(getApplicationContext(), stickerCategories);
        if (viewPager != null) {
            viewPager.setAdapter(pagerAdapter);
        }

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);

            // Replaces each generated tab with a custom view that has a title and an icon; this
            // must run after setupWithViewPager, which is what creates the tabs.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null)
                    tab.setCustomView(pagerAdapter.createTabView(i));
            }
        }
        setupTabListeners();

        // The list is created here, before any picker result can reach addSticker.
        stickerViews = new ArrayList<>();
    }

    public void setupTabListeners() {
        tabLayout.setOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {

                        // Sends the selected category's sticker array to the picker; request code
                        // 5 routes its result to addSticker in onActivityResult.
                        Intent intent = new Intent(StickerViewActivity.this, StickerSelectionActivity.class);
                        StickerCategory activeCategory = stickerCategories.get(tab.getPosition());
                        intent.putExtra("array", activeCategory.getStickers());
                        startActivityForResult(intent, 5);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        // Reselecting the current tab opens the picker again, since onTabSelected
                        // does not fire for a tab that is already selected.
                        Intent intent = new Intent(StickerViewActivity.this, StickerSelectionActivity.class);
                        StickerCategory activeCategory = stickerCategories.get(tab.getPosition());
                        intent.putExtra("array", activeCategory.getStickers());
                        startActivityForResult(intent, 5);
                    }
                }
        );
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            // Code 2 is the MainActivity launch made in saveImage; this screen finishes with
            // RESULT_OK, adding iseffect=true only when data came back.
            if (requestCode == 2) {
                if (data != null) {
                    Intent intent = new Intent();
                    intent.putExtra("iseffect", true);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (requestCode == 5) {
                if (data != null) {
                    // The picker returns a drawable resource id under "img"; 0 is used when that
                    // extra is missing.
                    addSticker(data.getIntExtra("img", 0));
                }
            }
        }

    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stickerview);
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
        if (item.getItemId() == R.id.iv_apply && !loader.isShown()) {
            try {
                // Edit mode is cleared before drawing, so the snapshot shows the current sticker
                // out of edit mode.
                deselectSticker(currentSticker);
                RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_content_root);
                // An ARGB_8888 bitmap the size of the layout; draw renders the background image
                // and every sticker child into it.
                resultBitmap = Bitmap.createBitmap(rl.getWidth(), rl.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(resultBitmap);
                rl.draw(c);
                // Passing an empty String[] as the varargs array makes doInBackground receive a
                // String[], so its cast succeeds. An exception while building the snapshot is
                // caught below, the task never starts and the user is told.
                new StickerViewActivity.SaveStickerTask().execute(new String[0]);
            } catch (Exception ignored) {
                Toast.makeText(this, R.string.toast_save_failed, Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

    /**
     * Raw AsyncTask: saveImage runs on the worker thread through doInBackground and returns the
     * snapshot, or null when the write failed, which onPostExecute passes to hideLoader.
     */
    public class SaveStickerTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            loader.show();
        }

        protected Bitmap saveImage(String... params) {
            // With no stickers the file is not touched, but MainActivity is still opened with the
            // unchanged path.
            if (stickerViews.size() > 0) {
                File imageFile = new File(imagePath);
                MediaScannerConnection.scanFile(StickerViewActivity.this,
                        new String[] { imageFile.getPath() },
                        null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {

                            }
                        });
                try {
                    // The PNG replaces the old file only once it is written whole.
                    FileUtils.writePng(resultBitmap, imageFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                // From API 19 a scan request for the storage root is sent instead of the
                // media-mounted broadcast used below that level.
                if (Build.VERSION.SDK_INT >= 19) {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                    sendBroadcast(intent);
                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                }
                // Also asks the media scanner to index the rewritten file itself, so galleries
                // pick up the new content.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imageFile.getAbsolutePath()))));
            }
            // Reached on both branches unless the write failed: MainActivity is opened with the
            // same path under request code 2, and this activity finishes.
            Intent intent = new Intent(StickerViewActivity.this, MainActivity.class);
            intent.putExtra("img", imagePath);
            startActivityForResult(intent, 2);
            finish();
            return resultBitmap;
        }

        protected void hideLoader(Bitmap result) {
            loader.hide();
            if (result == null) {
                Toast.makeText(StickerViewActivity.this, R.string.toast_save_failed, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] param) {
            return saveImage((String[]) param);
        }

        @Override
        protected void onPostExecute(Object result) {
            hideLoader((Bitmap) result);
        }
    }

    private class StickerPagerAdapter extends PagerAdapter {

        /**
         * Fixed at six, in step with tabTitles and tabIcons; getPageTitle indexes tabTitles by
         * position.
         */
        public final int count = 6;

        public StickerPagerAdapter(Context context, ArrayList<StickerCategory> mLists) {

        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (RelativeLayout) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        public View createTabView(int position) {
            // Inflates custom_tab with no parent and fills its Title and Icon views from the
            // arrays at the same position.
            View view = LayoutInflater.from(StickerViewActivity.this).inflate(R.layout.custom_tab, null);
            TextView tv = (TextView) view.findViewById(R.id.Title);
            tv.setText(tabTitles[position]);

            ImageView img = (ImageView) view.findViewById(R.id.Icon);
            img.setImageResource(tabIcons[position]);
            return view;
        }
    }
}
