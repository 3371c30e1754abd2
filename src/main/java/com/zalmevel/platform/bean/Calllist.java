package com.zalmevel.platform.bean;

/**
 * One call of a call-log entry.
 */
public class Calllist implements java.io.Serializable {
    private String call_id;
    private String call_sender_id;
    private int call_type;
    private long call_time;
    private int call_duration;

    public String getCall_id() {
        return call_id;
    }

    public void setCall_id(String call_id) {
        this.call_id = call_id;
    }

    public String getCall_sender_id() {
        return call_sender_id;
    }

    public void setCall_sender_id(String call_sender_id) {
        this.call_sender_id = call_sender_id;
    }

    public int getCall_type() {
        return call_type;
    }

    public void setCall_type(int call_type) {
        this.call_type = call_type;
    }

    public long getCall_time() {
        return call_time;
    }

    public void setCall_time(long call_time) {
        this.call_time = call_time;
    }

    public int getCall_duration() {
        return call_duration;
    }

    public void setCall_duration(int call_duration) {
        this.call_duration = call_duration;
    }
}
