/*
 * Holds a single access_token value, readable only through its getter.
 */
package com.dradavik.gamesdk.pojo;

public class CavemanGameRefreshTokenPojo {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
