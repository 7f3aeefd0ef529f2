/*
 * Login result that BaseChannel passes to the login listener's onSuccess and
 * onSwitchAccountSuccess. It holds ids, names, token, extra, age, timestamp, first-open and
 * new-user flags and one bound flag per account type. Everything is set by the only constructor,
 * and there are getters but no setters, so an instance is read-only once built.
 */
package com.lorneren.channel.open;

/**
 * <pre>
 *     desc   : 渠道登录成功后获得的数据
 * </pre>
 */
public class ChannelUserInfo {

    private String openId;
    private String username;
    private String nickname;
    private String token;
    private String extra;
    /**
     * The constructor always overwrites this -1 initializer, so -1 appears only when a caller
     * passes it.
     */
    private int age = -1;
    private long timestamp;

    private boolean firstOpen;
    private boolean newUser;
    private boolean boundGoogle;
    private boolean boundFacebook;
    private boolean boundTwitter;
    private boolean boundLine;
    private boolean boundApple;
    private boolean boundNaver;
    private boolean boundOneStore;

    /**
     * Takes sixteen positional parameters. Nine are booleans, in the order firstOpen, newUser,
     * Google, Facebook, Twitter, Line, Apple, Naver, OneStore. A swapped pair still compiles, so
     * callers must keep this order.
     */
    public ChannelUserInfo(String openId, String username, String nickname,
                           String token, String extra,int age, long timestamp,
                           boolean firstOpen, boolean newUser, boolean boundGoogle, boolean boundFacebook, boolean boundTwitter, boolean boundLine, boolean boundApple, boolean boundNaver, boolean boundOneStore) {
        this.openId = openId;
        this.username = username;
        this.nickname = nickname;
        this.token = token;
        this.extra = extra;
        this.age = age;
        this.timestamp = timestamp;
        this.firstOpen = firstOpen;
        this.newUser = newUser;
        this.boundGoogle = boundGoogle;
        this.boundFacebook = boundFacebook;
        this.boundTwitter = boundTwitter;
        this.boundLine = boundLine;
        this.boundApple = boundApple;
        this.boundNaver = boundNaver;
        this.boundOneStore = boundOneStore;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }

    public String getExtra() {
        return extra;
    }


    public int getAge() {
        return age;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public boolean isFirstOpen() {
        return firstOpen;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isBoundTwitter() {
        return boundTwitter;
    }

    public boolean isBoundGoogle() {
        return boundGoogle;
    }

    public boolean isBoundFacebook() {
        return boundFacebook;
    }

    public boolean isBoundLine() {
        return boundLine;
    }

    public boolean isBoundApple() {
        return boundApple;
    }

    public boolean isBoundNaver() {
        return boundNaver;
    }

    public boolean isBoundOneStore() {
        return boundOneStore;
    }

    @Override
    public String toString() {
        // Prints every field, token included, with strings in single quotes.
        return "ChannelUserInfo{" +
                "openId='" + openId + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", token='" + token + '\'' +
                ", extra='" + extra + '\'' +
                ", age=" + age +
                ", timestamp=" + timestamp +
                ", firstOpen=" + firstOpen +
                ", newUser=" + newUser +
                ", boundGoogle=" + boundGoogle +
                ", boundFacebook=" + boundFacebook +
                ", boundTwitter=" + boundTwitter +
                ", boundLine=" + boundLine +
                ", boundApple=" + boundApple +
                ", boundNaver=" + boundNaver +
                ", boundOneStore=" + boundOneStore +
                '}';
    }
}
