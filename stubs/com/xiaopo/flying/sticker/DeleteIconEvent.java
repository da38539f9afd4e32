// Stand-in for the sticker library's delete action.
package com.xiaopo.flying.sticker;

public class DeleteIconEvent implements StickerIconEvent {
    @Override
    public void onActionUp(StickerView view) {
        view.removeCurrent();
    }
}
