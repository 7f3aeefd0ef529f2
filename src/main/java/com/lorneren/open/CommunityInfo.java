package com.lorneren.open;

/**
 * Platforms 0 and 1 are the Facebook page, 5 is Discord.
 */
public class CommunityInfo {
    private int platform;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}
