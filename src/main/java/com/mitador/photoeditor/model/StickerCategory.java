package com.mitador.photoeditor.model;

/**
 * A tab of the sticker editor: its name and the drawable ids of its stickers.
 */
public class StickerCategory {
    private String name;
    private int[] stickers;

    public void setName(String name) {
        this.name = name;
    }

    public int[] getStickers() {
        return stickers;
    }

    public void setStickers(int[] stickers) {
        this.stickers = stickers;
    }
}
