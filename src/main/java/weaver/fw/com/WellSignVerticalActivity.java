/*
 * Hosts a portrait signing screen on top of the WellSign SDK's vertical viewer. It reads a JSON
 * payload from the launching intent, downloads the selected PDF into a per-URL cache folder, opens
 * it in the SDK and builds a bottom toolbar from the payload's item list. Toolbar and popup clicks
 * funnel into itemClick, which records operateType and wellSignParams; the SDK's signOut callback
 * and closeHQFile read those two fields to decide whether to broadcast a save, return result 9012
 * or 9013, or go on to switch files. Switching files runs downloadPdf again with isSwitchPDF true,
 * and a save started from the file popup parks the chosen file in fromDialogSave and
 * signpdfListItemJsonFromDialog until the save finishes. Download progress and failures reach the
 * UI through a Handler.
 */
package weaver.fw.com;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.nj.wellsign.young.verticalScreen.hq.display.SignVerticalViewActivity;
import com.nj.wellsign.young.wellsignsdk.entrance.ReturnResult;
import com.nj.wellsign.young.wellsignsdk.entrance.SignVerticalCallBack;
import com.nj.wellsign.young.wellsignsdk.entrance.WellSign;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.listener.SizeDownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.util.SuspensionManager;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.FloatButton;
import com.zalmevel.platform.widget.IOSDialog;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.FileDownLoadActivity;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.LeftArrowView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class WellSignVerticalActivity extends SignVerticalViewActivity {
    /**
     * Trace handle for the NBS instrumentation that brackets the lifecycle callbacks further down.
     */
    public NBSTraceUnit _nbs_trace;
    private String sn="YOUR_WELLSIGN_SN";
    private String Key="YOUR_WELLSIGN_KEY";
    /**
     * Raw JSON string from the launching intent; its "wellSign" object drives the whole screen and
     * is parsed again in both onHqCreate and initData.
     */
    private String wellSignData;
    private String dir;
    /**
     * Page index last reported by the SDK's page listener; itemClick copies it into saveCurrPage
     * before a save so the reload can return to it.
     */
    private int currPage;
    private String extension;
    private String extensionNotPoint;
    private String name;
    private String userid;
    private String webviewIP;
    private String history;
    private TextView tv_send_hq;
    private TextView tv_title;
    private int width;
    private int height;
    /**
     * True only when the payload's defaultSign value is exactly the string "true"; initWellSign
     * then enters scrawl mode right after opening the file.
     */
    private boolean defaultSign;
    private boolean hasEnterSign;
    /**
     * Local path of the document being shown, set either from the cache hit or from the download
     * result; it is what gets opened, switched to, and sent back in results and broadcasts.
     */
    private String pdfPath;
    private SharedPreferences wellSignPre;
    /**
     * Type string of the last toolbar action, or "sign_save" when a save was forced from a dialog;
     * signOut and closeHQFile branch on it, and it stays null until the first action.
     */
    private String operateType;
    private LinearLayout operate_buttom_layout;
    /**
     * Toolbar definition from the payload; initBottomview rebuilds the bottom bar from it after
     * every successful open.
     */
    private JSONArray items;
    private String toolbarbgcolor;
    private View statusBarView;
    private String fileUploadUrl;
    private String fileDownloadUrl;
    private String llLineThickness;
    private String llPathColor;
    private TextView all_file_textview;
    private TextView history_textview;
    private PopupWindow pdfListPop;
    private RelativeLayout allfileandhistory_layout;
    private String fileName;
    /**
     * JSON text of the last clicked item, passed back as the "params" extra with every result and
     * save broadcast.
     */
    private String wellSignParams;
    /**
     * Handle of the running download so onHqDestroy can cancel it.
     */
    private AsyncTask asyncTask;
    /**
     * Whichever loading dialog is showing; it is created at most once per activity because
     * onDownLoading returns early while it is non-null.
     */
    Dialog loadingDialog;
    /**
     * Highest progress seen so far, reset to 0 when the big-file progress dialog is created.
     */
    private int currProgress;
    /**
     * Page to jump back to after a save reload; -1 means no jump is pending.
     */
    private int saveCurrPage = -1;
    /**
     * Set from the payload before the base create runs; it chooses the top or bottom toolbar
     * layout in initContentView and adds 45 to topMargin.
     */
    private boolean operateLayoutTop=false;
    /**
     * Top inset of the PDF view in dp, used for the display margin and converted to pixels for the
     * floating button's top limit.
     */
    private int topMargin;
    /**
     * These three hooks are overridden with empty bodies, so whatever the base class defines for
     * camera setup, file provider setup and camera release is replaced with nothing on this
     * screen.
     */
    @Override
    protected void getCameraFunction() {

    }

    @Override
    protected void initFileProvider() {

    }

    @Override
    protected void releaseCameraFunction() {

    }

    /**
     * Receives download progress posted from the download listener and applies it to the progress
     * dialog; a failed download (101) is told in a toast.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Progress only moves forward and is clamped to 0..100. For example, a late 40
                    // after 60 keeps 60, and 130 shows as 100.
                    if (currProgress < msg.arg1) currProgress = msg.arg1;
                    if (currProgress < 0) {
                        currProgress = 0;
                    } else if (currProgress > 100) {
                        currProgress = 100;
                    }
                    // Progress is applied only when the current dialog is a ProgressDialog; a
                    // plain dialog from createLoadingDialog shows no percentage.
                    if (loadingDialog instanceof ProgressDialog) {
                        ((ProgressDialog) loadingDialog).setProgress(currProgress);
                    }
                    break;
                // Posted by both failure paths in downloadPdf; the user sees only the localized
                // download_fail text, while the error details go to the log file.
                case 101:
                    Toast.makeText(WellSignVerticalActivity.this, LanguageUtil.getText(WellSignVerticalActivity.this, "download_fail"), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Work that the layout depends on happens before super.onHqCreate: the payload is parsed here
     * so operateLayoutTop and topMargin are ready when initContentView reads them.
     */
    @Override
    protected void onHqCreate(Bundle savedInstanceState) {
        // The theme is applied before the base create so the Lollipop-and-later light
        // no-action-bar style is in force when the content is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Screen size in pixels, captured once; initContentView hands it to the floating button to
        // bound where it can be dragged.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        // Rotation is allowed only when the app config exists and enables it; otherwise the screen
        // is locked to portrait.
        if (WeaverApplication.config != null && WeaverApplication.config.enable_autogiration) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Default preferences hold the user's saved pen settings, read in initWellSign to decide
        // whether the payload defaults apply.
        wellSignPre = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = getIntent();
        webviewIP = intent.getStringExtra("webviewIP");
        wellSignData = intent.getStringExtra("wellSignData");
        JSONObject wellsign = ActivityUtil.getJSONFromJson(StringUtils.String2Json(wellSignData), "wellSign");
        String history = ActivityUtil.getDataFromJson(wellsign, "history");
        String operateLayoutLocationStr = ActivityUtil.getDataFromJson(wellsign, "operateLayoutLocation");
        // Only the exact string "1" puts the toolbar at the top; a missing or any other value
        // keeps it at the bottom.
        operateLayoutTop="1".equals(operateLayoutLocationStr);
        JSONArray signpdfList = ActivityUtil.getJSONArrDataFromJson(wellsign, "signpdfList");
        //"history"为空且只有一个文件时，顶部留白较小
        if (signpdfList == null || signpdfList.length() != 1 || !StringUtils.isEmpty(history)) {
            topMargin=85;
        }else{
            topMargin=50;
        }
        if (operateLayoutTop){
            topMargin+=45;
        }
        super.onHqCreate(savedInstanceState);
        // Only the top edge gets a margin, leaving room for the header, file bar and, if
        // top-placed, the toolbar.
        setHQPdfDisplayMargin(0,topMargin,0,0);
        initBaseActivityView(savedInstanceState);
        // Downloads live under the app's external data folder; each file gets a subfolder named
        // after its URL's hashCode in downloadPdf.
        dir = Environment.getExternalStorageDirectory() + "/Android/data/" + this.getPackageName() + "/download/wellsign/";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The directory is made first so the cleanup call always has an existing folder to work
        // on, whatever it held from an earlier visit.
        FileUtils.deleteFilesByDirectory(file);
        // initView must run before initData, which writes to tv_title, history_textview,
        // all_file_textview and the toolbar layout.
        initView();
        initData(wellSignData);
    }

    /**
     * A non-null bundle means the system recreated this screen; instead of restoring it, the app
     * returns to the welcome screen, closes tracked activities and ends the process.
     */
    private void initBaseActivityView(Bundle savedInstanceState) {
        //界面被系统重建时，回到WelcomeActivity并退出进程
        if (savedInstanceState != null) {
            try {
                WellSignVerticalActivity.this.overridePendingTransition(R.anim.none, R.anim.none);
                SuspensionManager.getInstance().remobeSuspension();
                WeaverUtil.goToWelcomeActivity(this);
                AppClose.getInstance().closeAll();
                System.exit(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning here skips the AppClose registration and the back arrow listener, since
            // the process is already exiting.
            return;
        }

        WellSignVerticalActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // Registered with AppClose so closeAll elsewhere can finish this screen together with the
        // others.
        AppClose.getInstance().add(WellSignVerticalActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        //禁止截屏
        if (WeaverApplication.config != null
                && WeaverApplication.config.and_no_screenshot && !WeaverApplication.mPref.getBoolean("isLogOut", false))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // The back arrow takes the same path as the hardware back key and the floating button, so
        // result codes are set consistently.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                try {
                    closeHQFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Fills the header, signer, history and file bar from the payload, then starts loading the
     * first file; everything else is driven by the download callbacks.
     */
    private void initData(String wellSignData) {
        JSONObject jsonObject = StringUtils.String2Json(wellSignData);
        JSONObject wellsign = ActivityUtil.getJSONFromJson(jsonObject, "wellSign");
        String currentInfo = ActivityUtil.getDataFromJson(wellsign, "currentInfo");
        RelativeLayout tip_curr_layout = findViewById(R.id.tip_curr_layout);
        // When currentInfo is empty the tip layout is left as the layout defines it; only a
        // non-empty name makes it visible, and an empty name hides it.
        if (StringUtils.isNotEmpty(currentInfo)) {
            JSONObject currentInfoJson = StringUtils.String2Json(currentInfo);
            String currname = ActivityUtil.getDataFromJson(currentInfoJson, "name");
            final String curruserid = ActivityUtil.getDataFromJson(currentInfoJson, "userid");
            if (StringUtils.isNotEmpty(currname)) {
                tip_curr_layout.setVisibility(View.VISIBLE);
                TextView tw_curr = findViewById(R.id.two);
                tw_curr.setText(currname);
                // Tapping the current handler's name opens that person's card using the current
                // service URL and the userid from the same JSON.
                tw_curr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        WeaverUtil.openPersonCard(WellSignVerticalActivity.this,
                                RongContext.getInstance().getCurrentServiceUrl(),
                                curruserid,null);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                tip_curr_layout.setVisibility(View.GONE);
            }
        }
        String signerInfo = ActivityUtil.getDataFromJson(wellsign, "signerInfo");
        JSONObject signerInfoJson = StringUtils.String2Json(signerInfo);
        name = ActivityUtil.getDataFromJson(signerInfoJson, "name");
        userid = ActivityUtil.getDataFromJson(signerInfoJson, "userid");
        // The signer's id and name are handed to the SDK, with an empty third value.
        setHqSignerInfo(userid,name,"");
        String title = ActivityUtil.getDataFromJson(wellsign, "title");
        tv_title.setText(title);
        String defaultSignStr = ActivityUtil.getDataFromJson(wellsign, "defaultSign");
        // Any value other than exactly "true", including "TRUE", leaves defaultSign false.
        defaultSign = defaultSignStr.equals("true");
        history = ActivityUtil.getDataFromJson(wellsign, "history");
        llLineThickness = ActivityUtil.getDataFromJson(wellsign, "LLLineThickness");
        llPathColor = ActivityUtil.getDataFromJson(wellsign, "LLPathColor");
        if (StringUtils.isNotEmpty(history)) {
            history_textview.setVisibility(View.VISIBLE);
            history_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // With pending annotations the user first picks whether to save; without them
                    // the history page opens at once.
                    if (haveUnsavedHQData()) {
                        final String[] item = new String[]{"是否保存批注"};  //条目
                        final boolean[] checkedItems = {true};   //条目是否选中状态
                        AlertDialog.Builder builder = new AlertDialog.Builder(WellSignVerticalActivity.this);
                        builder.setTitle("是否保存");  //设置标题
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // When the box stays checked the save is started and operateType
                                // becomes sign_save, so signOut broadcasts the save instead of
                                // closing; the history page is opened right away without waiting
                                // for that save.
                                if (checkedItems[0]) {
                                    operateType="sign_save";
                                    solidHQFile();
                                }
                                if (!history.startsWith("http://") && !history.startsWith("https://")) {
                                    history = webviewIP + history;
                                }
                                Intent intent = new Intent();
                                intent.setClass(WellSignVerticalActivity.this, WebViewActivity.class);
                                intent.putExtra("url",history);
                                startActivity(intent);
                            }
                        });  //设置确定按钮

                        // The single checkbox starts checked and its state is mirrored into
                        // checkedItems[0], which the positive button reads.
                        builder.setMultiChoiceItems(item, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                if (isChecked) {
                                    checkedItems[0] = true;
                                }else{
                                    checkedItems[0] = false;
                                }
                            }
                        });  //设置多选框

                        // Cancel leaves the annotations and the current page untouched.
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });  //设置取消按钮

                        builder.create();   //创建AlertDialog
                        builder.show();
                    } else {
                        if (!history.startsWith("http://") && !history.startsWith("https://")) {
                            history = webviewIP + history;
                        }
                        Intent intent = new Intent();
                        intent.setClass(WellSignVerticalActivity.this, WebViewActivity.class);
                        intent.putExtra("url", history);
                        startActivity(intent);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            history_textview.setVisibility(View.GONE);
        }
        final JSONArray signpdfList = ActivityUtil.getJSONArrDataFromJson(wellsign, "signpdfList");
        toolbarbgcolor = ActivityUtil.getDataFromJson(wellsign, "toolbarbgcolor");
        try {
            // An unparsable or missing color throws from Color.parseColor and is caught, leaving
            // the layout's own background.
            operate_buttom_layout.setBackgroundColor(Color.parseColor(toolbarbgcolor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        items = ActivityUtil.getJSONArrDataFromJson(wellsign, "items");
        //开启文件下载,
        if (signpdfList != null && signpdfList.length() != 0) {
            // With more than one file the file name gets a dropdown icon and opens the file picker
            // popup.
            if (signpdfList.length() > 1) {
                all_file_textview.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.allfile_more), null);
                all_file_textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        showAllFilePop(signpdfList);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                // With a single file the label is inert, and the whole file/history bar is hidden
                // when there is no history link either.
                all_file_textview.setCompoundDrawables(null, null, null, null);
                all_file_textview.setOnClickListener(null);
                if (StringUtils.isEmpty(history)) {
                    allfileandhistory_layout.setVisibility(View.GONE);
                }
            }
            try {
                // The first entry is opened with isSwitchPDF false, so initWellSign uses
                // openHQFile rather than switchHQFile.
                downloadPdf((JSONObject) signpdfList.get(0), false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(WellSignVerticalActivity.this, "pdf下载数据为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called after every successful open, including file switches, so it must clear the bar first
     * or buttons would pile up.
     */
    private void initBottomview() {
        //根据传过来的数据改变底部item
        operate_buttom_layout.removeAllViews();
        for (int i = 0; i < items.length(); i++) {
            JSONObject oneItem = null;
            try {
                oneItem = (JSONObject) items.get(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            View oneItemView = getItemView(oneItem);
            if (oneItemView != null) {
                // Width 0 with weight 1 gives every kept item an equal share of the bar.
                oneItemView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                operate_buttom_layout.addView(oneItemView);
            }
        }
    }

    private void initView() {
        all_file_textview = findViewById(R.id.all_file_textview);
        allfileandhistory_layout = findViewById(R.id.allfileandhistory_layout);
        history_textview = findViewById(R.id.history_textview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        operate_buttom_layout = findViewById(R.id.operate_buttom_layout);
    }

    /**
     * Builds one toolbar button: a leaf item maps its type to an icon and runs itemClick, a group
     * with sub-items opens an action sheet, and an empty group yields null so the caller leaves it
     * out.
     */
    private View getItemView(final JSONObject oneItem) {
        String itemname = ActivityUtil.getDataFromJson(oneItem, "name");
        String image = ActivityUtil.getDataFromJson(oneItem, "image");
        JSONArray subItems = null;
        try {
            // getJSONArray throws when the key is absent or not an array; the exception is caught
            // and subItems stays null, making this a leaf item.
            subItems = oneItem.getJSONArray("subItems");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String type = ActivityUtil.getDataFromJson(oneItem, "type");

        View viewOneItem = View.inflate(WellSignVerticalActivity.this, R.layout.item_wellsign_buttomoperate, null);
        ImageView wellsign_item_iv = viewOneItem.findViewById(R.id.wellsign_item_iv);
        TextView wellsign_item_tv = viewOneItem.findViewById(R.id.wellsign_item_tv);
        wellsign_item_tv.setText(itemname);
        if (subItems == null) {
            if(type.equals("sign_sign")){
                wellsign_item_iv.setImageResource(R.drawable.wellsign_sign);
            }else if (type.equals("sign_edit")) {
                wellsign_item_iv.setImageResource(R.drawable.wellsign_edit);
            }else if(type.equals("sign_save")){
                wellsign_item_iv.setImageResource(R.drawable.wellsign_save);
            }else if(type.equals("flow_submit")){
                wellsign_item_iv.setImageResource(R.drawable.wellsign_flow_submit);
            }else if(type.equals("flow_download")){
                wellsign_item_iv.setImageResource(R.drawable.wellsign_download);
            }else if(type.equals("flow_reject")){
                wellsign_item_iv.setImageResource(R.drawable.wellsign_reject);

            }else if(type.equals("sign_text")){
                wellsign_item_iv.setImageResource(R.drawable.wellsign_text);
            }else if(type.equals("sign_picture")){
                wellsign_item_iv.setImageResource(R.drawable.wellsign_picture);
            }else if(type.equals("sign_clearall")){
                wellsign_item_iv.setImageResource(R.drawable.wellsign_clearall);
            }else if(type.equals("sign_date")){
                wellsign_item_iv.setImageResource(R.drawable.wellsign_date);
            }else if(type.equals("sign_undoWrite")){
                wellsign_item_iv.setImageResource(R.drawable.wellsign_undowrite);
            }else if(type.equals("sign_thumbnail")){
                wellsign_item_iv.setImageResource(R.drawable.wellsign_thumbnail);
            }else if(type.equals("sign_verify")){
                wellsign_item_iv.setImageResource(R.drawable.wellsign_verify);
            }else if(type.equals("sign_reundoWrite")){
                wellsign_item_iv.setImageResource(R.drawable.wellsign_reundowrite);
            }else {
                // An unrecognised type keeps the label but hides the icon; the click still reaches
                // itemClick, which shows an unsupported-feature toast for it.
                wellsign_item_iv.setVisibility(View.GONE);
            }
            // The click passes the item's own JSON, so the parameters sent back later are exactly
            // what the payload defined for this button.
            viewOneItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    itemClick(oneItem);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            // Only a non-empty sub-item array becomes a menu button with the "more" icon.
            if (subItems.length() != 0) {
                wellsign_item_iv.setImageResource(R.drawable.wellsign_more);
                final JSONArray finalSubItems = subItems;
                viewOneItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        showMoreItems(finalSubItems);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                // A present but empty subItems array makes the button disappear from the bar.
                viewOneItem = null;
            }
        }
        return viewOneItem;
    }

    /**
     * Dispatches a toolbar or action-sheet choice by its type; the stored operateType and
     * wellSignParams outlive this call and decide what signOut and closeHQFile do later.
     */
    private void itemClick(JSONObject oneItem){
        // The item's JSON text is stored before anything else so every later result or broadcast
        // carries the action that triggered it.
        this.wellSignParams = oneItem instanceof JSONObject?NBSJSONObjectInstrumentation.toString(oneItem):oneItem.toString();
        String type = ActivityUtil.getDataFromJson(oneItem, "type");
        operateType = type;
        // Every action except edit and save leaves scrawl mode first, so a pending stroke session
        // does not stay open under dialogs or other tools.
        if (!type.equals("sign_edit") && !type.equals("sign_save"))
            exitHQScrawlMode();
        //flow_download是单独处理，直接跳转文件下载界面,
        if (type.equals("flow_download")) {
            // Download opens a separate screen with the display name and the local path;
            // operateType is still set to flow_download, so a later close does not set result
            // 9013.
            Intent intent = new Intent();
            intent.setClass(WellSignVerticalActivity.this, FileDownLoadActivity.class);
            intent.putExtra("filename", fileName);
            intent.putExtra("localFilePahtExist", pdfPath);
            startActivity(intent);
        } else if (type.startsWith("flow_")) {
            // flow开头的数据回掉给上一个页面
            if (haveUnsavedHQData()) {
                solidHQFile();
            } else {
                // Nothing to save: result 9012 is returned at once with noSign true, and because
                // operateType starts with "flow_" closeHQFile does not replace it.
                Intent intent = new Intent();
                intent.putExtra("path", pdfPath);
                intent.putExtra("params", wellSignParams);
                intent.putExtra("fileUploadUrl", fileUploadUrl);
                intent.putExtra("noSign", true);
                setResult(9012, intent);
                closeHQFile();
            }
        } else if (type.equals("sign_edit")) {
            //点击编辑后进入编辑状态
            enterHQScrawlMode();
            // Entering edit mode also hides the edit panel; iv_done_wellsign in initContentView
            // performs the reverse.
            findViewById(R.id.ll_edit_hq).setVisibility(View.GONE);
        } else if (type.equals("sign_sign")) {
            insertHQSign();
        } else if (type.equals("sign_save")) {
            if (haveUnsavedHQData()){
                // Remembering the page lets the reload callback in initWellSign jump back after
                // the saved file is reloaded.
                saveCurrPage = currPage;
                solidHQFile();
            }else{
                Toast.makeText(this,"暂无未保存的内容",Toast.LENGTH_SHORT).show();
            }
        } else if (type.equals("sign_text")) {
            insertHQText();
        } else if (type.equals("sign_picture")) {
            insertHQPicFromAlbum();
        } else if (type.equals("sign_date")) {
            insertHQTimestamp(4, null, null);
        } else if (type.equals("sign_undoWrite")) {
            undo();
        } else if (type.equals("sign_thumbnail")) {
            // The hint toast is shown before opening the thumbnail strip, which is closed by
            // swiping right.
            Toast.makeText(this, "右滑收起", Toast.LENGTH_SHORT).show();
            showHQPDFThumbnail();
        } else if (type.equals("sign_verify")) {
            Toast.makeText(this, "下滑收起", Toast.LENGTH_SHORT).show();
            showHQPDFSignInfo();
        } else if (type.equals("sign_reundoWrite")) {
            redo();
        } else {
            Toast.makeText(WellSignVerticalActivity.this, "暂不支持此功能", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Builds a dropdown listing every file in signpdfList; choosing another file either switches
     * directly or, with unsaved annotations, asks whether to save first.
     */
    private void showAllFilePop(final JSONArray signpdfList) {
        if (pdfListPop != null) {
            pdfListPop = null;
        }

        final View view = View.inflate(this, R.layout.allfile_pop_layout, null);
        // The fourth argument makes the popup focusable, so it takes touches and key events while
        // shown.
        pdfListPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pdfListPop.setOutsideTouchable(false);
        LinearLayout allfile_layout = view.findViewById(R.id.allfile_layout);
        // The label text at open time marks the current file; an item with the same name is
        // highlighted and tapping it only closes the popup.
        final String selectedText = all_file_textview.getText().toString();
        for (int i = 0; i < signpdfList.length(); i++) {
            try {
                final JSONObject signpdfListItemJson = (JSONObject) signpdfList.get(i);
                final String fileName = ActivityUtil.getDataFromJson(signpdfListItemJson, "fileName");
                View itemView = View.inflate(this, R.layout.item_allfile_pop_text, null);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (selectedText.equals(fileName)) {
                            if (pdfListPop != null && pdfListPop.isShowing()) pdfListPop.dismiss();
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                        if (haveUnsavedHQData()) {
                            final String[] item = new String[]{"是否保存批注"};  //条目
                            final boolean[] checkedItems = new boolean[]{true};   //条目是否选中状态
                            AlertDialog.Builder builder = new AlertDialog.Builder(WellSignVerticalActivity.this);
                            builder.setTitle("是否保存");  //设置标题
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (pdfListPop != null && pdfListPop.isShowing()) pdfListPop.dismiss();
                                    // Saving first: the chosen file is parked in fields and
                                    // downloadPdf runs from signOut only after the save succeeds,
                                    // because switching earlier would drop the unsaved
                                    // annotations.
                                    if (checkedItems[0]) {
                                        operateType="sign_save";
                                        fromDialogSave=true;
                                        signpdfListItemJsonFromDialog = signpdfListItemJson;
                                        solidHQFile();
                                    }else{
                                        //下载新文件
                                        downloadPdf(signpdfListItemJson, true);
                                    }
                                }
                            });  //设置确定按钮

                            builder.setMultiChoiceItems(item, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                    if (isChecked) {
                                        checkedItems[0] = true;
                                    }else{
                                        checkedItems[0] = false;
                                    }
                                }
                            });  //设置多选框

                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });  //设置取消按钮

                            builder.create();   //创建AlertDialog
                            builder.show();
                        } else {
                            if (pdfListPop != null && pdfListPop.isShowing()) pdfListPop.dismiss();
                            //下载新文件
                            downloadPdf(signpdfListItemJson, true);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                TextView all_file_textview_pop = itemView.findViewById(R.id.all_file_textview_pop);
                // Only the entry whose name matches the current label gets the light highlight.
                if (selectedText.equals(fileName)) {
                    all_file_textview_pop.setBackgroundColor(Color.parseColor("#E9F8FF"));
                }
                all_file_textview_pop.setText(fileName);
                allfile_layout.addView(itemView);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The popup drops down under the file/history bar it was opened from.
        pdfListPop.showAsDropDown(allfileandhistory_layout);
    }

    /**
     * Loads one signpdfList entry: it sets the file fields and label, resolves relative URLs
     * against webviewIP, and either reuses a cached copy or downloads one, then builds the toolbar
     * and opens or switches the document.
     */
    private void downloadPdf(JSONObject signpdfListItemJson, final boolean isSwitchPDF) {
        fileName = ActivityUtil.getDataFromJson(signpdfListItemJson, "fileName");
        all_file_textview.setText(fileName);
        fileDownloadUrl = ActivityUtil.getDataFromJson(signpdfListItemJson, "fileDownloadUrl");
        if (!fileDownloadUrl.startsWith("http://") && !fileDownloadUrl.startsWith("https://")) {
            fileDownloadUrl = webviewIP + fileDownloadUrl;
        }
        fileUploadUrl = ActivityUtil.getDataFromJson(signpdfListItemJson, "fileUploadUrl");
        if (!fileUploadUrl.startsWith("http://") && !fileUploadUrl.startsWith("https://")) {
            fileUploadUrl = webviewIP + fileUploadUrl;
        }
        //先判断给定文件路径是否存在,
        File localExistFile = new File(dir + fileDownloadUrl.hashCode() + "/", localFileName(fileName));
        // A copy cached earlier is stored at dir plus the download URL's hashCode plus the
        // sanitised name, e.g. dir + "12345/a.pdf"; on a hit the work finishes synchronously and
        // any open dialog is dismissed.
        if (localExistFile.exists()) {
            pdfPath = localExistFile.getPath();
            initBottomview();
            initWellSign(isSwitchPDF);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return;
        }
        //开启一个线程下载文件
        asyncTask = EMobileTask.doAsyncReturnAsyTask(this, null, null, new Callable<Boolean>() {

            // Runs the download setup through EMobileTask; its outcome reaches the UI through the
            // listener, the handler and the two callbacks passed after this Callable.
            @Override
            public Boolean call() throws Exception {
                try {
                    try {
                        // The extension is the text after the first dot, so "a.pdf" gives "pdf"; a
                        // name with no dot throws and falls back to "pdf".
                        extensionNotPoint = fileName.split("\\.")[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                        extensionNotPoint = "pdf";
                    }
                    extension = "." + extensionNotPoint;
                    File file = new File(dir + fileDownloadUrl.hashCode() + "/");
                    if (!file.exists()) file.mkdirs();
                    File file2 = new File(file, localFileName(fileName));
                    try {
                        // If the file cannot be created under its own name, a random uid with the
                        // same extension is used in the same folder instead.
                        file2.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        fileName = StringUtils.getUid() + "." + extensionNotPoint;
                        file2 = new File(dir + fileDownloadUrl.hashCode() + "/", fileName);
                    }
                    // For office or pdf types other than wps, either config flag puts the file
                    // directly in dir under a random name instead of the per-URL folder, and the
                    // empty file made there is removed. The cache lookup above never finds such a file.
                    if ((ActivityUtil.isOfficeAndWps(extensionNotPoint) || extensionNotPoint.equalsIgnoreCase("pdf")) && !extensionNotPoint.equalsIgnoreCase("wps")) {
                        if (WeaverApplication.config.android_hide_external_open) {
                            file2.delete();
                            file2 = new File(dir, StringUtils.getUid() + "." + extensionNotPoint);
                        } else if (WeaverApplication.config.android_default_inner_open) {
                            file2.delete();
                            file2 = new File(dir, StringUtils.getUid() + "." + extensionNotPoint);
                        }
                    }
                    final File finalFile = file2;
                    // Progress, completion and failure all arrive through this listener; finalFile
                    // is kept so the success path has a path when the result is null and the
                    // failure path knows what to delete.
                    OkHttpHelper.getInstance(WellSignVerticalActivity.this).downLoadFile(fileDownloadUrl, file2, new SizeDownLoadListener() {
                        @Override
                        public void onDownLoading(float current, final float total) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is created once, on the first size report; later
                                    // reports return here because loadingDialog is already set.
                                    if (loadingDialog != null) return;
                                    int wellsign_bigFile_lenght = -1;
                                    if (StringUtils.isNotEmpty(WeaverApplication.config.wellsign_bigFile_length)) {
                                        try {
                                            wellsign_bigFile_lenght = Integer.parseInt(WeaverApplication.config.wellsign_bigFile_length);
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // The configured length is multiplied by 1024 and compared
                                    // with total; e.g. "2048" gives 2,097,152, so a total of
                                    // 3,000,000 gets the progress dialog, while a missing or
                                    // unparsable value stays -1 and always gets the plain dialog.
                                    if (wellsign_bigFile_lenght > -1 && total > wellsign_bigFile_lenght * 1024) {
                                        loadingDialog = ActivityUtil.createProgressLoadingDialog(WellSignVerticalActivity.this, "", "文件较大打开速度会比较慢，请耐心等候");
                                        if (loadingDialog != null)
                                            loadingDialog.show();
                                        currProgress = 0;
                                    } else {
                                        loadingDialog = ActivityUtil.createLoadingDialog(WellSignVerticalActivity.this, "");
                                        if (loadingDialog != null)
                                            loadingDialog.show();
                                    }
                                }
                            });
                        }

                        @Override
                        public void success(Object downloadResult) {
                            // A non-null result supplies the final name, extension and path; the
                            // name's extension is recomputed from it so later logic sees the
                            // stored file's type.
                            if (downloadResult != null) {
                                JSONObject downloadResultJson = (JSONObject) downloadResult;
                                fileName = ActivityUtil.getDataFromJson(downloadResultJson, "filename");
                                extension = ActivityUtil.getFileExtension(fileName);
                                try {
                                    extensionNotPoint = extension.replace(".", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                pdfPath = ActivityUtil.getDataFromJson(downloadResultJson, "filepath");
                            } else {
                                // Without a result the file written by this activity is assumed to
                                // be the download.
                                pdfPath = finalFile.getPath();
                            }
                            // Building the toolbar and opening the SDK touch views, so they are
                            // posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initBottomview();
                                    initWellSign(isSwitchPDF);
                                }
                            });
                        }

                        @Override
                        public void failed(Exception e) {
                            LogUtils.writeLog2File("attachmentlog1", fileDownloadUrl + "\n" + e.toString()+"\n"+e.getMessage());
                            finalFile.delete();
                            Message msg = new Message();
                            msg.obj = e.toString()+"\n"+ e.getMessage();
                            msg.what = 101;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onDownLoading(long process) {
                            Message msg = new Message();
                            msg.arg1 = (int) process;
                            msg.what = 100;
                            handler.sendMessage(msg);
                        }
                    });
                } catch (Exception e) {
                    // Any exception while preparing or starting the download logs the URL, removes
                    // the expected cache file and shows the same failure toast as a failed
                    // download.
                    LogUtils.writeLog2File("attachmentlog2",fileDownloadUrl + "\n"+e.toString() + "\n" + e.getMessage());
                    new File(dir + fileDownloadUrl.hashCode() + "/", localFileName(fileName)).delete();
                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = e.toString()+"\n"+ e.getMessage();
                    handler.sendMessage(msg);
                }
                try {
                    // Dismissing is wrapped in try so a failure here does not stop the Callable
                    // from returning true.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The Callable always reports true; real failures are signalled through the
                // handler rather than this value.
                return true;
            }
        }, new Callback<Boolean>() {

            // Completion callback: closes whatever loading dialog is still showing.
            @Override
            public void onCallback(Boolean result) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Callback<Exception>() {

            // If the task itself throws, the dialog is closed and the exception is turned into a
            // toast by ExceptionWorkAndToast.
            @Override
            public void onCallback(Exception result) {
                try {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ExceptionWorkAndToast.ExceptionToast(WellSignVerticalActivity.this, result);
            }
        });
    }

    /**
     * Reduces a name to its last path segment so a download cannot leave its folder: "../../x.pdf"
     * becomes "x.pdf", and "", "." and ".." become "_".
     */
    private static String localFileName(String name) {
        String baseName = new File(name).getName();
        if (baseName.isEmpty() || baseName.equals(".") || baseName.equals("..")) {
            return "_";
        }
        return baseName;
    }

    /**
     * Activates the SDK, opens or switches to pdfPath, then registers the save, page and reload
     * callbacks and applies pen and scrawl defaults.
     */
    private void initWellSign(final boolean switchFile) {
        // Activation uses a per-server, per-user "_syscid" value from the app preferences (empty
        // if absent) together with Constants.wellSignKey.
        ReturnResult res = WellSign.initializeSNKeyOEM2(this, WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString()+"_syscid",""), Constants.wellSignKey);

        //笔的粗细和颜色未设置过时，使用传入的默认值
        final int penPosition = wellSignPre.getInt("pen_position", 0);
        final int penColor = wellSignPre.getInt("pen_color", 0);
        // Return code 0 is treated as success; any other code shows a toast and closes the screen
        // without opening the file.
        if (res.getReturnCode() == 0) {
            Log.e("process", "打开软件");
            // A file switch keeps the viewer already set up and only swaps the document; the first
            // load opens it fresh.
            if(switchFile){
                switchHQFile(pdfPath);
            }else{
                openHQFile(pdfPath);
            }
            // signOut reports the end of a save (solidHQFile); operateType picks between
            // broadcasting a save and returning a result, and failures are only logged.
            setHQCallBack(new SignVerticalCallBack() {
                @Override
                public void signOut(boolean success, int code) {
                    Log.e("success", "success" + success + "   " + code);
                    if (success) {
                        // A save keeps the screen open: the new file is broadcast, the screen mask
                        // is hidden, and a switch parked by the file popup runs now.
                        if (operateType.equals("sign_save")) {
                            Intent intent = new Intent();
                            // The action is the package name with "wellSignSave" appended with no
                            // separator, e.g. "com.x" gives "com.xwellSignSave".
                            intent.setAction(getPackageName() + "wellSignSave");
                            intent.putExtra("path", pdfPath);
                            intent.putExtra("params", wellSignParams);
                            intent.putExtra("fileUploadUrl", fileUploadUrl);
                            sendBroadcast(intent);
                            findViewById(R.id.iv_screen_mask).setVisibility(View.GONE);
                            if(fromDialogSave){
                                fromDialogSave=false;
                                downloadPdf(signpdfListItemJsonFromDialog, true);
                            }
                        } else {
                            // Any other action that saved, such as a flow_ button with pending
                            // annotations, returns 9012 and closes.
                            Intent intent = new Intent();
                            intent.putExtra("path", pdfPath);
                            intent.putExtra("params", wellSignParams);
                            intent.putExtra("fileUploadUrl", fileUploadUrl);
                            setResult(9012, intent);
                            // The base close keeps this 9012; the override would set 9013 over it.
                            WellSignVerticalActivity.super.closeHQFile();
                        }
                    }
                }
            });
            // Keeps currPage current so a save can remember where the user was.
            setHQPageIndexChangedListener(new HQPageIndexChangedCallback() {
                @Override
                public void onPageIndexChanged(int mCurrIndex) {
                    currPage=mCurrIndex;
                }
            });
            setHQReloadFinishCallBack(new WellSign.HQNormalCallBack() {
                @Override
                public void onFinished(boolean isSuccess) {
                    // After a save reload the viewer returns to the remembered page after a 500 ms
                    // pause, then clears the marker so later reloads stay put.
                    if (saveCurrPage>=0){
                        try {
                            Thread.sleep(500);
                            jumpToPage(saveCurrPage);
                            saveCurrPage=-1;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
            // A stored pen position of 0 means the user never chose one, so the payload thickness
            // applies.
            if (penPosition == 0) {
                int thickness = 3;
                try {
                    int parsedThickness = Integer.parseInt(llLineThickness);
                    if(parsedThickness>=1){
                        // Thickness is clamped to 1..11 with 3 as default: "15" gives 11, "0" or
                        // "abc" gives 3, "5" gives 5.
                        thickness = parsedThickness>11 ? 11 : parsedThickness;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setHQPenThikcness(thickness);
            }
            // Same rule for color: a stored value of 0 means unset; the payload value is accepted
            // only within 0..10, and anything else, unparsable included, becomes 0.
            if (penColor == 0) {
                int pathColor = 0;
                try {
                    pathColor = Integer.parseInt(llPathColor);
                } catch (Exception e) {
                    pathColor = 0;
                    e.printStackTrace();
                }
                if(pathColor<0||pathColor>10) pathColor=0;
                setHQPenColor(pathColor);
            }

            // hasEnterSign records whether scrawl mode was entered automatically for this open.
            if (defaultSign) {
                enterHQScrawlMode();
                hasEnterSign = true;
            } else {
                hasEnterSign = false;
            }
            // The timestamp toolbar is shown after every successful open.
            showHQTimeStempToolBar();
        } else {
            // Without activation the screen cannot work, so it finishes right after the toast.
            Toast.makeText(this, "好签授权码校验失败", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Inflates one of two layouts according to operateLayoutTop, then wires the header, status
     * bar, done button and floating back button.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        RelativeLayout.LayoutParams rl_lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        // Layout emobile1 is used when the toolbar is at the top and emobile2 when it is at the
        // bottom.
        if (operateLayoutTop){
            setHqContentView(R.layout.activity_sign_vertical_view_emobile1,rl_lp);
        }else{
            setHqContentView(R.layout.activity_sign_vertical_view_emobile2,rl_lp);
        }

        // Both lookups are null-checked, so a layout without a header or back text still works.
        View head_layout = findViewById(R.id.head_layout);
        if (head_layout != null) {
            TextView back_text = (TextView) head_layout.findViewById(R.id.back_text);
            if (back_text != null) {
                String returnBack = LanguageUtil.getText(this, "return_back");
                back_text.setText(returnBack);
            }
        }
        // Below Lollipop no status bar view is made and null is passed on to TopMenuManager.
        if (canUseStatueBar())
            statusBarView = createStatusBar();
        TopMenuManager.getManager().setViewColor(this,
                head_layout,
                statusBarView,
                (TextView) findViewById(R.id.tv_title),
                (LeftArrowView) findViewById(R.id.back_image));
        // The done button leaves scrawl mode and hides the edit panel, the reverse of the
        // sign_edit action.
        findViewById(R.id.iv_done_wellsign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                exitHQScrawlMode();
                findViewById(R.id.ll_edit_hq).setVisibility(View.GONE);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tv_send_hq = (TextView) findViewById(R.id.tv_send_hq);

        // The floating button's drag area uses the screen size from onHqCreate, with its top limit
        // taken from topMargin in pixels.
        FloatButton fy = (FloatButton) findViewById(R.id.backto_flow_xuanfu);
        fy.setScreenWidth(width);
        fy.setScreenHeight(height);
        fy.setTopMagin(ActivityUtil.dip2px(this,topMargin));
        fy.setBottomMagin(310);
        fy.setyCorrection(70);
        // The floating button closes the file like the back arrow, so it goes through the
        // closeHQFile override.
        fy.setOnClickListener(new View.OnClickListener() { //点击浮标事件
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                try {
                    closeHQFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Shows a group's sub-items as an action sheet; each sheet entry keeps its array index, so a
     * tap maps back to the same JSON and runs itemClick as a top-level button would.
     */
    private void showMoreItems(final JSONArray subItems) {
        if (subItems == null || subItems.length() == 0) return;
        try {
            IOSDialog iosDialog = new IOSDialog(WellSignVerticalActivity.this);
            List<SheetItem> ss = new ArrayList<>();
            for (int i = 0; i < subItems.length(); i++) {
                JSONObject jsonObject = subItems.getJSONObject(i);
                String name = ActivityUtil.getDataFromJson(jsonObject, "name");
                // The index i given to SheetItem is the position later passed to onClickItem.
                SheetItem sheetItem = new SheetItem(name, null, i);
                ss.add(sheetItem);
            }
            iosDialog.setCancleListerner(new IOSDialog.OnClickCancleListener() {
                @Override
                public void cancle() {

                }
            });
            iosDialog.setSheetItems(ss, new OnSheetMyItemClickListner() {
                @Override
                public void onClickItem(int position) {
                    try {
                        JSONObject oneItem = subItems.getJSONObject(position);
                        itemClick(oneItem);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            iosDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each lifecycle override wraps the super call in NBS instrumentation calls and adds nothing
     * else.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();

    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Called from the back arrow, the back key and the floating button; without any action
     * (operateType empty), or after a flow or save action, no result is set here.
     */
    @Override
    protected void closeHQFile() {
        //最后的操作既不是flow类也不是保存时，把文件信息回传给上一个界面
        if (StringUtils.isNotEmpty(operateType) && !operateType.startsWith("flow_") && !operateType.equals("sign_save")) {
            // Result 9013 carries the file path, last action parameters and upload URL, and is set
            // before the base close runs.
            Intent intent = new Intent();
            intent.putExtra("path", pdfPath);
            intent.putExtra("params", wellSignParams);
            intent.putExtra("fileUploadUrl", fileUploadUrl);
            setResult(9013, intent);
        }
        super.closeHQFile();
    }

    /**
     * Exceptions from the base teardown are swallowed so that the pending download is still
     * cancelled.
     */
    @Override
    protected void onHqDestroy() {
        try {
            super.onHqDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // cancel(true) may interrupt the running task; the reference is then cleared.
        if (asyncTask != null) asyncTask.cancel(true);
        asyncTask = null;

    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //检验是否是5.0系统检验
    public boolean canUseStatueBar() {
        // True on Lollipop and later, where initContentView creates its own status bar view.
        boolean result = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return result;
    }

    //创建自定义状态栏
    private View createStatusBar() {
        // A full-width view as tall as the system status bar, filled with a fixed blue;
        // TopMenuManager may restyle it.
        View statusBarView = new View(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusHeight());
        statusBarView.setBackgroundColor(Color.parseColor("#497EFF"));
        statusBarView.setLayoutParams(layoutParams);
        return statusBarView;
    }

    /**
     * 判断状态栏高度
     */
    public int getStatusHeight() {
        // Looks up the framework's status_bar_height dimension; if the resource is missing the
        // height stays 0.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Set when the file popup starts a save before switching; signOut clears it and opens
     * signpdfListItemJsonFromDialog once the save succeeds.
     */
    boolean fromDialogSave;
    JSONObject signpdfListItemJsonFromDialog;

    /**
     * The back key is consumed and routed through closeHQFile so the result code is set before the
     * viewer closes; other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeHQFile();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
