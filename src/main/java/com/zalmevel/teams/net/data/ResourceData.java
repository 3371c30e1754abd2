package com.zalmevel.teams.net.data;

import com.zalmevel.teams.db.MsgTemplateEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One i18n template of the resource file: its text per language, keyed in the file by template key.
 */
public class ResourceData {
    public String zh_cn;
    public String zh_tw;
    public String en_us;
    public String ru_ru;
    public String ko_kr;
    public String es_es;
    public String th_th;
    public String fr_fr;
    public String ja_jp;
    public String ar_ae;
    public String de_de;
    public String pt_pt;

    /** One template row per key; null input gives an empty list. */
    public static List<MsgTemplateEntity> transformData(Map<String, ResourceData> data) {
        List<MsgTemplateEntity> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        for (Map.Entry<String, ResourceData> entry : data.entrySet()) {
            ResourceData value = entry.getValue();
            if (value == null) {
                continue;
            }
            MsgTemplateEntity entity = new MsgTemplateEntity();
            entity.key = entry.getKey();
            entity.zhCn = value.zh_cn;
            entity.zhTw = value.zh_tw;
            entity.enUs = value.en_us;
            entity.ruRu = value.ru_ru;
            entity.koKr = value.ko_kr;
            entity.esEs = value.es_es;
            entity.thTh = value.th_th;
            entity.frFr = value.fr_fr;
            entity.jaJp = value.ja_jp;
            entity.arAe = value.ar_ae;
            entity.deDe = value.de_de;
            entity.ptPt = value.pt_pt;
            list.add(entity);
        }
        return list;
    }
}
