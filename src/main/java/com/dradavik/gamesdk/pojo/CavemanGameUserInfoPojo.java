/*
 * Read-only account details: id, display name, sign-in type, and whether Google or Facebook is
 * bound.
 */
package com.dradavik.gamesdk.pojo;

/**
 * login_type: 1 email, 2 guest, 3 Google, 4 Facebook. The is_bind_* flags are 1 when bound.
 */
public class CavemanGameUserInfoPojo {

    private String user_id;
    private String user_name;
    /**
     * The int fields default to 0 when unset, which matches none of the listed login types and
     * reads as unbound.
     */
    private int login_type;
    private int is_bind_google;
    private int is_bind_facebook;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getLogin_type() {
        return login_type;
    }

    public int getIs_bind_google() {
        return is_bind_google;
    }

    public int getIs_bind_facebook() {
        return is_bind_facebook;
    }
}
