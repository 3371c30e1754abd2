/*
 * Message settings screen with one option, "enter to send", stored as a boolean in
 * WeaverApplication.mPref under the server-and-user string plus "enter_send", default false.
 * onCreate colors the header from an optional Menu extra and sets the checkbox from the stored
 * value. Clicks invert the stored value and write it back through toggleSwitch. getdata copies the
 * IM per-user data directory and the app's databases directory to folders on external storage.
 */
package weaver.fw.com;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;

import java.io.File;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class MessageSetActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private CheckBox rc_checkbox;
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_set_layout);
        Intent intent = getIntent();
        // Assigns the inherited server field from the "server" extra.
        server = intent.getStringExtra("server");
        menu = (Menu) intent.getSerializableExtra("menu");
        try {
            if (menu != null) {
                // top_bgcolor is used directly as an int color, while top_txtcolor below is parsed
                // from a string.
                findViewById(R.id.head_layout).setBackgroundColor(menu.top_bgcolor);
                setStatusBarColorBg(menu.top_bgcolor);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        try {
            // A null menu makes this line throw a NullPointerException, and an unparsable color
            // string makes parseColor throw. In both cases the catch sets black text.
            if (StringUtils.isEmpty(menu.top_txtcolor))
                tv_title.setTextColor(getResources().getColor(R.color.black));
            else
                tv_title.setTextColor(Color.parseColor(menu.top_txtcolor));
        } catch (Exception e) {
            e.printStackTrace();
            tv_title.setTextColor(Color.BLACK);
        }
        tv_title.setText(LanguageUtil.getText(MessageSetActivity.this, "set_message"));
        TextView tv_send_style = (TextView) findViewById(R.id.tv_send_style);
        tv_send_style.setText(LanguageUtil.getText(MessageSetActivity.this, "enter_send"));
        rc_checkbox = (CheckBox) findViewById(R.id.rc_checkbox);
        rc_checkbox.setOnClickListener(this);

        // The key is scoped to server and user. If getServerAndUserString returns "S", the key is
        // "Senter_send".
        boolean enterSend = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "enter_send", false);
        rc_checkbox.setChecked(enterSend);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.rc_checkbox) {
            // The new state is the inverse of the stored preference, not the checkbox's own
            // toggled state. toggleSwitch then sets both, so the checkbox and the preference
            // match.
            boolean isCheck = !WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "enter_send", false);
            toggleSwitch(isCheck);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    protected void toggleSwitch(boolean isCheck) {
        rc_checkbox.setChecked(isCheck);
        // commit writes the preference synchronously before returning.
        WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "enter_send", isCheck).commit();
    }

    /**
     * Two independent copy blocks, each in its own try, so a failure in the first does not stop
     * the second.
     */
    private void getdata() {
        String dbPath;

        try {
            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
            String userID = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
            String user = "";
            if (userID != null) {
                // The stored id is split on "|" and the first part is kept. "u1|x" gives "u1", a
                // value without "|" is kept whole, and "" gives "".
                String str[] = userID.split("\\|");// 第0个为用户id
                if (str != null && str.length > 0)
                    user = str[0];

            }
            // The source directory is named user + "|" + ryudid. For example, u1 and d9 give
            // ".../u1|d9".
            dbPath = getFilesDir().getAbsolutePath() + File.separator + "YOUR_RONGCLOUD_APP_KEY" + File.separator + user + "|" + ryudid;
            File f = new File(dbPath);
            // listFiles returns null when the path is not a directory. The loop then throws, and
            // the catch ends this block.
            File[] files = f.listFiles();
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "weaverlogcat2" + File.separator + "rong");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            for (File fi : files) {
                File targetPath = new File(Environment.getExternalStorageDirectory() + File.separator + "weaverlogcat2" + File.separator + "rong", fi.getName());
                FileUtils.copyFile2(fi.getAbsolutePath(), targetPath.getAbsolutePath(), "test");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String absolutePath = getFilesDir().getAbsolutePath();
            // The first "files" in the path is swapped for "databases". For example,
            // "/data/data/p/files" becomes "/data/data/p/databases".
            dbPath = absolutePath.replaceFirst("files", "databases");
            File f = new File(dbPath);
            File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "weaverlogcat" + File.separator + "emobile");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Every file in that directory is copied into weaverlogcat/emobile under the same
            // name.
            for (File fi : f.listFiles()) {
                File targetPath = new File(Environment.getExternalStorageDirectory() + File.separator + "weaverlogcat" + File.separator + "emobile", fi.getName());
                FileUtils.copyFile2(fi.getAbsolutePath(), targetPath.getAbsolutePath(), "test");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each lifecycle override places NBS instrumentation calls before and after the super call.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
