/*
 * Birthday advertisement popup. init inflates the layout onto a transparent window and wires a
 * close icon and an exchange link. showDialog stores the ad bean, loads its image and shows the
 * popup. The exchange click opens WebViewActivity with the ad link, so it depends on showDialog
 * having stored a bean first. The constructor is protected, so only this package or subclasses can
 * create it.
 */
package com.valtenor.saic.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.GlideUtil;
import com.valtenor.bean.discover.DiscoverAdvertisementsDto;
import com.valtenor.saic.view.RoundImageNewView;

import weaver.fw.com.weaverlibrary.R;

/**
 * 生日关爱弹窗
 */
public class FloatingBirthdayOperateDialog extends AlertDialog {

    private View viewIds;
    private TextView tv_birthday_name,tv_birthday_tips,tv_birthday_exchange;
    private RoundImageNewView sdv_advert_birthday;
    private ImageView iv_birthday_nomore_reminders,iv_birthday_close_dialog;
    private LinearLayout ll_birthday_nomore_reminders;
    private LinearLayout ll_birthday_main_layout;
    private DiscoverAdvertisementsDto.AdListBean adListBean;
    private Context mContext;

    protected FloatingBirthdayOperateDialog(Context context) {
        super(context);
        // Keeps the caller's context for image loading, while init receives the application
        // context.
        this.mContext = context;
        init(context.getApplicationContext());
    }

    private void init(Context context){
        viewIds = LayoutInflater.from(context).inflate(R.layout.dialog_floating_birthday_operate, null);
        new AlertDialog.Builder(context, R.style.dialog_show_confirm_cancel).create();
        setView(viewIds);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        getWindow().setWindowAnimations(R.style.dialog_anim_picture_select_preview);
        // Makes the window background transparent so only the inflated layout's own shape shows.
        getWindow().setBackgroundDrawableResource(R.color.touming);
        ll_birthday_nomore_reminders = (LinearLayout) viewIds.findViewById(R.id.ll_birthday_nomore_reminders);
        iv_birthday_nomore_reminders = (ImageView) viewIds.findViewById(R.id.iv_birthday_nomore_reminders);
        ll_birthday_main_layout = (LinearLayout) viewIds.findViewById(R.id.ll_birthday_main_layout);
        sdv_advert_birthday = (RoundImageNewView) viewIds.findViewById(R.id.sdv_advert_birthday);
        tv_birthday_name = (TextView) viewIds.findViewById(R.id.tv_birthday_name);
        tv_birthday_tips = (TextView) viewIds.findViewById(R.id.tv_birthday_tips);
        tv_birthday_exchange = (TextView) viewIds.findViewById(R.id.tv_birthday_exchange);
        iv_birthday_close_dialog = (ImageView) viewIds.findViewById(R.id.iv_birthday_close_dialog);
        //关闭
        iv_birthday_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        //去兑换
        tv_birthday_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here context is init's parameter, the application context. Starting an Activity
                // from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is set below.
                Intent intent = new Intent(context, WebViewActivity.class);
                // Needs the bean stored by showDialog; adListBean has no value before that call.
                intent.putExtra("url", adListBean.getAd_link());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 显示弹窗
     */
    public void showDialog(boolean isShowNoReminders, DiscoverAdvertisementsDto.AdListBean bean) {
        // A second call while the popup is showing, or a null bean, is ignored, and the stored
        // bean stays as it was.
        if (!isShowing() && bean!=null) {
            this.adListBean = bean;
            //加载图片
            GlideUtil.getInstance().load(mContext, sdv_advert_birthday, bean.getAd_url(), R.drawable.sq_viewpager_default);
            if(isShowNoReminders){
                ll_birthday_nomore_reminders.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift
                // between the two cases.
                ll_birthday_nomore_reminders.setVisibility(View.INVISIBLE);
            }
            show();
        }
    }
}
