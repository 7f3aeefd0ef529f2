package com.lorneren.open;

import android.graphics.Bitmap;

/**
 * Platform 1 is Facebook; type 1 shares the game, 2 an image. The bitmap may be null.
 */
public class ShareConfig {
    private int platform;
    private int type;
    private Bitmap bitmap;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
