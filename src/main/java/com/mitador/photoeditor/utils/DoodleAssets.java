/*
 * Holds the drawable ids of each editor's strips and the folder in which the PIP editor saves.
 * Arrays that are read together must keep the same length and order: a frame's thumbnail, mask and
 * overlay share one index. Because the fields are static, they are set once when the class loads.
 */
package com.mitador.photoeditor.utils;

import android.os.Environment;

import com.cpe.dslrcameraphotoeditor.R;

/**
 * The drawables of the frames, styles, doodles, glares and stickers, and the folder where the PIP
 * editor saves. A frame's thumbnail, mask and overlay share one index.
 */
public class DoodleAssets {
    /**
     * Built from the public Pictures directory when the class loads. The trailing slash lets a
     * file name be appended to it directly.
     */
    public static String imageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/PhotoEditor/";

    /**
     * Boxed Integers, while the masks and overlays are int arrays. All three hold three items, and
     * index i names one frame in each.
     */
    public static Integer[] frameThumbnails = {R.drawable.frame_thumb_1, R.drawable.frame_thumb_2, R.drawable.frame_thumb_3};
    public static int[] frameMasks = {R.drawable.frame_mask_1, R.drawable.frame_mask_2, R.drawable.frame_mask_3};
    public static int[] frameOverlays = {R.drawable.frame_overlay_1, R.drawable.frame_overlay_2, R.drawable.frame_overlay_3};

    /** One per StyleAdapter position. */
    public static int[] styleImages = {R.drawable.style_0, R.drawable.style_1, R.drawable.style_2, R.drawable.style_3,
            R.drawable.style_4, R.drawable.style_5, R.drawable.style_6, R.drawable.style_7, R.drawable.style_8,
            R.drawable.style_9, R.drawable.style_10};

    /**
     * Each array has three entries.
     */
    public static Integer[] doodleResources = {R.drawable.doodle_1, R.drawable.doodle_2, R.drawable.doodle_3};
    public static int[] paletteBackgrounds = {R.drawable.palette_1, R.drawable.palette_2, R.drawable.palette_3};

    /**
     * Supplies EffectActivity's second strip, one column per entry.
     */
    public static int[] glareItems = {R.drawable.glare_1, R.drawable.glare_2, R.drawable.glare_3};

    /**
     * The six sticker tabs each have two drawables.
     */
    public static int[] candyStickers = {R.drawable.candy_01, R.drawable.candy_02};
    public static int[] comicStickers = {R.drawable.comic_01, R.drawable.comic_02};
    public static int[] emojiStickers = {R.drawable.emoji_096, R.drawable.emoji_097};
    public static int[] emotionStickers = {R.drawable.emotion_01, R.drawable.emotion_02};
    public static int[] loveStickers = {R.drawable.love_01, R.drawable.love_02};
    public static int[] loveBirdStickers = {R.drawable.love_bird_01, R.drawable.love_bird_02};
}
