/*
 * Lets the user type text over the photo named by the "img" extra, then writes the result back
 * over that same file. initViews loads the photo as the background, reads the font file names and
 * the color list, and wires a bottom bar: one button opens the keyboard, two fill one shared grid
 * with fonts or colors, one cycles alignment, one shows a size slider, and one turns the typed
 * text into a draggable sticker. The Apply button builds that sticker from the shared fields
 * fontName, textColor, alignment and textSize, which the other buttons change. Done draws
 * contentRootLayout into renderedBitmap, and SaveImageTask writes it as a PNG, asks for media
 * scans and opens MainActivity with the same path. onActivityResult passes an OK result from that
 * request back to this screen's caller.
 */
package com.mitador.photoeditor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mitador.photoeditor.adapter.ColorAdapter;
import com.mitador.photoeditor.adapter.FontAdapter;
import com.mitador.photoeditor.utils.FileUtils;
import com.wang.avi.AVLoadingIndicatorView;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class TextActivity extends AppCompatActivity {


    /**
     * Rebuilt over fontNames each time the font button is tapped.
     */
    FontAdapter fontAdapter;
    ColorAdapter colorAdapter;
    /**
     * Path from the "img" extra: both the source of the background photo and the file
     * SaveImageTask overwrites.
     */
    String imagePath;
    Toolbar toolbar;
    /**
     * contentRootLayout and backgroundLayout are found by the same id, so they are one view: it
     * holds the photo as its background and is what Done draws into renderedBitmap.
     */
    RelativeLayout contentRootLayout;
    AVLoadingIndicatorView loadingIndicator;
    RelativeLayout editTextContainer;
    /**
     * Its progress value is copied into textSize while the user drags it.
     */
    DiscreteSeekBar textSizeSeekBar;
    RelativeLayout sizeLayout;
    /**
     * Stepped 0, 1, 2 and back to 0 by the alignment button, and passed to addTextSticker with the
     * same codes.
     */
    int alignment = 0;
    // 0 center
    // 1 left
    // 2 right
    // pickerMode: 1 shows the font grid, 2 the color grid
    int pickerMode = 0;
    /**
     * Starts at 33 to match the size initViews gives editText; only the seek bar changes it.
     */
    int textSize = 33;
    /**
     * Set to colors[0] by initViews, then to whichever color cell is tapped.
     */
    int textColor;

    /**
     * A file name inside the "textfonts" asset folder, not a path; each use adds the "textfonts/"
     * prefix.
     */
    String fontName;
    String[] fontNames;
    /**
     * Passed as the rotation argument of addTextSticker.
     */
    int defaultFlag = -1;
    /**
     * Filled from the rainbow_text array resource; ColorAdapter gets this same array, so a grid
     * position is also an index here.
     */
    int[] colors;
    private StickerView stickerView;
    RelativeLayout backgroundLayout;
    LinearLayout keyboardLayout;
    LinearLayout textStyleLayout;
    LinearLayout colorLayout;
    LinearLayout alignmentLayout;
    LinearLayout applyLayout;
    LinearLayout textSizeLayout;
    ImageView alignmentIcon;
    EditText editText;
    GridView gridView;
    /**
     * Written on the main thread in onOptionsItemSelected before SaveImageTask starts, then read
     * by that task in the background.
     */
    Bitmap renderedBitmap;

    /**
     * Replaces fontNames with the file names listed in the given asset folder. If listing throws,
     * fontNames stays an empty array rather than null.
     */
    private void loadFontNames(String stringFolder) {
        AssetManager am = getResources().getAssets();

        fontNames = new String[0];

        try {
            fontNames = am.list(stringFolder);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    private TextSticker stickerText;
    /**
     * Builds a new TextSticker from the given settings and adds it to stickerView, so each Apply
     * places another sticker and earlier ones stay. The font file is loaded from assets with
     * Typeface.createFromAsset on every call.
     */
    public void addTextSticker(String text, int color, String font, int alignment, int rotation, int textSize) {

        TextSticker stickerText = new TextSticker(TextActivity.this);
        stickerText.setText(text);
        stickerText.setTextColor(color);
        // Setting the minimum and the maximum to the same value fixes the sticker's text size; for
        // example, a seek bar value of 40 gives both limits 40.
        stickerText.setMaxTextSize(textSize);
        stickerText.setMinTextSize(textSize);
        stickerText.setTypeface(Typeface.createFromAsset(getAssets(), "textfonts/" + font));
        // Codes: 0 is center, 1 is ALIGN_NORMAL (left for left-to-right text), 2 is ALIGN_OPPOSITE
        // (right). Any other value keeps the sticker's own default.
        if (alignment == 0) {
            stickerText.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        } else if (alignment == 1) {
            stickerText.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        } else if (alignment == 2) {
            stickerText.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
        }
        // Runs after every setter so the sticker's size is worked out from the final text, font
        // and alignment.
        stickerText.resizeText();


        stickerView.addSticker(stickerText);
    }
    /**
     * Must run after setContentView, since every view field here comes from findViewById on that
     * layout. Near the end the order matters: colors and fontNames are filled before fontName and
     * textColor take their first entries, and those are set before the listeners that read them.
     */
    public void initViews() {
        imagePath = this.getIntent().getStringExtra("img");
        this.toolbar = (Toolbar) findViewById(com.cpe.dslrcameraphotoeditor.R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setTitle("Text");
        this.contentRootLayout = (RelativeLayout) findViewById(com.cpe.dslrcameraphotoeditor.R.id.rl_content_root);
        this.backgroundLayout = (RelativeLayout) findViewById(com.cpe.dslrcameraphotoeditor.R.id.rl_content_root);
        this.loadingIndicator = (AVLoadingIndicatorView) findViewById(com.cpe.dslrcameraphotoeditor.R.id.img_save_loader);
        this.editTextContainer = (RelativeLayout) findViewById(com.cpe.dslrcameraphotoeditor.R.id.loutEdittext);
        // With both caches off, the file at imagePath is decoded anew each time, so a version this
        // screen wrote over it is not served from a cache.
        Glide.with(this).load(this.imagePath).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                // The snapshot on Done uses contentRootLayout's size, and these params ask for the
                // photo's pixel size; for example, a 1080 by 1440 image requests a 1080 by 1440
                // layout.
                TextActivity.this.stickerView.getLayoutParams().height = bitmap.getHeight();
                TextActivity.this.stickerView.getLayoutParams().width = bitmap.getWidth();
                TextActivity.this.contentRootLayout.getLayoutParams().height = bitmap.getHeight();
                TextActivity.this.contentRootLayout.getLayoutParams().width = bitmap.getWidth();
                // The photo becomes the layout's background, which is why it appears in the
                // snapshot Done draws of contentRootLayout.
                TextActivity.this.backgroundLayout.setBackground(new BitmapDrawable(TextActivity.this.getResources(), bitmap));
            }
        });
        this.keyboardLayout = (LinearLayout) findViewById(com.cpe.dslrcameraphotoeditor.R.id.lout_keyboard);
        this.textStyleLayout = (LinearLayout) findViewById(com.cpe.dslrcameraphotoeditor.R.id.lout_textstyle);
        this.colorLayout = (LinearLayout) findViewById(com.cpe.dslrcameraphotoeditor.R.id.lout_color);
        this.alignmentLayout = (LinearLayout) findViewById(com.cpe.dslrcameraphotoeditor.R.id.lout_alignment);
        this.applyLayout = (LinearLayout) findViewById(com.cpe.dslrcameraphotoeditor.R.id.lout_apply);
        this.textSizeLayout = (LinearLayout) findViewById(com.cpe.dslrcameraphotoeditor.R.id.lout_textsize);
        this.textSizeSeekBar = (DiscreteSeekBar) findViewById(com.cpe.dslrcameraphotoeditor.R.id.seekbarBlur);
        this.sizeLayout = (RelativeLayout) findViewById(com.cpe.dslrcameraphotoeditor.R.id.lout_size);
        this.stickerView = (StickerView) findViewById(com.cpe.dslrcameraphotoeditor.R.id.sticker_view);
        this.alignmentIcon = (ImageView) findViewById(com.cpe.dslrcameraphotoeditor.R.id.ivAlignment);
        this.editText = (EditText) findViewById(com.cpe.dslrcameraphotoeditor.R.id.etEdittext);
        this.gridView = (GridView) findViewById(com.cpe.dslrcameraphotoeditor.R.id.grid);
        // getColor(i, 0) gives 0, fully transparent, for an entry that is not a color. recycle
        // comes after the loop because a recycled TypedArray can't be read.
        TypedArray ta = getResources().obtainTypedArray(com.cpe.dslrcameraphotoeditor.R.array.rainbow_text);
        this.colors = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            this.colors[i] = ta.getColor(i, 0);
        }
        ta.recycle();
        loadFontNames("textfonts");
        // Uses sp units, as setTextSize(float) does, with the same starting value as the textSize
        // field.
        this.editText.setTextSize(33.0f);
        // Needs at least one file in the textfonts folder; with an empty list this index throws
        // ArrayIndexOutOfBoundsException.
        this.fontName = this.fontNames[0];
        this.textColor = this.colors[0];
        setupClickListeners();
        // Each edit reapplies the current font and color to the text box, creating the Typeface
        // from assets again on every change.
        this.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                TextActivity.this.editText.setTypeface(Typeface.createFromAsset(TextActivity.this.getAssets(), "textfonts/" + TextActivity.this.fontName));
                TextActivity.this.editText.setTextColor(TextActivity.this.textColor);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // One listener serves both grids. pickerMode, set by the font or color button, says
        // whether position i indexes fontNames or colors; with pickerMode 0 a tap changes nothing.
        // For example, after the color button, a tap on the third cell sets textColor to
        // colors[2].
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (TextActivity.this.pickerMode == 1) {
                    TextActivity.this.fontName = TextActivity.this.fontNames[i];
                    TextActivity.this.editText.setTypeface(Typeface.createFromAsset(TextActivity.this.getAssets(), "textfonts/" + TextActivity.this.fontNames[i]));
                } else if (TextActivity.this.pickerMode == 2) {
                    TextActivity.this.textColor = TextActivity.this.colors[i];
                    TextActivity.this.editText.setTextColor(TextActivity.this.colors[i]);
                }
            }
        });
    }

    /**
     * Each tap shows the size layout and sets a new listener in place of the last one. Only
     * onProgressChanged acts: it stores the value and applies it to the text box in sp, so the
     * preview resizes as the slider moves, while stickers get the size only on the next Apply.
     */
    public void setupTextSizeSeekBar() {
        this.sizeLayout.setVisibility(View.VISIBLE);
        textSizeSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int value, boolean fromUser) {
                TextActivity.this.textSize = value;
                TextActivity.this.editText.setTextSize((float) value);
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {
            }
        });
    }
    /**
     * Called on every Apply. It makes stickerView visible and sets its icons and operation
     * listener again each time, replacing the earlier ones; the close, scale and flip icons carry
     * delete, zoom and horizontal-flip events.
     */
    public void setupStickerView() {
        this.stickerView.setVisibility(View.VISIBLE);
        BitmapStickerIcon closeIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, com.cpe.dslrcameraphotoeditor.R.drawable.sticker_ic_close_white_18dp), 0);
        closeIcon.setIconEvent(new DeleteIconEvent());
        BitmapStickerIcon scaleIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, com.cpe.dslrcameraphotoeditor.R.drawable.sticker_ic_scale_white_18dp), 3);
        scaleIcon.setIconEvent(new ZoomIconEvent());
        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, com.cpe.dslrcameraphotoeditor.R.drawable.sticker_ic_flip_white_18dp), 1);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());
        BitmapStickerIcon favoriteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this, com.cpe.dslrcameraphotoeditor.R.drawable.ic_favorite_white_24dp), 2);
        this.stickerView.setIcons(Arrays.asList(closeIcon, scaleIcon, flipIcon, favoriteIcon));
        // Unlocked so stickers can be moved; Done locks it for the snapshot, and finishSave
        // unlocks it again.
        this.stickerView.setLocked(false);
        this.stickerView.setConstrained(true);
        this.stickerText = new TextSticker(this);
        this.stickerText.setDrawable(ContextCompat.getDrawable(getApplicationContext(), com.cpe.dslrcameraphotoeditor.R.drawable.sticker_transparent_background));
        this.stickerText.setText("Hello, world!");
        this.stickerText.setTextColor(Color.BLACK);
        this.stickerText.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        this.stickerText.resizeText();

        this.stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            // Except for clicks, every callback here only writes a debug log.
            @Override
            public void onStickerAdded(Sticker sticker) {
                Log.d("AddTextActivity", "onStickerAdded");
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                // A tap on a text sticker turns its text red, whatever color it was added with.
                // replace hands the changed sticker back to the view, and invalidate redraws it.
                // Taps on other sticker types are only logged.
                if (sticker instanceof TextSticker) {
                    ((TextSticker) sticker).setTextColor(Color.RED);
                    TextActivity.this.stickerView.replace(sticker);
                    TextActivity.this.stickerView.invalidate();
                }
                Log.d("AddTextActivity", "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.d("AddTextActivity", "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.d("AddTextActivity", "onStickerDragFinished");
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d("AddTextActivity", "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d("AddTextActivity", "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                Log.d("AddTextActivity", "onDoubleTapped: double tap will be with two click");
            }
        });
    }
    /**
     * Wires the six bottom-bar buttons. They share one editing state: the visibility of the text
     * container and the grid, pickerMode, and the fields that the Apply button reads.
     */
    public void setupClickListeners() {
        this.keyboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the grid so the text box is in use. toggleSoftInputFromWindow flips the
                // keyboard, so a second tap while it is open closes it.
                TextActivity.this.editTextContainer.setVisibility(View.VISIBLE);
                TextActivity.this.gridView.setVisibility(View.GONE);
                ((InputMethodManager) TextActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(TextActivity.this.editText.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
                TextActivity.this.editText.requestFocus();
            }
        });
        this.textStyleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pickerMode is set before the grid appears so its tap handler reads positions as
                // fonts. The keyboard is hidden so the grid can be seen, and a new two-column
                // FontAdapter is made on every tap.
                TextActivity.this.pickerMode = 1;
                TextActivity.this.editTextContainer.setVisibility(View.VISIBLE);
                ((InputMethodManager) TextActivity.this.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(TextActivity.this.editText.getWindowToken(), 0);
                TextActivity.this.gridView.setVisibility(View.VISIBLE);
                TextActivity.this.gridView.setNumColumns(2);
                TextActivity.this.fontAdapter = new FontAdapter(TextActivity.this, TextActivity.this.fontNames);
                TextActivity.this.gridView.setAdapter(TextActivity.this.fontAdapter);
            }
        });
        this.colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the font button, but with mode 2 and the colors array in eight
                // columns, so 16 colors would fill two rows.
                TextActivity.this.pickerMode = 2;
                TextActivity.this.editTextContainer.setVisibility(View.VISIBLE);
                ((InputMethodManager) TextActivity.this.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(TextActivity.this.editText.getWindowToken(), 0);
                TextActivity.this.gridView.setVisibility(View.VISIBLE);
                TextActivity.this.gridView.setNumColumns(8);
                TextActivity.this.colorAdapter = new ColorAdapter(TextActivity.this, TextActivity.this.colors);
                TextActivity.this.gridView.setAdapter(TextActivity.this.colorAdapter);
            }
        });
        this.textSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextActivity.this.setupTextSizeSeekBar();
            }
        });
        this.alignmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cycles center, left, right and back to center: from 2 it resets to 0, and
                // otherwise it adds 1. updateAlignment then brings the text box and the icon into
                // line.
                TextActivity.this.editTextContainer.setVisibility(View.VISIBLE);
                if (TextActivity.this.alignment == 2) {
                    TextActivity.this.alignment = 0;
                } else {
                    TextActivity.this.alignment++;
                }
                TextActivity.this.updateAlignment();
            }
        });
        this.applyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is ignored, so no blank sticker is made. Otherwise the container
                // closes, the sticker view is set up, a sticker gets the current font, color,
                // alignment and size, and the box is cleared while those settings carry over to
                // the next text.
                if (TextActivity.this.editText.getText().length() > 0) {
                    TextActivity.this.editTextContainer.setVisibility(View.GONE);
                    TextActivity.this.setupStickerView();
                    TextActivity.this.addTextSticker(TextActivity.this.editText.getText().toString(), TextActivity.this.textColor, TextActivity.this.fontName, TextActivity.this.alignment, TextActivity.this.defaultFlag, TextActivity.this.textSize);
                    // Clearing also fires onTextChanged, which only reapplies the font and color.
                    TextActivity.this.editText.setText("");
                }
            }
        });
    }

    /**
     * Shows alignment in the text box's gravity and in the icon. A value outside 0 to 2 changes
     * neither.
     */
    public void updateAlignment() {
        if (this.alignment == 0) {
            this.editText.setGravity(Gravity.CENTER_HORIZONTAL);
            this.alignmentIcon.setBackgroundResource(com.cpe.dslrcameraphotoeditor.R.drawable.iv_center_alignment);
        } else if (this.alignment == 1) {
            this.editText.setGravity(Gravity.LEFT);
            this.alignmentIcon.setBackgroundResource(com.cpe.dslrcameraphotoeditor.R.drawable.iv_left_alignment);
        } else if (this.alignment == 2) {
            this.editText.setGravity(Gravity.RIGHT);
            this.alignmentIcon.setBackgroundResource(com.cpe.dslrcameraphotoeditor.R.drawable.iv_right_alignment);
        }
    }

    /**
     * Background save: writes renderedBitmap over the file at imagePath, asks the system to rescan
     * it, then opens MainActivity with the same path and closes this screen. A failed write keeps
     * the old file and this screen, and returns null. renderedBitmap must be filled before
     * execute(), as onOptionsItemSelected does.
     */
    public class SaveImageTask extends AsyncTask {

        /**
         * Runs on AsyncTask's worker thread. It returns renderedBitmap after a successful write,
         * and null when writePng throws.
         */
        protected Bitmap saveImage(String... strings) {
            // The PNG written below replaces the image the user opened.
            File file = new File(TextActivity.this.imagePath);
            MediaScannerConnection.scanFile(TextActivity.this, new String[]{file.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });
            try {
                FileUtils.writePng(TextActivity.this.renderedBitmap, file);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

            // The broadcasts differ by API level: from 19 on, a scan request for the external
            // storage root; below 19, a media-mounted broadcast for that root. In both cases a
            // scan request for the saved file itself follows.
            if (Build.VERSION.SDK_INT >= 19) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                TextActivity.this.sendBroadcast(intent);
            } else {
                TextActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
            TextActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getAbsolutePath()))));
            // Request code 2 here is the one onActivityResult checks for.
            Intent intent1 = new Intent(TextActivity.this, MainActivity.class);
            intent1.putExtra("img", TextActivity.this.imagePath);
            TextActivity.this.startActivityForResult(intent1, 2);
            TextActivity.this.finish();
            return TextActivity.this.renderedBitmap;
        }

        /**
         * Runs on the main thread after saveImage returns. It unlocks the sticker view and hides
         * the loader in both outcomes, which also frees Done through its isShown check. A null
         * result means the write failed.
         */
        protected void finishSave(Bitmap result) {
            TextActivity.this.stickerView.setLocked(false);
            TextActivity.this.loadingIndicator.hide();
            if (result == null) {
                Toast.makeText(TextActivity.this, com.cpe.dslrcameraphotoeditor.R.string.toast_save_failed, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute is given a String[], which becomes params itself, so this cast holds.
            return saveImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            finishSave((Bitmap) result);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work starts; Done reads this loader's
            // visibility.
            TextActivity.this.loadingIndicator.show();
        }
    }

    /**
     * Without a call to super, the Back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initViews finds all of its views in it.
        setContentView(com.cpe.dslrcameraphotoeditor.R.layout.activity_text);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu supplies the Done item, iv_apply, that onOptionsItemSelected handles.
        getMenuInflater().inflate(com.cpe.dslrcameraphotoeditor.R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While a save runs its loader shows, and Done waits for it.
        if (item.getItemId() == com.cpe.dslrcameraphotoeditor.R.id.iv_apply && !this.loadingIndicator.isShown()) {
            try {
                // This is called before the snapshot is drawn. finishSave calls setLocked(false)
                // after saving, and setupStickerView also calls setLocked(false).
                this.stickerView.setLocked(true);
                // The snapshot takes the layout's current pixel size at 4 bytes per pixel; 1080 by
                // 1440 needs 6,220,800 bytes. createBitmap throws if either side is 0, which the
                // catch below turns into the failure toast.
                this.renderedBitmap = Bitmap.createBitmap(this.contentRootLayout.getWidth(), this.contentRootLayout.getHeight(), Bitmap.Config.ARGB_8888);
                this.contentRootLayout.draw(new Canvas(this.renderedBitmap));
                // After an exception while building the snapshot nothing is saved, the screen stays
                // open and the user is told.
                new SaveImageTask().execute(new String[0]);
            } catch (Exception e) {
                Toast.makeText(this, com.cpe.dslrcameraphotoeditor.R.string.toast_save_failed, Toast.LENGTH_SHORT).show();
            }
        }
        // Returns true for every item, whether it was handled or not.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 2 is the one SaveImageTask uses to open MainActivity. An OK result closes
        // this screen with OK for its caller; any other result leaves it open.
        super.onActivityResult(requestCode, resultCode, intent);
        // The intent extra "iseffect" is only added when MainActivity returned data.
        if (resultCode == RESULT_OK && requestCode == 2) {
            if (intent != null) {
                // A fresh intent is sent, so none of MainActivity's own returned data is passed
                // on.
                Intent intent2 = new Intent();
                intent2.putExtra("iseffect", true);
                setResult(RESULT_OK, intent2);
                finish();
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
