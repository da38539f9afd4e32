// Stand-in for the sticker library's flip action: mirrors the chosen sticker left to right.
package com.xiaopo.flying.sticker;

public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view) {
        view.transformCurrent(-1f, 1f);
    }
}
