/*
 * Walks the user through three guide pages for the process centre, each made of a title, subtitle
 * and banner read from parallel arrays at curIndex. The next view advances one page, and on the
 * last page the step controls give way to a go-to view. tv_step or tv_goto records in shared
 * preferences that the guide has been seen, then closes it. needShowProcessCenterGuide reads that
 * flag, which stays true until it is written.
 */
package com.valtenor.saic.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class ProcessCenterBottomGuideDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Preference key that is stored as false once the guide is finished or skipped; while the key
     * is absent, the guide is still due.
     */
    public static final String KEY_IS_FIRST_LOADED_PROCESS_CENTER_GUIDE = "isFirstLoadProcessCenterGuide_V2";

    private AppCompatTextView tv_title;
    private AppCompatTextView tv_sub_title;
    private AppCompatImageView iv_banner;
    private LinearLayoutCompat ll_step_layout;
    private AppCompatTextView tv_goto;

    /**
     * titles, subTitles and bannerSrcs are indexed together, so all three must keep the same
     * length and order.
     */
    private final String[] titles = {"快捷审批","批量审批","左滑便捷操作"};

    private final String[] subTitles = {
            "首页一键完成审批任务，轻松支持审批、移交。"
            ,"一次性审批多个任务，实现灵活处理，提升审批效率。"
            ,"向左滑动卡片即可快速完成待办任务的移交或删除，简化操作流程。"
    };

    private final int[] bannerSrcs = {
            R.drawable.ic_process_center_guide_index_1
            ,R.drawable.ic_process_center_guide_index_2
            ,R.drawable.ic_process_center_guide_index_3
    };

    private int curIndex = 0;

    public ProcessCenterBottomGuideDialog(Context context) {
        super(context, R.style.process_center_guide_dialog);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_process_center_guide, null);
        setView(view);
        // Outside touches do not close it, but the dialog stays cancelable, so a back-key cancel
        // closes it without writing the flag.
        setCanceledOnTouchOutside(false);
        tv_title = view.findViewById(R.id.tv_title);
        tv_sub_title = view.findViewById(R.id.tv_sub_title);
        iv_banner = view.findViewById(R.id.iv_banner);
        ll_step_layout = view.findViewById(R.id.ll_step_layout);
        AppCompatTextView tv_step = view.findViewById(R.id.tv_step);
        AppCompatTextView tv_next = view.findViewById(R.id.tv_next);
        tv_goto = view.findViewById(R.id.tv_goto);

        tv_title.setText(titles[curIndex]);
        tv_sub_title.setText(subTitles[curIndex]);
        iv_banner.setImageResource(bannerSrcs[curIndex]);

        tv_step.setOnClickListener(this);
        tv_goto.setOnClickListener(this);
        tv_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_step || v.getId() == R.id.tv_goto){
            saveFlagAndDismiss();
        }else if(v.getId() == R.id.tv_next){
            // Index 2 is the last entry of the arrays. There the step layout is hidden but keeps
            // its space, and tv_goto appears so the guide can be finished.
            ++curIndex;
            if(curIndex==2){
                ll_step_layout.setVisibility(View.INVISIBLE);
                tv_goto.setVisibility(View.VISIBLE);
            }
            tv_title.setText(titles[curIndex]);
            tv_sub_title.setText(subTitles[curIndex]);
            iv_banner.setImageResource(bannerSrcs[curIndex]);
        }
    }

    private void saveFlagAndDismiss(){
        // apply() writes to disk asynchronously, but the in-memory preferences return false
        // straight away, so needShowProcessCenterGuide sees the change at once.
        WeaverApplication.mPref.edit().putBoolean(KEY_IS_FIRST_LOADED_PROCESS_CENTER_GUIDE,false).apply();
        dismiss();
    }

    public static boolean needShowProcessCenterGuide(){
        return WeaverApplication.mPref.getBoolean(KEY_IS_FIRST_LOADED_PROCESS_CENTER_GUIDE,true);
    }
}
