/*
 * Keeps one process-wide stack of workflow screens as FlowBean entries. addFlow pushes the
 * parameters of a screen being opened. openPreFlow relaunches MainFlowActivity from the newest
 * entry and then pops it, and removeLast pops without relaunching. The instance is created lazily
 * on first use.
 */
package com.valtenor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valtenor.activity.MainFlowActivity;
import com.valtenor.bean.FlowBean;

import java.util.ArrayList;
import java.util.List;

public class FlowManager {
    private static FlowManager instance;

    /**
     * Ordered oldest first, so the last element is the screen to return to.
     */
    private List<FlowBean> flows = new ArrayList<FlowBean>(1);

    private FlowManager() {
    }

    public static FlowManager getInstance() {
        if (instance == null) {
            instance = new FlowManager();
        }
        return instance;
    }

    /**
     * Copies the newest entry's fields into intent extras, so MainFlowActivity can rebuild that
     * screen.
     */
    public void openPreFlow(Context context) {
        if (flows != null && !flows.isEmpty()) {
            FlowBean last = flows.get(flows.size() - 1);
            if (last != null) {
                Intent intent = new Intent(context, MainFlowActivity.class);
                intent.putExtra("url", last.getUrl());
                intent.putExtra("title", last.getTitle());
                intent.putExtra("moduleid", last.getModuleid());
                intent.putExtra("scopeid", last.getScopeid());
                intent.putExtra("isFromRelative", last.isFromRelative());
                intent.putExtra("isNewWorkFlow", last.isNewWorkFlow());
                intent.putExtra("belongtouserid", last.getBelongtouserid());
                intent.putExtra("f_weaver_belongto_usertype", last.getF_weaver_belongto_usertype());
                context.startActivity(intent);
            }
        }
        // The pop happens even when the newest entry is null, so a null entry is dropped without
        // opening anything.
        removeLast();
    }

    /**
     * Removes the newest entry, and does nothing on an empty stack.
     */
    public void removeLast() {
        if (flows != null && !flows.isEmpty()) {
            FlowBean last = flows.get(flows.size() - 1);
            flows.remove(last);
        }
    }

    /**
     * The activity reference is stored on the entry but is not passed on by openPreFlow.
     */
    public void addFlow(Activity activity, String url, String title, String moduleid, String scopeid, boolean isFromRelative, boolean isNewWorkFlow, String belongtouserid, String f_weaver_belongto_usertype) {
        FlowBean flow = new FlowBean();
        flow.setActivity(activity);
        flow.setUrl(url);
        flow.setTitle(title);
        flow.setModuleid(moduleid);
        flow.setScopeid(scopeid);
        flow.setFromRelative(isFromRelative);
        flow.setBelongtouserid(belongtouserid);
        flow.setF_weaver_belongto_usertype(f_weaver_belongto_usertype);
        flow.setNewWorkFlow(isNewWorkFlow);
        flows.add(flow);
    }
}
