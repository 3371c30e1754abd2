/*
 * Binds to-do cards to a RecyclerView in one of two modes, chosen only by whether
 * batchOprTypeFlags is empty. In normal mode rows come from normalDatas, can swipe to reveal
 * transfer and delete, show reject and agree buttons, and report clicks to the item and
 * quick-action listeners. In batch mode rows come from batchOprDatas, show a check icon, and a tap
 * toggles the bean's select flag, capped at MAX_MULTI_SELECT_SIZE. The caller reads the result
 * through getSelectedIdList, getSelectedDocNoList or getSelectedBeanList. Both lists and the flag
 * set are kept as the references passed in, so the caller's later changes to them take effect on
 * the next count and bind; the RecyclerView must be notified, because getItemCount switches lists
 * when the flags change.
 */
package com.valtenor.adapter.processcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.welreria.tongxing.track.TrackDelegate;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.bean.processcenter.ToDoCenterBean;
import com.valtenor.saic.utils.CheckUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.weaverlibrary.R;

public class ProcessCenterListAdapter extends RecyclerSwipeAdapter<ProcessCenterListAdapter.InnerHolder> {
    /**
     * Used only as the context for the GlideUtil image loads in onBindViewHolder.
     */
    private Context mContext;
    /**
     * Row source while batchOprTypeFlags is empty; kept by reference.
     */
    private List<ToDoCenterBean.DataBean> normalDatas;
    /**
     * Row source while any flag is set. Its beans' select flags are the only selection state;
     * selectCount and the getSelected methods read them.
     */
    private List<ToDoCenterBean.DataBean> batchOprDatas;
    // 若无设置过，则进入普通模式
    // 若设置过，则进入单/复选模式
    private final Set<String> batchOprTypeFlags;

    /**
     * Emptying the set switches back to normal mode. Bound rows keep their batch look until they
     * are bound again.
     */
    public void clearBatchOprTypeFlags() {
        batchOprTypeFlags.clear();
    }

    /**
     * Only the set's emptiness is ever read, so the flag's value does not matter: one flag of any
     * value turns on batch mode, and a repeated value has no further effect.
     */
    public void addBatchOprTypeFlag(String typeFlag) {
        batchOprTypeFlags.add(typeFlag);
    }

    /**
     * An empty argument list adds nothing and leaves the mode unchanged.
     */
    public void addBatchOprTypeFlags(String... typeFlags) {
        Collections.addAll(batchOprTypeFlags, typeFlags);
    }

    /**
     * The flag set must be non-null, because every bind, count and card click calls isEmpty on it.
     * The same Set instance serves for the adapter's whole life.
     */
    public ProcessCenterListAdapter(Context ct, List<ToDoCenterBean.DataBean> normalDatas, List<ToDoCenterBean.DataBean> batchOprDatas, Set<String> batchOprTypeFlags) {
        mContext = ct;
        this.normalDatas = normalDatas;
        this.batchOprDatas = batchOprDatas;
        // 若无设置过，则进入普通模式
        // 若设置过，则进入单/复选模式
        this.batchOprTypeFlags = batchOprTypeFlags;
    }

    @NonNull
    @Override
    public InnerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_process_center_card, parent, false);
        return new InnerHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InnerHolder holder, int position) {
        // The click listeners below capture this bind-time position. If the list changes and the
        // row is not rebound, a click reports the old index.
        final int p = position;
        final ToDoCenterBean.DataBean bean;
        // This uses the same emptiness test as getItemCount, so position is always in range of the
        // list that was counted.
        if (batchOprTypeFlags.isEmpty())
            bean = normalDatas.get(position);
        else {
            bean = batchOprDatas.get(position);
        }
        // 若无设置过，则进入普通模式，可滑动
        // 若设置过，则进入单/复选模式，不显示滑动
        holder.swipe_layout_item.setSwipeEnabled(batchOprTypeFlags.isEmpty()
                && bean.quickActions != null
                && (bean.quickActions.contains("transfer") || bean.quickActions.contains("delete")));
        // Swipe, set just above, is on only in normal mode and when quickActions holds transfer or
        // delete. ll_batch_opr ignores the mode: it shows for reject, agree or transfer. For
        // example, ["delete"] enables swipe but hides ll_batch_opr.
        holder.ll_batch_opr.setVisibility(bean.quickActions != null && (bean.quickActions.contains("reject") || bean.quickActions.contains("agree") || bean.quickActions.contains("transfer")) ? View.VISIBLE : View.GONE);
        // The bean holds a relative path, so it is appended to the server address before loading;
        // R.drawable.rc_default_portrait is passed as the fallback image.
        if (StringUtils.isNotEmptyOrStringNull(bean.getDocModuleImgUrl())) {
            GlideUtil.getInstance().load(mContext, holder.itemIcon, Constants.application_server_address + bean.getDocModuleImgUrl(), R.drawable.rc_default_portrait);
        } else {
            //为空默认显示
            GlideUtil.getInstance().load(mContext, holder.itemIcon, R.drawable.rc_default_portrait);
            // With no path, the default portrait is shown and a tracking event is sent with the
            // server address plus the missing path, the query endpoint, and the field name
            // docModuleImgUrl.
            TrackDelegate.gioTrackHttpNullErr("apm_name_resource_http_null_err", Constants.application_server_address + bean.getDocModuleImgUrl(), Constants.application_server_address + "/api/workflow/workflowBatchOperation/query", "docModuleImgUrl", "待办/待办搜索->列表->卡片->头像", new HashMap<String, Object>() {{
                // 业务技术栈
                put("feature_variable_business_technologyStack", "Native");
            }});
        }

        holder.cardTitle.setText(bean.getDocSubject());
        String time = bean.getDocTime();
        // The raw time string goes to CheckUtils.getDynamicSendIssueTime, which decides the
        // display format.
        holder.cardTime.setText(CheckUtils.getDynamicSendIssueTime(time));
        // A readStatus of 0 shows the unread marker and any other value hides it. Both branches
        // set visibility, so a recycled holder never keeps the last row's marker.
        if (bean.getReadStatus() == 0)
            holder.item_card_unread.setVisibility(View.VISIBLE);
        else holder.item_card_unread.setVisibility(View.GONE);

        // generalExtInfo holds a JSON array of objects with fieldName and fieldValue, shown as up
        // to four title/value rows. Every path below sets all eight views' visibility, because
        // holders are reused between rows.
        if (StringUtils.isNotEmpty(bean.getGeneralExtInfo())) {
            String cardSubStr = bean.getGeneralExtInfo();
            if (StringUtils.isEmpty(cardSubStr)) {
                holder.cardSubTitle1.setVisibility(View.GONE);
                holder.cardSubDesc1.setVisibility(View.GONE);
                holder.cardSubTitle2.setVisibility(View.GONE);
                holder.cardSubDesc2.setVisibility(View.GONE);
                holder.cardSubTitle3.setVisibility(View.GONE);
                holder.cardSubDesc3.setVisibility(View.GONE);
                holder.cardSubTitle4.setVisibility(View.GONE);
                holder.cardSubDesc4.setVisibility(View.GONE);
            } else {
                try {
                    // Malformed JSON throws here and lands in the catch, which hides all four
                    // rows.
                    JSONArray cardSubArr = new JSONArray(cardSubStr);
                    // A parsed but empty array falls to the else further down and hides every row.
                    if (cardSubArr.length() > 0) {
                        int arrSize = cardSubArr.length();
                        if (arrSize == 0) {
                            holder.cardSubTitle1.setVisibility(View.GONE);
                            holder.cardSubDesc1.setVisibility(View.GONE);
                            holder.cardSubTitle2.setVisibility(View.GONE);
                            holder.cardSubDesc2.setVisibility(View.GONE);
                            holder.cardSubTitle3.setVisibility(View.GONE);
                            holder.cardSubDesc3.setVisibility(View.GONE);
                            holder.cardSubTitle4.setVisibility(View.GONE);
                            holder.cardSubDesc4.setVisibility(View.GONE);
                        } else if (arrSize == 1) {
                            // One entry: row 1 shown, rows 2 to 4 hidden, so stale text left in
                            // the hidden rows is never visible.
                            holder.cardSubTitle1.setVisibility(View.VISIBLE);
                            holder.cardSubDesc1.setVisibility(View.VISIBLE);
                            holder.cardSubTitle2.setVisibility(View.GONE);
                            holder.cardSubDesc2.setVisibility(View.GONE);
                            holder.cardSubTitle3.setVisibility(View.GONE);
                            holder.cardSubDesc3.setVisibility(View.GONE);
                            holder.cardSubTitle4.setVisibility(View.GONE);
                            holder.cardSubDesc4.setVisibility(View.GONE);

                            // The loop runs over the whole array but fills only index 0, which is
                            // the only entry here.
                            for (int j = 0; j < cardSubArr.length(); j++) {
                                JSONObject cardSubObj = cardSubArr.getJSONObject(j);
                                String name = ActivityUtil.getDataFromJson(cardSubObj, "fieldName");
                                String value = ActivityUtil.getDataFromJson(cardSubObj, "fieldValue");

                                if (j == 0) {
                                    // A full-width colon is appended to the name; the value goes
                                    // in the matching description view.
                                    holder.cardSubTitle1.setText(name + "：");
                                    holder.cardSubDesc1.setText(value);
                                }
                            }
                        } else if (arrSize == 2) {
                            // Two entries: rows 1 and 2 shown, rows 3 and 4 hidden.
                            holder.cardSubTitle1.setVisibility(View.VISIBLE);
                            holder.cardSubDesc1.setVisibility(View.VISIBLE);
                            holder.cardSubTitle2.setVisibility(View.VISIBLE);
                            holder.cardSubDesc2.setVisibility(View.VISIBLE);
                            holder.cardSubTitle3.setVisibility(View.GONE);
                            holder.cardSubDesc3.setVisibility(View.GONE);
                            holder.cardSubTitle4.setVisibility(View.GONE);
                            holder.cardSubDesc4.setVisibility(View.GONE);

                            for (int j = 0; j < cardSubArr.length(); j++) {
                                JSONObject cardSubObj = cardSubArr.getJSONObject(j);
                                String name = ActivityUtil.getDataFromJson(cardSubObj, "fieldName");
                                String value = ActivityUtil.getDataFromJson(cardSubObj, "fieldValue");

                                if (j == 0) {
                                    holder.cardSubTitle1.setText(name + "：");
                                    holder.cardSubDesc1.setText(value);
                                } else if (j == 1) {
                                    holder.cardSubTitle2.setText(name + "：");
                                    holder.cardSubDesc2.setText(value);
                                }
                            }
                        } else if (arrSize == 3) {
                            // Three entries: rows 1 to 3 shown, row 4 hidden.
                            holder.cardSubTitle1.setVisibility(View.VISIBLE);
                            holder.cardSubDesc1.setVisibility(View.VISIBLE);
                            holder.cardSubTitle2.setVisibility(View.VISIBLE);
                            holder.cardSubDesc2.setVisibility(View.VISIBLE);
                            holder.cardSubTitle3.setVisibility(View.VISIBLE);
                            holder.cardSubDesc3.setVisibility(View.VISIBLE);
                            holder.cardSubTitle4.setVisibility(View.GONE);
                            holder.cardSubDesc4.setVisibility(View.GONE);

                            for (int j = 0; j < cardSubArr.length(); j++) {
                                JSONObject cardSubObj = cardSubArr.getJSONObject(j);
                                String name = ActivityUtil.getDataFromJson(cardSubObj, "fieldName");
                                String value = ActivityUtil.getDataFromJson(cardSubObj, "fieldValue");

                                if (j == 0) {
                                    holder.cardSubTitle1.setText(name + "：");
                                    holder.cardSubDesc1.setText(value);
                                } else if (j == 1) {
                                    holder.cardSubTitle2.setText(name + "：");
                                    holder.cardSubDesc2.setText(value);
                                } else if (j == 2) {
                                    holder.cardSubTitle3.setText(name + "：");
                                    holder.cardSubDesc3.setText(value);
                                }
                            }
                        } else if (arrSize >= 4) {
                            // Four or more entries show all four rows. For six entries, indexes 0
                            // to 3 fill rows 1 to 4, and indexes 4 and 5 are read but not shown.
                            holder.cardSubTitle1.setVisibility(View.VISIBLE);
                            holder.cardSubDesc1.setVisibility(View.VISIBLE);
                            holder.cardSubTitle2.setVisibility(View.VISIBLE);
                            holder.cardSubDesc2.setVisibility(View.VISIBLE);
                            holder.cardSubTitle3.setVisibility(View.VISIBLE);
                            holder.cardSubDesc3.setVisibility(View.VISIBLE);
                            holder.cardSubTitle4.setVisibility(View.VISIBLE);
                            holder.cardSubDesc4.setVisibility(View.VISIBLE);

                            for (int j = 0; j < cardSubArr.length(); j++) {
                                // getJSONObject throws if an element is not an object, which sends
                                // the whole card to the catch below.
                                JSONObject cardSubObj = cardSubArr.getJSONObject(j);
                                String name = ActivityUtil.getDataFromJson(cardSubObj, "fieldName");
                                String value = ActivityUtil.getDataFromJson(cardSubObj, "fieldValue");

                                if (j == 0) {
                                    holder.cardSubTitle1.setText(name + "：");
                                    holder.cardSubDesc1.setText(value);
                                } else if (j == 1) {
                                    holder.cardSubTitle2.setText(name + "：");
                                    holder.cardSubDesc2.setText(value);
                                } else if (j == 2) {
                                    holder.cardSubTitle3.setText(name + "：");
                                    holder.cardSubDesc3.setText(value);
                                } else if (j == 3) {
                                    holder.cardSubTitle4.setText(name + "：");
                                    holder.cardSubDesc4.setText(value);
                                }
                            }
                        }
                    } else {
                        holder.cardSubTitle1.setVisibility(View.GONE);
                        holder.cardSubDesc1.setVisibility(View.GONE);
                        holder.cardSubTitle2.setVisibility(View.GONE);
                        holder.cardSubDesc2.setVisibility(View.GONE);
                        holder.cardSubTitle3.setVisibility(View.GONE);
                        holder.cardSubDesc3.setVisibility(View.GONE);
                        holder.cardSubTitle4.setVisibility(View.GONE);
                        holder.cardSubDesc4.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A failure here hides all rows, even ones filled before the failing entry;
                    // their text stays set but hidden.
                    e.printStackTrace();
                    holder.cardSubTitle1.setVisibility(View.GONE);
                    holder.cardSubDesc1.setVisibility(View.GONE);
                    holder.cardSubTitle2.setVisibility(View.GONE);
                    holder.cardSubDesc2.setVisibility(View.GONE);
                    holder.cardSubTitle3.setVisibility(View.GONE);
                    holder.cardSubDesc3.setVisibility(View.GONE);
                    holder.cardSubTitle4.setVisibility(View.GONE);
                    holder.cardSubDesc4.setVisibility(View.GONE);
                }
            }
        } else {
            // No ext info: all four title/value rows are hidden.
            holder.cardSubTitle1.setVisibility(View.GONE);
            holder.cardSubDesc1.setVisibility(View.GONE);
            holder.cardSubTitle2.setVisibility(View.GONE);
            holder.cardSubDesc2.setVisibility(View.GONE);
            holder.cardSubTitle3.setVisibility(View.GONE);
            holder.cardSubDesc3.setVisibility(View.GONE);
            holder.cardSubTitle4.setVisibility(View.GONE);
            holder.cardSubDesc4.setVisibility(View.GONE);
        }

        // 若无设置过，则进入普通模式
        // 若设置过，则进入单/复选模式
        // 单/复选模式下快速操作不可用
        if (!batchOprTypeFlags.isEmpty()) {
            // Batch mode: the check icon mirrors bean.isSelect, and the reject/agree row is hidden
            // so quick actions can't be used while selecting.
            holder.itemChoose.setVisibility(View.VISIBLE);
            if (bean.isSelect())
                holder.itemChoose.setImageResource(R.drawable.todocenter_item_select_on);
            else
                holder.itemChoose.setImageResource(R.drawable.todocenter_item_select_off);
            holder.layoutRejectAgree.setVisibility(View.GONE);
        } else {
            // Normal mode: the check icon is hidden, and the quick-action views follow the bean's
            // quickActions list.
            holder.itemChoose.setVisibility(View.GONE);
            // 快速操作
            // 若没有任何快速操作，则不显示快速操作按钮
            if (bean.quickActions == null || bean.quickActions.isEmpty())
                holder.layoutRejectAgree.setVisibility(View.GONE);
            else {
                // The reject/agree container shows if either action exists, and then each button
                // shows only for its own action. For example, ["agree"] shows the container with
                // agree only.
                if (bean.quickActions.contains("reject") || bean.quickActions.contains("agree")) {
                    holder.layoutRejectAgree.setVisibility(View.VISIBLE);
                    if (bean.quickActions.contains("reject"))
                        holder.cardReject.setVisibility(View.VISIBLE);
                    else
                        holder.cardReject.setVisibility(View.GONE);
                    if (bean.quickActions.contains("agree"))
                        holder.cardAgree.setVisibility(View.VISIBLE);
                    else
                        holder.cardAgree.setVisibility(View.GONE);
                } else
                    holder.layoutRejectAgree.setVisibility(View.GONE);

                // Transfer and delete live in the swipe layer, so each is shown only for its own
                // action.
                if (bean.quickActions.contains("transfer") || bean.quickActions.contains("delete")) {
                    if (bean.quickActions.contains("transfer"))
                        holder.tv_transfer.setVisibility(View.VISIBLE);
                    else
                        holder.tv_transfer.setVisibility(View.GONE);
                    if (bean.quickActions.contains("delete"))
                        holder.tv_delete.setVisibility(View.VISIBLE);
                    else
                        holder.tv_delete.setVisibility(View.GONE);
                }
            }
        }

        // 其它的监听
        holder.cardReject.setOnClickListener(new View.OnClickListener() {
            // Listeners are set again on every bind so they capture this row's bean and p. A null
            // listener makes the click do nothing.
            @Override
            public void onClick(View v) {
                // The action names sent to the listener are the same strings tested in
                // quickActions.
                if (onItemQuickActionClickListener != null)
                    onItemQuickActionClickListener.onItemQuickActionClick(p, bean, "reject");
            }
        });
        holder.cardAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemQuickActionClickListener != null)
                    onItemQuickActionClickListener.onItemQuickActionClick(p, bean, "agree");
            }
        });
        holder.tv_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemQuickActionClickListener != null)
                    onItemQuickActionClickListener.onItemQuickActionClick(p, bean, "transfer");
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemQuickActionClickListener != null)
                    onItemQuickActionClickListener.onItemQuickActionClick(p, bean, "delete");
            }
        });
        // A tap on the check icon always runs the toggle. The icon is visible only in batch mode,
        // so in practice this happens only there.
        holder.itemChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemViewOrChooseViewClick(holder, p, bean);
            }
        });
        // The mode is read at click time, not bind time. A normal-mode tap opens the item through
        // onItemClickListener; a batch-mode tap toggles selection, as the icon does.
        holder.ll_item_card_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 若无设置过，则进入普通模式
                // 若设置过，则进入单/复选模式
                if (batchOprTypeFlags.isEmpty()) {
                    if (onItemClickListener != null)
                        onItemClickListener.OnItemClick(p, bean);
                } else itemViewOrChooseViewClick(holder, p, bean);
            }
        });
    }

    /**
     * Counts select flags across all of batchOprDatas, not just bound rows, so it is linear in the
     * list size on each call.
     */
    private int selectCount() {
        int s = 0;
        for (int i = 0; i < batchOprDatas.size(); i++)
            if (batchOprDatas.get(i).isSelect())
                s++;
        return s;
    }

    /**
     * Implemented by the host to show a limit warning and the running selection count.
     */
    public interface OnItemMultiSelectChangeListener {
        void onItemWantToSelectExceedingMax();

        void onItemSelectedCountChange(int count);
    }

    private OnItemMultiSelectChangeListener onItemMultiSelectChangeListener;
    /**
     * The selection cap checked in itemViewOrChooseViewClick.
     */
    public static final int MAX_MULTI_SELECT_SIZE = 20;

    /**
     * Pushes the current count to the listener. This is needed after select flags in batchOprDatas
     * change outside this adapter, since only taps report counts otherwise.
     */
    public void refreshSizeCount() {
        if (onItemMultiSelectChangeListener != null)
            onItemMultiSelectChangeListener.onItemSelectedCountChange(selectCount());
    }

    /**
     * The count is taken before the toggle and then adjusted by one, so the list is scanned only
     * once. Example: with 19 selected, tapping an unselected row selects it and reports 20;
     * tapping another reports exceeding-max and changes nothing.
     */
    private void itemViewOrChooseViewClick(InnerHolder holder, int p, ToDoCenterBean.DataBean bean) {
        int newCount = selectCount();
        if (bean.isSelect()) {
            // In batch mode bean was read from batchOprDatas at p, so this updates the same
            // object. The icon is changed directly rather than through a notify.
            batchOprDatas.get(p).setSelect(false);
            holder.itemChoose.setImageResource(R.drawable.todocenter_item_select_off);
            newCount--;
        } else {
            // 限制最多选择20
            if (newCount == MAX_MULTI_SELECT_SIZE) {
                if (onItemMultiSelectChangeListener != null)
                    onItemMultiSelectChangeListener.onItemWantToSelectExceedingMax();
                // Returning early leaves the selection unchanged, and no count callback is sent.
                return;
            }
            batchOprDatas.get(p).setSelect(true);
            holder.itemChoose.setImageResource(R.drawable.todocenter_item_select_on);
            newCount++;
        }
        // Fires for both select and deselect, with the adjusted count.
        if (onItemMultiSelectChangeListener != null)
            onItemMultiSelectChangeListener.onItemSelectedCountChange(newCount);
    }

    /**
     * Returns null when batchOprDatas is empty, but an empty list when items exist and none are
     * selected. Callers must handle both.
     */
    public List<String> getSelectedIdList() {
        if (batchOprDatas.isEmpty())
            return null;
        List<String> l = new ArrayList<>();
        for (int i = 0; i < batchOprDatas.size(); i++)
            if (batchOprDatas.get(i).isSelect())
                l.add(batchOprDatas.get(i).getId());
        return l;
    }

    /**
     * Same null/empty rule as getSelectedIdList, but it collects getDocNo in list order.
     */
    public List<String> getSelectedDocNoList() {
        if (batchOprDatas.isEmpty())
            return null;
        List<String> l = new ArrayList<>();
        for (int i = 0; i < batchOprDatas.size(); i++)
            if (batchOprDatas.get(i).isSelect())
                l.add(batchOprDatas.get(i).getDocNo());
        return l;
    }

    /**
     * Same null/empty rule. The list holds the very beans in batchOprDatas, so changing them
     * changes the adapter's data.
     */
    public List<ToDoCenterBean.DataBean> getSelectedBeanList() {
        if (batchOprDatas.isEmpty())
            return null;
        List<ToDoCenterBean.DataBean> l = new ArrayList<>();
        for (int i = 0; i < batchOprDatas.size(); i++)
            if (batchOprDatas.get(i).isSelect())
                l.add(batchOprDatas.get(i));
        return l;
    }

    @Override
    public int getItemCount() {
        // Must agree with the list choice in onBindViewHolder; after changing the flags, the
        // adapter has to be notified so RecyclerView picks up the new count.
        if (batchOprTypeFlags.isEmpty())
            return normalDatas.size();
        else
            return batchOprDatas.size();
    }

    /**
     * Looks up each view once when the holder is created, so binding can reuse the references. The
     * fields are package-private and read directly by the adapter.
     */
    public static class InnerHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipe_layout_item;
        LinearLayout ll_batch_opr;
        TextView tv_transfer;
        TextView tv_delete;
        ConstraintLayout rootLayout;
        ImageView itemChoose;
        LinearLayout ll_item_card_info;
        ImageView itemIcon;
        TextView item_card_unread;
        TextView cardTitle;
        TextView cardTime;
        TextView cardSubTitle1, cardSubDesc1;
        TextView cardSubTitle2, cardSubDesc2;
        TextView cardSubTitle3, cardSubDesc3;
        TextView cardSubTitle4, cardSubDesc4;
        ConstraintLayout layoutRejectAgree;
        TextView cardReject, cardAgree;


        /**
         * Every id must exist in item_process_center_card. A missing one leaves its field null,
         * and binding then fails on first use.
         */
        public InnerHolder(View view) {
            super(view);
            swipe_layout_item = view.findViewById(R.id.swipe_layout_item);
            ll_batch_opr = view.findViewById(R.id.ll_batch_opr);
            tv_transfer = view.findViewById(R.id.tv_transfer);
            tv_delete = view.findViewById(R.id.tv_delete);
            rootLayout = view.findViewById(R.id.item_card_root_layout);
            itemChoose = view.findViewById(R.id.iv_choose_item);
            ll_item_card_info = view.findViewById(R.id.ll_item_card_info);
            itemIcon = view.findViewById(R.id.iv_item_user_icon);
            item_card_unread = view.findViewById(R.id.item_card_unread);
            cardTitle = view.findViewById(R.id.tv_item_card_title);
            cardTime = view.findViewById(R.id.tv_item_card_time);
            cardSubTitle1 = view.findViewById(R.id.tv_item_card_subtitle1);
            cardSubDesc1 = view.findViewById(R.id.tv_item_card_subDesc1);
            cardSubTitle2 = view.findViewById(R.id.tv_item_card_subtitle2);
            cardSubDesc2 = view.findViewById(R.id.tv_item_card_subDesc2);
            cardSubTitle3 = view.findViewById(R.id.tv_item_card_subtitle3);
            cardSubDesc3 = view.findViewById(R.id.tv_item_card_subDesc3);
            cardSubTitle4 = view.findViewById(R.id.tv_item_card_subtitle4);
            cardSubDesc4 = view.findViewById(R.id.tv_item_card_subDesc4);
            layoutRejectAgree = view.findViewById(R.id.item_card_layout_reject_agree);
            cardReject = view.findViewById(R.id.tv_item_card_reject);
            cardAgree = view.findViewById(R.id.tv_item_card_agree);
        }
    }

    public interface OnItemClickListener {
        /**
         * Called only in normal mode, with the bind-time position and bean.
         */
        void OnItemClick(int position, ToDoCenterBean.DataBean bean);
    }

    public interface OnItemQuickActionClickListener {
        /**
         * actionName is one of reject, agree, transfer or delete.
         */
        void onItemQuickActionClick(int position, ToDoCenterBean.DataBean bean, String actionName);
    }

    /**
     * Both listeners start null until their setters are called, and each use checks for null
     * first.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemQuickActionClickListener onItemQuickActionClickListener;

    /**
     * Passing null turns item clicks off again.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemQuickActionClickListener(OnItemQuickActionClickListener listener) {
        onItemQuickActionClickListener = listener;
    }

    /**
     * Also used by refreshSizeCount; it stays null until set, and then no counts are reported.
     */
    public void setOnItemMultiSelectChangeListener(OnItemMultiSelectChangeListener listener) {
        onItemMultiSelectChangeListener = listener;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Returns the position itself as the value.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }
}
