/*
 * Shows a process's entries as an expandable list: each group row has a title in the form
 * name(count), and each child row is one person, with a state label, receive and operation times,
 * and an avatar. All groups start expanded. The data arrives only through the one-argument
 * constructor. onCreateView inflates the layout and initView looks up the views; onViewCreated
 * then shows either the no-data view or ProcessStateDataAdapter. The inner adapter fills its rows
 * through the fragment's getState, getStateColor, createDrawable and downLoadHeadImage, and it
 * reads the fragment's listview to choose the pinned header state.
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
 * 流程监控已阅内容的Fragment
 */
public class ProcessViewedFragement extends BaseViewPagerFragment {
    public NBSTraceUnit _nbs_trace;
    private ProcessStateDataAdapter adapter;
    private PinnedHeaderExpandableListView listview;
    /**
     * Groups to display; this stays null when the no-argument constructor is used, and
     * onViewCreated then shows the no-data view.
     */
    private List<ProcessResponse.ProcessStateItem> list;

	private View parent;
	public RelativeLayout nodataView;
	/**
	 * Created in initView; downLoadHeadImage uses it to load avatars.
	 */
	private ImageLoader mImageLoader;
	public ProcessViewedFragement() {
		super();
	}

	public ProcessViewedFragement(List<ProcessResponse.ProcessStateItem> list) {
		super();
		this.list = list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Instrumentation calls surround super.onCreate, with a start call before it and an end
		// call after it.
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.valtenor.fragment.ProcessViewedFragement",container);
		// Inflated with attachToRoot false because the fragment framework adds the returned view
		// to container itself.
		parent = inflater
				.inflate(R.layout.fragement_process_sum_count, container, false);
		// Must run here, because onViewCreated reads nodataView and listview right after this
		// returns.
		initView();
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.valtenor.fragment.ProcessViewedFragement");
		return parent;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

        // With no data the placeholder is shown and the adapter is never created, so adapter stays
        // null.
        if (list==null||list.size()==0){
            nodataView.setVisibility(View.VISIBLE);
            return;
        }

        // Supplies the view the list pins at its top; configureHeader later writes the current
        // group's title into it.
        listview.setHeaderView(getActivity().getLayoutInflater().inflate(
                R.layout.process_state_headview, listview, false));
        //给listview设置adapter
        adapter  = new ProcessStateDataAdapter(getActivity(),list);
        listview.setAdapter(adapter);
		//展开所有项
        for (int position = 0; position < adapter.getGroupCount(); position++) {
            // Each group is expanded and given click status 1, so the stored status matches the
            // expanded state from the start.
            listview.expandGroup(position);
            adapter.setGroupClickStatus(position, 1);
        }
    }

	private void initView() {
        nodataView= (RelativeLayout) parent.findViewById(R.id.no_data_view);
        mImageLoader = new ImageLoader(getActivity());
        listview = (PinnedHeaderExpandableListView) parent.findViewById(R.id.expandable_listView);
        // A null indicator removes the default expand arrow; getGroupView shows its own flag icon
        // instead.
        listview.setGroupIndicator(null);
    }


	/**
	 * Maps a status code to a color resource: 1, 2 and 3 each have their own color, 4, 5 and 6
	 * share one, and any other code gives white, so "5" yields unsubmitted_color. state must be
	 * non-null because equals is called on it.
	 */
	public int getStateColor(String state) {
		return state.equals("1")?R.color.unviewed_color:state.equals("2")?R.color.viewed_color:state.equals("3")?R.color.submitted_color:state.equals("4")?R.color.unsubmitted_color:state.equals("5")?R.color.unsubmitted_color:state.equals("6")?R.color.unsubmitted_color:R.color.white;
    }

	/**
	 * 状态码（1：未阅；2：已阅；3：提交；4：暂停；5：废弃；6：归档）
     */
	public String getState(String state) {
		// Unknown codes fall back to the unviewed text, so "7" reads the same as "1"; state must
		// be non-null.
		return state.equals("1")?getResources().getString(R.string.process_unviewed):state.equals("2")?getResources().getString(R.string.process_viewed):state.equals("3")?getResources().getString(R.string.process_submitted):state.equals("4")?getResources().getString(R.string.process_pause):state.equals("5")?getResources().getString(R.string.process_undo):state.equals("6")?getResources().getString(R.string.process_use):getResources().getString(R.string.process_unviewed);
	}

	public void createDrawable(TextView itemText, String statecode) {
		// Before Jelly Bean the label gets a plain white background instead of an outlined shape.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			itemText.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			// The outline uses the same color getStateColor gives the label text, with a 4 px
			// corner radius and a 3 px stroke; no fill color is set.
			int solidColor = getResources().getColor(getStateColor(statecode));
			GradientDrawable drawable = new GradientDrawable();
			drawable.setCornerRadius(4);
			drawable.setStroke(3, solidColor);
			itemText.setBackgroundDrawable(drawable);
		}
	}


	private void downLoadHeadImage(String headUrl,RoundImageView heard_image) {
		// With a null or empty path nothing is loaded and the image view keeps its current
		// content.
		if (headUrl == null || "".equals(headUrl)) {
			return;
		}
		// The download address comes from the server address with every occurrence of client
		// replaced by downloadpic; the avatar path is then passed as the url parameter, with
		// thumbnail=1 appended.
		headUrl = Constants.serverAdd.replace("client", "downloadpic")+"?url="+headUrl+"&thumbnail=1";
		mImageLoader.DisplayImage(headUrl, heard_image,false);
	}

	public class ProcessStateDataAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter{
		/**
		 * Group row views keyed by group index; each is built at most once by getGroupView.
		 */
		private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
		/**
		 * Child row views keyed by strings such as "0-2" for group 0, child 2.
		 */
		private HashMap<String, View> lmap2 = new HashMap<String, View>();
		/**
		 * Click status per group index, written by setGroupClickStatus.
		 */
		private SparseIntArray groupStatusMap = new SparseIntArray();

		private List<ProcessResponse.ProcessStateItem> list;
		private LayoutInflater inflater;
		private Context context;

		public ProcessStateDataAdapter(Context context,List<ProcessResponse.ProcessStateItem> list) {
			this.context = context;
			this.list = list;
			this.inflater =LayoutInflater.from(this.context);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
			// Each group's child list must be non-null, or this throws.
			return list.get(groupPosition).getList().size();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
			return list.get(groupPosition).getList().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
								 View convertView, ViewGroup parent) {
			View view;
			final ProcessResponse.ProcessStateItem item = list
					.get(groupPosition);
			// The row is inflated and titled only on its first request; later calls return the
			// cached view and ignore convertView, so changes to item's name or count do not show.
			if (lmap.get(groupPosition) == null) {
				ViewHolder holder = new ViewHolder();
				view = inflater.inflate(R.layout.process_state_big_item, null);
				holder.big_item_text = (TextView) view.findViewById(R.id.big_item_text);
				// For a group whose listcount is 3 this shows name(3); configureHeader builds the
				// same text.
				holder.big_item_text.setText(item.getNodename() + "("
						+ item.getListcount() + ")");
				lmap.put(groupPosition, view);
				view.setTag(holder);
			} else {
				view = lmap.get(groupPosition);
				ViewHolder holder = (ViewHolder) view.getTag();
			}

			 // The flag is updated on every call, for cached rows too, so it always follows
			 // isExpanded.
			 ImageView flag = (ImageView) view.findViewById(R.id.flag); //展开收缩标识
			 if(isExpanded){
			 flag.setImageResource(R.drawable.sq_flag_up);
			 }else{
			 flag.setImageResource(R.drawable.sq_flag_down);
			 }

			return view;
        }

        @Override
        public Object getGroup(int groupPosition) {
			return list.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
			return list.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, so they stay stable only while the list is not reordered.
            return true;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
								 boolean isLastChild, View convertView, ViewGroup parent) {
			View view;
			final ProcessResponse.ProcessStatePersonItem entity = list.get(
					groupPosition).getList().get(childPosition);
			// As with groups, each child row is built once per position and reused afterwards.
			if (lmap2.get(groupPosition + "-" + childPosition) == null) {
				final ViewHolder holder = new ViewHolder();
				view = inflater.inflate(R.layout.process_state_item, null);
				holder.operation_time = (TextView) view.findViewById(R.id.operation_time);
				holder.receiver_time = (TextView) view.findViewById(R.id.receive_time);
				holder.receiver_time2 = (TextView) view.findViewById(R.id.receive_time2);
				holder.user_name =(TextView) view.findViewById(R.id.user_name);

				holder.user_head = (RoundImageView)view.findViewById(R.id.user_head);
				holder.state = (TextView)view.findViewById(R.id.state_text);
				holder.head_textview =(TextView) view.findViewById(R.id.head_round_text);
				holder.consumingtime = (TextView) view.findViewById(R.id.time_consume_text);
				holder.time_consume = (TextView) view.findViewById(R.id.time_consume);
				holder.operation_time_text =(TextView) view.findViewById(R.id.operation_time_text);
				holder.receiver_time_text2 = (TextView) view.findViewById(R.id.receive_text2);
				holder.receiver_time2 = (TextView) view.findViewById(R.id.receive_time2);
				holder.receiver_time_text = (TextView) view.findViewById(R.id.receive_text);

				holder.receiver_time2_below = (TextView) view.findViewById(R.id.receive_time2_below);
				holder.operation_time_below = (TextView) view.findViewById(R.id.operation_time_below);
				holder.receiver_time_below = (TextView) view.findViewById(R.id.receive_time_below);

				// The result of getProcessData is read at index 0 and 1; they go to the upper and
				// lower views.
				holder.receiver_time.setText(ActivityUtil.getProcessData(entity.getReveivedate())[0]);
				holder.receiver_time_below.setText(ActivityUtil.getProcessData(entity.getReveivedate())[1]);
				holder.user_name.setText(entity.getOperator());
				holder.state.setTextColor(getResources().getColor(getStateColor(entity.getStatuscode())));
				createDrawable(holder.state, entity.getStatuscode());
				holder.state.setText(getState(entity.getStatuscode()));
				// Elapsed time is shown only when intervel is non-empty; otherwise its label and
				// value are hidden with INVISIBLE, so they still keep their space.
				if (entity.getIntervel() != null && entity.getIntervel().length() != 0 && !"".equals(entity.getIntervel())) {
					holder.consumingtime.setVisibility(View.VISIBLE);
					holder.time_consume.setText(entity.getIntervel());
				} else {
					holder.consumingtime.setVisibility(View.INVISIBLE);
					holder.time_consume.setVisibility(View.INVISIBLE);
				}

				// 操作时间，如果有操作时间
				if(entity.getOperatedate().contains(":")){
					// A colon in operatedate counts as having an operation time; operatedate must
					// be non-null for contains.
					holder.operation_time.setText(ActivityUtil.getProcessData(entity.getOperatedate())[0]);
					holder.operation_time_below.setText(ActivityUtil.getProcessData(entity.getOperatedate())[1]);
				}else{
					// 操作时间不存在，接收时间变成此处的操作时间
					holder.operation_time.setVisibility(View.INVISIBLE);
					holder.operation_time_below.setVisibility(View.INVISIBLE);
					holder.operation_time_text.setVisibility(View.INVISIBLE);

					// The first receive column is hidden too, so the receive date is shown only
					// once, in the second column.
					holder.receiver_time.setVisibility(View.INVISIBLE);
					holder.receiver_time_below.setVisibility(View.INVISIBLE);
					holder.receiver_time_text.setVisibility(View.INVISIBLE);

					holder.receiver_time_text2.setVisibility(View.VISIBLE);
					holder.receiver_time2.setVisibility(View.VISIBLE);
					holder.receiver_time2_below.setVisibility(View.VISIBLE);
					holder.receiver_time2.setText(ActivityUtil.getProcessData(entity.getReveivedate())[0]);
					holder.receiver_time2_below.setText(ActivityUtil.getProcessData(entity.getReveivedate())[1]);
				}

				// Operator type 0 takes its avatar from the local recent-contacts table, looked up
				// by operator id, and loads the HeaderURL of the first row. Other types hide the
				// avatar and show the operator name in the round text view.
				if(entity.getOperatortype().equals("0")){
					if(!ActivityUtil.isNull(entity.getOperatorid())){
						// This local list shadows the adapter's list field within this block only.
						ArrayList<Map<String, String>> list = SQLTransaction
								.getInstance().getRecentListDataByUerId(
										entity.getOperatorid());
						if (list != null && !list.isEmpty()) {
							downLoadHeadImage(list.get(0).get("HeaderURL"),holder.user_head);
						}
					}
				}else {
					holder.user_head.setVisibility(View.GONE);
					holder.head_textview.setText(entity.getOperator());
					holder.head_textview.setVisibility(View.VISIBLE);
				}

				// The listener is attached even when the avatar is GONE; a tap passes the operator
				// id to ActivityUtil.openAddress.
				holder.user_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NBSActionInstrumentation.onClickEventEnter(v, this);
						ActivityUtil.openAddress(getActivity(),entity.getOperatorid());
						NBSActionInstrumentation.onClickEventExit();
					}
				});

				 // From here on this view and its holder are returned unchanged for this position.
				 lmap2.put(groupPosition + "-" + childPosition, view);
				 view.setTag(holder);
			} else {
				view = lmap2.get(groupPosition + "-" + childPosition);
				ViewHolder holder = (ViewHolder) view.getTag();
			}
			return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getHeaderState(int groupPosition, int childPosition) {
            // With 3 children, childPosition 2 returns 2, -1 on a collapsed group returns 0, and
            // 0, 1 or -1 on an expanded group return 1. With 0 children, -1 matches childCount - 1
            // and returns 2 before the collapsed check.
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

        @Override
        public void configureHeader(View header, int groupPosition,
                                    int childPosition, int alpha) {
			// alpha is not used; only the title text of the pinned header is refreshed.
			String groupData = list.get(groupPosition).getNodename() + "("
					+ list.get(groupPosition).getListcount() + ")";
			((TextView) header.findViewById(R.id.big_item_text))
					.setText(groupData);
        }

        @Override
        public void setGroupClickStatus(int groupPosition, int status) {
            // onViewCreated writes status 1 here for every group.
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
      * Stored as each row's tag; big_item_text is filled only in group rows, the other fields only
      * in child rows.
      */
     class ViewHolder {
		public TextView big_item_text;
		public TextView operation_time;
		public TextView receiver_time;
		public TextView receiver_time2;
		public TextView user_name;

		public RoundImageView user_head;
		public TextView state;
		public TextView head_textview;
		public TextView consumingtime;
		public TextView time_consume;
		public TextView operation_time_text;
		public TextView receiver_time_text2;
		public TextView receiver_time2_below;
		 public TextView operation_time_below;
		 public TextView receiver_time_below;
		 public TextView receiver_time_text;
	 }


	}

	@Override
	public void onPause() {
		// Reports the pause and current visibility to the instrumentation session before
		// super.onPause.
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		// Begin and end instrumentation calls surround super.onResume, as in onStart below.
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.valtenor.fragment.ProcessViewedFragement");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.valtenor.fragment.ProcessViewedFragement");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.valtenor.fragment.ProcessViewedFragement");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.valtenor.fragment.ProcessViewedFragement");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Reports the visibility hint to the instrumentation session, then passes it on to super.
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}

}
