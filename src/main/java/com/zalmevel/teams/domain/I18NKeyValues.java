package com.zalmevel.teams.domain;



/**
 * Texts of a title for the current language, as the session title JSON carries them.
 */
public class I18NKeyValues {
    private String current;

    public I18NKeyValues() {
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    /** The current-language text, or null when the JSON has none. */
    public String getCurrentNullable() {
        return current;
    }

}
