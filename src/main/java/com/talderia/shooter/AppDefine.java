/*
 * Defines integer result codes: NONE -1, SUCCESS 0, FAILED 100.
 */
package com.talderia.shooter;

public class AppDefine {

    public static final int NONE = -1;
    public static final int SUCCESS = 0;
    public static final int FAILED = 100;


    public AppDefine(){
    }
    
}
