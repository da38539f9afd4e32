// Stand-in for the sticker library's zoom action: each tap enlarges the chosen sticker by a quarter.
package com.xiaopo.flying.sticker;

public class ZoomIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view) {
        view.transformCurrent(1.25f, 1.25f);
    }
}
