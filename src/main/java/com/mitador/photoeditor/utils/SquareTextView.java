package com.mitador.photoeditor.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView as tall as it is wide, for the font grid.
 */
public class SquareTextView extends TextView {
    public SquareTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
