/*
 * Shows a list of process-state items as an expandable list with a pinned header: one group per
 * node and one row per person entry. The list comes in through the constructor. onCreateView
 * inflates the layout and initView looks up the views, which onViewCreated then needs in order to
 * attach the adapter and expand every group, or to show the no-data view. The inner adapter builds
 * each group and child view once, keeps it in a map keyed by position, and fills child rows with
 * times, a coloured status label and either an avatar or the operator's name. The lifecycle
 * overrides wrap their superclass calls in instrumentation session calls.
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

public class ProcessUnViewedFragement extends BaseViewPagerFragment{

	public NBSTraceUnit _nbs_trace;
	private RelativeLayout nodataView;
	private ProcessStateDataAdapter adapter;
	private View parent;
	private PinnedHeaderExpandableListView listview;  
	/**
	 * Null when the no-argument constructor was used, for example when the framework recreates the
	 * fragment. In that case onViewCreated shows the no-data view.
	 */
	private List<ProcessResponse.ProcessStateItem> list;
	private ImageLoader mImageLoader;//图片加载类
	
	public ProcessUnViewedFragement() {
	}
	
	/**
	 * Keeps the caller's list reference; the adapter later reads the same list.
	 */
	public ProcessUnViewedFragement(List<ProcessResponse.ProcessStateItem> list) {
		this.list=list;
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
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.valtenor.fragment.ProcessUnViewedFragement", container);
		// Inflated without attaching to the container; the returned view is attached by the
		// framework. initView must run after this because it searches this inflated tree.
		parent = inflater.inflate(R.layout.fragement_process_sum_count, container,false);
		initView();
		View view = parent;
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.valtenor.fragment.ProcessUnViewedFragement");
		return view;
	}
	
	/**
	 * Sets the fields that onViewCreated relies on. It runs from onCreateView, which comes before
	 * onViewCreated, so listview and nodataView are never null there.
	 */
	private void initView(){
		nodataView=(RelativeLayout) parent.findViewById(R.id.no_data_view);
		mImageLoader = new ImageLoader(getActivity());
		listview=(PinnedHeaderExpandableListView) parent.findViewById(R.id.expandable_listView);
		// A null indicator removes the default expand arrow; getGroupView draws its own up or down
		// flag instead.
		listview.setGroupIndicator(null);
		
	}
	
	 @Override  
	    public void onViewCreated(View view, Bundle savedInstanceState) {  
	        super.onViewCreated(view, savedInstanceState);  
	        // Both a null list and an empty list fall through to the no-data view, so the adapter
	        // is only created when there is at least one group.
	        if(list!=null&&list.size()!=0){
				// The pinned header is inflated against listview without attaching it.
				// configureHeader later writes the current group's title into its big_item_text
				// view.
				listview.setHeaderView(getActivity().getLayoutInflater().inflate(R.layout.process_state_headview, listview, false));
				adapter=new ProcessStateDataAdapter(getActivity(),list);
				listview.setAdapter(adapter);
				// Expands every group at start. For three groups, indices 0, 1 and 2 are each
				// expanded and recorded with status 1 in the adapter's status map.
				for(int i=0;i<adapter.getGroupCount();i++){
					listview.expandGroup(i);
					adapter.setGroupClickStatus(i, 1);
				}
			}else{
				//数据为空数说明没有数据
				nodataView.setVisibility(View.VISIBLE);
			}
	    }  
	 
	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
	}
	
	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.valtenor.fragment.ProcessUnViewedFragement");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.valtenor.fragment.ProcessUnViewedFragement");
	}
	
	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.valtenor.fragment.ProcessUnViewedFragement");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.valtenor.fragment.ProcessUnViewedFragement");
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}
	 
	/**
	 * Serves groups from list and children from each group's getList(). It also gives the
	 * pinned-header list its header state and title for the group in view.
	 */
	public class ProcessStateDataAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter{
			private List<ProcessResponse.ProcessStateItem> list;
			private LayoutInflater inflater;
			/**
			 * Caches one inflated group view per group position. The convertView passed in by the
			 * list is ignored in favour of this map.
			 */
			private HashMap<Integer,View> lmap=new HashMap<Integer,View>();
			/**
			 * Caches child views under a "group-child" string key, for example "2-0" for the first
			 * child of the third group.
			 */
			private HashMap<String,View> lmap2=new HashMap<String, View>();
			private Context context;
			/**
			 * Holds the status written by setGroupClickStatus, keyed by group position.
			 */
			private SparseIntArray groupStatusMap = new SparseIntArray();// 记住组的状态
			
			public ProcessStateDataAdapter(Context context,List<ProcessResponse.ProcessStateItem> list) {
				this.context=context;
				this.list = list;
				inflater= LayoutInflater.from(context);
			}
			@Override
			public int getGroupCount() {
				return list.size();
			}
			@Override
			public int getChildrenCount(int groupPosition) {
				// Throws if a group's getList() returns null, so every item must carry a child
				// list, even an empty one.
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
			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}
			@Override
			public boolean hasStableIds() {
				// Ids are the positions themselves; getChildId returns only the child index, so
				// children in different groups share ids.
				return true;
			}
			
			@Override
			public View getGroupView(final int groupPosition,
					boolean isExpanded, View convertView, ViewGroup parent) {
				final ViewHolder holder ;
				final ProcessResponse.ProcessStateItem entity=list.get(groupPosition);
				// The title is set only when the view is first built. Later calls for the same
				// position reuse the cached view unchanged, except for the flag image below.
				if(lmap.get(groupPosition)==null){
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.process_state_big_item, null);
					holder.big_item_text=(TextView) convertView.findViewById(R.id.big_item_text);
					holder.big_item_text.setText(entity.getNodename()+"("+entity.getListcount()+")");
					lmap.put(groupPosition, convertView);
					convertView.setTag(holder);
				}else{
					convertView=lmap.get(groupPosition);
					holder = (ViewHolder) convertView.getTag();
				}
				// Looked up on every call, unlike the title, because the expanded state changes
				// while the cached view stays the same.
				ImageView flag=(ImageView) convertView.findViewById(R.id.flag);
				
				
				if(isExpanded){
					flag.setImageResource(R.drawable.sq_flag_up);
				}else{
					flag.setImageResource(R.drawable.sq_flag_down);
				}
				
				return convertView;
			}
			
			@Override
			public View getChildView(final int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				final ViewHolder holder ;
				final ProcessResponse.ProcessStatePersonItem entity=list.get(groupPosition).getList().get(childPosition);
				// All content of a child row, including visibility, text, avatar and click
				// listener, is bound only on the first call for this key. Later calls return the
				// stored view as it was built.
				if(lmap2.get(groupPosition+"-"+childPosition)==null){
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.process_state_item, null);
					holder.operation_time=(TextView) convertView.findViewById(R.id.operation_time);
					holder.receiver_time=(TextView) convertView.findViewById(R.id.receive_time);
					holder.receiver_time2=(TextView) convertView.findViewById(R.id.receive_time2);
					holder.user_name=(TextView) convertView.findViewById(R.id.user_name);
					holder.user_head=(RoundImageView) convertView.findViewById(R.id.user_head);
					holder.state=(TextView) convertView.findViewById(R.id.state_text);
					holder.head_textview = (TextView) convertView.findViewById(R.id.head_round_text);
					holder.consumingtime=(TextView) convertView.findViewById(R.id.time_consume_text);
					holder.time_consume=(TextView) convertView.findViewById(R.id.time_consume);
					holder.operation_time_text=(TextView) convertView.findViewById(R.id.operation_time_text);
					holder.receiver_time_text2=(TextView) convertView.findViewById(R.id.receive_text2);
					holder.receiver_time2=(TextView) convertView.findViewById(R.id.receive_time2);
					holder.receiver_time_text=(TextView) convertView.findViewById(R.id.receive_text);
					holder.receiver_time2_below=(TextView) convertView.findViewById(R.id.receive_time2_below);
					holder.operation_time_below=(TextView) convertView.findViewById(R.id.operation_time_below);
					holder.receiver_time_below=(TextView) convertView.findViewById(R.id.receive_time_below);
					
					// getProcessData is called on the receive date and its two elements are spread
					// over two lines: element 0 goes to the upper view and element 1 to the
					// *_below view.
					holder.receiver_time.setText(ActivityUtil.getProcessData(entity.getReveivedate())[0]);
					holder.receiver_time_below.setText(ActivityUtil.getProcessData(entity.getReveivedate())[1]);
					holder.user_name.setText(entity.getOperator());
					// getStateColor returns a color resource id, which is resolved here.
					// createDrawable then draws a border in the same colour, so the text and its
					// outline match.
					holder.state.setTextColor(getResources().getColor(getStateColor(entity.getStatuscode())));
					createDrawable(holder.state, entity.getStatuscode());
					holder.state.setText(getState(entity.getStatuscode()));
					// With no interval, both the label and its value are made invisible rather
					// than gone, so the row keeps its layout spacing.
					if(entity.getIntervel()==null||entity.getIntervel().length()==0||"".equals(entity.getIntervel())){
						holder.consumingtime.setVisibility(View.INVISIBLE);
						holder.time_consume.setVisibility(View.INVISIBLE);
					}else{
						holder.consumingtime.setVisibility(View.VISIBLE);
						holder.time_consume.setText(entity.getIntervel());
					}
					// A colon in the operate date is taken to mean there is an operation time.
					// Without one, the operation and first receive views are hidden and the
					// receive date is shown in the second set of receive views instead.
					if(entity.getOperatedate().contains(":")){//不是":"则只显示有反馈时间
						holder.operation_time.setText(ActivityUtil.getProcessData(entity.getOperatedate())[0]);
						holder.operation_time_below.setText(ActivityUtil.getProcessData(entity.getOperatedate())[1]);
					}else{
						//流程未打开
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
					
					//0：流程操作者为人，显示头像；其他显示文字
					if(entity.getOperatortype().equals("0")){
							// The avatar is only looked up when an operator id exists. If there is
							// no id, or the database returns no rows, the avatar view keeps
							// whatever the layout gives it.
							if(!ActivityUtil.isNull(entity.getOperatorid())){
								//查询数据库
								ArrayList<Map<String,String>> data=SQLTransaction.getInstance().getRecentListDataByUerId(entity.getOperatorid());
								if(data!=null&&!data.isEmpty()){
									// Only the first matching row is used, and only its
									// "HeaderURL" value; downLoadHeadImage returns early when that
									// value is null or empty.
									downLoadHeadImage(data.get(0).get("HeaderURL"), holder.user_head);
								}
							}
					}else{
						//隐藏头像，显示操作者文字
						holder.user_head.setVisibility(View.GONE);
						holder.head_textview.setText(entity.getOperator());
						holder.head_textview.setVisibility(View.VISIBLE);
					}
					// The click opens the address entry for this row's operator id, which the
					// final entity captures.
					holder.user_head.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSActionInstrumentation.onClickEventEnter(v, this);
							ActivityUtil.openAddress(getActivity(), entity.getOperatorid());
							NBSActionInstrumentation.onClickEventExit();
						}
					});
					// Storing the view here is what makes later calls for this position take the
					// reuse branch.
					lmap2.put(groupPosition+"-"+childPosition, convertView);
					convertView.setTag(holder);
				}else{
					convertView=lmap2.get(groupPosition+"-"+childPosition);
					holder = (ViewHolder) convertView.getTag();
				}
				return convertView;
			}
			
			
			
			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}
			@Override
			public int getHeaderState(int groupPosition, int childPosition) {
				// Returns 2 for a group's last child, 0 when childPosition is -1 and the group is
				// collapsed, and 1 otherwise. For a group with 3 children, childPosition 2 gives 2
				// and 0 gives 1.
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
				TextView textView = (TextView) header.findViewById(R.id.big_item_text);
				// Uses the same "nodename(listcount)" format as getGroupView, for example nodename
				// A with listcount 3 gives "A(3)", so the pinned header matches the group row it
				// covers.
				textView.setText(list.get(groupPosition).getNodename()+"("+list.get(groupPosition).getListcount()+")");
			}
			@Override
			public void setGroupClickStatus(int groupPosition, int status) {
				// A later put for the same position replaces the earlier status.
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
			
			class ViewHolder{
				public TextView big_item_text;//流程类型名称 
				public TextView operation_time_text;//操作时间
				public TextView operation_time;//操作时间
				public TextView operation_time_below;//操作时间
				public TextView receiver_time_text;//到达时间
				public TextView receiver_time_text2;//到达时间
				public TextView receiver_time;//到达时间
				public TextView receiver_time2;//到达时间
				public TextView receiver_time2_below;//时间
				public TextView receiver_time_below;//到达时间
				public TextView consumingtime;//耗时
				public TextView user_name;//操作者名称
				public TextView state;//流程状态
				public TextView head_textview; //不显示头像时显示操作者文字
				public TextView time_consume; //耗时：
				public RoundImageView user_head;//头像
			}
		}
	
	/**
	 * 获取流程节点状态
	 * @return
	 */
	public String getState(String operateType){
		// Codes "1" to "6" each map to their own string resource. Any other code, including an
		// empty one, gets the same text as "1". A null code throws here.
		if(operateType.equals("1")){
			return getResources().getString(R.string.process_unviewed);
		}else if(operateType.equals("2")){
			return getResources().getString(R.string.process_viewed);
		}else if(operateType.equals("3")){
			return getResources().getString(R.string.process_submitted);
		}else if(operateType.equals("4")){
			return getResources().getString(R.string.process_pause);
		}else if(operateType.equals("5")){
			return getResources().getString(R.string.process_undo);
		}else if(operateType.equals("6")){
			return getResources().getString(R.string.process_use);
		}else{
			return getResources().getString(R.string.process_unviewed);
		}
	}
	
	/***
	 * 制作流程状态文件的背景等。
	 * @param currentState
	 */
	public void createDrawable(TextView state,String currentState){
		// Below API level 16 the label gets only a plain white background. From level 16 on it
		// gets an outlined shape instead.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
			state.setBackgroundColor(getResources().getColor(R.color.white));
		}else{
			// The stroke colour is the same state colour used for the label text, so an unknown
			// code gives a white outline.
			int bg=getResources().getColor(getStateColor(currentState));
			GradientDrawable myGrad = new GradientDrawable();  
	        // Both the corner radius of 4 and the stroke width of 3 are in pixels, so their
	        // on-screen size changes with screen density.
	        myGrad.setCornerRadius(4);  
	        myGrad.setStroke(3, bg);
	        state.setBackgroundDrawable(myGrad);
		}
	}
	
	
	
	/**
	 * 设置流程状态颜色
	 * @param operateType
	 * @return
	 */
	public int getStateColor(String operateType){
		// Codes "4", "5" and "6" share one colour, while "1", "2" and "3" each get their own. A
		// null code throws here.
		if(operateType.equals("1")){
			return R.color.unviewed_color;
		}else if(operateType.equals("2")){ 
			return R.color.viewed_color;
		}else if(operateType.equals("3")){
			return R.color.submitted_color;
		}else if(operateType.equals("4")){
			return R.color.unsubmitted_color;
		}else if(operateType.equals("5")){
			return R.color.unsubmitted_color;
		}else if(operateType.equals("6")){
			return R.color.unsubmitted_color;
		}else{
			// Unknown codes fall back to white. This value is used for both the text colour and
			// the border, so on a white background the label would not be visible.
			return R.color.white;
		}
	}
	
	 
	  
	 //下载头像
		private void downLoadHeadImage(String imageUrl,RoundImageView image) {
			// Without a stored URL, the avatar view is left untouched.
			if(imageUrl == null || "".equals(imageUrl)){
				return;
			}
			// Every "client" in the server address is replaced with "downloadpic", then the stored
			// path is passed in the url query parameter along with thumbnail=1. The path is
			// appended as it is, without encoding.
			imageUrl = Constants.serverAdd.replace("client", "downloadpic") + "?url=" + imageUrl+"&thumbnail=1";
			 // 异步方法加载人脸 
			mImageLoader.DisplayImage(imageUrl, image, false);
		}
		
		

}
