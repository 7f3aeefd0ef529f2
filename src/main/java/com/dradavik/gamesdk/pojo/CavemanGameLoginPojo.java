package com.dradavik.gamesdk.pojo;

/**
 * A sign-in result. access_token is the Bearer token, game_user_token the session handed to the
 * game; user_flag 1 means a new registration, 2 a returning login; reg_type is the sign-in type.
 */
public class CavemanGameLoginPojo {

    private String user_id;
    private String access_token;
    private String game_user_token;
    private int reg_type;
    private int user_flag;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getGame_user_token() {
        return game_user_token;
    }

    public void setGame_user_token(String game_user_token) {
        this.game_user_token = game_user_token;
    }

    public int getReg_type() {
        return reg_type;
    }

    public int getUser_flag() {
        return user_flag;
    }

    public void setUser_flag(int user_flag) {
        this.user_flag = user_flag;
    }
}
