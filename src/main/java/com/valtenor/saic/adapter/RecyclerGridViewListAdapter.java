/*
 * Builds the common-functions grid. Each CommonFunctionsDto becomes a cell showing an icon and its
 * title. The icon is loaded through GlideUtil from the server address plus the item's icon path. A
 * click handler routes the cell to a native screen, a server web page or a device-binding prompt.
 * getItemCount shows at most four cells unless the expanded flag is set, and the two setList
 * overloads change that flag or the list and then redraw. The clock-in and pay-code routes read
 * per-user binding flags from WeaverApplication.mPref. When the device is unbound, or bound to
 * another user, they show one lazily created ConfirmCancelDialog whose confirm action checks the
 * same flags again.
 */
package com.valtenor.saic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.welreria.tongxing.track.TrackDelegate;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.activity.BindDeviceActivity;
import com.valtenor.activity.DaKaActivity;
import com.valtenor.activity.DaKaFieldActivity;
import com.valtenor.activity.ErweimaChengCheActivity;
import com.valtenor.activity.WebViewActivityNew;
import com.valtenor.bean.workcenter.CommonFunctionsDto;
import com.valtenor.saic.dialog.ConfirmCancelDialog;
import com.valtenor.saic.view.interfaces_abstract.dialog.ConfirmCancelDialogCallback;
import com.valtenor.scanning.ScanningActivityNew;
import com.valtenor.view.AsynImage.cache.ImageLoader;

import java.util.HashMap;
import java.util.List;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * RecyclerGridViewListAdapter description：
 * 常用功能 列表 adapter
 */
public class RecyclerGridViewListAdapter extends RecyclerView.Adapter<RecyclerGridViewListAdapter.ViewHolder> {
    /**
     * Backing list. onBindViewHolder indexes it directly, so it must hold at least getItemCount()
     * entries. setList(List) replaces it as a whole.
     */
    private List<CommonFunctionsDto> data;
    private Context context;
    /**
     * When false and the list has more than four items, only the first four cells are shown.
     */
    private boolean isCommon_functionsOpen;
    private LayoutInflater inf;
    private ImageLoader imageLoader;

    /**
     * Created on the first showConfirmCancelDialog call and reused after that, so its callback is
     * registered only once.
     */
    private ConfirmCancelDialog confirmCancelDialog;
    /**
     * Optional extras passed to the field sign-in screen. An empty server or a null menu is simply
     * not added to the intent.
     */
    private String server;
    private Menu menu;

    /**
     * context is used for inflating, image loading and starting activities.
     * showConfirmCancelDialog casts it to Activity, so it must be an Activity for the binding
     * prompts to open.
     */
    public RecyclerGridViewListAdapter(List<CommonFunctionsDto> data, Context context, boolean isCommon_functionsOpen, String server, Menu menu) {
        this.data = data;
        this.context = context;
        this.isCommon_functionsOpen = isCommon_functionsOpen;
        this.inf = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance(context);
        this.server = server;
        this.menu = menu;
    }

    /**
     * notifyDataSetChanged is needed because getItemCount depends on this flag, so collapsing or
     * expanding changes the cell count.
     */
    public void setList(boolean isCommon_functionsOpen) {
        this.isCommon_functionsOpen = isCommon_functionsOpen;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list reference rather than a copy. Passing null makes getItemCount return
     * 0.
     */
    public void setList(List<CommonFunctionsDto> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that the RecyclerView attaches the item view itself.
        View view = inf.inflate(R.layout.item_whole_function_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (null == holder) {
            return;
        }

        // Safe to index because position is below getItemCount(), which never exceeds data.size().
        final CommonFunctionsDto info = data.get(position);
        LogUtils.i("列表大于", "data:" + data + "---i:" + (info == null ? null : info.getIcon()));
        if (info != null) {
            // When the icon path is rejected, the default icon is shown and a missing-resource
            // event is tracked. The event carries the URL the icon would have had and the
            // shortcuts page as its source.
            if (!StringUtils.isNotEmptyOrStringNull(info.getIcon())) {
                GlideUtil.getInstance().load(context, holder.sdv_function_icon, R.mipmap.icon_whole_function);
                // The same technology-stack tag is attached to both null-error tracking calls in
                // this adapter.
                HashMap<String, Object> map = new HashMap<String, Object>() {
                    {
                        put("feature_variable_business_technologyStack", "Native");
                    }
                };
                TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err", Constants.application_server_address + info.getIcon(), Constants.application_server_address + "/mobilemode/apps/shangqi/shortcuts2.jsp", "icon", "工作台->常用功能->网格项->图标", map);
            } else {
                // The icon path is treated as relative and prefixed with the server address. The
                // default icon resource is passed along with it.
                GlideUtil.getInstance().load(context, holder.sdv_function_icon, Constants.application_server_address + info.getIcon(), R.mipmap.icon_whole_function);

            }

            holder.textView.setText(info.getTitle());
            // Routing order matters because the first matching branch wins. Link and title checks
            // are interleaved, so an item titled "我的待办" with an "emobile:daka" link opens the
            // to-do page, not clock-in. getTitle() must be non-null for these
            // checks.
            holder.layout_function.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The exit call at the end of the handler runs after whichever routing branch
                    // was taken.
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    //处理跳转
                    if (info.getLink() != null && info.getLink().contains("/mobilemode/apps/document/thridSite/openMaxhubPage.jsp")) {
                        // 验证包名com.cvte.maxhub.maxhubmobile 是否有效
                        if (ActivityUtil.checkPackage("com.cvte.maxhub.maxhubmobile", context)) {
                            // Any exception from launching the installed app is printed and
                            // swallowed so the click does not crash.
                            try {
                                //获取该应用的启动intent
                                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.cvte.maxhub.maxhubmobile");
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else { //  手机未安装指定App，跳转到该Url的H5页面
                            // Without the app installed, a fixed share page opens in the device
                            // browser through ACTION_VIEW.
                            Uri uri = Uri.parse("https://www.maxhub.vip/share/");
                            //实例化Intent,行为是一个ACTION_VIEW，uri是要打开网页的地址
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            //将intent传入startActivity方法以打开一个浏览器
                            context.startActivity(intent);
                        }
                    } else if (info.getTitle().equals("我的申请")) {

                        // Title-matched workflow entries open fixed workflow routes on the server
                        // and ignore info.getLink().
                        Intent intent = new Intent(context, WebViewActivityNew.class);
                        intent.putExtra("url", Constants.application_server_address
                                + "/spa/workflow/static4mobile/index.html#/center/mine?moduleid=3");

                        intent.putExtra("title", "我的申请");
                        context.startActivity(intent);
                    } else if (info.getTitle().equals("发起申请")) {

                        Intent intent = new Intent(context, WebViewActivityNew.class);
                        intent.putExtra("url", Constants.application_server_address
                                + "/spa/workflow/static4mobile/index.html#/add?moduleid=1086441300");

                        intent.putExtra("title", "发起申请");
                        context.startActivity(intent);

                    } else if (info.getTitle().contains("待办")) {

                        // The check uses contains(), not equals(), so any title containing "待办"
                        // lands here. This is the only route that uses WebViewActivity instead of
                        // WebViewActivityNew.
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("url", Constants.application_server_address
                                + "/spa/workflow/static4mobile/index.html#/center/doing?moduleid=1");

                        intent.putExtra("title", "我的待办");
                        context.startActivity(intent);

                    } else if (info.getTitle().contains("已办")) {
                        Intent intent = new Intent(context, WebViewActivityNew.class);
                        intent.putExtra("url", Constants.application_server_address
                                + "/spa/workflow/static4mobile/index.html#/center/done?moduleid=2");

                        intent.putExtra("title", "已办任务");
                        context.startActivity(intent);
                    } else if (info.getTitle().equals("办结") || info.getTitle().equals("已结申请")) {

                        // Both titles open the same finished-applications page under one title.
                        Intent intent = new Intent(context, WebViewActivityNew.class);
                        intent.putExtra("url", Constants.application_server_address
                                + "/spa/workflow/static4mobile/index.html#/center/doneFinish?moduleid=4");

                        intent.putExtra("title", "已结申请");
                        context.startActivity(intent);
                    } else if (info.getLink() != null && info.getLink().contains("emobile:daka")) {
                        // Binding flags are keyed by server address, then user name, then a
                        // suffix. For example, server "srv" and user "u1" read "srvu1isBind". The
                        // default is false, so an unknown user counts as unbound and gets the bind
                        // prompt.
                        if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "isBind", false)) {
                            // anotherBind true means the device is bound to a different user, so
                            // the prompt offers unbinding instead of opening clock-in.
                            if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "anotherBind", false)) {
                                showConfirmCancelDialog("当前用户和已绑定设备不符，请先解绑后，绑定当前设备~", "立即去解绑");
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(context, DaKaActivity.class);
                                context.startActivity(intent);
                            }

                        } else {
                            showConfirmCancelDialog("使用该功能需绑定当前设备哦~", "立即去绑定");
                        }
                    } else if (info.getLink() != null && info.getLink().contains("emobile:qiandao")) {
                        Intent intent = new Intent(context, DaKaFieldActivity.class);

                        // The extras are attached only when present, so the field sign-in screen
                        // must handle them being absent.
                        if (!TextUtils.isEmpty(server)) {
                            intent.putExtra("server", server);
                        }
                        if (menu != null) intent.putExtra("menu", menu);
                        context.startActivity(intent);
                    } else if (info.getLink() != null && info.getLink().contains("emobile:PayQRCode")) {
                        // The pay QR screen uses the same bind and anotherBind gate as clock-in.
                        if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "isBind", false)) {
                            if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "anotherBind", false)) {
                                showConfirmCancelDialog("当前用户和已绑定设备不符，请先解绑后，绑定当前设备~", "立即去解绑");
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(context, ErweimaChengCheActivity.class);
                                context.startActivity(intent);
                            }
                        } else {
                            showConfirmCancelDialog("使用该功能需绑定当前设备哦~", "立即去绑定");
                        }

                    } else if (info.getLink() != null && info.getLink().contains("emobile:ScanQRCode")) {
                        // Scanning opens with no extras and no binding check.
                        Intent intent = new Intent(context, ScanningActivityNew.class);
                        context.startActivity(intent);
                    }

                    else {
                        // Any item that reaches this point with a usable link opens it as a
                        // server-relative path with the item's title. Otherwise an empty-link
                        // event is tracked and logged, and nothing opens.
                        if (StringUtils.isNotEmptyOrStringNull(info.getLink())) {
                            Intent intent = new Intent(context, WebViewActivityNew.class);
                            intent.putExtra("url", Constants.application_server_address + info.getLink());
                            intent.putExtra("title", info.getTitle());
                            context.startActivity(intent);
                        } else {
                            HashMap<String, Object> map = new HashMap<String, Object>() {
                                {
                                    put("feature_variable_business_technologyStack", "Native");
                                }
                            };
                            TrackDelegate.gioTrackHttpNullErr("apm_name_h5_http_null_err", Constants.application_server_address + info.getLink(), Constants.application_server_address + "/mobilemode/apps/shangqi/shortcuts2.jsp", "link", "工作台->常用功能->网格项->链接", map);
                            LogUtils.d("ValteNor", "info.getLink() 为：" + info.getLink());
                        }
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // For example, 7 items collapsed give 4 and expanded give 7. Three items give 3 either
        // way, and null data gives 0.
        int i = 0;
        if (data != null) {
            if (data.size() > 4 && !isCommon_functionsOpen) {
                i = 4;
            } else {
                i = data.size();
            }
        }
        return i;
    }

    /**
     * A static class, so holders keep no adapter reference. layout_function is the click target
     * wired in onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        SimpleDraweeView sdv_function_icon;
        LinearLayout layout_function;

        public ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.tv_function_name);
            sdv_function_icon = view.findViewById(R.id.sdv_function_icon);
            layout_function = view.findViewById(R.id.layout_function);
        }
    }

    /**
     * content is the message and confirmTest the confirm-button label. The cancel label is fixed
     * and the cancel action does nothing. Because the dialog is cached, confirm reads the binding
     * flags at tap time, not the state from when the dialog was first built.
     */
    private void showConfirmCancelDialog(String content, String confirmTest) {
        if (confirmCancelDialog == null) {
            confirmCancelDialog = new ConfirmCancelDialog((Activity) context);
            confirmCancelDialog.setConfirmCancelDialogCallback(new ConfirmCancelDialogCallback() {
                @Override
                public void confirm() {
                    // The device id is appended as clientUdId so the binding-management page
                    // receives this device's id.
                    String clientUdId = WeaverUtil.getDeviceId(context);
                    // A bound device, whichever user it is bound to, goes to the
                    // binding-management web page. An unbound device goes to the native
                    // BindDeviceActivity.
                    if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "isBind", false)) {
                        if (WeaverApplication.mPref.getBoolean(WeaverApplication.application.getServerAddress() + WeaverApplication.config.contacts.userName + "anotherBind",
                                false)) {
                            String u = Constants.application_server_address + "/mobilemode/apps/document/MoblieUnlock/index.html?clientUdId=" + clientUdId;
                            Intent intent = new Intent();
                            intent.setClass(context, WebViewActivityNew.class);
                            intent.putExtra("title", "设备绑定管理");
                            intent.putExtra("url", u);
                            context.startActivity(intent);

                        } else {
                            String u = Constants.application_server_address + "/mobilemode/apps/document/MoblieUnlock/index.html?clientUdId=" + clientUdId;
                            Intent intent = new Intent();
                            intent.setClass(context, WebViewActivityNew.class);
                            intent.putExtra("title", "设备绑定管理");
                            intent.putExtra("url", u);
                            context.startActivity(intent);
                        }

                    } else {
                        Intent intent = new Intent(context, BindDeviceActivity.class);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void cancel() {

                }
            });
        }
        // The texts are applied on every call because the single dialog instance is shared by the
        // bind and unbind prompts.
        confirmCancelDialog.showDialog(confirmTest, "暂不", content, true);
    }

}
