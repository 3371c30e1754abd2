/*
 * Backs an editable RecyclerView of common functions; each row shows a title and an icon loaded
 * from the server. A delete button removes the entry from the list this adapter shares with its
 * caller and reports it to an optional OnItemRemoveListener. The ItemTouchHelperAdapter hooks swap
 * entries in place, shrink the held row and restore it with a full rebind. The first six positions
 * never show the delete button, so only entries from the seventh on can be removed here.
 */
package com.valtenor.saic.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.welreria.tongxing.track.TrackDelegate;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.bean.workcenter.CommonFunctionsDto;
import com.valtenor.view.AsynImage.cache.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

public class FunctionBlockAdapter extends RecyclerView.Adapter<FunctionBlockAdapter.ViewHolder>
        implements ItemTouchHelperAdapter {
    /**
     * Starts as an empty list so a null argument still gives a usable adapter. A non-null argument
     * replaces it by reference, so removals and swaps also change the caller's list.
     */
    private List<CommonFunctionsDto> data = new ArrayList();
    private OnItemRemoveListener listener;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;


    public FunctionBlockAdapter(Context context, List<CommonFunctionsDto> data) {
        this.context = context;
        imageLoader = ImageLoader.getInstance(context);
        inflater = LayoutInflater.from(context);
        if (data != null) {
            this.data = data;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_whole_function_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CommonFunctionsDto item = data.get(position);
        holder.tv_function_name.setText(item.getTitle());
        // When StringUtils.isNotEmptyOrStringNull rejects the icon, the local default icon is
        // shown. The miss is then reported through TrackDelegate with the would-be URL and the
        // source page.
        if (StringUtils.isNotEmptyOrStringNull(item.getIcon())) {
            GlideUtil.getInstance().load(context, holder.sdv_function_icon, Constants.application_server_address + item.getIcon(), R.mipmap.icon_whole_function);
        } else {
            GlideUtil.getInstance().load(context, holder.sdv_function_icon, R.mipmap.icon_whole_function);
            TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err", Constants.application_server_address + item.getIcon(),
                    Constants.application_server_address + "/mobilemode/apps/shangqi/shortcuts2.jsp", "icon", "工作台->常用功能->自定义我的常用功能->非编辑态->网格项->图标", new HashMap<String, Object>(){{
                        put("feature_variable_business_technologyStack", "Native");
                    }});
        }
        // Positions 0 to 5 hide the button but keep its space. Because visibility depends on
        // position, any change of order needs a rebind; onItemClear and the delete handler do this
        // with notifyDataSetChanged.
        if (position < 6)
            holder.btn.setVisibility(View.INVISIBLE);
        else
            holder.btn.setVisibility(View.VISIBLE);

        holder.btn.setImageResource(R.drawable.sq_ic_block_delete);
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The item is removed from the list before the listener sees it.
                // notifyDataSetChanged then rebinds every row, so each button's visibility
                // matches the shortened list again.
                int current = holder.getAdapterPosition();
                // The holder has no adapter position while its row is being removed or pending an
                // update. A tap then is ignored, but the instrumentation bracket is still closed.
                if (current == RecyclerView.NO_POSITION) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                CommonFunctionsDto obj = data.remove(current);
                if (FunctionBlockAdapter.this.listener != null) {
                    listener.remove(obj);
                }
                notifyDataSetChanged();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Looks up a drawable by its resource name in this app's package; getIdentifier returns 0 when
     * no drawable has that name.
     */
    public void setImage(String strImage, ImageView imageView) {
        try {
            Resources res = context.getResources();
            int resId = res.getIdentifier(strImage, "drawable", context.getPackageName());
            imageView.setImageResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
    }

    /**
     * Both indices are checked against the list size before swapping, so an out-of-range move is
     * dropped without touching the list.
     */
    @Override
    public void onItemMove(RecyclerView.ViewHolder source, int fromPosition, int toPosition) {
        if (fromPosition < data.size() && toPosition < data.size()) {
            Collections.swap(data, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * Shrinks the held row to 80% as visual feedback; onItemClear undoes this.
     */
    @Override
    public void onItemSelect(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(0.8f);
        viewHolder.itemView.setScaleY(0.8f);
    }

    /**
     * Restores full size, then rebinds every row so the delete buttons follow the six-position
     * rule after a move.
     */
    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1f);
        viewHolder.itemView.setScaleY(1f);
        notifyDataSetChanged();
    }

    public void setOnItemRemoveListener(OnItemRemoveListener listener) {
        this.listener = listener;
    }

    /**
     * Called with each entry after it has already left the list.
     */
    public interface OnItemRemoveListener {
        void remove(CommonFunctionsDto obj);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rl_function_item_layout;

        private SimpleDraweeView sdv_function_icon;
        private TextView tv_function_name;
        private ImageView btn;

        public ViewHolder(View view) {
            super(view);

            rl_function_item_layout = view.findViewById(R.id.rl_function_item_layout);

            sdv_function_icon = view.findViewById(R.id.sdv_function_icon);
            tv_function_name = view.findViewById(R.id.tv_function_name);

            btn = view.findViewById(R.id.btn);

            // Starts visible; onBindViewHolder sets the final visibility for each position.
            btn.setVisibility(View.VISIBLE);
        }

    }
}
