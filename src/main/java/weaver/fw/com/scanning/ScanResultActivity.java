/*
 * Shows the outcome of a scan and hands the scanned text to a handler chosen by the action type in
 * a ScanResultBean. Callers start it through startActivity, which packs the bean and the text as
 * extras. onCreate then builds views, wires clicks and reads the extras in that order. When the
 * text is empty, only a toast is shown. Otherwise DealFactory supplies the handler. The default
 * handler, type 0, also receives the link text view, edit layout and browser button so it can fill
 * the screen. The copy button puts the text on the clipboard and closes the screen.
 */
package weaver.fw.com.scanning;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.scanning.dealscan.ClientDefaultDeal;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 扫描结果
 */
public class ScanResultActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private String mQrResult;      //扫描的二维码结果
    private Activity activity;

    private Button mBtnLogin;
    private Button mBtnCopy;
    private Button mBtnOpenInBrowser;
    private RelativeLayout mImageBack;
    private RelativeLayout mLoginLayout;
    private RelativeLayout mEditLayout;
    private View loading_layout;
    private TextView mTvLinkAddr;
    private String em_userid;
    private String mServer;
    /**
     * Scan handling settings taken from the intent; when it is null, the default handler runs with
     * an empty setting and a close flag of 0.
     */
    private ScanResultBean bean;

    /**
     * The extra keys here must match those read in initData, and the bean must be Serializable
     * because it is read back with getSerializableExtra.
     */
    public static void startActivity(Context context, ScanResultBean bean, String resultString){
        Intent intent = new Intent(context,ScanResultActivity.class);
        intent.putExtra("scanResultBean",bean);
        intent.putExtra("result_string",resultString);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        activity = this;
        // The order matters: initData may call dealScanResult, which passes views found in
        // initView to the handler and reads loading_layout.
        initView();
        initClick();
        initData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 处理扫描结果
     */
    private void dealScanResult() {
        if(bean != null) {
            int action_type = bean.getAction_type();
            // Only type 0 is cast to ClientDefaultDeal and given the screen's views; any other
            // type gets the same arguments but no views.
            if (action_type == 0) {
                ClientDefaultDeal clientDefaultDeal = (ClientDefaultDeal) DealFactory.createDealAction(action_type);
                clientDefaultDeal.setView(mTvLinkAddr, mEditLayout, mBtnOpenInBrowser)
                        .deal(activity, mQrResult, mServer, bean.getAction_setting(), bean.getClose_scan());
            } else {
                DealFactory.createDealAction(action_type)
                        .deal(activity, mQrResult, mServer, bean.getAction_setting(), bean.getClose_scan());
            }
        }else{
            ClientDefaultDeal clientDefaultDeal = (ClientDefaultDeal) DealFactory.createDealAction(0);
            clientDefaultDeal.setView(mTvLinkAddr, mEditLayout, mBtnOpenInBrowser)
                    .deal(activity, mQrResult, mServer, "",0);
        }
    }

    private void initView() {
        //加载数据中
        loading_layout = findViewById(R.id.loading_layout);
        // The loading indicator is hidden from the start and hidden again on the empty-result
        // path.
        loading_layout.setVisibility(View.GONE);

        TextView mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(LanguageUtil.getText(this, "scan"));

        mImageBack = (RelativeLayout) findViewById(R.id.iv_back);
        mLoginLayout = (RelativeLayout) findViewById(R.id.login_layout);
        mBtnLogin = (Button) findViewById(R.id.pc_login);
        mTvLinkAddr = (TextView) findViewById(R.id.link_addr);
        mEditLayout = (RelativeLayout) findViewById(R.id.edit_layout);
        mBtnCopy = (Button) findViewById(R.id.copy_text);
        mBtnOpenInBrowser = (Button) findViewById(R.id.open_in_browser);

    }

    private void initClick() {
        mImageBack.setOnClickListener(ScanResultActivity.this);
        mBtnLogin.setOnClickListener(ScanResultActivity.this);
        mBtnCopy.setOnClickListener(ScanResultActivity.this);
        mBtnOpenInBrowser.setOnClickListener(ScanResultActivity.this);
    }

    private void initData() {
        mQrResult = getIntent().getStringExtra("result_string");
        // The server address is passed to the handler together with the scanned text.
        mServer = WeaverApplication.application.getServerAddressNoEmp();
        bean = (ScanResultBean)getIntent().getSerializableExtra("scanResultBean");

        // An empty or missing result skips all handling and shows an error toast, leaving the
        // screen open.
        if (!TextUtils.isEmpty(mQrResult)) {
            //处理扫描后结果成功
            dealScanResult();
        } else {
            loading_layout.setVisibility(View.GONE);

            //处理扫描后结果失败
            ActivityUtil.DisplayShortToast(ScanResultActivity.this, "二维码识别有误");
        }
    }

    @Override
    public void onClick(View view) {
        // The tracing enter and exit calls bracket all click handling, so new branches belong
        // between them.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int i = view.getId();
         if (i == R.id.iv_back) {
            // Only the back, copy and button ids are handled; the login and open-in-browser
            // buttons do nothing here.
            ScanResultActivity.this.finish();

        } else if (i == R.id.pc_login) {
            // 暂无处理

        } else if (i == R.id.copy_text) {
                // A null result becomes an empty string so that the clipboard gets plain text
                // rather than null.
                if (TextUtils.isEmpty(mQrResult)) {
                    mQrResult = "";
                }
                //复制内容至剪切板
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null, mQrResult));
                Toast.makeText(ScanResultActivity.this, getString(R.string.has_copy), Toast.LENGTH_SHORT).show();

                // The screen closes right after copying and after the toast has been queued.
                ScanResultActivity.this.finish();

        } else if (i == R.id.open_in_browser) {
            // 暂无处理
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The tracing begin and end calls bracket each super lifecycle call and should stay in
        // this order.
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
