// Stand-in for the sticker library's StickerView: a layout that draws its stickers over its
// children. A finger drags a sticker; the chosen sticker shows a border and its icons, and a tap
// on an icon runs the icon's action. a(true) locks it: no border, no icons, no touch.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    public interface a_2 {
        void a(g sticker);

        void b(g sticker);

        void c(g sticker);

        void d(g sticker);

        void e(g sticker);

        void f(g sticker);

        void g(g sticker);
    }

    private final List<g> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<b_2> icons = new ArrayList<>();
    private g current;
    private boolean locked;
    private boolean constrained;
    private a_2 listener;
    private b_2 touchedIcon;
    private float lastX, lastY;
    private boolean moved;
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    public void setIcons(List<b_2> icons) {
        this.icons = icons;
        invalidate();
    }

    public void a(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void b(boolean constrained) {
        this.constrained = constrained;
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    /** Adds the sticker in the middle of the view and chooses it. */
    public void e(g sticker) {
        sticker.matrix.setTranslate((getWidth() - sticker.width()) / 2f, (getHeight() - sticker.height()) / 2f);
        stickers.add(sticker);
        current = sticker;
        invalidate();
        if (listener != null) {
            listener.a(sticker);
        }
    }

    /** Puts the sticker in the chosen sticker's place. */
    public void c(g sticker) {
        if (current == null) {
            return;
        }
        sticker.matrix.set(current.matrix);
        stickers.set(stickers.indexOf(current), sticker);
        current = sticker;
        invalidate();
    }

    void removeCurrent() {
        if (current == null) {
            return;
        }
        g removed = current;
        stickers.remove(removed);
        current = null;
        invalidate();
        if (listener != null) {
            listener.c(removed);
        }
    }

    /** Scales the chosen sticker about its centre; a negative x scale flips it. */
    void transformCurrent(float scaleX, float scaleY) {
        if (current == null) {
            return;
        }
        float[] corners = current.corners();
        current.matrix.postScale(scaleX, scaleY, (corners[0] + corners[6]) / 2, (corners[1] + corners[7]) / 2);
        invalidate();
        if (listener != null) {
            if (scaleX < 0) {
                listener.f(current);
            } else {
                listener.e(current);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (g sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current == null || locked) {
            return;
        }
        float[] p = current.corners();
        canvas.drawLine(p[0], p[1], p[2], p[3], borderPaint);
        canvas.drawLine(p[2], p[3], p[6], p[7], borderPaint);
        canvas.drawLine(p[6], p[7], p[4], p[5], borderPaint);
        canvas.drawLine(p[4], p[5], p[0], p[1], borderPaint);
        for (b_2 icon : icons) {
            int half = icon.drawable.getIntrinsicWidth() / 2;
            int x = (int) p[icon.position * 2];
            int y = (int) p[icon.position * 2 + 1];
            icon.drawable.setBounds(x - half, y - half, x + half, y + half);
            icon.drawable.draw(canvas);
        }
    }

    private b_2 iconAt(float x, float y) {
        if (current == null) {
            return null;
        }
        float[] p = current.corners();
        for (b_2 icon : icons) {
            int half = icon.drawable.getIntrinsicWidth() / 2;
            if (Math.abs(p[icon.position * 2] - x) <= half && Math.abs(p[icon.position * 2 + 1] - y) <= half) {
                return icon;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchedIcon = iconAt(x, y);
                if (touchedIcon == null) {
                    current = null;
                    for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                        if (stickers.get(i).contains(x, y)) {
                            current = stickers.get(i);
                        }
                    }
                    invalidate();
                }
                lastX = x;
                lastY = y;
                moved = false;
                return touchedIcon != null || current != null;
            case MotionEvent.ACTION_MOVE:
                if (touchedIcon == null && current != null) {
                    float dx = x - lastX;
                    float dy = y - lastY;
                    if (constrained) {
                        float[] p = current.corners();
                        float centreX = (p[0] + p[6]) / 2 + dx;
                        float centreY = (p[1] + p[7]) / 2 + dy;
                        dx -= centreX - Math.max(0, Math.min(getWidth(), centreX));
                        dy -= centreY - Math.max(0, Math.min(getHeight(), centreY));
                    }
                    current.matrix.postTranslate(dx, dy);
                    moved = true;
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touchedIcon != null) {
                    if (touchedIcon == iconAt(x, y) && touchedIcon.action != null) {
                        touchedIcon.action.a(this);
                    }
                } else if (current != null && listener != null) {
                    if (moved) {
                        listener.d(current);
                    } else if (event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                        listener.g(current);
                    } else {
                        lastClickTime = event.getEventTime();
                        listener.b(current);
                    }
                }
                touchedIcon = null;
                return true;
            default:
                return true;
        }
    }
}
