/*
 * Bottom-anchored sheet that lists moment topics in a RecyclerView; the close icon and outside
 * touches both dismiss it. The adapter is created once in the constructor with the given listener,
 * so topic taps go to that listener. showDialog hands the adapter the list to display and, when
 * first showing, sizes the window to full width and a fixed height from resources.
 */
package com.valtenor.saic.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtenor.saic.adapter.dialog.MomentTopicListAdapter;
import com.valtenor.saic.bean.MomentTopicListDto;
import com.valtenor.saic.listener.SelectTopicClickListener;

import java.util.ArrayList;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class SelectTopicDialog extends AlertDialog{

    private View viewds;
    private Context mContext;

    private RecyclerView rv_moment_topic_list;
    private MomentTopicListAdapter momentTopicListAdapter;
    private ImageView iv_dialog_close_icon;
    /**
     * Starts empty so the adapter has a list before showDialog supplies the real one; showDialog
     * then replaces this reference.
     */
    private List<MomentTopicListDto> momentTopicListDtoList = new ArrayList<>();

    private SelectTopicClickListener selectTopicClickListener;

    public SelectTopicDialog(Context mContext, SelectTopicClickListener selectTopicClickListener) {
        super(mContext,R.style.dialog_show_from_bottom);
        this.mContext = mContext;
        this.selectTopicClickListener = selectTopicClickListener;
        init(mContext);
    }

    private void init(Context context){
        viewds = LayoutInflater.from(context).inflate(R.layout.dialog_select_topic, null);
        // Gravity is set on the window attributes before setView, which pins the dialog to the
        // bottom edge of the screen.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        setView(viewds);
        setCanceledOnTouchOutside(true);

        rv_moment_topic_list = viewds.findViewById(R.id.rv_moment_topic_list);
        iv_dialog_close_icon = viewds.findViewById(R.id.iv_dialog_close_icon);

        momentTopicListAdapter = new MomentTopicListAdapter(context,momentTopicListDtoList,selectTopicClickListener);
        rv_moment_topic_list.setAdapter(momentTopicListAdapter);
        rv_moment_topic_list.setLayoutManager(new LinearLayoutManager(context));

        iv_dialog_close_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showDialog(List<MomentTopicListDto> temp_momentTopicListDtoList) {
        this.momentTopicListDtoList = temp_momentTopicListDtoList;
        // The list goes to the adapter on every call, so calling again while showing refreshes the
        // rows without resizing the window.
        momentTopicListAdapter.setInfo(this.momentTopicListDtoList);
        if(!isShowing()){
            super.show();
            // Width and height are applied right after show(), and only when the dialog was not
            // already showing.
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = mContext.getResources().getDimensionPixelOffset(R.dimen.dynamic_select_topic_dialog_height);
            getWindow().setAttributes(layoutParams);
        }
    }

}
