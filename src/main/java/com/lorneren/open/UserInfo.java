/*
 * Immutable value object for a signed-in user. The constructor copies all nine values into final
 * fields and the getters return them unchanged. No argument is checked, so null strings pass
 * straight through to callers.
 */
package com.lorneren.open;

/**
 * The logged-in user handed to the game: ids, token and sign from the super backend, name and
 * bound flags from the channel.
 */
public class UserInfo {
    /**
     * Every field is final and set only in the constructor, so an instance never changes after it
     * is built and can be shared between threads once published.
     */
    private final String openId;
    private final String token;
    private final String areaId;
    private final String sign;
    private final long timestamp;
    private final String username;
    private final boolean boundGoogle;
    private final boolean boundFacebook;
    private final boolean boundTwitter;

    /**
     * Arguments are positional: the three strings before sign, then timestamp and username, then
     * the Google, Facebook and Twitter flags in that order. Swapping two flags still compiles but
     * stores the wrong platform.
     */
    public UserInfo(String openId, String token, String areaId, String sign, long timestamp,
            String username, boolean boundGoogle, boolean boundFacebook, boolean boundTwitter) {
        this.openId = openId;
        this.token = token;
        this.areaId = areaId;
        this.sign = sign;
        this.timestamp = timestamp;
        this.username = username;
        this.boundGoogle = boundGoogle;
        this.boundFacebook = boundFacebook;
        this.boundTwitter = boundTwitter;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Returned exactly as passed to the constructor; this class attaches no unit to it.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public String getUsername() {
        return username;
    }

    public boolean isBoundGoogle() {
        return boundGoogle;
    }

    public boolean isBoundFacebook() {
        return boundFacebook;
    }

    public boolean isBoundTwitter() {
        return boundTwitter;
    }
}
