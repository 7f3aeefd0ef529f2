/*
 * Holds configuration made of one link string and a nested group of page fields. getFacebook
 * returns null until setFacebook is called, whereas every string field starts as "". The nested
 * group's isInvalid decides whether its page data can be used.
 */
package com.dradavik.gamesdk.pojo;

import android.text.TextUtils;

public class CavemanGameSdkConfigPojo {

    private FacebookEntity facebook;
    private String discord_url = "";

    public String getDiscord_url() {
        return discord_url;
    }

    public void setDiscord_url(String discord_url) {
        this.discord_url = discord_url;
    }

    public FacebookEntity getFacebook() {
        return facebook;
    }

    public void setFacebook(FacebookEntity facebook) {
        this.facebook = facebook;
    }

    /**
     * An inner class, not static, so an instance can only be created through an enclosing
     * CavemanGameSdkConfigPojo object, as in outer.new FacebookEntity().
     */
    public class FacebookEntity {
        private String page_url = "";
        private String page_id = "";
        private String game_desc = "";
        private String download_url = "";

        public String getDownload_url() {
            return download_url;
        }

        public String getGame_desc() {
            return game_desc;
        }

        public String getPage_id() {
            return page_id;
        }

        public String getPage_url() {
            return page_url;
        }

        /**
         * True when either the page URL or the page ID is null or empty. The description and
         * download URL are not checked, so an entry with both identifiers and no description still
         * counts as valid.
         */
        public boolean isInvalid() {
            return TextUtils.isEmpty(page_url) || TextUtils.isEmpty(page_id);
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public void setGame_desc(String game_desc) {
            this.game_desc = game_desc;
        }

        public void setPage_id(String page_id) {
            this.page_id = page_id;
        }

        public void setPage_url(String page_url) {
            this.page_url = page_url;
        }
    }
}
