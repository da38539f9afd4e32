// Stand-in for the sticker library's text sticker: text in a colour, typeface and alignment over an
// optional background; b() lays it out at its size, shrunk toward the minimum size to fit the screen.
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

public class j extends g {
    private final Context context;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Drawable background;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    private float textSize = 24;
    private float minTextSize = 6;
    private StaticLayout layout;

    public j(Context context) {
        this.context = context;
        paint.setColor(Color.BLACK);
    }

    public j a(String text) {
        this.text = text;
        return this;
    }

    public j a(int color) {
        paint.setColor(color);
        return this;
    }

    public j b(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public j a(float minTextSize) {
        this.minTextSize = minTextSize;
        return this;
    }

    public j a(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    public j a(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public j a(Drawable background) {
        this.background = background;
        return this;
    }

    public j b() {
        float maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        float size = textSize;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, context.getResources().getDisplayMetrics()));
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
