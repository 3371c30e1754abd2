/*
 * Full-screen advertisement popup with an optional ad type. The constructors store the caller's
 * context and the type, and init inflates the layout onto a transparent window. showDialog stores
 * the ad bean, loads its image and shows the popup. Tapping the image opens WebViewActivityNew
 * with the ad link and a title chosen from the ad type and the bean; the close icon only
 * dismisses.
 */
package com.valtenor.saic.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.activity.WebViewActivityNew;
import com.valtenor.bean.discover.DiscoverAdvertisementsDto;
import com.valtenor.saic.view.RoundImageNewView;

import weaver.fw.com.weaverlibrary.R;

/**
 * 静态页面广告
 */
public class FloatingScreenOperateDialog extends AlertDialog {

    private View viewds;
    private RoundImageNewView sdv_advertisingmap;
    private ImageView iv_nomore_reminders,iv_close_dialog;
    private DiscoverAdvertisementsDto.AdListBean adListBean;
    private Context context;
    /*广告类型*/
    private String adType;
    private LinearLayout ll_nomore_reminders;

    public FloatingScreenOperateDialog(Context context) {
        super(context);
        this.context = context;
        init(context.getApplicationContext());
    }

    public FloatingScreenOperateDialog(Context context,String adType) {
        super(context);
        this.context = context;
        this.adType = adType;
        init(context.getApplicationContext());
    }

    /**
     * This parameter shadows the context field. Inside the listeners below, context therefore
     * means the application context, while showDialog uses the field.
     */
    private void init(Context context){
        viewds = LayoutInflater.from(context).inflate(R.layout.dialog_floating_screen_operate, null);
        new AlertDialog.Builder(context, R.style.dialog_show_confirm_cancel).create();
        setView(viewds);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        getWindow().setWindowAnimations(R.style.dialog_anim_picture_select_preview);
        getWindow().setBackgroundDrawableResource(R.color.touming);
        ll_nomore_reminders = (LinearLayout) viewds.findViewById(R.id.ll_nomore_reminders);
        iv_nomore_reminders = (ImageView) viewds.findViewById(R.id.iv_nomore_reminders);
        sdv_advertisingmap = (RoundImageNewView) viewds.findViewById(R.id.sdv_advertisingmap);
        iv_close_dialog = (ImageView) viewds.findViewById(R.id.iv_close_dialog);
        //关闭
        iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        sdv_advertisingmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivityNew.class);
                intent.putExtra("url", adListBean.getAd_link());
                // How the title is chosen: type "5" always gets the fixed birthday-care title. Any
                // other or missing type uses the bean's title only if it is non-empty; for
                // example, type null with title "" sends no title extra at all.
                if (StringUtils.isNotEmpty(adType)){
                    //生日关爱
                    if (adType.equals("5")) {
                        intent.putExtra("title", "生日关爱");
                    }else {
                        if (StringUtils.isNotEmpty(adListBean.getTitle())) {
                            intent.putExtra("title", adListBean.getTitle());
                        }
                    }
                }else {
                    if (StringUtils.isNotEmpty(adListBean.getTitle())) {
                        intent.putExtra("title", adListBean.getTitle());
                    }
                }
                // Needed because the context here is the application context, not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 显示弹窗
     */
    public void showDialog(boolean isShowNoReminders,DiscoverAdvertisementsDto.AdListBean bean) {
        if (!isShowing() && bean!=null) {
            this.adListBean = bean;
            //加载图片
            GlideUtil.getInstance().load(context, sdv_advertisingmap, bean.getAd_url(), R.drawable.sq_viewpager_default);
            if(isShowNoReminders){
                ll_nomore_reminders.setVisibility(View.VISIBLE);
            }else{
                ll_nomore_reminders.setVisibility(View.INVISIBLE);
            }
            show();
        }
    }
}
