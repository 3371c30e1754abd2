/*
 * Shows a list of process state entries, grouped by node, in an expandable list whose current
 * group header stays pinned at the top. A no-data view is shown instead when the list is null or
 * empty. The adapter turns each group into a title row and each person entry into a row showing
 * dates, operator, a coloured state badge and either an avatar or the operator's name. getState,
 * getStateColor and createDrawable turn a status code into a label, a colour and a bordered
 * background. Views are built once per position and then reused from maps inside the adapter. The
 * lifecycle overrides wrap the superclass calls with tracing and session calls.
 */
package com.valtenor.fragment;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.widget.RoundImageView;
import com.valtenor.bean.ProcessResponse;
import com.valtenor.view.AsynImage.cache.ImageLoader;
import com.valtenor.view.widget.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weaver.fw.com.weaverlibrary.R;

/**
 * The list given to the constructor is the only data source; the adapter reads the same list
 * instance and does not copy it.
 */
public class ProcessUnsubmittedFragment extends BaseViewPagerFragment {
    public NBSTraceUnit _nbs_trace;
    private ProcessStateDataAdapter adapter;
    private List<ProcessResponse.ProcessStateItem> list;
    private PinnedHeaderExpandableListView listview;
    private RelativeLayout nodataView;
    private ImageLoader mImageLoader;
    private View parent;
    private String url;

    /**
     * The list may be null or empty; onViewCreated then shows the no-data view and never creates
     * an adapter.
     */
    public ProcessUnsubmittedFragment(List<ProcessResponse.ProcessStateItem> list){
        this.list=list;
    }

    /**
     * Used by the framework when it recreates the fragment; the list is then null and the
     * no-data view is shown.
     */
    public ProcessUnsubmittedFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracing start call comes before super.onCreate and the session end call after it, so
        // the traced span covers the superclass work.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.valtenor.fragment.ProcessUnsubmittedFragment", container);
        // The view is inflated with attachToRoot false, because the fragment framework attaches
        // the returned view to the container itself.
        parent=inflater.inflate(R.layout.fragement_process_sum_count,container,false);
        // initView must run here, before onViewCreated, because onViewCreated uses the nodataView
        // and listview fields that it sets.
        initView();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.valtenor.fragment.ProcessUnsubmittedFragment");
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If list is empty the no-data view is shown and the list view gets no adapter at all.
        if (list==null||list.size()==0){
            nodataView.setVisibility(View.VISIBLE);
        }else{
            // The pinned header is inflated with the list view as layout parent but not attached
            // to it, so its layout parameters resolve without adding it as a row.
            listview.setHeaderView(getActivity().getLayoutInflater().inflate(
                    R.layout.process_state_headview, listview, false));
            adapter = new ProcessStateDataAdapter(getActivity(), list);
            listview.setAdapter(adapter);
            // The adapter is set first because groups can only be expanded once it is in place.
            // Each group is then expanded and marked with click status 1, so everything opens
            // fully expanded.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listview.expandGroup(i);
                adapter.setGroupClickStatus(i, 1);
            }
        }
    }

    private void initView() {
        nodataView=(RelativeLayout) parent.findViewById(R.id.no_data_view);
        mImageLoader = new ImageLoader(getActivity());
        listview= (PinnedHeaderExpandableListView) parent.findViewById(R.id.expandable_listView);
        // Passing null removes the default group indicator; getGroupView draws its own up and down
        // flag instead.
        listview.setGroupIndicator(null);
    }

    /**
     * Maps status codes "1" to "6" to a string resource each. statuscode must not be null, because
     * equals is called on it.
     */
    public String getState(String statuscode){
        if(statuscode.equals("1"))
            return getResources().getString(R.string.process_unviewed);
        else if(statuscode.equals("2"))
            return getResources().getString(R.string.process_viewed);
        else if(statuscode.equals("3"))
            return getResources().getString(R.string.process_submitted);
        else if(statuscode.equals("4"))
            return getResources().getString(R.string.process_pause);
        else if(statuscode.equals("5"))
            return getResources().getString(R.string.process_undo);
        else if(statuscode.equals("6"))
            return getResources().getString(R.string.process_use);
        // Any other code, such as "9", falls back to the same label as code "1".
        return getResources().getString(R.string.process_unviewed);
    }

    /**
     * Below Jelly Bean the badge only gets a white background. From Jelly Bean on it gets a
     * rounded outline with a 4 px corner radius and a 3 px stroke in the state colour, which
     * matches the text colour set by getChildView.
     */
    public void createDrawable(TextView tv,String statuscode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            tv.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            // getStateColor returns a resource id, so it is resolved to an actual colour value
            // here before GradientDrawable can use it.
            int tv_color=getResources().getColor(getStateColor(statuscode));
            GradientDrawable gd = new GradientDrawable();
            // 设置形标的四个角弧度 表示圆角矩形
            gd.setCornerRadius(4);
            // 设置描边宽度和颜色
            gd.setStroke(3,tv_color);
            tv.setBackgroundDrawable(gd);
        }
    }

    /**
     * Returns a colour resource id, not a colour value; callers resolve it with
     * getResources().getColor. Codes "4", "5" and "6" all share unsubmitted_color.
     */
    public int getStateColor(String statuscode){
        if(statuscode.equals("1"))
            return R.color.unviewed_color;
        else if(statuscode.equals("2"))
            return R.color.viewed_color;
        else if(statuscode.equals("3"))
            return R.color.submitted_color;
        else if(statuscode.equals("4"))
            return R.color.unsubmitted_color;
        else if(statuscode.equals("5"))
            return R.color.unsubmitted_color;
        else if(statuscode.equals("6"))
            return R.color.unsubmitted_color;
        // Unknown codes give white, which matches the plain white background createDrawable uses
        // on old platforms.
        return R.color.white;
    }

    /**
     * Serves a two-level list: each ProcessStateItem is a group, and its inner list of
     * ProcessStatePersonItem entries are the children. It ignores convertView and keeps its own
     * cache of one view per group and per child. Row content is bound only when that view is first
     * built, so later changes to the list data do not reach rows that already exist.
     */
    public class ProcessStateDataAdapter extends BaseExpandableListAdapter
            implements PinnedHeaderExpandableListView.HeaderAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<ProcessResponse.ProcessStateItem> list;
        /**
         * Holds the cached group row views, keyed by group position.
         */
        private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
        /**
         * Holds the cached child row views, keyed by "group-child". For example, group 1 child 12
         * gives "1-12"; the dash keeps it apart from group 11 child 2, which gives "11-2".
         */
        private HashMap<String, View> lmap2 = new HashMap<String, View>();
        /**
         * Holds the click status for each group position, as written by setGroupClickStatus
         * (onViewCreated writes 1 for every group).
         */
        private SparseIntArray groupStatusMap = new SparseIntArray();

        public ProcessStateDataAdapter(Context context,
                                       List<ProcessResponse.ProcessStateItem> list) {
            this.context = context;
            this.list = list;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Throws if the group's inner list is null, so every group needs a non-null child list.
         */
        public int getChildrenCount(int groupPosition) {
            return list.get(groupPosition).getList().size();
        }

        public Object getChild(int groupPosition, int childPosition) {
            return list.get(groupPosition).getList().get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * The ids are plain positions: getGroupId returns the group position and getChildId the
         * child position.
         */
        public boolean hasStableIds() {
            return true;
        }

        /**
         * The title is set only when the row is first built. The flag image is updated on every
         * call, so it always matches the current expanded state.
         */
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            View view = null;
            final ProcessResponse.ProcessStateItem group = list.get(groupPosition);
            if (lmap.get(groupPosition) == null) {
                ViewHolder holder = new ViewHolder();
                view = inflater.inflate(R.layout.process_state_big_item, null);
                holder.big_item_text = (TextView) view
                        .findViewById(R.id.big_item_text);
                // The title has the form nodename(listcount). For example, a node named Approval
                // with listcount 3 shows "Approval(3)".
                holder.big_item_text.setText(group.getNodename()+"("+group.getListcount()+")");
                lmap.put(groupPosition, view);
                view.setTag(holder);
            } else {
                view = lmap.get(groupPosition);
                ViewHolder holder = (ViewHolder) view.getTag();
            }
            // The flag is looked up again on each call because the holder does not keep a
            // reference to it.
            ImageView iv = (ImageView) view.findViewById(R.id.flag);
            if (isExpanded) {
                iv.setImageResource(R.drawable.sq_flag_up);
            } else {
                iv.setImageResource(R.drawable.sq_flag_down);
            }
            return view;
        }

        @Override
        public void setGroupClickStatus(int groupPosition, int status) {
            groupStatusMap.put(groupPosition, status);
        }

        @Override
        public int getGroupClickStatus(int groupPosition) {
            if (groupStatusMap.keyAt(groupPosition) >= 0) {
                return groupStatusMap.get(groupPosition);
            } else {
                return 0;
            }
        }

        /**
         * The list view calls this to rewrite the pinned header for the group at the top, using
         * the same nodename(listcount) text as the group row.
         */
        @Override
        public void configureHeader(View header, int groupPosition,
                                    int childPosition, int alpha) {
            TextView big_item_text = (TextView) header
                    .findViewById(R.id.big_item_text);
            big_item_text.setText(list.get(groupPosition).getNodename()+"("+list.get(groupPosition).getListcount()+")");
        }

        /**
         * Returns 2 when the top visible child is the group's last child, 0 for a collapsed
         * group's own row (childPosition -1), and 1 otherwise. For example, with 4 children,
         * childPosition 3 gives 2, and childPosition 1 gives 1.
         */
        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return 2;
            } else if (childPosition == -1
                    && !listview.isGroupExpanded(groupPosition)) {
                return 0;
            } else {
                return 1;
            }
        }

        public Object getGroup(int groupPosition) {
            return list.get(groupPosition);
        }

        public int getGroupCount() {
            return list.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Builds and binds a person row once per group and child pair and caches it in lmap2.
         * Every later call returns that cached view without binding it again.
         */
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            View view = null;
          final   ProcessResponse.ProcessStatePersonItem entity = list.get(groupPosition)
                    .getList().get(childPosition);
            // The key is built the same way here, in the put below, and in the lookup in the else
            // branch, so all three must keep the same format.
            if (lmap2.get(groupPosition + "-" + childPosition) == null) {
                ViewHolder holder = new ViewHolder();
                view = inflater.inflate(R.layout.process_state_item,null);
                holder.operation_time = (TextView) view
                        .findViewById(R.id.operation_time);
                holder.receiver_time = (TextView) view
                        .findViewById(R.id.receive_time);
                holder.receiver_time2 = (TextView) view
                        .findViewById(R.id.receive_time2);
                holder.user_name = (TextView) view
                        .findViewById(R.id.user_name);

                holder.user_head= (RoundImageView) view.findViewById(R.id.user_head);

                holder.state = (TextView) view.findViewById(R.id.state_text);
                holder.head_textview= (TextView) view.findViewById(R.id.head_round_text);
                holder.consumingtime = (TextView) view.findViewById(R.id.time_consume_text);
                holder.time_consume = (TextView) view.findViewById(R.id.time_consume);
                holder.operation_time_text= (TextView) view.findViewById(R.id.operation_time_text);
                holder.receiver_time_text2= (TextView) view.findViewById(R.id.receive_text2);
                holder.receiver_time2= (TextView) view.findViewById(R.id.receive_time2);
                holder.receiver_time_text= (TextView) view.findViewById(R.id.receive_text);
                holder.receiver_time2_below= (TextView) view.findViewById(R.id.receive_time2_below);
                holder.operation_time_below= (TextView) view.findViewById(R.id.operation_time_below);
                holder.receiver_time_below= (TextView) view.findViewById(R.id.receive_time_below);

                // The first and second elements of the array returned by
                // ActivityUtil.getProcessData go to the main label and to the label below it; the
                // same split is used for the operation and second receive dates.
                holder.receiver_time.setText(ActivityUtil.getProcessData(entity.getReveivedate())[0]);
                holder.receiver_time_below.setText(ActivityUtil.getProcessData(entity.getReveivedate())[1]);
                holder.user_name.setText(entity.getOperator());
                // The text colour and the outline drawn by createDrawable both come from
                // getStateColor, so the badge text and its border always share a colour.
                holder.state.setTextColor(getResources().getColor(getStateColor(entity.getStatuscode())));
                createDrawable(holder.state,entity.getStatuscode());

                holder.state.setText(getState(entity.getStatuscode()));
                    // When the interval is empty, both the caption and the value are hidden but
                    // keep their space (INVISIBLE), so the row layout does not shift.
                    if (entity.getIntervel()==null||entity.getIntervel().length()==0||"".equals(entity.getIntervel())) {
                        holder.consumingtime.setVisibility(View.INVISIBLE);
                        holder.time_consume.setVisibility(View.INVISIBLE);
                    } else {
                        holder.consumingtime.setVisibility(View.VISIBLE);
                        holder.time_consume.setText(entity.getIntervel());
                    }

                    // A colon in the operation date chooses the layout with two dates. Without
                    // one, the operation date and the first receive date are hidden, and the
                    // receive date is shown in the second receive slot.
                    if (entity.getOperatedate().contains(":")) {
                        holder.operation_time.setText(ActivityUtil.getProcessData(entity.getOperatedate())[0]);
                        holder.operation_time_below.setText(ActivityUtil.getProcessData(entity.getOperatedate())[1]);
                    } else {//可控的判断操作时间是否为空的做法
                        holder.operation_time.setVisibility(View.INVISIBLE);
                        holder.operation_time_below.setVisibility(View.INVISIBLE);
                        holder.operation_time_text.setVisibility(View.INVISIBLE);
                        holder.receiver_time.setVisibility(View.INVISIBLE);
                        holder.receiver_time_below.setVisibility(View.INVISIBLE);
                        holder.receiver_time_text.setVisibility(View.INVISIBLE);
                        holder.receiver_time_text2.setVisibility(View.VISIBLE);
                        holder.receiver_time2.setVisibility(View.VISIBLE);
                        holder.receiver_time2_below.setVisibility(View.VISIBLE);
                        holder.receiver_time2.setText(ActivityUtil.getProcessData(entity.getReveivedate())[0]);
                        holder.receiver_time2_below.setText(ActivityUtil.getProcessData(entity.getReveivedate())[1]);
                    }
                // Operator type "0" gets an avatar image. Any other type hides the image and shows
                // the operator's name in the round text view in its place.
                if(entity.getOperatortype().equals("0")) {
                    if (!ActivityUtil.isNull(entity.getOperatorid())) {
                        // The avatar path is read from the HeaderURL column of the first row that
                        // the local database returns for this operator id. If there are no rows,
                        // the image is left unset.
                        ArrayList<Map<String, String>> datas = SQLTransaction.getInstance().getRecentListDataByUerId(entity.getOperatorid());
                        if (datas != null && !datas.isEmpty()) {
                            downLoadHeadImage(datas.get(0).get("HeaderURL"), holder.user_head);
                        }
                    }
                }else{
                    holder.user_head.setVisibility(View.GONE);
                    holder.head_textview.setText(entity.getOperator());
                    holder.head_textview.setVisibility(View.VISIBLE);
                }
                // Tapping the avatar passes the operator id captured from this entry to
                // ActivityUtil.openAddress, using the hosting activity.
                holder.user_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        ActivityUtil.openAddress(getActivity(), entity.getOperatorid());
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // The view is cached only after all binding is done, so any later lookup gets a
                // fully filled row.
                lmap2.put(groupPosition + "-" + childPosition, view);
                view.setTag(holder);
            } else {
                view = lmap2.get(groupPosition + "-" + childPosition);
                ViewHolder holder = (ViewHolder) view.getTag();
            }
            return view;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Holds the row's views so they are found once at creation; it is stored as the view tag.
         */
        class ViewHolder {
            public TextView operation_time;
            public TextView receiver_time;
            public TextView user_name;
            public RoundImageView user_head;
            public TextView state;
            public TextView big_item_text;
            public TextView receiver_time2;
            public TextView consumingtime;//耗时
            public TextView time_consume;
            public TextView operation_time_text,receiver_time_text,receiver_time_text2;
            public TextView operation_time_below,receiver_time_below,receiver_time2_below;
            public TextView head_textview;
        }
    }

    /**
     * Loads a thumbnail for the given server path into the avatar view through the fragment's
     * ImageLoader.
     */
    private void downLoadHeadImage(String path, RoundImageView listener) {
        // A null or empty path means there is no avatar, so no request is made and the view keeps
        // its current image.
        if (path == null || "".equals(path)) {
            return;
        }
        // String.replace swaps every occurrence of "client" in the server address for
        // "downloadpic". The path is then added as the url query parameter with thumbnail=1; the
        // path is not URL-encoded here.
        String url = Constants.serverAdd.replace("client","downloadpic")  + "?url=" + path + "&thumbnail=1";
        mImageLoader.DisplayImage(url, listener, false);
    }

    /**
     * The session pause is reported before super.onPause, together with whether the fragment is
     * currently visible.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

    /**
     * The begin and end calls bracket super.onResume so the resume time can be measured.
     */
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.valtenor.fragment.ProcessUnsubmittedFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.valtenor.fragment.ProcessUnsubmittedFragment");
    }

    /**
     * The start is reported before super.onStart and its end after it, so the recorded span covers
     * the superclass start.
     */
    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.valtenor.fragment.ProcessUnsubmittedFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.valtenor.fragment.ProcessUnsubmittedFragment");
    }

    /**
     * The visibility change is reported before the superclass records the new hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
