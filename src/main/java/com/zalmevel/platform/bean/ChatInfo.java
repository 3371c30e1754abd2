package com.zalmevel.platform.bean;

import java.util.List;

/**
 * One entry of the call log: a one-to-one call or a meeting and its last call.
 */
public class ChatInfo {
    private String chat_id;
    private String chat_target_id;
    private int chat_type;
    private int chat_member_count;
    private List<String> chat_member_id_list;
    private int last_call_type;
    private long last_call_time;
    private String last_call_sender_id;

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getChat_target_id() {
        return chat_target_id;
    }

    public void setChat_target_id(String chat_target_id) {
        this.chat_target_id = chat_target_id;
    }

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public int getChat_member_count() {
        return chat_member_count;
    }

    public void setChat_member_count(int chat_member_count) {
        this.chat_member_count = chat_member_count;
    }

    public List<String> getChat_member_id_list() {
        return chat_member_id_list;
    }

    public void setChat_member_id_list(List<String> chat_member_id_list) {
        this.chat_member_id_list = chat_member_id_list;
    }

    public int getLast_call_type() {
        return last_call_type;
    }

    public void setLast_call_type(int last_call_type) {
        this.last_call_type = last_call_type;
    }

    public long getLast_call_time() {
        return last_call_time;
    }

    public void setLast_call_time(long last_call_time) {
        this.last_call_time = last_call_time;
    }

    public String getLast_call_sender_id() {
        return last_call_sender_id;
    }

    public void setLast_call_sender_id(String last_call_sender_id) {
        this.last_call_sender_id = last_call_sender_id;
    }
}
