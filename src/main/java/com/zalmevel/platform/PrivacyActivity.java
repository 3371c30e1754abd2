/*
 * Shows a policy page in an embedded web fragment and reports whether the user accepted it. The
 * URL comes from the launching intent's url extra and is handed to the fragment together with
 * isDialogMode=true. Agree finishes with RESULT_OK, while not agreeing goes through a confirm
 * dialog whose negative button finishes without a result. Window transitions are suppressed with
 * the none animation on opening and on finishing.
 */
package com.zalmevel.platform;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalmevel.platform.fragment.BaseFragment;
import com.talrilia.imkit.widget.AlertDialog;

import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.weaverlibrary.R;

public class PrivacyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the inflated layout uses it.
        setTheme(R.style.webviwezhem);
        setContentView(R.layout.privacy_layout);
        overridePendingTransition(R.anim.none, R.anim.none);

        setStatusBarColorBg(getResources().getColor(R.color.menglong));

        String url = getIntent().getStringExtra("url");

        Bundle bundle = new Bundle();
        bundle.putBoolean("isDialogMode", true);
        bundle.putString("url", url);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // WebViewUtil supplies the concrete fragment. Its arguments are set before the transaction
        // adds it.
        BaseFragment webFragment = WebViewUtil.getInstance().getWebFragment();
        webFragment.setArguments(bundle);
        fragmentTransaction.add(R.id.fragment_layout, webFragment);
        // commitAllowingStateLoss avoids an exception if the activity state was already saved, but
        // the transaction can be lost in that case.
        fragmentTransaction.commitAllowingStateLoss();

        findViewById(R.id.not_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog = new AlertDialog(PrivacyActivity.this).builder();
                dialog.setMsg("如果不同意 <<EM7隐私政策>> ，将无法继续使用");
                dialog.setPositiveButton("重新阅读", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                dialog.setNegativeButton("不同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Not cancelable, so one of the two buttons decides.
                dialog.setCancelable(false);
                dialog.show();
            }
        });

        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A back press or the dialog's negative button finishes without this, leaving the
                // default RESULT_CANCELED.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the exit transition is also suppressed, matching the one in
        // onCreate.
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
