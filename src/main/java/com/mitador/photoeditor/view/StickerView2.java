/*
 * Draws one sticker bitmap at an offset inside a view as large as the picture, and moves it with
 * drag deltas. Edit mode adds a border and a delete icon centred on the top-left corner. Touch
 * events report to an OperationListener: onDeleteClick for the icon, and onTop, then onEdit if the
 * sticker isn't yet in edit mode, for a touch on the sticker. setImageResource and
 * setOperationListener must be called before the view draws or is touched.
 */
package com.mitador.photoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.cpe.dslrcameraphotoeditor.R;

/**
 * One sticker over the picture, as large as the picture: it draws the sticker's image where the
 * finger drags it. In edit mode a border marks it and a delete control sits at its top-left
 * corner. Touches outside the sticker pass on to the views below.
 */
public class StickerView2 extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView2 stickerView);

        void onTop(StickerView2 stickerView);
    }

    private final Paint borderPaint = new Paint();
    private final Bitmap deleteIcon;
    private Bitmap sticker;
    /**
     * The sticker's top-left corner in view coordinates. It starts half an icon in, so the icon
     * centred on that corner is not clipped: with an icon 36 px wide, the sticker starts at 18.
     */
    private float left, top;
    /**
     * The finger's position at the last event, so each move adds only the change since then.
     */
    private float lastX, lastY;
    private boolean inEdit;
    private OperationListener listener;

    public StickerView2(Context context) {
        super(context);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_ic_close_white_18dp);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        left = deleteIcon.getWidth() / 2f;
        top = deleteIcon.getHeight() / 2f;
    }

    public void setImageResource(int resource) {
        sticker = BitmapFactory.decodeResource(getResources(), resource);
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(sticker, left, top, null);
        if (inEdit) {
            canvas.drawRect(left, top, left + sticker.getWidth(), top + sticker.getHeight(), borderPaint);
            canvas.drawBitmap(deleteIcon, left - deleteIcon.getWidth() / 2f, top - deleteIcon.getHeight() / 2f, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete test comes first and counts only in edit mode, so a tap on the corner
                // deletes instead of starting a drag.
                if (inEdit && Math.abs(x - left) <= deleteIcon.getWidth() / 2f && Math.abs(y - top) <= deleteIcon.getHeight() / 2f) {
                    listener.onDeleteClick();
                    return true;
                }
                // Returning false on the down event hands the whole gesture to the views beneath.
                if (x < left || y < top || x > left + sticker.getWidth() || y > top + sticker.getHeight()) {
                    return false;
                }
                // Raised before the listener hears of it, so the touched sticker draws above the
                // others.
                bringToFront();
                listener.onTop(this);
                if (!inEdit) {
                    listener.onEdit(this);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves by the change since the last event: a finger going from x 100 to 112 moves
                // the sticker 12 px right. The position isn't limited to the view.
                left += x - lastX;
                top += y - lastY;
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            // Up and other events are consumed, which ends the drag.
            default:
                return true;
        }
    }
}
