// Stand-in for the sticker library's sticker: something drawn through a matrix that places it.
package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class Sticker {
    final Matrix matrix = new Matrix();

    abstract int width();

    abstract int height();

    abstract void draw(Canvas canvas);

    /** The sticker's corners (top-left, top-right, bottom-left, bottom-right) on the view. */
    float[] corners() {
        float[] points = {0, 0, width(), 0, 0, height(), width(), height()};
        matrix.mapPoints(points);
        return points;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= width() && point[1] <= height();
    }
}
