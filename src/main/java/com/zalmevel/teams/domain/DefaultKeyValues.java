package com.zalmevel.teams.domain;

import com.google.gson.annotations.SerializedName;

/**
 * A session title given as i18n JSON: the template key and its default texts.
 */
public class DefaultKeyValues {
    private String i18n;
    @SerializedName("default")
    private I18NKeyValues defaultX;

    public DefaultKeyValues() {
    }

    public String getI18n() {
        return i18n;
    }

    public void setI18n(String i18n) {
        this.i18n = i18n;
    }

    public I18NKeyValues getDefaultX() {
        return defaultX;
    }

    public void setDefaultX(I18NKeyValues defaultX) {
        this.defaultX = defaultX;
    }

}
