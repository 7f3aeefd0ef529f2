/*
 * Stand-in for the Facebook SDK (login): the access token the login screen gave back.
 */
package com.facebook;

public class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
