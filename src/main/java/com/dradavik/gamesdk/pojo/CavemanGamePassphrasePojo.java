/*
 * Holds a single passphrase string, exposed read-only through its getter.
 */
package com.dradavik.gamesdk.pojo;

public class CavemanGamePassphrasePojo {

    private String passphrase;

    public String getPassphrase() {
        return passphrase;
    }
}
