/*
 * Shows a tenant's company title above one tappable row per named theme and lets the user switch
 * theme after confirming. displayView fills the rows from a TenantBean, and each row's click opens
 * a confirmation dialog. Its positive button starts a background task that asks the server to
 * select that theme and, on success, recaches the theme configuration. The task's string result
 * goes to a callback. On success it stores the chosen id, refreshes chat data and pages, and
 * finishes the hosting Activity two seconds later. Otherwise it shows the server's error text. All
 * rows go into the one container found in init.
 */
package weaver.fw.com.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.SPUtil;
import com.talrilia.eventbus.RefreshPage;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.widget.AlertDialog;
import com.talrilia.imkit.widget.provider.ExtendInputProvider;

import io.rong.imlib.model.Conversation;

import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.TenantBean;
import weaver.fw.com.bean.Theme;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

public class ChangeThemeCustomView extends LinearLayout {

    /**
     * Marker returned by the background call on success; the result callback compares against it
     * to tell success apart from an error text.
     */
    private static final String SELECT_THEME_SUCCESS = "select_theme_success";
    private static final String IS_CHECK = "1";
    private Context mContext;
    private LinearLayout mLlChangeTheme;
    private TextView mChangeThemeCompanyTitle;
    private LayoutInflater mLayoutInflater;

    public ChangeThemeCustomView(Context context) {
        this(context,null);
    }

    public ChangeThemeCustomView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ChangeThemeCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Because a parent is passed, the title layout is attached to this view and inflate
        // returns this view itself, so the two lookups search the attached children.
        View itemLinearTitle = inflater.inflate(R.layout.item_linear_title, this);
        mLlChangeTheme = (LinearLayout) itemLinearTitle.findViewById(R.id.ll_change_theme);
        mChangeThemeCompanyTitle =(TextView) itemLinearTitle.findViewById(R.id.change_theme_company_title);

    }

    /**
     * A null bean hides the whole view. Rows are only appended and never cleared, so each call
     * with a theme list adds another set of rows to the container.
     */
    public void displayView(TenantBean tenantBean) {
        if (tenantBean != null) {
            setVisibility(VISIBLE);
            String tenantName = tenantBean.tenantName;
            setCompanyTitle(tenantName);
            List<Theme> themeList = tenantBean.mThemeList;
            if(themeList!=null&&themeList.size()>0){
                addThemes(themeList);
            }
        } else {

            setVisibility(GONE);
        }
    }

    private void addThemes(List<Theme> list){
        for(int i=0 ;i<list.size();i++){
            Theme theme = list.get(i);
            String themeName = theme.themeName;
            // Themes with a null or empty name get no row; the index passed on is still the
            // position in the full list.
            if(!TextUtils.isEmpty(themeName)){
                addTextView(theme,i);
            }

        }
    }

    private void addTextView(final Theme theme, int index){

        // The row is inflated without being attached, so its layout params come from the
        // container; it is added at the end of this method, once its listener is set.
        View itemContent1 = inflaterItemView(R.layout.item_linear_content,mLlChangeTheme);
        TextView text = (TextView)itemContent1.findViewById(R.id.change_theme_content_text);
        final ImageView isCheck = (ImageView)itemContent1.findViewById(R.id.change_theme_isChecked);
        text.setText(theme.themeName);
        // The check mark follows theme.selected exactly as the bean gives it.
        if(isCheck!=null){
            if(theme.selected){
                isCheck.setVisibility(VISIBLE);
            }else{
                isCheck.setVisibility(GONE);
            }
        }
        itemContent1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Nothing changes until the user confirms; the negative button only records the
                // click for instrumentation.
                final AlertDialog alertDialog = new AlertDialog(mContext).builder();
                alertDialog.setTitle(LanguageUtil.getText(mContext, "sure_set_current_theme"));
                alertDialog.setNegativeButton(LanguageUtil.getText(mContext, "cancle"), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                alertDialog.setPositiveButton(LanguageUtil.getText(mContext, "sure"), new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        try {
                            String message = LanguageUtil.getText(mContext,"processing");
                            // The Callable does the network work. The string it returns is handed
                            // to the String callback, and exceptions go to the Exception callback.
                            EMobileTask.doAsync(mContext, null, message,
                                new Callable<String>() {
                                    @Override
                                    public String call()
                                            throws Exception {
                                        String server = WeaverApplication.application
                                                .getServerAddress();
                                        // For a themeId of 7, this requests the server address
                                        // followed by "/api/theme/client/select?id=7".
                                        String url=server+"/api/theme/client/select?id="+theme.themeId;
                                        JSONObject jsonObject=OkHttpHelper
                                                .getInstance(mContext)
                                                .getAndGetJson(url);
                                        String secCode=ActivityUtil.getDataFromJson(jsonObject,"errcode");
                                        // Only errcode "0" counts as success. Any other code
                                        // returns errmsg and code joined by a colon, such as
                                        // "denied:3", which the callback shows as a toast.
                                        if("0".equals(secCode)){
                                            try {
                                                // A failure to remove the extension providers is
                                                // only printed, so the theme selection still
                                                // continues.
                                                RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.PRIVATE, ExtendInputProvider.class);
                                                RongContext.getInstance().removeInputExtentionProvider(Conversation.ConversationType.DISCUSSION, ExtendInputProvider.class);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                            String configUrl=server+"/api/theme/client/get?client_type=3";
                                            // The stored theme_version is set to an empty value
                                            // before the client_type=3 configuration is fetched
                                            // and cached again.
                                            ObjectToFile.writeObject(mContext, "", "theme_version", "");
                                            WeaverUtil.cacheServerConfigData(mContext, server, configUrl);
                                            return SELECT_THEME_SUCCESS;
                                        }else{
                                            return ActivityUtil
                                                    .getDataFromJson(
                                                            jsonObject,
                                                            "errmsg") + ":"
                                                    + secCode;
                                        }
                                    }
                                },
                                new Callback<String>() {
                                    @Override
                                    public void onCallback(
                                            String s) {
                                        if (SELECT_THEME_SUCCESS.equals(s)) {
                                            String message = LanguageUtil.getText(mContext, "change_theme_success");
                                            Toast.makeText(
                                                    mContext,
                                                    message,
                                                    Toast.LENGTH_SHORT).show();
                                            // The theme id is saved locally only after the server
                                            // has accepted the selection.
                                            SPUtil.getInstance(mContext).saveCurrentThemeID(theme.themeId);
                                            PatternLockUtils.setThirdChangeSymb();
                                            try {
                                                // A failed conversation refresh is printed and does
                                                // not stop the RefreshPage event below.
                                                RongContext.getInstance().freshConversationsCacheData();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            EventBus.getDefault().post(new RefreshPage());
                                            // This Handler uses the looper of the thread running
                                            // the callback. After 2000 ms the context is finished,
                                            // but only if it is an Activity.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(mContext instanceof Activity){
                                                        ((Activity)mContext).finish();
                                                    }
                                                }
                                            },2000);
                                        } else {
                                            // Any other result, such as an "errmsg:errcode" text,
                                            // is shown exactly as returned.
                                            Toast.makeText(
                                                    mContext,
                                                    s,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                },new Callback<Exception>() {
                                    @Override
                                    public void onCallback(Exception e) {
                                        ExceptionWorkAndToast.ExceptionToast(getContext(), e);
                                    }
                                },false,true);
                        } catch (Exception e) {
                            // Exceptions thrown while starting the task are printed, and the
                            // instrumentation exit below still runs.
                            e.printStackTrace();
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                alertDialog.show();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mLlChangeTheme.addView(itemContent1);
    }



    /**
     * A null or empty name sets the title to an empty string.
     */
    private void setCompanyTitle(String tenantName){
        if(!TextUtils.isEmpty(tenantName)){
            mChangeThemeCompanyTitle.setText(tenantName);
        }else{
            mChangeThemeCompanyTitle.setText("");
        }
    }

    /**
     * The inflater is created lazily from mContext. If mContext is null, a bare TextView is
     * returned instead, and it holds none of the row's child views.
     */
    public View inflaterItemView(int id,ViewGroup parent) {
        if (mLayoutInflater == null && mContext != null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        if (mLayoutInflater != null) {
            return mLayoutInflater.inflate(id, parent, false);
        } else {
            return new TextView(mContext);
        }
    }


}
