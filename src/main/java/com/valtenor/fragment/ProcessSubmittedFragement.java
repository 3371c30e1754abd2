/*
 * Shows the handling records of a process as an expandable list with a pinned header: each group
 * is a process node with its count, and each child is one person's record. The data list arrives
 * through the one-argument constructor. onCreateView inflates the layout and calls initView, then
 * onViewCreated either shows the no-data view or builds the adapter and opens every group. The
 * inner adapter builds each row once, caches it, and calls the fragment's getState, getStateColor,
 * createDrawable and downLoadHeadImage to fill and style it. Lifecycle overrides surround their
 * super calls with tracing begin and end calls.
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
 * @Description 流程详情已提交
 */
public class ProcessSubmittedFragement extends BaseViewPagerFragment {
	public NBSTraceUnit _nbs_trace;
	private View parent;
	private String url;
	/**
	 * Created in initView and used only by downLoadHeadImage to load avatar thumbnails into child
	 * rows.
	 */
	private ImageLoader mImageLoader;
	private PinnedHeaderExpandableListView listview;
	/**
	 * Assigned only in onViewCreated when the list has data, so it stays null when the no-data
	 * view is shown.
	 */
	private ProcessStateDataAdapter adapter;
	private RelativeLayout nodataView;
	/**
	 * Set only by the one-argument constructor; after the no-argument constructor it stays null,
	 * which onViewCreated treats the same as an empty list.
	 */
	private List<ProcessResponse.ProcessStateItem> list;

	public ProcessSubmittedFragement() {
	}

	public ProcessSubmittedFragement(List<ProcessResponse.ProcessStateItem> list) {
		this.list = list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),"com.valtenor.fragment.ProcessSubmittedFragement",
				container);
		// attachToRoot is false because the returned view is attached by the fragment machinery,
		// not here.
		parent = inflater.inflate(R.layout.fragement_process_sum_count,
				container, false);

		// Must run after parent is inflated, because initView looks up its views inside parent.
		initView();
		View rootView = parent;
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),"com.valtenor.fragment.ProcessSubmittedFragement");
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A null or empty list shows the no-data view and returns early, so no header or adapter
		// is set on the list.
		if (null == list || list.size() == 0) {
			nodataView.setVisibility(View.VISIBLE);
			return;
		}
		// The pinned header is inflated with the list as parent only for layout params;
		// configureHeader later writes the current group's title into it.
		listview.setHeaderView(getActivity().getLayoutInflater().inflate(
				R.layout.process_state_headview, listview, false));
		adapter = new ProcessStateDataAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		// Expands each group and records status 1 for it, so every node starts open.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			listview.expandGroup(i);
			adapter.setGroupClickStatus(i, 1);
		}
	}

	private void initView() {
		nodataView = (RelativeLayout) parent.findViewById(R.id.no_data_view);
		mImageLoader = new ImageLoader(getActivity());
		listview = (PinnedHeaderExpandableListView) parent
				.findViewById(R.id.expandable_listView);
		// Removes the default group arrow; group rows draw their own up or down flag in
		// getGroupView.
		listview.setGroupIndicator(null);
	}

	/**
	 * Bridges the node list to the expandable list and also supplies the pinned header's state and
	 * text.
	 */
	public class ProcessStateDataAdapter extends BaseExpandableListAdapter
			implements PinnedHeaderExpandableListView.HeaderAdapter {
		private Context context;
		private List<ProcessResponse.ProcessStateItem> list;
		private LayoutInflater inflater;
		/**
		 * Row caches. Groups are keyed by position; children are keyed by a "group-child" string,
		 * e.g. group 2, child 5 gives "2-5". A cached view is returned without rebinding, and
		 * convertView is never used.
		 */
		private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
		private HashMap<String, View> lmap2 = new HashMap<String, View>();
		/**
		 * Group position to open status, filled with 1 for each group by onViewCreated.
		 */
		private SparseIntArray groupStatusMap = new SparseIntArray();

		public ProcessStateDataAdapter(Context context,
				List<ProcessResponse.ProcessStateItem> list) {
			super();
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return list.get(groupPosition).getList().size();
		}

		@Override
		public View getGroupView(final int groupPosition,
				final boolean isExpanded, View convertView, ViewGroup parent) {
			View groupView;
			ImageView image;
			final ProcessResponse.ProcessStateItem entity = list.get(groupPosition);
			// On the first call for a position the row is built and titled from the node, e.g.
			// node name "Review" with listcount 3 gives "Review(3)".
			if (lmap.get(groupPosition) == null) {
				ProcessStateDataAdapter.ViewHolder holder = new ProcessStateDataAdapter.ViewHolder();
				groupView = this.inflater.inflate(R.layout.process_state_big_item,
						(ViewGroup) null);
				holder.big_item_text = (TextView) groupView
						.findViewById(R.id.big_item_text);
				holder.big_item_text.setText(entity.getNodename() + "("
						+ entity.getListcount() + ")");
				lmap.put(Integer.valueOf(groupPosition), groupView);
				groupView.setTag(holder);
			} else
				groupView = lmap.get(Integer.valueOf(groupPosition));
			// Runs for cached and new rows alike, because the expansion state changes while the
			// cached view is reused.
			image = (ImageView) groupView.findViewById(R.id.flag);
			if (isExpanded) {
				image.setImageResource(R.drawable.sq_flag_up);
			} else
				image.setImageResource(R.drawable.sq_flag_down);
			return groupView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			View childView;
			final ProcessResponse.ProcessStatePersonItem entity = list
					.get(groupPosition).getList().get(childPosition);
			// Each child row is built once, on its first display.
			if (lmap2.get((groupPosition) + "-" + childPosition) == null) {
				ProcessStateDataAdapter.ViewHolder holder = new ProcessStateDataAdapter.ViewHolder();
				childView = this.inflater.inflate(R.layout.process_state_item,
						(ViewGroup) null);
				holder.operation_time = (TextView) childView
						.findViewById(R.id.operation_time);
				holder.receiver_time = (TextView) childView
						.findViewById(R.id.receive_time);
				holder.receiver_time2 = (TextView) childView
						.findViewById(R.id.receive_time2);
				holder.user_name = (TextView) childView.findViewById(R.id.user_name);
				holder.user_head = (RoundImageView) childView
						.findViewById(R.id.user_head);
				holder.state = (TextView) childView.findViewById(R.id.state_text);
				holder.head_textview = (TextView) childView
						.findViewById(R.id.head_round_text);
				holder.consumingtime = (TextView) childView
						.findViewById(R.id.time_consume_text);
				holder.time_consume = (TextView) childView
						.findViewById(R.id.time_consume);
				holder.operation_time_text = (TextView) childView
						.findViewById(R.id.operation_time_text);
				holder.receiver_time_text2 = (TextView) childView
						.findViewById(R.id.receive_text2);
				holder.receiver_time2 = (TextView) childView.findViewById(R.id.receive_time2);
				holder.receiver_time_text = (TextView) childView
						.findViewById(R.id.receive_text);
				holder.receiver_time2_below = (TextView) childView
						.findViewById(R.id.receive_time2_below);
				holder.operation_time_below = (TextView) childView
						.findViewById(R.id.operation_time_below);
				holder.receiver_time_below = (TextView) childView
						.findViewById(R.id.receive_time_below);
				// getProcessData returns an array: index 0 fills the main time line and index 1
				// fills the line below it.
				holder.receiver_time.setText(ActivityUtil.getProcessData(entity
						.getReveivedate())[0]);
				holder.receiver_time_below
						.setText(ActivityUtil.getProcessData(entity
								.getReveivedate())[1]);
				holder.user_name.setText(entity.getOperator());
				// The badge's outline, text colour and label all come from the same statuscode
				// through createDrawable, getStateColor and getState.
				ProcessSubmittedFragement.this.createDrawable(holder.state,
						entity.getStatuscode());
				holder.state.setTextColor(getResources().getColor(
						getStateColor(entity.getStatuscode())));
				holder.state
						.setText(getState(entity.getStatuscode()).toString());
				// A null or empty interval hides both the elapsed-time label and its value.
				if (null == entity.getIntervel()
						|| entity.getIntervel().length() == 0
						|| "".equals(entity.getIntervel())) {
					holder.consumingtime.setVisibility(View.INVISIBLE);
					holder.time_consume.setVisibility(View.INVISIBLE);
				} else {
					holder.consumingtime.setVisibility(View.VISIBLE);
					holder.time_consume.setText(entity.getIntervel());
				}

				// An operate date containing ":" is treated as a real operation time. Otherwise
				// the operation and first receive columns are hidden, and the receive date moves
				// into the alternate receive_time2 slots.
				if (entity.getOperatedate().contains(":")) {
					holder.operation_time.setText(ActivityUtil.getProcessData(
							entity.getOperatedate())[0]);
					holder.operation_time_below
							.setText(ActivityUtil.getProcessData(entity
									.getOperatedate())[1]);
				} else {
					holder.operation_time.setVisibility(View.INVISIBLE);
					holder.operation_time_below.setVisibility(View.INVISIBLE);
					holder.operation_time_text.setVisibility(View.INVISIBLE);
					holder.receiver_time.setVisibility(View.INVISIBLE);
					holder.receiver_time_below.setVisibility(View.INVISIBLE);
					holder.receiver_time_text.setVisibility(View.INVISIBLE);

					holder.receiver_time_text2.setVisibility(View.VISIBLE);
					holder.receiver_time2.setVisibility(View.VISIBLE);
					holder.receiver_time2_below.setVisibility(View.VISIBLE);
					holder.receiver_time2.setText(ActivityUtil
							.getProcessData(entity.getReveivedate())[0]);
					holder.receiver_time2_below
							.setText(ActivityUtil.getProcessData(entity
									.getReveivedate())[1]);
				}

				// For operator type "0", the first local database row for the operator id provides
				// the HeaderURL for the avatar. For any other type, the avatar is hidden and the
				// operator name is shown in the round text view.
				if (entity.getOperatortype().equals("0")) {
					if (!ActivityUtil.isNull(entity.getOperatorid())) {
						ArrayList<Map<String, String>> userList = SQLTransaction
								.getInstance().getRecentListDataByUerId(
										entity.getOperatorid());
						if (userList != null && !userList.isEmpty()) {
							downLoadHeadImage(userList.get(0)
									.get("HeaderURL"),
									holder.user_head);
						}
					}
				} else {
					holder.user_head.setVisibility(View.GONE);
					holder.head_textview.setText(entity.getOperator());
					holder.head_textview.setVisibility(View.VISIBLE);

				}

				// Tapping the avatar opens the address entry for this record's operator id.
				holder.user_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						NBSActionInstrumentation.onClickEventEnter(view, this);
						ActivityUtil.openAddress(getActivity(),
								entity.getOperatorid());
						NBSActionInstrumentation.onClickEventExit();
					}
				});
				// The key is the same string checked above, so later calls for this position
				// return this view.
				lmap2.put((groupPosition) + "-" + childPosition, childView);
				childView.setTag(holder);
			} else
				childView = lmap2.get((groupPosition) + "-" + childPosition);
			return childView;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return list.get(groupPosition).getList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are plain positions; hasStableIds returns true on that basis.
			return childPosition;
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
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * With 4 children: childPosition 3 returns 2 (header pushed up by the next group), -1 on a
		 * collapsed group returns 0 (hidden), and anything else returns 1 (shown).
		 */
		@Override
		public int getHeaderState(int groupPosition, int childPosition) {
			final int childCount = getChildrenCount(groupPosition);
			// 2: header pushed up, 0: header gone, 1: header visible
			if (childPosition == childCount - 1) {
				return 2;
			} else if (childPosition == -1
					&& !listview.isGroupExpanded(groupPosition)) {
				return 0;
			} else {
				return 1;
			}
		}

		/**
		 * Gives the pinned header the same "name(count)" title as the group row; alpha is not
		 * used.
		 */
		@Override
		public void configureHeader(View header, int groupPosition,
				int childPosition, int alpha) {
			((TextView) header.findViewById(R.id.big_item_text))
					.setText(list.get(groupPosition).getNodename() + "("
							+ list.get(groupPosition).getListcount() + ")");
		}

		@Override
		public void setGroupClickStatus(int groupPosition, int isOpen) {
			// Records the open status for a group; onViewCreated stores 1 for each group.
			groupStatusMap.put(groupPosition, isOpen);
		}

		@Override
		public int getGroupClickStatus(int groupPosition) {
			if (groupStatusMap.keyAt(groupPosition) >= 0) {
				return groupStatusMap.get(groupPosition);
			} else {
				return 0;
			}
		}

		class ViewHolder {
			public TextView big_item_text, operation_time, receiver_time,
					receiver_time2, user_name, state, head_textview,
					consumingtime, time_consume, receiver_time_below,
					operation_time_below, operation_time_text,
					receiver_time_text, receiver_time2_below,
					receiver_time_text2;
			public RoundImageView user_head;
		}

	}

	/**
	 * Maps codes "1" to "6" to state labels, and any other code to the unviewed label. code must
	 * be non-null because equals is called on it.
	 */
	public String getState(String code) {
		String state = "";
		if (code.equals("1")) {
			state = getResources().getString(R.string.process_unviewed);
		} else if (code.equals("2")) {
			state = getResources().getString(R.string.process_viewed);
		} else if (code.equals("3")) {
			state = getResources().getString(R.string.process_submitted);
		} else if (code.equals("4")) {
			state = getResources().getString(R.string.process_pause);
		} else if (code.equals("5")) {
			state = getResources().getString(R.string.process_undo);
		} else if (code.equals("6")) {
			state = getResources().getString(R.string.process_use);
		} else {
			state = getResources().getString(R.string.process_unviewed);
		}
		return state;
	}

	/**
	 * Before Jelly Bean the badge gets a plain white background. Otherwise it gets a rectangle
	 * with a 4 px corner radius and a 3 px stroke in the state colour.
	 */
	public void createDrawable(TextView tv, String code) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			tv.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			int color = getResources().getColor(getStateColor(code));
			GradientDrawable drawable = new GradientDrawable();
			drawable.setCornerRadius(4);
			drawable.setStroke(3, color);
			tv.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Returns a colour resource id, not a colour value; callers resolve it with
	 * getResources().getColor. Codes 4, 5 and 6 share one colour, and unknown codes get white.
	 */
	public int getStateColor(String code) {
		int color = R.color.white;
		if (code.equals("1")) {
			color = R.color.unviewed_color;
		} else if (code.equals("2")) {
			color = R.color.viewed_color;
		} else if (code.equals("3")) {
			color = R.color.submitted_color;
		} else if (code.equals("4")) {
			color = R.color.unsubmitted_color;
		} else if (code.equals("5")) {
			color = R.color.unsubmitted_color;
		} else if (code.equals("6")) {
			color = R.color.unsubmitted_color;
		} else {
			color = R.color.white;

		}
		return color;
	}

	/**
	 * 下载头像图片
	 */
	private void downLoadHeadImage(String path, RoundImageView view) {
		// A null or empty path loads nothing, so the view keeps its current image.
		if (path != null && !"".equals(path)) {
			// The download address is the server address with "client" replaced by "downloadpic",
			// plus the path and a thumbnail flag, e.g. ".../client" becomes
			// ".../downloadpic?url=<path>&thumbnail=1".
			String avartUrl = Constants.serverAdd.replace("client",
					"downloadpic")
					+ "?url=" + path + "&thumbnail=1";
			mImageLoader.DisplayImage(avartUrl, view, false);
		}

	}
	/**
	 * Reports the pause to the tracing session, with whether the fragment is visible, before the
	 * normal pause runs.
	 */
	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
		super.onPause();
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),"com.valtenor.fragment.ProcessSubmittedFragement");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(),"com.valtenor.fragment.ProcessSubmittedFragement");
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.valtenor.fragment.ProcessSubmittedFragement");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(),"com.valtenor.fragment.ProcessSubmittedFragement");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
      NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
      super.setUserVisibleHint(isVisibleToUser);
    }
}
