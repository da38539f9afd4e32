// Stand-in for the sticker library's flip action: mirrors the chosen sticker left to right.
package com.xiaopo.flying.sticker;

public class e implements IconAction {
    @Override
    public void a(StickerView view) {
        view.transformCurrent(-1f, 1f);
    }
}
