package com.zalmevel.platform.bean;

import java.util.ArrayList;

/**
 * The calls and members of one call-log entry.
 */
public class ChatDetail implements java.io.Serializable {
    private int chat_type;
    private int last_call_type;
    private String last_call_sender_id;
    private ArrayList<String> memberlist;
    private ArrayList<Calllist> calllist;

    public int getChat_type() {
        return chat_type;
    }

    public void setChat_type(int chat_type) {
        this.chat_type = chat_type;
    }

    public int getLast_call_type() {
        return last_call_type;
    }

    public void setLast_call_type(int last_call_type) {
        this.last_call_type = last_call_type;
    }

    public String getLast_call_sender_id() {
        return last_call_sender_id;
    }

    public void setLast_call_sender_id(String last_call_sender_id) {
        this.last_call_sender_id = last_call_sender_id;
    }

    public ArrayList<String> getMemberlist() {
        return memberlist;
    }

    public void setMemberlist(ArrayList<String> memberlist) {
        this.memberlist = memberlist;
    }

    public ArrayList<Calllist> getCalllist() {
        return calllist;
    }

    public void setCalllist(ArrayList<Calllist> calllist) {
        this.calllist = calllist;
    }
}
