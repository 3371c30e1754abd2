package com.zalmevel.teams.im.ettalk;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.zalmevel.teams.imlib.module.ErrorMsg;

/**
 * A demo screen with a toolbar (with back navigation) above a fragment container
 * (R.id.fragment_layout).
 */
public class ToolbarActivity extends BaseActivity {

    protected View barLayout;
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.et_activity_toolbar);
        barLayout = findViewById(R.id.bar_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    public void setTitle(String title) {
        toolbar.setTitle(title);
    }

    public void setSubTitle(String subTitle) {
        toolbar.setSubtitle(subTitle);
    }

    protected void showErrorMsg(ErrorMsg errorMsg) {
        showMessage(errorMsg == null ? "error" : errorMsg.getErrorMsg());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
