/*
 * Holds one promoted app: the drawable shown in the grid and the link opened when its cell is
 * tapped.
 */
package com.mitador.photoeditor;

public class AppItem {
    public int thumbnailRes;
    public String url;
    AppItem(int thumbnailRes,String url){
        this.thumbnailRes=thumbnailRes;
        this.url=url;
    }

    public String getUrl() {
        return url;
    }
}
