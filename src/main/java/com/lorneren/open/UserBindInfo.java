/*
 * Holds one boolean flag per sign-in platform. Each flag is written through its own setter and
 * keeps Java's default of false until then. The class enforces no rule between flags, so any mix
 * of bound and unbound platforms can be recorded.
 */
package com.lorneren.open;

/**
 * Which platforms the current account is bound to.
 */
public class UserBindInfo {
    /**
     * Seven independent flags; a setter changes only its own field, so setting one platform never
     * clears another.
     */
    private boolean boundFacebook;
    private boolean boundGoogle;
    private boolean boundTwitter;
    private boolean boundLINE;
    private boolean boundNaver;
    private boolean boundApple;
    private boolean boundOneStore;

    /**
     * The Facebook and Google flags are the two with getters here; they read back whatever their
     * setters last stored.
     */
    public boolean isBoundFacebook() {
        return boundFacebook;
    }

    public void setBoundFacebook(boolean boundFacebook) {
        this.boundFacebook = boundFacebook;
    }

    public boolean isBoundGoogle() {
        return boundGoogle;
    }

    public void setBoundGoogle(boolean boundGoogle) {
        this.boundGoogle = boundGoogle;
    }

    public void setBoundTwitter(boolean boundTwitter) {
        this.boundTwitter = boundTwitter;
    }

    public void setBoundLINE(boolean boundLINE) {
        this.boundLINE = boundLINE;
    }

    public void setBoundNaver(boolean boundNaver) {
        this.boundNaver = boundNaver;
    }

    public void setBoundApple(boolean boundApple) {
        this.boundApple = boundApple;
    }

    public void setBoundOneStore(boolean boundOneStore) {
        this.boundOneStore = boundOneStore;
    }
}
