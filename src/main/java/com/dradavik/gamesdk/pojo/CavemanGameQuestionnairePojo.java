/*
 * Holds a questionnaire link, which counts as invalid when it is null or empty.
 */
package com.dradavik.gamesdk.pojo;

import android.text.TextUtils;

public class CavemanGameQuestionnairePojo {

    private String url;

    public String getUrl() {
        return url;
    }

    public boolean isInvalid() {
        return TextUtils.isEmpty(url);
    }
}
