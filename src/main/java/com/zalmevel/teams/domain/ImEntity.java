/*
 * Maps entity type strings from messages to a pair of Android resources: a display label and an
 * icon. Each constant gets both resource ids when it is built. fromName turns a raw type string
 * into a constant. It checks two alternate spellings first and sends every string it cannot
 * resolve to unknown, so callers always get a usable resource pair.
 */
package com.zalmevel.teams.domain;

import com.zalmevel.teams.imlib.R;

public enum ImEntity {
    /**
     * Constant names are also the accepted type strings, because fromName falls back to valueOf,
     * which matches case-sensitively. Renaming a constant changes which input strings resolve.
     */
    task(R.string.et_im_entity_task, R.drawable.et_wechat_message_icon_task),
    /**
     * attachment and document share the same document icon; only their labels differ.
     */
    attachment(R.string.et_im_entity_attachment, R.drawable.et_wechat_message_icon_document),
    document(R.string.et_im_entity_document, R.drawable.et_wechat_message_icon_document),
    workflow(R.string.et_im_entity_workflow, R.drawable.et_wechat_message_icon_workflow),
    mainline(R.string.et_im_entity_mainline, R.drawable.et_wechat_message_icon_worktarget),
    customer(R.string.et_im_entity_customer, R.drawable.et_wechat_message_icon_customer),
    saleChance(R.string.et_im_entity_salechance, R.drawable.et_wechat_message_icon_salechance),
    contract(R.string.et_im_entity_contract, R.drawable.et_wechat_message_icon_contract),
    production(R.string.et_im_entity_product, R.drawable.et_wechat_message_icon_production),
    competitor(R.string.et_im_entity_competitor, R.drawable.et_wechat_message_icon_competitor),
    contact(R.string.et_im_entity_contact, R.drawable.et_wechat_message_icon_contact),
    workreport(R.string.et_app_workreport_title, R.drawable.et_wechat_message_icon_workreport),
    placard(R.string.et_app_placard_title, R.drawable.et_wechat_message_icon_placard),
    marketActivity(R.string.et_app_market_activity_title, R.drawable.et_wechat_message_icon_market_activity),
    form(R.string.et_app_form_title, R.drawable.et_wechat_message_icon_form),
    attend(R.string.et_app_attend_title, R.drawable.et_wechat_message_icon_attend),
    email(R.string.et_app_mail, R.drawable.et_wechat_message_icon_email),
    blog(R.string.et_app_blog_title, R.drawable.et_wechat_message_icon_blog),
    calendar(R.string.et_app_calendar_title, R.drawable.et_wechat_message_icon_calendar),
    clue(R.string.et_app_clue_title, R.drawable.et_wechat_message_icon_clue),
    formdatareport(R.string.et_app_formdatareport_title, R.drawable.et_wechat_message_icon_formdatareport),
    unknown(R.string.et_empty, R.drawable.et_wechat_message_icon_unknown);

    /**
     * Holds a string resource id, not text, so it has to be resolved through Android resources
     * before display.
     */
    public final int name;
    public final int img;

    ImEntity(int name, int img) {
        this.name = name;
        this.img = img;
    }

    /**
     * Returns unknown for null, since valueOf throws NullPointerException, and for any name that
     * does not match a constant exactly. For example, "Task" gives unknown while "task" gives
     * task.
     */
    public static ImEntity fromName(String entityType) {
        try {
            // Lowercase "marketactivity" would not match the camel-case constant through valueOf,
            // so it is mapped by hand.
            if ("marketactivity".equals(entityType)) {
                return marketActivity;
            }
            // "mainlineReport" has no constant of its own and is folded into mainline.
            if ("mainlineReport".equals(entityType)){
                return mainline;
            }

            return ImEntity.valueOf(entityType);
        } catch (Exception e) {
            return unknown;
        }
    }
}
