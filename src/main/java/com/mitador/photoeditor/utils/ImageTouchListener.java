/*
 * Lets a view be dragged with one finger by moving it with the pointer's screen position while
 * keeping the offset from the first touch.
 */
package com.mitador.photoeditor.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the touched view with the finger.
 */
public class ImageTouchListener implements View.OnTouchListener {
    /**
     * The gap between the view's position and the finger at the first touch, kept so that the view
     * does not jump under the finger.
     */
    private float offsetX, offsetY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw coordinates are measured on the screen, so they do not shift as the view moves
            // under the finger.
            offsetX = view.getX() - event.getRawX();
            offsetY = view.getY() - event.getRawY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            view.setX(event.getRawX() + offsetX);
            view.setY(event.getRawY() + offsetY);
        }
        // Consuming every event keeps the whole gesture for this view.
        return true;
    }
}
