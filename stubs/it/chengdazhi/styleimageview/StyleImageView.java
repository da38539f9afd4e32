// Stand-in for the StyleImageView widget: an ImageView with colour modes 0 to 9, each a colour
// matrix; setMode(mode) chooses one, apply() applies it and clearStyle() clears it.
package it.chengdazhi.styleimageview;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class StyleImageView extends ImageView {
    /** Red, green and blue scales of modes 2 to 9. */
    private static final float[][] TINTS = {
            {1.2f, 1.0f, 0.8f}, {0.8f, 1.0f, 1.2f}, {1.0f, 1.2f, 0.8f}, {1.3f, 0.8f, 0.8f},
            {0.8f, 0.8f, 1.3f}, {0.7f, 1.2f, 1.2f}, {1.2f, 1.2f, 0.6f}, {0.6f, 0.6f, 0.6f}
    };
    private int mode = -1;

    public StyleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMode() {
        return mode;
    }

    public StyleImageView setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public void apply() {
        ColorMatrix matrix = new ColorMatrix();
        if (mode == 0) {
            matrix.setSaturation(0);
        } else if (mode == 1) {
            matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
        } else {
            float[] tint = TINTS[mode - 2];
            matrix.setScale(tint[0], tint[1], tint[2], 1);
        }
        setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public void clearStyle() {
        mode = -1;
        clearColorFilter();
    }
}
