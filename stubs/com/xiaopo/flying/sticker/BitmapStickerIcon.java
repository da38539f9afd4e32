// Stand-in for the sticker library's icon: a drawable at one corner of the chosen sticker
// (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right) whose event runs when it is tapped.
package com.xiaopo.flying.sticker;

import android.graphics.drawable.Drawable;

public class BitmapStickerIcon {
    final Drawable drawable;
    final int position;
    StickerIconEvent iconEvent;

    public BitmapStickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }
}
