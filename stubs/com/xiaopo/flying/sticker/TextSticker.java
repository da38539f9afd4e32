// Stand-in for the sticker library's text sticker: text in a colour, typeface and alignment over an
// optional background; resizeText() lays it out at its maximum size, shrunk toward the minimum size to fit the screen.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextSticker extends Sticker {
    private final Context context;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Drawable background;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float maxTextSize = 24;
    private float minTextSize = 6;
    private StaticLayout layout;

    public TextSticker(Context context) {
        this.context = context;
        paint.setColor(Color.BLACK);
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    public TextSticker setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        return this;
    }

    public TextSticker setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public TextSticker setDrawable(Drawable background) {
        this.background = background;
        return this;
    }

    public TextSticker resizeText() {
        float maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        float size = maxTextSize;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics()));
        // Shrinks in 1 sp steps until the single line fits the screen width, unlike the library,
        // which shrinks the text until it fits the height of the sticker's bounds.
        while (Layout.getDesiredWidth(text, paint) > maxWidth && size > minTextSize) {
            size--;
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics()));
        }
        int width = Math.max(1, (int) Math.ceil(Layout.getDesiredWidth(text, paint)));
        layout = new StaticLayout(text, paint, width, alignment, 1f, 0f, false);
        return this;
    }

    @Override
    int width() {
        return layout.getWidth();
    }

    @Override
    int height() {
        return layout.getHeight();
    }

    @Override
    void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (background != null) {
            background.setBounds(0, 0, width(), height());
            background.draw(canvas);
        }
        layout.draw(canvas);
        canvas.restore();
    }
}
