package com.zalmevel.teams.im.ettalk;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.zalmevel.teams.imkit.widget.CommonFieldView;
import com.zalmevel.teams.imkit.widget.ListStatusView;

/**
 * The demo's page of kit widgets: a settings row and the list status texts.
 */
public class TestWidgetActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        CommonFieldView field = new CommonFieldView(this);
        field.setContent("CommonFieldView");
        root.addView(field);
        ListStatusView loading = new ListStatusView(this);
        loading.showLoadingText();
        root.addView(loading);
        ListStatusView noData = new ListStatusView(this);
        noData.showNoDataText();
        root.addView(noData);
        ListStatusView noMore = new ListStatusView(this);
        noMore.showNoMoreDataText();
        root.addView(noMore);
        setContentView(root);
    }
}
