// Stand-in for the sticker library's delete action.
package com.xiaopo.flying.sticker;

public class c implements IconAction {
    @Override
    public void a(StickerView view) {
        view.removeCurrent();
    }
}
