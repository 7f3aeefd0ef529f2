package com.talderia.shooter;

/**
 * Placeholder: GameActivity builds one but never uses it.
 */
public class CProgressDialog {

    public CProgressDialog(){
    }
}
