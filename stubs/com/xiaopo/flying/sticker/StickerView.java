// Stand-in for the sticker library's StickerView: a layout that draws its stickers over its
// children. A finger drags a sticker; the chosen sticker shows a border and its icons, and a tap
// on an icon runs the icon's event. setLocked(true) locks it: no border, no icons, no touch.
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

    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private Sticker current;
    private boolean locked;
    private boolean constrained;
    private OnStickerOperationListener listener;
    private BitmapStickerIcon touchedIcon;
    private float lastX, lastY;
    private boolean moved;
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** Adds the sticker in the middle of the view and chooses it. */
    public void addSticker(Sticker sticker) {
        // Only centres the sticker, unlike the library, which also scales an added sticker to fit
        // the view.
        sticker.matrix.setTranslate((getWidth() - sticker.width()) / 2f, (getHeight() - sticker.height()) / 2f);
        stickers.add(sticker);
        current = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    /** Puts the sticker in the chosen sticker's place. */
    public void replace(Sticker sticker) {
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
        Sticker removed = current;
        stickers.remove(removed);
        current = null;
        invalidate();
        if (listener != null) {
            listener.onStickerDeleted(removed);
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
                listener.onStickerFlipped(current);
            } else {
                listener.onStickerZoomFinished(current);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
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
        for (BitmapStickerIcon icon : icons) {
            int half = icon.drawable.getIntrinsicWidth() / 2;
            int x = (int) p[icon.position * 2];
            int y = (int) p[icon.position * 2 + 1];
            icon.drawable.setBounds(x - half, y - half, x + half, y + half);
            icon.drawable.draw(canvas);
        }
    }

    private BitmapStickerIcon iconAt(float x, float y) {
        if (current == null) {
            return null;
        }
        float[] p = current.corners();
        for (BitmapStickerIcon icon : icons) {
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
        // Handles one finger only; the library also zooms and rotates the chosen sticker with a
        // second finger, which this stub ignores.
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
                    if (touchedIcon == iconAt(x, y) && touchedIcon.iconEvent != null) {
                        touchedIcon.iconEvent.onActionUp(this);
                    }
                } else if (current != null && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(current);
                    } else if (event.getEventTime() - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                        listener.onStickerDoubleTapped(current);
                    } else {
                        lastClickTime = event.getEventTime();
                        listener.onStickerClicked(current);
                    }
                }
                touchedIcon = null;
                return true;
            default:
                return true;
        }
    }
}
