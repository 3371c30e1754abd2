package com.valtenor.view.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valtenor.activity.FlowActivity;
import com.valtenor.bean.OperationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of monitor operations of a workflow (from the form's menu). A pick runs the operation through
 * FlowActivity.clickOperition and closes the list.
 */
public class MonitorPopWindow extends PopupWindow {
    private final FlowActivity activity;

    public MonitorPopWindow(final FlowActivity activity, final ArrayList<OperationBean> operations) {
        super(activity);
        this.activity = activity;
        List<String> names = new ArrayList<>();
        for (OperationBean op : operations) names.add(op.getName());
        ListView list = new ListView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                OperationBean op = operations.get(position);
                if (op.getCallback() != null) {
                    activity.clickOperition(op.getCallback(), op.getType(), op.getForwardoperationkey());
                }
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x55000000));
    }

    public void showPop() {
        if (isShowing()) {
            dismiss();
        } else {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
