// Stand-in for a blur library: a(bitmap, radius) returns a box-blurred copy of the bitmap.
package com.b.a;

import android.graphics.Bitmap;

public class a_2 {
    public static Bitmap a(Bitmap source, int radius) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] pass = blur(pixels, width, height, radius, 1, width);
        int[] result = blur(pass, height, width, radius, width, 1);
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        blurred.setPixels(result, 0, width, 0, 0, width, height);
        return blurred;
    }

    /**
     * Averages each line of the image over 2 * radius + 1 pixels: lines are count pixels long,
     * step apart along the line and lineStep apart from line to line.
     */
    private static int[] blur(int[] in, int count, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < count; i++) {
                int from = Math.max(0, i - radius);
                int to = Math.min(count - 1, i + radius);
                long[] sums = new long[4];
                for (int j = from; j <= to; j++) {
                    int pixel = in[start + j * step];
                    for (int c = 0; c < 4; c++) {
                        sums[c] += (pixel >>> (c * 8)) & 0xFF;
                    }
                }
                int n = to - from + 1;
                int value = 0;
                for (int c = 0; c < 4; c++) {
                    value |= (int) (sums[c] / n) << (c * 8);
                }
                out[start + i * step] = value;
            }
        }
        return out;
    }
}
