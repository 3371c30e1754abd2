/*
 * Holds one message template's text in twelve languages and returns the text for a given or the
 * current language. getValue maps each language constant to its field, and any constant without
 * its own case falls back to zhCn.
 */
package com.zalmevel.teams.db;

import androidx.room.Ignore;

import com.zalmevel.teams.constant.IMLanguage;
import com.zalmevel.teams.imlib.common.IMUtils;

public class MsgTemplateEntity {

    /**
     * Excluded from Room's column mapping, so it is never stored or loaded and stays null unless
     * set in code.
     */
    @Ignore
    public String key;

    public String zhCn;

    public String enUs;

    public String zhTw;

    public String ruRu;

    public String koKr;

    public String esEs;

    public String thTh;

    public String frFr;

    public String jaJp;

    public String arAe;

    public String deDe;

    public String ptPt;

    /**
     * Reads the shared IMUtils.currentLanguage at call time, so the result follows later language
     * changes.
     */
    public String getCurrent() {
        return getValue(IMUtils.currentLanguage);
    }

    public String getValue(IMLanguage imLanguage) {
        // A null language throws NullPointerException from the switch; a field left null returns
        // null, with no fallback to another language.
        switch (imLanguage) {
            case en_us:
                return enUs;
            case zh_cn:
                return zhCn;
            case zh_tw:
                return zhTw;
            case ru_ru:
                return ruRu;
            case ko_kr:
                return koKr;
            case es_es:
                return esEs;
            case th_th:
                return thTh;
            case fr_fr:
                return frFr;
            case ja_jp:
                return jaJp;
            case ar_ae:
                return arAe;
            case de_de:
                return deDe;
            case pt_pt:
                return ptPt;
            default:
                return zhCn;
        }
    }
}
