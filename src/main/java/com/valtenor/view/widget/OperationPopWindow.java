package com.valtenor.view.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtenor.bean.NodeChart;

import weaver.fw.com.weaverlibrary.R;

/**
 * The details of a tapped flow-chart node (layout chart_operater): its name and who handles, has viewed
 * and has not yet handled it. It takes at most half of the screen height; a tap on it closes it.
 */
public class OperationPopWindow extends PopupWindow {
    private final View view;

    public OperationPopWindow(Activity activity, View view, NodeChart node, int screenHeight) {
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.view = view;
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        if (view.getMeasuredHeight() > screenHeight / 2) setHeight(screenHeight / 2);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setNode(node);
    }

    private void put(int id, String text) {
        TextView tv = view.findViewById(id);
        if (tv != null) tv.setText(text == null ? "" : text);
    }

    public void setNode(NodeChart node) {
        if (node == null) return;
        put(R.id.chart_node_name, node.getNodeName());
        put(R.id.chart_operator_names, node.getOperatorNames() != null ? node.getOperatorNames() : node.getOperatorName());
        put(R.id.chart_view_operator_names, node.getViewOperatorNames());
        put(R.id.chart_not_operator_names, node.getNotOperatorNames());
    }
}
