// Stand-in for the sticker library's icon action: what a tap on an icon does to the chosen sticker.
package com.xiaopo.flying.sticker;

public interface StickerIconEvent {
    void onActionUp(StickerView view);
}
