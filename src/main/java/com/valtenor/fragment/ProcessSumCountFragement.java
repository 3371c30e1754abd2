/*
 * Shows a list of process nodes as an expandable list. Each group is a node, with its name and
 * person count. Each child is one person's row, with receive and operate times, a state badge, the
 * time taken, and an avatar or name. The node list comes in through the constructor. onCreateView
 * inflates the layout and finds its views through initView, then onViewCreated either shows the
 * no-data view or installs a pinned header and the adapter and expands every group. The inner
 * adapter builds each row once, caches it by position, and uses the fragment's own methods for
 * state labels, colours and avatar downloads.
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

public class ProcessSumCountFragement extends BaseViewPagerFragment {

    /**
     * Holds the trace unit for the NBS instrumentation; nothing in this class reads or writes it.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * Set only by the one-argument constructor, so a fragment made with the no-argument
     * constructor keeps it null and shows the no-data view.
     */
    public List<ProcessResponse.ProcessStateItem> list;

    /**
     * This is a non-static inner class, so it reads the fragment's listview and resources and
     * calls its state and image helpers directly.
     */
    public class ProcessStateDataAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter{

        /**
         * Holds the views found by findViewById, and is stored as the row's tag. Group rows fill
         * only big_item_text, while child rows fill the time, name, state and head fields.
         */
        class ViewHolder{
            public TextView operation_time,receiver_time,receiver_time_below,operation_time_below,user_name,state,
                    time_consume,head_textview,big_item_text,consumingtime,
                    receiver_time2,operation_time_text,receiver_time_text,receiver_time_text2, receiver_time2_below;
          public RoundImageView user_head;
            public ImageView flag;

        }

        /**
         * Maps a group position to the status set through setGroupClickStatus; onViewCreated sets
         * 1 for every group.
         */
        private SparseIntArray groupStatusMap = new SparseIntArray();
        private Context context;
        private LayoutInflater inflater;
        /**
         * Caches each group row by group position. A row is inflated and bound once and then
         * returned as is, so convertView is never used.
         */
        private HashMap<Integer, View>lmap=new HashMap<Integer,View>();//存放view
        /**
         * Caches each child row under the key "group-child", so group 1, child 3 is stored as
         * "1-3".
         */
        private HashMap<String, View>lmap2=new HashMap<String,View>();//存放view
        /**
         * Holds the same list reference the fragment passes in, and every count and lookup reads
         * from it.
         */
        private  List<ProcessResponse.ProcessStateItem> list;

        public ProcessStateDataAdapter(Context context, List<ProcessResponse.ProcessStateItem> list) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getGroupCount() {
            return list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Assumes every node's inner list is non-null; an empty list gives the group zero
            // children.
            return list.get(groupPosition).getList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return list.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return list.get(groupPosition).getList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Ids are plain positions, so a child id is unique only within its group, not across the
         * whole list.
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The entity is only used when the row is first built; after that the cached row keeps
            // the text it was given then.
            ProcessResponse.ProcessStateItem entity = list.get(groupPosition);
            ViewHolder viewHolder = null;
            View view = null;
            // The label is set only on first inflation. For example, node name "Review" with list
            // count 4 gives "Review(4)", and later changes to the data are not shown.
            if (lmap.get(groupPosition)==null) {

                viewHolder = new ViewHolder();
                view =inflater.inflate(
                        R.layout.process_state_big_item, null);
                viewHolder.big_item_text=(TextView) view.findViewById(R.id.big_item_text);
                viewHolder.big_item_text.setText(entity.getNodename() + "(" + entity.getListcount() + ")");
                lmap.put(groupPosition, view);
                view.setTag(viewHolder);
            } else{
                view = lmap.get(groupPosition);
                viewHolder = (ViewHolder) view.getTag();
            }

            // Unlike the label, the arrow is refreshed on every call, so cached rows still follow
            // expand and collapse.
            ImageView flag = (ImageView) view.findViewById(R.id.flag);
            if (isExpanded) {//展开的时候。
                //箭头朝上
                flag.setImageResource(R.drawable.sq_flag_up);
            } else {//关闭的时候。
                //箭头朝  下
                flag.setImageResource(R.drawable.sq_flag_down);
            }

            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Binding below happens only when no cached row exists for this "group-child" key, so
            // the entity must carry non-null date, operator type and status strings at that
            // moment.
            final ProcessResponse.ProcessStatePersonItem entity = list.get(groupPosition).getList().get(childPosition);

            View view = null;
            ViewHolder _viewHolder = null;
            //判断同样的位置的option是不是为空：如果为空则去重新生成option填充布局 ；否则取出option
            if (lmap2.get(groupPosition+"-"+childPosition)==null) {

                // The holder's fields are found once here and the row is then bound from the
                // entity in a single pass.
                _viewHolder = new ViewHolder();
                view = inflater.inflate(
                        R.layout.process_state_item, null);
                _viewHolder.operation_time =(TextView)view.findViewById(R.id.operation_time);
                _viewHolder.receiver_time =(TextView)view.findViewById(R.id.receive_time);
                _viewHolder.receiver_time2 =(TextView)view.findViewById(R.id.receive_time2);
                _viewHolder.user_name=(TextView) view.findViewById(R.id.user_name);
                _viewHolder.user_head =(RoundImageView) view.findViewById(R.id.user_head);
                _viewHolder.state =(TextView) view.findViewById(R.id.state_text);
                _viewHolder.head_textview =(TextView) view.findViewById(R.id.head_round_text);
                _viewHolder.consumingtime =(TextView) view.findViewById(R.id.time_consume_text);
                _viewHolder.time_consume =(TextView) view.findViewById(R.id.time_consume);
                _viewHolder.operation_time_text =(TextView) view.findViewById(R.id.operation_time_text);
                _viewHolder.receiver_time_text2 =(TextView) view.findViewById(R.id.receive_text2);
                _viewHolder.receiver_time2 =(TextView) view.findViewById(R.id.receive_time2);

                _viewHolder.receiver_time_text =(TextView) view.findViewById(R.id.receive_text);
                _viewHolder.receiver_time2_below =(TextView) view.findViewById(R.id.receive_time2_below);
                _viewHolder.operation_time_below =(TextView) view.findViewById(R.id.operation_time_below);
                _viewHolder.receiver_time_below =(TextView) view.findViewById(R.id.receive_time_below);

                // getProcessData is called once per index and is expected to return at least two
                // parts, the first going to the upper line and the second to the line below it.
                _viewHolder.receiver_time.setText(ActivityUtil.getProcessData(entity.getReveivedate())[0]);
                _viewHolder.receiver_time_below.setText(ActivityUtil.getProcessData(entity.getReveivedate())[1]);

                _viewHolder.user_name.setText(entity.getOperator());
                // The text colour and the border stroke both come from getStateColor, so the badge
                // outline matches its text.
                _viewHolder.state.setTextColor(getResources().getColor(getStateColor(entity.getStatuscode())));
                createDrawable(_viewHolder.state, entity.getStatuscode());
                _viewHolder.state.setText(getState(entity.getStatuscode()));

                // If the interval is null or empty, both the label and the value are hidden;
                // otherwise the label is shown and the value is set.
                if (entity.getIntervel() == null || entity.getIntervel().length() == 0 || "".equals(entity.getIntervel())) {
                    _viewHolder.consumingtime.setVisibility(View.INVISIBLE);
                    _viewHolder.time_consume.setVisibility(View.INVISIBLE);
                } else {
                    _viewHolder.consumingtime.setVisibility(View.VISIBLE);
                    _viewHolder.time_consume.setText(entity.getIntervel());

                }
                // A colon in the operate date is taken as a real time. Without one, the operate
                // row and the first receive row are hidden and the receive date moves to the
                // second receive row.
                if (entity.getOperatedate().contains(":")) {
                    _viewHolder.operation_time.setText(ActivityUtil.getProcessData(entity.getOperatedate())[0]);
                    _viewHolder.operation_time_below.setText(ActivityUtil.getProcessData(entity.getOperatedate())[1]);
                }else{
                    // Operate date has no colon: hides the operate and first receive fields here,
                    // and the lines below show the receive date in the second receive row.
                    _viewHolder.operation_time.setVisibility(View.INVISIBLE);
                    _viewHolder.operation_time_below.setVisibility(View.INVISIBLE);
                    _viewHolder.operation_time_text.setVisibility(View.INVISIBLE);
                    _viewHolder.receiver_time.setVisibility(View.INVISIBLE);
                    _viewHolder.receiver_time_below.setVisibility(View.INVISIBLE);
                    _viewHolder.receiver_time_text.setVisibility(View.INVISIBLE);

                    _viewHolder.receiver_time_text2.setVisibility(View.VISIBLE);
                    _viewHolder.receiver_time2.setVisibility(View.VISIBLE);
                    _viewHolder.receiver_time2_below.setVisibility(View.VISIBLE);
                    _viewHolder.receiver_time2.setText(ActivityUtil.getProcessData(entity.getReveivedate())[0]);
                    _viewHolder.receiver_time2_below.setText(ActivityUtil.getProcessData(entity.getReveivedate())[1]);

                }

                // Operator type "0" tries to load a photo from the first local record for this
                // operator id. Any other type hides the round image and shows the operator name as
                // text.
                if (entity.getOperatortype().equals("0")) {
                    if (!ActivityUtil.isNull(entity.getOperatorid())) {
                        // Only the first matching row's "HeaderURL" is used, and nothing is loaded
                        // when the query returns null or no rows.
                        ArrayList<Map<String,String>> res = SQLTransaction.getInstance().getRecentListDataByUerId(entity.getOperatorid());
                        if (res!=null && !res.isEmpty())
                            downLoadHeadImage(res.get(0).get("HeaderURL"), _viewHolder.user_head);
                    }
                } else {
                    // GONE rather than INVISIBLE lets the name text take the image's place.
                    _viewHolder.user_head.setVisibility(View.GONE);
                    _viewHolder.head_textview.setText(entity.getOperator());
                    _viewHolder.head_textview.setVisibility(View.VISIBLE);
                }
                // A click opens the operator's address entry in the fragment's activity, wrapped
                // in the NBS click enter and exit calls.
                _viewHolder.user_head.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        ActivityUtil.openAddress(getActivity(), entity.getOperatorid());
                        NBSActionInstrumentation.onClickEventExit();
                    }

                });
                // The view is cached before its tag is set; both steps happen before the row is
                // returned, so a later lookup always finds the holder.
                lmap2.put(groupPosition+"-"+childPosition, view);
                view.setTag(_viewHolder);
            }else{
                // A cached row is returned without rebinding, so it shows the data it had when
                // first built.
                view = lmap2.get(groupPosition+"-"+childPosition);
                _viewHolder = (ViewHolder) view.getTag();
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getHeaderState(int firstVisibleGroupPos, int firstVisibleChildPos) {
            // Worked cases, with a group of 3 children: child position 2 returns 2; position -1 on
            // a collapsed group returns 0; any other case returns 1.
            final int childCount = getChildrenCount(firstVisibleGroupPos);
            if (firstVisibleChildPos==childCount-1) {
                return 2;
            } else if (firstVisibleChildPos==-1&&!listview.isGroupExpanded(firstVisibleGroupPos)) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public void configureHeader(View header, int groupPosition,
                                    int childPosition, int alpha) {
            TextView groupName = (TextView) header.findViewById(R.id.big_item_text);
            // Builds the pinned header label the same way as the group row, "name(count)", from
            // the group now at the top.
            String temp =list.get(groupPosition).getNodename() + "(" + list.get(groupPosition).getListcount() + ")";
            groupName.setText(temp);

        }

        @Override
        public void setGroupClickStatus(int groupPosition, int status) {
            // Overwrites any earlier status for the same group.
            groupStatusMap.put(groupPosition, status);
        }

        @Override
        public int getGroupClickStatus(int groupPosition) {
            if (groupStatusMap.keyAt(groupPosition)>=0) {
                return groupStatusMap.get(groupPosition);
            } else {
                return 0;
            }
        }

    }

    public ProcessStateDataAdapter adapter;
    public PinnedHeaderExpandableListView listview;
    public RelativeLayout nodataView;
    /**
     * The list is kept as is and only read later, when onViewCreated runs.
     */
    public ProcessSumCountFragement(List<ProcessResponse.ProcessStateItem> list){
        this.list = list;
    }

    /**
     * Leaves list null; such a fragment always shows the no-data view.
     */
    public ProcessSumCountFragement(){
    }

    public ImageLoader mImageLoader;
    public View parent;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before the superclass call and the create end is recorded after it, so
        // the trace spans the whole base onCreate.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.valtenor.fragment.ProcessSumCountFragement", container);
        // Inflated with attachToRoot false, because the fragment returns this view for the
        // framework to attach.
        parent = inflater.inflate(R.layout.fragement_process_sum_count, container,
                false);
        // initView must run before onViewCreated, which uses nodataView and listview.
        initView();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.valtenor.fragment.ProcessSumCountFragement");
        return parent;
    }

        @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //非空判断
        if (list==null || list.size()==0){
            // A null or empty list shows only the no-data view; no adapter is set.
            nodataView.setVisibility(View.VISIBLE);
        }else{
            // The pinned header is inflated with the list as its parent but not attached, so the
            // list view manages it itself.
            listview.setHeaderView(getActivity().getLayoutInflater().inflate(R.layout.process_state_headview, listview, false));
            adapter = new ProcessStateDataAdapter(getActivity(),  list);
            listview.setAdapter(adapter);
            // Expands every group and marks each with status 1, so the list starts fully open.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listview.expandGroup(i);
                adapter.setGroupClickStatus(i, 1);
            }
        }

    }

    private void initView(){
        nodataView=(RelativeLayout) parent.findViewById(R.id.no_data_view);
        // The image loader needs the activity, so the fragment must already be attached when
        // onCreateView runs.
        mImageLoader = new ImageLoader(getActivity());
        listview = (PinnedHeaderExpandableListView) parent.findViewById(R.id.expandable_listView);
        listview.setGroupIndicator(null);
    }

    /**
     * Maps status codes "1" to "6" to label strings, and any other code falls back to the "1"
     * label. The code must not be null.
     */
    public String getState(String state) {
        if (state.equals("1")) {
            return getResources().getString(R.string.process_unviewed);
        } else if (state.equals("2")) {
            return getResources().getString(R.string.process_viewed);
        } else if (state.equals("3")) {
            return getResources().getString(R.string.process_submitted);
        } else if (state.equals("4")) {
            return getResources().getString(R.string.process_pause);
        } else if (state.equals("5")) {
            return getResources().getString(R.string.process_undo);
        } else if (state.equals("6")) {
            return getResources().getString(R.string.process_use);
        } else {
            return getResources().getString(R.string.process_unviewed);
        }

    }


    public void createDrawable(TextView view, String state) {
        // Before JELLY_BEAN the badge just gets a white background; on later versions it gets a
        // rounded outline in the state colour.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            // getStateColor returns a resource id, which is turned into a colour value here for
            // the stroke.
            int colorId = getResources().getColor(getStateColor(state));
            GradientDrawable gradientDrawable = new GradientDrawable();
            // The corner radius 4 and stroke width 3 are in pixels, as GradientDrawable uses them.
            gradientDrawable.setCornerRadius(4);
            gradientDrawable.setStroke(3, colorId);
            view.setBackgroundDrawable(gradientDrawable);
        }
    }

    /**
     * Returns a colour resource id, not a colour value. Codes 4, 5 and 6 share one colour, and any
     * code outside "1" to "6" gets white.
     */
    public int getStateColor(String state) {
        if (state.equals("1")) {
            return R.color.unviewed_color;
        } else if (state.equals("2")) {
            return R.color.viewed_color;
        } else if (state.equals("3")) {
            return R.color.submitted_color;
        } else if (state.equals("4")) {
            return R.color.unsubmitted_color;
        } else if (state.equals("5")) {
            return R.color.unsubmitted_color;
        } else if (state.equals("6")) {
            return R.color.unsubmitted_color;
        } else {
            return R.color.white;
        }

    }

    /**
     * 加载头像
     */
    private void downLoadHeadImage(String headImgUrl,RoundImageView img) {
        // A null or empty header URL leaves the view's current image as it is.
        if (headImgUrl == null || "".equals(headImgUrl))
            return;
        // Every "client" in the server address is replaced with "downloadpic", and the header path
        // is passed as the url query with thumbnail=1.
        String url = Constants.serverAdd.replace("client", "downloadpic")
                + "?url=" + headImgUrl + "&thumbnail=1";
        mImageLoader.DisplayImage(url, img,false);

    }

    @Override
    public void onPause() {
        // Records the pause before the superclass call, passing whether the fragment is visible.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    };

    @Override
    public void onResume() {
        // Begin and end calls wrap the superclass resume so the tracer can time it.
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.valtenor.fragment.ProcessSumCountFragement");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.valtenor.fragment.ProcessSumCountFragement");
    };

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.valtenor.fragment.ProcessSumCountFragement");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.valtenor.fragment.ProcessSumCountFragement");
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Records the visibility change before passing it on to the superclass.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
