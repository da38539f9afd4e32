/*
 * Turns each entry of the effect strip into a GPUImageFilter. FilterConfig fixes the order and
 * labels, and createFilter builds an Android ColorMatrix for each entry. FilterCallback carries
 * the chosen filter back to the screen that shows it.
 */
package com.mitador.photoeditor.utils;

import android.content.Context;
import android.graphics.ColorMatrix;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The filters of the effect strip, in strip order: position 0 is the original.
 */
public class FilterFactory {

    public interface FilterCallback {
        void onFilterSelected(GPUImageFilter filter);
    }

    /**
     * The ordinal is the strip position, so adding or moving a constant moves its entry in the
     * strip.
     */
    public enum FilterConfig {
        ORIGINAL("Original"),
        GRAYSCALE("Grayscale"),
        SEPIA("Sepia"),
        INVERT("Invert"),
        VIVID("Vivid"),
        WARM("Warm"),
        COOL("Cool");

        public final String label;

        FilterConfig(String label) {
            this.label = label;
        }
    }

    /**
     * Starts from the identity matrix and changes it for each case. ORIGINAL reaches the default
     * branch and returns a pass-through filter.
     */
    public static GPUImageFilter createFilter(Context context, FilterConfig config) {
        ColorMatrix matrix = new ColorMatrix();
        switch (config) {
            case GRAYSCALE:
                matrix.setSaturation(0);
                break;
            case SEPIA:
                matrix.setSaturation(0);
                ColorMatrix tint = new ColorMatrix();
                // Grey first, then a warm tint: a mid grey of 128 becomes about 137, 95 and 55 in
                // red, green and blue.
                tint.setScale(1.07f, 0.74f, 0.43f, 1);
                matrix.postConcat(tint);
                break;
            case INVERT:
                // Each colour channel becomes 255 minus its value, so 200 becomes 55. Alpha is
                // kept.
                matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            case VIVID:
                matrix.setSaturation(1.8f);
                break;
            case WARM:
                // Red gains 15% and blue loses 15%: a red of 200 becomes 230, and any result above
                // 255 is clamped. COOL swaps the two.
                matrix.setScale(1.15f, 1f, 0.85f, 1);
                break;
            case COOL:
                matrix.setScale(0.85f, 1f, 1.15f, 1);
                break;
            default:
                return new GPUImageFilter();
        }
        return new GPUImageFilter(matrix.getArray());
    }
}
