package com.zalmevel.teams.constant;

/**
 * Languages of the IM texts and message templates.
 */
public enum IMLanguage {
    zh_cn, zh_tw, en_us, ja_jp, ko_kr, ru_ru, es_es, th_th, fr_fr, ar_ae, de_de, pt_pt
}
