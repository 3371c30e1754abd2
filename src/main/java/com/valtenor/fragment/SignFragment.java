/*
 * Shows the signed-in user's, or a given subordinate's, sign records in one of two modes: a paged
 * list, or the records of one chosen day drawn on a map as numbered markers joined by a line.
 * Creating the view sets up widgets, dates, the list and the map, and changeMode then starts
 * loading for the active mode. The list loads through onRefresh and loadMoreDatas into
 * listItemList. The map loads through updateMap into latLngList, which drawSign, AddressAdapter
 * and onMarkerClick all read, and they keep currSelectMarkIndex in step. operaterId, isTimeMode,
 * dateArr and the map time range are the shared state that decides what each load requests.
 */
package com.valtenor.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.EMobileHttpClientData;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.widget.PullRefreshAndBottomLoadListView;
import com.zalmevel.platform.widget.RefreshableListView;
import com.talrilia.common.ObjectToFile;
import com.valtenor.activity.MapAdvancedActivity;
import com.valtenor.activity.MapMarkDetailActivity;
import com.valtenor.activity.MapPreferencesActivity;
import com.valtenor.activity.PickOrShowMapActivity;
import com.valtenor.activity.SignActivity;
import com.valtenor.adapter.MapTimeAdatper;
import com.valtenor.adapter.MenuWorkAdapter;
import com.valtenor.adapter.WorkCenterContionPopAdapter;
import com.valtenor.adapter.WorkCenterHRSignListAdapter;
import com.valtenor.bean.MapTimeBean;
import com.valtenor.bean.SignMark;
import com.valtenor.bean.WorkCenterBean;
import com.valtenor.bean.WorkCenterMenuBean;
import com.valtenor.utils.SettingsManager;
import com.valtenor.view.widget.BaseSwipeListViewListener;
import com.valtenor.view.widget.SwipeListView;
import com.valtenor.view.widget.WorkCenterPopWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.BaseActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Besides being a view-pager fragment, the class is itself the listener for list refresh and
 * paging, map camera moves, location fixes, reverse geocoding, clicks, marker info windows, marker
 * taps, the end of a camera animation and typing in the subordinate search box, so all of those
 * callbacks land on this one object's fields.
 */
public class SignFragment extends BaseViewPagerFragment implements RefreshableListView.OnRefreshListener, PullRefreshAndBottomLoadListView.OnLoadMoreDataListener, PullRefreshAndBottomLoadListView.OnLoadMoreDataListenerException,
		AMap.OnCameraChangeListener, AMapLocationListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener, View.OnClickListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, AMap.CancelableCallback, TextWatcher {
	
	public NBSTraceUnit _nbs_trace;
	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.valtenor.fragment.SignFragment", container);
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.sign_fragment_amap_layout, null);
		// The order matters: initView reads operaterId and isTimeMode, initTimeList and
		// initMapView create list_view and bottom_layout, and changeMode, run later from
		// onViewCreated, uses all of them.
		initView();
		initData();
		initTimeList();
		initMapView(savedInstanceState);
		initSubView();
		View rootView = view;
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.valtenor.fragment.SignFragment");
		return rootView;
	}
	
	private void initView(){
		cal_head_layout = findViewById(R.id.amap_fragment_head);
		menu_layout = view.findViewById(R.id.menu_layout);
		menu_layout.setVisibility(View.VISIBLE);
		menu_layout.setOnClickListener(this);
		
		menu =  view.findViewById(R.id.menu);
		view.findViewById(R.id.top_back).setOnClickListener(this);
		
		titleText = (TextView) view.findViewById(R.id.title);
		// An empty operaterId means the signed-in user's own signs; a non-empty one comes from
		// SwipeClickListener when a subordinate's sign screen is opened.
		if(getArguments()!=null){
			operaterId = getArguments().getString("operaterId", "");
		}
		// Only the own-signs screen makes the title tappable, because the title popup is what
		// switches between own and subordinate signs.
		if(ActivityUtil.isNull(operaterId)){
			titleText.setOnClickListener(this);
		}
		titleText.setText(title);
		setWorkCenterTitleRightDrawable(R.drawable.navigationbar_arrow_down);
		sign_button_map = findViewById(R.id.sign_button_map);
		sign_button_map.setOnClickListener(this);
		sign_button_time = findViewById(R.id.sign_button_time);
		sign_button_time.setOnClickListener(this);
		map_time_button_map = findViewById(R.id.map_time_button_map);
		map_time_button_map.setOnClickListener(this);
		map_time_button_time = findViewById(R.id.map_time_button_time);
		map_time_button_time.setOnClickListener(this);
		advanced_search = findViewById(R.id.advanced_search);
		advanced_search.setOnClickListener(this);
		map_date_title = (TextView) findViewById(R.id.map_date_title);
		map_date_title.setOnClickListener(this);
		pre_day = (ImageView)findViewById(R.id.pre_day);
		pre_day.setOnClickListener(this);
		next_day = (ImageView) findViewById(R.id.next_day);
		next_day.setOnClickListener(this);
		bottom_text_index = (TextView) findViewById(R.id.bottom_text_index);
		address_pager = (ViewPager) findViewById(R.id.address_pager);
		// Keeps the map selection in step with the address pager that sits under the map.
		address_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				NBSActionInstrumentation.onPageSelectedEnter(position, this);
				// The flag is cleared while code moves the pager itself, in updateMap's callbacks
				// and onMarkerClick, so only a user swipe to a different page redraws the markers.
				if(shouldResponsePagerChangedListener&&(position!=currSelectMarkIndex)){
					currSelectMarkIndex = position;
					// The redraw keeps the camera's current zoom instead of resetting to
					// zoomRatio, and highlights the mark at the new page index.
					drawSign(aMap.getCameraPosition().zoom);
				}
				NBSActionInstrumentation.onPageSelectedExit();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		map_bottom_time = (TextView) findViewById(R.id.map_bottom_time);
		map_bottom__text = (TextView) findViewById(R.id.map_bottom__text);
		map_bottom__text.setOnClickListener(this);
		myLocationBtn = (ImageView) findViewById(R.id.setmylocation);
		myLocationBtn.setOnClickListener(this);
		// The mode persists across launches through changeMode's preference write; the default is
		// list mode.
		isTimeMode = WeaverApplication.mPref.getBoolean("isTimeMode", true);
	}
	
	@SuppressWarnings("deprecation")
	public void setWorkCenterTitleRightDrawable(int resid) {
		if(ActivityUtil.isNull(operaterId)){
			Drawable drawable = null;
			if (resid!= -1) {
				drawable = getResources().getDrawable(resid);
				// setCompoundDrawables draws nothing for a drawable without bounds, so the bounds
				// are set to its intrinsic minimum size.
				drawable.setBounds(0, 0, 
						drawable.getMinimumWidth(), 
						drawable.getMinimumHeight());
			}
			if(titleText!=null){
				titleText.setCompoundDrawables(null, null, drawable, null);
			}
		}
	}
	
	/**
	 * The list's custom range and the map's range both start as today's first to last second, and
	 * dateArr is set to today so the map opens on the current day.
	 */
	private void initData(){
		//timeRange   0：今天  1：上周 2：本月  3：自定义 4：全部
		listCustomBeginTime = CalUtil.getTodayBeginTime();
		listCustomEndTime = CalUtil.getTodayEndTime();
		mapBeginTime = CalUtil.getTodayBeginTime();
		mapEndTiem = CalUtil.getTodayEndTime();
		//初始化地图时间
		Calendar calendar = Calendar.getInstance();
		setDateArrFromCal(calendar);
	}

	/**
	 * Sets up the subordinate picker panel; the search bar is stretched to screen width and stays
	 * invisible until setSubListViewUploadData shows it.
	 */
	private void initSubView(){
		sub_layout = findViewById(R.id.sub_layout);
		sub_loading = findViewById(R.id.loading);
		sub_listview = (SwipeListView) findViewById(R.id.userListView);
		initSwipeListView(sub_listview);
		sub_listview.removeFooterView();
		DisplayMetrics displayMetrics = ActivityUtil.getDisplayMetrics(activity);
		sub_search_layout = findViewById(R.id.search);
		ViewGroup.LayoutParams params = sub_search_layout.getLayoutParams();
		params.width = displayMetrics.widthPixels;
		sub_search_layout.setVisibility(View.INVISIBLE);
		sub_condition_text = (EditText) findViewById(R.id.condition_text);
		sub_condition_text.addTextChangedListener(this);
	}
	
	private void initSwipeListView(SwipeListView swipeListView) {
		SettingsManager settings = SettingsManager.getInstance();
		swipeListView.setSwipeMode(settings.getSwipeMode());
		swipeListView.setSwipeActionLeft(settings.getSwipeActionLeft());
		swipeListView.setSwipeActionRight(settings.getSwipeActionRight());
		swipeListView.setOffsetLeft(WeaverUtil.convertDpToPixel(activity, settings.getSwipeOffsetLeft()));
		swipeListView.setOffsetRight(WeaverUtil.convertDpToPixel(activity, settings.getSwipeOffsetRight()));
		swipeListView.setAnimationTime(settings.getSwipeAnimationTime());
		swipeListView.setSwipeOpenOnLongPress(settings.isSwipeOpenOnLongPress());
	}
	
	/**
	 * Queries the local database only while subList is empty, so subordinates load once and later
	 * calls just rebind the cached rows.
	 */
	public void loadSubData(){
		if(subList==null){
			subList = new ArrayList<Map<String,String>>(1);
		}
		if(subList.isEmpty()){
			sub_loading.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.loading_animation));
			new AsyncTask<Void, Void, ArrayList<Map<String,String>>>(){

				@Override
				protected ArrayList<Map<String, String>> doInBackground(
						Void... params) {
					ArrayList<Map<String,String>> datas = new ArrayList<Map<String,String>>(1);
					String requestId = operaterId;
					// Subordinates are looked up under the person on screen, or under the
					// signed-in contact when viewing own signs.
					if(ActivityUtil.isNull(requestId)){
						requestId = Constants.contactItem.id;
					}
					// The id is passed through sqlEscapeString, which quotes it and escapes
					// embedded quotes before it is joined into the where clause.
					datas = SQLTransaction.getInstance().queryHRAllPeopelForWorkCenter("managerID = " + DatabaseUtils.sqlEscapeString(requestId));
					for(int i = 0;i<datas.size();i++){
						Map<String, String> dataMap = datas.get(i);
						// Each row gets a subNum entry from a second query on that person's ID,
						// for the adapter to show.
						dataMap.put("subNum", SQLTransaction.getInstance().getSubNum(dataMap.get("ID")));
					}
					return datas;
				}

				@Override
				protected void onPostExecute(ArrayList<Map<String, String>> result) {
					// An empty result leaves subList empty, so the next call queries again.
					if (result!= null && !result.isEmpty()) {
						subList.addAll(result);
					}
					setSubListViewUploadData();
				}
			}.execute(new Void[]{});
		}else{
			setSubListViewUploadData();
		}
	}
	
	/**
	 * Rebuilds both the adapter and the swipe listener around the full subList, which drops any
	 * filtered list onTextChanged had set.
	 */
	private void setSubListViewUploadData(){
		sub_search_layout.setVisibility(View.VISIBLE);
		sub_loading.setVisibility(View.GONE);
		sub_loading.setAnimation(null);
		sub_listview.setVisibility(View.VISIBLE);
		subAdatper = new WorkCenterHRSignListAdapter(activity,subList,subList,scopeid);
		subAdatper.setShouldShowChartHint(false);
		sub_listview.setAdapter(subAdatper);
		swipeClickListener = new SwipeClickListener(subList);
		sub_listview.setSwipeListViewListener(swipeClickListener);
	}
		
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// changeMode needs every view bound, so it runs here rather than inside onCreateView.
		changeMode();
	}
	
	public final static BaseViewPagerFragment newInstance(){
		return new SignFragment();
	}

	private View findViewById(int id){
		return view.findViewById(id);
	}
	
	private View advanced_search,menu;
	private TextView titleText;
	private View sign_button_map,sign_button_time;
	private View map_time_button_map,map_time_button_time;
	public TextView map_date_title;
	private ImageView pre_day,next_day;
	private TextView bottom_text_index,map_bottom_time;
	private TextView map_bottom__text;
	private ViewPager address_pager;
	private LatLng curlatLonPoint;
	public double listClickAddLatitude;
	public double listClickAddlongitude;
	private View cal_head_layout,menu_layout;
	private WorkCenterPopWindow schedualPop;
	private String operaterId = "";

	/**
	 * Does nothing when the id is unchanged. Otherwise both loaded flags are reset so the mode not
	 * on screen reloads when it is next shown, the current mode reloads at once, and the sign
	 * button appears only for one's own signs.
	 */
	private void setOperaterId(String operaterId){
		if(!this.operaterId.equals(operaterId)){
			this.operaterId = operaterId;
			shouldLoadMapData = false;
			shouldLoadTimeListData = false;
			if(isTimeMode){
				if(ActivityUtil.isNull(this.operaterId)){
					sign_button_time.setVisibility(View.VISIBLE);
				}else{
					sign_button_time.setVisibility(View.GONE);
				}
				list_view.onRefreshStart();
				list_view.onRefresh();
			}else{
				if(ActivityUtil.isNull(this.operaterId)){
					sign_button_map.setVisibility(View.VISIBLE);
				}else{
					sign_button_map.setVisibility(View.GONE);
				}
				updateMap();
			}
			// The advanced filters go back to their defaults: range "0" and no sign type.
			timeRange = "0";
			signType =  "";
		}
	}
	
	/**
	 * Saves the mode, swaps the list and map controls, and starts a load only when the target mode
	 * has no successful load since its flag was last reset.
	 */
	public void changeMode(){
		WeaverApplication.mPref.edit().putBoolean("isTimeMode", isTimeMode).apply();
		if(isTimeMode){
			top_list.setVisibility(View.VISIBLE);
			list_view.setVisibility(View.VISIBLE);
			bottom_layout.setVisibility(View.GONE);
			sign_button_map.setVisibility(View.GONE);
			map_time_button_map.setVisibility(View.GONE);
			map_time_button_time.setVisibility(View.VISIBLE);
			if(ActivityUtil.isNull(operaterId)){
				sign_button_time.setVisibility(View.VISIBLE);
			}else{
				sign_button_time.setVisibility(View.GONE);
			}
			map_time_button_map.setBackgroundResource(R.drawable.sq_map_map);
			map_time_button_time.setBackgroundResource(R.drawable.sq_map_map);
			// Until a refresh succeeds, the cached list of one's own signs is shown first. The
			// cache entries replace the current rows, and the refresh callback clears and replaces them.
			if(!shouldLoadTimeListData){
				try {
					// 先显示缓存的列表数据
					ArrayList<MapTimeBean> cacheList = (ArrayList<MapTimeBean>) ObjectToFile.readObject("SignListCacheData");
					// none before a first list of one's own signs was loaded
					if (cacheList != null) {
						listItemList.clear();
						listItemList.addAll(cacheList);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A new adapter over listItemList, which may now hold cached rows, is shown before
				// the network answers.
				adapter = new MapTimeAdatper(activity,this,listItemList);
				list_view.setAdapter(adapter);
				// Paging stays off until the refresh callback reads hasnext from the response.
				list_view.setHasNext(false);
				list_view.onRefreshStart();
				list_view.onRefresh();
			}
		}else{
			top_list.setVisibility(View.GONE);
			list_view.setVisibility(View.GONE);
			bottom_layout.setVisibility(View.VISIBLE);
			if(ActivityUtil.isNull(operaterId)){
				sign_button_map.setVisibility(View.VISIBLE);
			}else{
				sign_button_map.setVisibility(View.GONE);
			}
			map_time_button_map.setVisibility(View.VISIBLE);
			map_time_button_time.setVisibility(View.GONE);
			sign_button_time.setVisibility(View.GONE);
			// shouldLoadMapData is set only to false in updateMap, so as the code stands every
			// switch to map mode reloads the map.
			if(!shouldLoadMapData){
				updateMap();
			}
			map_time_button_map.setBackgroundResource(R.drawable.sq_map_time);
			map_time_button_time.setBackgroundResource(R.drawable.sq_map_time);
		}
	}
	
	@Override
	public boolean doTitle(final View v) {
		if (schedualPop== null) {
			final List<WorkCenterBean> schudualContonts = new ArrayList<WorkCenterBean>(1);
			final WorkCenterBean item1 = new WorkCenterBean(this.getString(R.string.my_sign), true, 0);
			schudualContonts.add(item1);
			final WorkCenterBean item2 = new WorkCenterBean(this.getString(R.string.subordinate_sign),1);
			schudualContonts.add(item2);
			final WorkCenterContionPopAdapter schedualPopAdapter = new WorkCenterContionPopAdapter(activity, schudualContonts);
			schedualPop = new WorkCenterPopWindow(
					activity, schedualPopAdapter, R.layout.contion_pop,R.dimen.work_center_top_pop_width);
			schedualPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					NBSActionInstrumentation.onItemClickEnter(view, position, this);
					for(int i = 0;i<schudualContonts.size();i++){
						final WorkCenterBean item = schudualContonts.get(i);
						if(position == i){
							item.setSelected(true);
						}else{
							item.setSelected(false);
						}
					}
					schedualPopAdapter.notifyDataSetChanged();
					// Picking subordinates opens the picker panel, and the map or list changes
					// only after a person is tapped there; picking own signs hides the panel and
					// reloads with an empty id.
					if (schudualContonts.get(position).getIndex() == SUBORDINATE_SIGN) {
						sub_layout.setVisibility(View.VISIBLE);
						loadSubData();
					}else {
						sub_layout.setVisibility(View.GONE);
						setOperaterId("");
					}
					title = schudualContonts.get(position).getName();
					titleText.setText(title);
					schedualPop.dismiss();
					NBSActionInstrumentation.onItemClickExit();
				}
			});
			schedualPop.setOnDismissListener(new WorkCenterPopWindow.onDismissListener() {
				@Override
				public void onDismiss() {
					setWorkCenterTitleRightDrawable(R.drawable.navigationbar_arrow_down);
				}
			});
		}
		setWorkCenterTitleRightDrawable(R.drawable.navigationbar_arrow_up);
		// The x offset centers the popup: a 1080 px header and a 400 px popup give 540 - 200 = 340
		// px.
		schedualPop.showAsDropDown(cal_head_layout,cal_head_layout.getWidth()/2-this.getResources().getDimensionPixelSize(R.dimen.work_center_top_pop_width)/2,0);
		return super.doTitle(v);
	}
	

	/**
	 * These match the index values given to the two popup entries in doTitle.
	 */
	private final int MY_SIGN = 0,SUBORDINATE_SIGN = 1;
	
	
	/**
	 * 下属列表侧滑点击监听
	 */
	private SwipeClickListener swipeClickListener;
	
	/**
	 * Opens a subordinate's sign screen from the picker; its datas list must be the one the
	 * adapter is currently showing, so onTextChanged swaps it whenever the filter changes.
	 */
	class SwipeClickListener extends BaseSwipeListViewListener{
	
		private ArrayList<Map<String,String>> datas = new ArrayList<Map<String,String>>(1);
		
		public SwipeClickListener(ArrayList<Map<String, String>> datas) {
			super();
			this.datas = datas;
		}

		@Override
		public void onClickFrontView(int position) {
			// List position 0 is the header row, so position 3 maps to datas index 2, and
			// positions outside the data are ignored.
			int targetPostion = position -1;//减去头
			if(targetPostion>=0&&targetPostion<datas.size()){
				Map<String,String> dataMap = datas.get(targetPostion);
				Intent intent = new Intent(activity,SignActivity.class);
				intent.putExtra("moduleid", moduleid);
				intent.putExtra("scopeid", scopeid);
				intent.putExtra("title", dataMap.get("Name")+activity.getString(R.string.s_sign));
				// The new SignActivity gets the subordinate's ID as operaterId, which makes its
				// fragment read-only for signing and shows "name + s_sign" as the title.
				intent.putExtra("operaterId", dataMap.get("ID"));
				startActivity(intent);
			}
		}
		
		public void setDatas(ArrayList<Map<String, String>> datas) {
			this.datas = datas;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			// Request 999 comes back from a completed sign. Both loaded flags are reset; the list
			// refreshes at once, while the map reloads only when today is the day shown, since a
			// new sign can only appear on today.
			if (requestCode == 999) {
				shouldLoadMapData = false;
				shouldLoadTimeListData = false;
				if(isTimeMode){
					list_view.onRefreshStart();
					list_view.onRefresh();
				}else{
					if(!hasNextDayMapData()){
						updateMap();
					}
				}
			} else if(requestCode == MapAdvancedActivity.requestCode){
				if(data!=null){
					timeRange  = data.getStringExtra("timeRange");
					listCustomBeginTime = data.getStringExtra("listCustomBeginTime");
					listCustomEndTime = data.getStringExtra("listCustomEndTime");
					signType = data.getStringExtra("signType");
					if(isTimeMode){
						list_view.onRefreshStart();
						list_view.onRefresh();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view){
		NBSActionInstrumentation.onClickEventEnter(view, this);
		int id = view.getId();
		if (id == R.id.menu_layout) {
			showMenuPop();
		} else if (id == R.id.title) {
			doTitle(view);
		} else if (id == R.id.top_back) {
			if(activity!=null){
				activity.finish();
			}
		} else if (id == R.id.map_bottom__text) {
			// With no mark selected the click returns early, still closing the instrumentation
			// pair opened above.
			if(currSignMark==null){
				NBSActionInstrumentation.onClickEventExit();
				return;
			}
			Intent intent = new Intent(activity, MapMarkDetailActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.putExtra("address", currSignMark.address);
			intent.putExtra("time", currSignMark.operateDate+" "+currSignMark.operateTime);
			intent.putExtra("attachmentIds", currSignMark.attachmentIds);
			intent.putExtra("remark", currSignMark.remark);
			startActivity(intent);
		} else if (id == R.id.sign_button_map || id == R.id.sign_button_time) {
			Intent intent = new Intent(activity, PickOrShowMapActivity.class);
			intent.putExtra("isForSign", true);
			intent.putExtra("isFromMapSign", true);
			intent.putExtra("scopeid", scopeid);
			intent.putExtra("title", activity.getString(R.string.business_sign));
			startActivityForResult(intent, 999);
		} else if (id == R.id.map_time_button_map || id == R.id.map_time_button_time) {
			isTimeMode = !isTimeMode;
			changeMode();
		} else if (id == R.id.advanced_search) {
			Intent intent = new Intent(activity, MapAdvancedActivity.class);
			intent.putExtra("timeRange", timeRange);
			intent.putExtra("listCustomBeginTime", listCustomBeginTime);
			intent.putExtra("listCustomEndTime", listCustomEndTime);
			intent.putExtra("signType", signType);
			startActivityForResult(intent, MapAdvancedActivity.requestCode);
		} else if (id == R.id.setmylocation) {
			toMyLocation(curlatLonPoint,zoomRatio);
		} else if (id == R.id.map_date_title) {
			if(!isTimeMode){
				selectDate(map_date_title);
			}
		} else if (id == R.id.pre_day) {
			if(!isTimeMode){
				selectPreOrNext(R.id.pre_day);
			}
		} else if (id == R.id.next_day) {
			if(!isTimeMode){
				if(hasNextDayMapData()){
					selectPreOrNext(R.id.next_day);
				}
			}
		}
		NBSActionInstrumentation.onClickEventExit();
	}
	
	/**
	 * Compares two dates field by field and returns true when the new one, ny/nm/nd, is later than
	 * oy/om/od; both months must use the same base. For example, same year and month with od 10
	 * and nd 11 gives true.
	 */
	private boolean isBeyongToday(int oy, int om, int od,int ny,int nm,int nd){
		if(oy<ny){
			return true;
		}
		if(oy==ny&&om<nm){
			return true;
		}
		if(oy==ny&&om==nm&&od<nd){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the "today" string when dateArr is the current date, with dateArr's 1-based month
	 * compared to nm+1; otherwise it returns year-month-day with two-digit month and day, so month
	 * 3 and day 7 give "-03-07" after the year. Any exception yields "".
	 */
	public String getDateString(){
		try {
			Calendar calendar = Calendar.getInstance();
			int ny = calendar.get(Calendar.YEAR);
			int nm = calendar.get(Calendar.MONTH);
			int nd = calendar.get(Calendar.DAY_OF_MONTH);
			
			if(dateArr[0]==ny&&dateArr[1]==(nm+1)&&dateArr[2]==nd){
				return getString(R.string.today);
			}
			
			String  dataStr = ""+dateArr[0];
			if(dateArr[1]<10){
				dataStr =dataStr+"-0"+dateArr[1];
			}else{
				dataStr =dataStr+"-"+dateArr[1];
			}
			if(dateArr[2]<10){
				dataStr =dataStr+"-0"+dateArr[2];
			}else{
				dataStr =dataStr+"-"+dateArr[2];
			}
			return dataStr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	/**
	 * Opens a date picker on the day in dateArr and, on a valid pick, moves the map to that day.
	 */
	private void selectDate(final TextView showText){
		try {
			final Calendar ncal = Calendar.getInstance();
			final int currYear = ncal.get(Calendar.YEAR);
			final int currMonthOfYear = ncal.get(Calendar.MONTH);
			final int currDayOfMonth = ncal.get(Calendar.DAY_OF_MONTH);
			// calendar and ncal are the same object; today's fields are read before it is moved to
			// the shown day, so the later check still compares against today.
			final Calendar calendar = ncal;
			calendar.set(dateArr[0], dateArr[1]-1, dateArr[2]);
			new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					// Days after today are refused with a toast, and nothing changes.
					if(isBeyongToday(currYear, currMonthOfYear, currDayOfMonth, year, monthOfYear, dayOfMonth)){
						ActivityUtil.DisplayToast(activity, getString(R.string.out_of_date));
						return;
					}
					dateArr[0] = year;
					dateArr[1] = monthOfYear+1;
					dateArr[2] = dayOfMonth;
					
					// The map range covers the whole chosen day, from 00:00:00 to 23:59:59.
					mapBeginTime = CalUtil.getTimeStr(dateArr, new int[]{0,0,0});
					mapEndTiem = CalUtil.getTimeStr(dateArr, new int[]{23,59,59});

					showText.setText(getDateString());
					updateNextImage();
					updateMap();
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Holds the map day as year, 1-based month, day of month; every day change goes through here
	 * before the map range is rebuilt.
	 */
	public int[] dateArr = new int[3];
	/**
	 * Calendar.add on DAY_OF_YEAR carries into month and year, so going back from the 1st lands on
	 * the last day of the previous month.
	 */
	private void selectPreOrNext(int id){
		Calendar calendar = Calendar.getInstance();
		calendar.set(dateArr[0], dateArr[1]-1, dateArr[2]);
		if(id==R.id.pre_day){
			calendar.add(Calendar.DAY_OF_YEAR, -1);
		}else if(id==R.id.next_day){
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		setDateArrFromCal(calendar);
		map_date_title.setText(getDateString());
		updateNextImage();
		
		mapBeginTime = CalUtil.getTimeStr(dateArr, new int[]{0,0,0});
		mapEndTiem = CalUtil.getTimeStr(dateArr, new int[]{23,59,59});
		updateMap();
	}
	
	/**
	 * The bright arrow means a later day can still be shown; the dimmed one is shown on today.
	 */
	private void updateNextImage(){
		if(hasNextDayMapData()){
			next_day.setImageResource(R.drawable.sq_map_right);
		}else{
			next_day.setImageResource(R.drawable.sq_map_right_undo);
		}
	}

	private void setDateArrFromCal(Calendar calendar){
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		dateArr[0] = year;
		dateArr[1] = month+1;
		dateArr[2] = day;
	}
	
	/**
	 * Compares tomorrow with the day after dateArr and returns true when they differ, which means
	 * the shown day is not today. Shown day = today gives equal values and false; shown day =
	 * yesterday gives true. updateMap uses it to cache only past days, whose records no longer
	 * change.
	 */
	private boolean hasNextDayMapData(){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		int ny = calendar.get(Calendar.YEAR);
		int nm = calendar.get(Calendar.MONTH);
		int nd = calendar.get(Calendar.DAY_OF_MONTH);
		
		Calendar ocalendar = (Calendar) calendar.clone();
		ocalendar.set(Calendar.YEAR, dateArr[0]);
		ocalendar.set(Calendar.MONTH, dateArr[1]-1);
		// Adding 1 to the day of month relies on Calendar's lenient handling to roll into the next
		// month when the shown day is the month's last.
		ocalendar.set(Calendar.DAY_OF_MONTH, dateArr[2]+1);
		int oy = ocalendar.get(Calendar.YEAR);
		int om = ocalendar.get(Calendar.MONTH);
		int od = ocalendar.get(Calendar.DAY_OF_MONTH);
		
		if(ny!=oy||nm!=om||nd!=od){
			return true;
		}else{
			return false;
		}
	}

	/** 基础数据*/
	public String mapBeginTime,mapEndTiem;
	private String listCustomBeginTime,listCustomEndTime;
	private String signType = "";
	public boolean isTimeMode;
	/**
	 * Set back to false by updateMap, setOperaterId and a completed sign; changeMode reloads the
	 * map while it is false.
	 */
	private boolean shouldLoadMapData;
	/**
	 * True after a list refresh succeeds; while false, changeMode shows the cached list and
	 * refreshes when list mode is entered.
	 */
	private boolean  shouldLoadTimeListData;
	
	/** 列表数据辅助*/
	private String timeRange = "0";
	/** 列表数据存储*/
	private PullRefreshAndBottomLoadListView list_view;
	private View top_list;
	
	private MapTimeAdatper adapter;
	private ArrayList<MapTimeBean> listItemList = new ArrayList<MapTimeBean>();
	/**
	 * Paging state copied from each list response; hasnext 0 means the server has no further page.
	 */
	private int pageindex = 1,pagesize,hasnext;
	
	private AMap aMap;
	private MapView mapView;
	
	/**
	 * Registers this fragment for pull-to-refresh, load-more and load-more failures.
	 */
	private void initTimeList(){
		top_list = findViewById(R.id.top_list);
		
		list_view = (PullRefreshAndBottomLoadListView)view.findViewById(R.id.list_view);
		list_view.setonRefreshListener(this);
		list_view.setLoadMoreDataListener(this);
		list_view.setLoadMoreDataListenerException(this);
	}
	
	@Override
	public ArrayList loadMoreDatas() throws Exception {
		try {
			if(hasnext==0){
				list_view.setHasNext(false);
				return null;
			}
			list_view.setHasNext(true);
			ArrayList<MapTimeBean> list = loadDataFromeServer(""+(pageindex+1),""+pagesize,false);
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	@Override
	public void onRefresh() {
		EMobileTask.doAsyncReturnAsyTask(
				activity, null, getString(R.string.doc_net_request),
				asyncCallableOnFresh(),asyncCallbackOnFresh(),asyncCallbackExceptionOnFresh(), false, true);
	}
	
	private Callable<ArrayList<MapTimeBean>> asyncCallableOnFresh(){
		Callable<ArrayList<MapTimeBean>> callable = new Callable<ArrayList<MapTimeBean>>() {
			@Override
			public ArrayList<MapTimeBean> call() throws Exception {
				
				// Page "1" with an empty count leaves the page size to the server, and isFresh
				// true lets own-sign results be cached.
				ArrayList<MapTimeBean> list = loadDataFromeServer("1","",true);
				return list;
			}
		};
		return callable;
	}
	
	private Callback<ArrayList<MapTimeBean>> asyncCallbackOnFresh(){
		Callback<ArrayList<MapTimeBean>>  callback = new Callback<ArrayList<MapTimeBean>>() {

			@Override
			public void onCallback(ArrayList<MapTimeBean> result) {
				// Marks the list as loaded so changeMode won't reload it on the next switch back.
				shouldLoadTimeListData = true;
				if(hasnext==0){
					list_view.setHasNext(false);
				}else{
					list_view.setHasNext(true);
				}
				
				if(result!=null){
					// A refresh replaces every row, including cached ones shown by changeMode, and
					// a new adapter is bound.
					listItemList.clear();
					listItemList.addAll(result);
					adapter = new MapTimeAdatper(activity,SignFragment.this,listItemList);
					list_view.setAdapter(adapter);
					list_view.onRefreshComplete();
				}
			}
		};
		return callback;
	}
	
	private Callback<Exception> asyncCallbackExceptionOnFresh(){
		Callback<Exception>  callback = new Callback<Exception>() {
			@Override
			public void onCallback(Exception exception) {
				// Ends the pull-to-refresh spinner before the error toast, leaving whatever rows
				// were already shown.
				list_view.onRefreshComplete();
				ExceptionWorkAndToast.ExceptionToast(activity, exception);
			}
		};
		return callback;
	}
	
	/**
	 * Converts the timeRange code into the request's start time: unknown codes fall back to today,
	 * and "4" sends an empty bound. getListEndTime mirrors it for the end time.
	 */
	private String getListBeginTime(){
		String beginTime = CalUtil.getTodayBeginTime();
		if("1".equals(timeRange)){
			beginTime = CalUtil.getPreWeekBeginTime();
		} else if("2".equals(timeRange)){
			beginTime = CalUtil.getPreMonthTime();
		}else if("3".equals(timeRange)){
			beginTime = listCustomBeginTime;
		}else if("4".equals(timeRange)){
			beginTime = "";
		}
		return beginTime;
	}
	
	private String getListEndTime(){
		String endTime = CalUtil.getTodayEndTime();

		if("1".equals(timeRange)){
			endTime = CalUtil.getPreWeekEndTime();
		} else if("2".equals(timeRange)){
			endTime = CalUtil.getEndMonthTime();
		}else if("3".equals(timeRange)){
			endTime = listCustomEndTime;
		}else if("4".equals(timeRange)){
			endTime = "";
		}
		return endTime;
	}
	
	
	/**
	 * Fetches one page of sign records, updates the paging fields from the response, and turns
	 * each row into a MapTimeBean. Any failure is printed and rethrown, so callers get either a
	 * list or an exception.
	 */
	protected ArrayList<MapTimeBean> loadDataFromeServer(String pageIndex,String acount,boolean isFresh) throws Exception{
		ArrayList<MapTimeBean> list = new ArrayList<MapTimeBean>();
		try {
			JSONObject jObject = EMobileHttpClientData.getSignList("17", scopeid, pageIndex, acount, getListBeginTime(), getListEndTime(),operaterId,signType);
			pagesize = NumberUtils.toInt(ActivityUtil.getDataFromJson(jObject, "pagesize"));
			hasnext = NumberUtils.toInt(ActivityUtil.getDataFromJson(jObject, "ishavenext"));
			pageindex = NumberUtils.toInt(ActivityUtil.getDataFromJson(jObject, "pageindex"));
			JSONArray array = ActivityUtil.getJSONArrDataFromJson(jObject, "list");
			for(int i = 0;i<array.length();i++){
				MapTimeBean mapTimeBean = new MapTimeBean();
				JSONObject object  = (JSONObject) array.get(i);
				mapTimeBean.operateDate = ActivityUtil.getDataFromJson(object, "operateDate");
				mapTimeBean.operateTime = ActivityUtil.getDataFromJson(object, "operateTime");
				mapTimeBean.latitude = ActivityUtil.getDataFromJson(object, "latitude");
				mapTimeBean.longitude = ActivityUtil.getDataFromJson(object, "longitude");
				mapTimeBean.address = ActivityUtil.getDataFromJson(object, "address");
				mapTimeBean.remark = ActivityUtil.getDataFromJson(object, "remark");

				// getJSONObject throws when operateType is missing, which fails the whole page;
				// any type other than "mobile_sign" marks the row as an attendance sign.
				JSONObject zw = object.getJSONObject("operateType");
				String type = ActivityUtil.getDataFromJson(zw, "type");
				if(!"mobile_sign".equals(type)){
					mapTimeBean.isAttendanceSign = true;
				}
				
				String attachMentIdStr = ActivityUtil.getDataFromJson(object, "attachmentIds");
				if(!ActivityUtil.isNull(attachMentIdStr)){
					// Attachment ids arrive as one comma-separated string: "12,15" becomes ["12",
					// "15"]; an empty value leaves urls unset.
					String[] attachIds = attachMentIdStr.split(",");
					List<String> attachIdsList = new ArrayList<String>();
					for(int j = 0;j<attachIds.length;j++){
						attachIdsList.add(attachIds[j]);
					}
					mapTimeBean.urls = attachIdsList;
				}
				
				list.add(mapTimeBean);
			}
			
			// Only a first-page refresh of one's own signs with at least one row is cached, so an
			// empty reply or a subordinate's list never replaces the cached own list that
			// changeMode shows.
			if(isFresh&&ActivityUtil.isNull(operaterId)&&!list.isEmpty()){
				ObjectToFile.writeObject(list, "SignListCacheData");
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	private View bottom_layout;
	private ImageView myLocationBtn;
	
	private void initMapView(Bundle savedInstanceState){
		bottom_layout = findViewById(R.id.bottom_layout);
		// A fixed starting point is used for the my-location button until a location fix or the
		// drawn marks replace it.
		curlatLonPoint = new LatLng(31.17318,121.475163);
		mapView = (MapView) findViewById(R.id.map);
		// The MapView gets the saved state before init() asks it for the map.
		mapView.onCreate(savedInstanceState);
		init();
		
	}

	/**
	 * Only the first map load waits one second in the background before reading; it is cleared on
	 * that first pass.
	 */
	private boolean isFirstOpenMap = true;

	/**
	 * Loads the marks for the range mapBeginTime to mapEndTiem and redraws the map and pager. The
	 * bottom panel is cleared first so no stale selection shows while loading.
	 */
	private void updateMap() {
		updateBottomMes(null);
		final List<SignMark> loadedMarks = new ArrayList<SignMark>();
		EMobileTask.doAsyncReturnAsyTask(
				activity, null, getString(R.string.doc_net_request),
				new Callable<JSONObject>() {
					@Override
					public JSONObject call() throws Exception {
						String key = "SignMapCacheData";
						// The cache key combines operaterId with the letters-and-digits-only form
						// of both range ends, so each person and day has its own entry.
						key = key+"_"+operaterId+"_"+ActivityUtil.getEnglishOrNomberForString(mapBeginTime)+"_"+ActivityUtil.getEnglishOrNomberForString(mapEndTiem);
						String cache = (String) ObjectToFile.readObject(key);
						boolean shouldDoNet = true;
						JSONObject object = null;
						if(isFirstOpenMap){
							Thread.sleep(1000);
							isFirstOpenMap = false;
						}
						// Cached JSON is used only for a past day; today's marks always come from
						// the network.
						if(cache!=null&&!ActivityUtil.isNull(cache)&&hasNextDayMapData()){
							shouldDoNet = false;
							object = new JSONObject(cache);
							Thread.sleep(200);
						}else{
							// Page "0" and count "0" ask for the whole range, with no sign-type
							// filter.
							object = EMobileHttpClientData.getSignList("17", scopeid, "0", "0", mapBeginTime, mapEndTiem,operaterId,"");
						}
						if(shouldDoNet&&object!=null){
							String json = (object instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString(
									object) : object.toString();
							// Only network results for past days are written back to the cache.
							if(!ActivityUtil.isNull(json)&&hasNextDayMapData()){
								ObjectToFile.writeObject((object instanceof JSONObject) ? NBSJSONObjectInstrumentation.toString(
										object) : object.toString(), key);
							}
						}
						// The parsed marks go into loadedMarks, which the success callback copies
						// into latLngList, and the callable returns null. Both
						// callbacks ignore their argument and read latLngList instead.
						JSONArray array = ActivityUtil.getJSONArrDataFromJson(object, "list");
						for(int i = 0;i<array.length();i++){
							JSONObject objectIn = (JSONObject) array.get(i);
							// parseDouble throws on an empty or non-numeric coordinate, which
							// sends the whole load to the failure callback.
							double latitude = Double.parseDouble(ActivityUtil.getDataFromJson(objectIn, "latitude"));
							double lontitude = Double.parseDouble(ActivityUtil.getDataFromJson(objectIn, "longitude"));
							SignMark signMark = new SignMark();
							signMark.lat = new LatLng(latitude, lontitude);
							signMark.address = ActivityUtil.getDataFromJson(objectIn, "address");
							signMark.remark = ActivityUtil.getDataFromJson(objectIn, "remark");
							signMark.operateTime = ActivityUtil.getDataFromJson(objectIn, "operateTime");
							signMark.operateDate = ActivityUtil.getDataFromJson(objectIn, "operateDate");
							signMark.attachmentIds = ActivityUtil.getDataFromJson(objectIn, "attachmentIds");
							loadedMarks.add(signMark);
						}
						shouldLoadMapData = false;
						return null;
					}
				}, new Callback<JSONObject>() {

					@Override
					public void onCallback(JSONObject result) {
						latLngList.clear();
						latLngList.addAll(loadedMarks);
						// With no index set, drawSign picks the mark matching the coordinates a
						// list tap stored, if any, and sets currSelectMarkIndex to it.
						currSelectMarkIndex = -1;
						drawSign(zoomRatio);
						addressAdapter = null;
						// The listener is disabled while the pager gets its new adapter and page
						// so that doesn't trigger a second drawSign.
						shouldResponsePagerChangedListener = false;
						addressAdapter = new AddressAdapter();
						address_pager.setAdapter(addressAdapter);
						if(currSelectMarkIndex!=-1){
							address_pager.setCurrentItem(currSelectMarkIndex);
						}
						shouldResponsePagerChangedListener = true;
					}
				}, new Callback<Exception>() {
					@Override
					public void onCallback(Exception exception) {
						// On failure latLngList still holds the previous marks, which are redrawn
						// and paged again before the error toast.
						currSelectMarkIndex = -1;
						drawSign(zoomRatio);
						addressAdapter = null;
						shouldResponsePagerChangedListener = false;
						addressAdapter = new AddressAdapter();
						address_pager.setAdapter(addressAdapter);
						if(currSelectMarkIndex!=-1){
							address_pager.setCurrentItem(currSelectMarkIndex);
						}
						shouldResponsePagerChangedListener = true;
						ExceptionWorkAndToast.ExceptionToast(activity, exception);
					}
				}, false, true);
	}
	/**
	 * One page per mark in latLngList, each a single-line TextView with the mark's address, so
	 * page i matches marker label i+1.
	 */
	class AddressAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			if(latLngList!=null){
				return latLngList.size();
			}else{
				return 0;
			}
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
			TextView text = new TextView(activity);
			// valueOf("END") returns TruncateAt.END, so long addresses are cut off at the end.
			text.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			text.setTextColor(getResources().getColor(R.color.search_grey));
			text.setGravity(Gravity.BOTTOM);
			text.setTextSize(17);
			text.setSingleLine(true);
			if(latLngList!=null){
				text.setText(latLngList.get(position).address);
			}
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			((ViewPager) container).addView(text, params);
			return text;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}
	
	/** 地图标记相关*/
	private Marker currMark;
	/**
	 * The mark shown in the bottom panel; null hides the panel and makes the detail link do
	 * nothing.
	 */
	private SignMark currSignMark;
	/**
	 * The current day's marks in server order; drawSign labels entry i as i+1 and onMarkerClick
	 * maps the label back to the index.
	 */
	private List<SignMark> latLngList = new ArrayList<SignMark>(1);
	/**
	 * The marker's title is the same label drawn on its icon; onMarkerClick parses it back to an
	 * index. A selected marker gets the yellow background, becomes currMark and fills the bottom
	 * panel.
	 */
	private void addMarker(SignMark markMes,boolean isSelect) {
		TextView markTuB = (TextView) View.inflate(activity, R.layout.mapview, null);
		markTuB.setText(markMes.index);
		if(isSelect){
			markTuB.setBackgroundResource(R.drawable.sq_map_yellow);
		}
		Marker marker= aMap.addMarker(new MarkerOptions()
				.title(markMes.index).position(markMes.lat)
				.icon(BitmapDescriptorFactory.fromView(markTuB))
				.perspective(true).draggable(true));
		if(isSelect){
			currMark = marker;
			updateBottomMes(markMes);
		}
	}
	
	/**
	 * Fills or hides the bottom panel and records the mark in currSignMark for the detail click.
	 */
	private void updateBottomMes(SignMark mark) {
		if(mark==null){
			bottom_layout.setVisibility(View.GONE);
			bottom_text_index.setText("");
			map_bottom_time.setText("");
			map_bottom__text.setText("");
		}else{
			bottom_layout.setVisibility(View.VISIBLE);
			bottom_text_index.setText(mark.index);
			map_bottom_time.setText(mark.operateTime);
			map_bottom__text.setText(mark.remark);
		}
		currSignMark = mark;
	}
	
	/**
	 * Rebuilds the whole map from latLngList: clears everything, joins the marks with a line,
	 * relabels and re-adds every marker with the selected one highlighted, then centers on the
	 * selection. An empty list leaves the map cleared and the camera where it was.
	 */
	private void drawSign(float defaultRatio){
		aMap.clear();
		if(latLngList==null||latLngList.isEmpty()){
			return;
		}
		// This animation reports to this fragment's onFinish/onCancel, which close the progress
		// dialog.
		aMap.animateCamera(
				CameraUpdateFactory.newCameraPosition(new CameraPosition(latLngList.get(0).lat, zoomRatio, 0, 0)), 1000,this);

		
		if(latLngList.size()>1){

			PolylineOptions polyoptions = new PolylineOptions();
			double lat = 0,lon =0;
			for (SignMark drawMark:latLngList) {
				// Consecutive marks at the same spot add one line point: A, A, B gives A, B. A
				// line is drawn only when two or more points remain.
				if(drawMark.lat.latitude==lat&&drawMark.lat.longitude==lon){
						continue;
				}else{
					polyoptions.add(drawMark.lat);
				}
				lat = drawMark.lat.latitude;
				lon = drawMark.lat.longitude;
			}
			polyoptions.width(7).setDottedLine(false).geodesic(true).color(getResources().getColor(R.color.blue));
			if(polyoptions.getPoints()!=null&&polyoptions.getPoints().size()>1){
				aMap.addPolyline(polyoptions);
			}
		}
		for(int i = 0;i<latLngList.size();i++){
			SignMark mark = latLngList.get(i);
			mark.index = (i+1)+"";
			// With no index chosen, the mark at the list-tap coordinates becomes the selection;
			// those coordinates are then zeroed so they apply to one draw only.
			if(currSelectMarkIndex==-1){
				if(listClickAddLatitude == mark.lat.latitude&&listClickAddlongitude==mark.lat.longitude){
					addMarker(mark, true);
					currSelectMarkIndex = i;
				}else{
					addMarker(mark, false);
				}
			}else{
				if(currSelectMarkIndex==i){
					addMarker(mark, true);
				}else{
					addMarker(mark, false);
				}
			}
		}
		
		listClickAddLatitude = 0;
		listClickAddlongitude = 0;
		
		// The camera goes to the selected mark, or to the last mark when nothing is selected, at
		// the caller's zoom.
		if(currSelectMarkIndex==-1&&(!latLngList.isEmpty())){
			curlatLonPoint = latLngList.get(latLngList.size()-1).lat;
		}else if(currSelectMarkIndex>=0&&currSelectMarkIndex<latLngList.size()){
			curlatLonPoint = latLngList.get(currSelectMarkIndex).lat;
		}

		toMyLocation(curlatLonPoint,defaultRatio);
	}

	/**副view*/
	private View sub_layout,sub_loading,sub_search_layout;
	private SwipeListView sub_listview;
	private WorkCenterHRSignListAdapter subAdatper;
	private EditText sub_condition_text;
	private ArrayList<Map<String,String>> subList = new ArrayList<Map<String,String>>(1);
	
	/**
	 * Runs once, while aMap is null: it gets the map, creates the reverse geocoder with this
	 * fragment as its listener, and configures the map. Errors are only printed.
	 */
	private void init() {
		try {
			if (aMap == null) {
				aMap = mapView.getMap();
				geocoderSearch = new GeocodeSearch(activity);
				geocoderSearch.setOnGeocodeSearchListener(this);
				setUpMap();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private AddressAdapter addressAdapter;
	
	/**
	 * The accuracy circle is made invisible and the built-in zoom and location buttons are hidden;
	 * the fragment's own setmylocation button calls toMyLocation instead.
	 */
	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);// 添加点击marker监听事件
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// 自定义精度范围的圆形边框颜色
		myLocationStyle.strokeColor(Color.TRANSPARENT);
		// 自定义精度范围的圆形填充颜色
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);
		// 自定义精度范围的圆形边框宽度
		myLocationStyle.strokeWidth(0.1f);
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setOnCameraChangeListener(this);// 对amap添加移动地图事件监听器
		aMap.setMyLocationRotateAngle(180);
		// As the location source, this fragment receives activate when the my-location layer is
		// turned on, and provides fixes through onLocationChanged.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setLogoPosition(2);
		// Marker info windows come from getInfoWindow and getInfoContents below, which give an
		// empty transparent view.
		aMap.setInfoWindowAdapter(this);
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.valtenor.fragment.SignFragment");
		super.onResume();
		// MapView needs each lifecycle event forwarded; onPause also stops location updates
		// through deactivate.
		if (mapView != null) {
			mapView.onResume();
		}
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.valtenor.fragment.SignFragment");
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
			deactivate();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mapView!=null){
			mapView.onDestroy();
		}
		// The null reference makes any later lifecycle call skip the destroyed map.
		mapView = null;
	}

	/**
	 * Default zoom level for the first location jump, the my-location button and a map reload.
	 */
	private int zoomRatio = 14;

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		pickedLatLonPoint = new LatLonPoint(position.target.latitude,
				position.target.longitude);
		aMap.getProjection().getVisibleRegion().latLngBounds.contains(curlatLonPoint);
		getAddress(pickedLatLonPoint);
	}

	@Override
	public void onCameraChange(CameraPosition position) {
	}

	public void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
	}

	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mlocationClient;
	private AMapLocationClientOption mLocationOption;

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			curlatLonPoint = new LatLng(amapLocation.getLatitude(),
					amapLocation.getLongitude());
			if (isFirstGetLocal) {
				isFirstGetLocal = false;
				toMyLocation(curlatLonPoint,zoomRatio);
			}
		}
	}

	private LatLonPoint pickedLatLonPoint;
	private GeocodeSearch geocoderSearch;
	private boolean isFirstGetLocal = true;

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		try {
			if (mlocationClient == null) {
				mlocationClient = new AMapLocationClient(activity);
				mLocationOption = new AMapLocationClientOption();
				// 设置定位监听
				mlocationClient.setLocationListener(this);
				// 设置为高精度定位模式
				mLocationOption
						.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
				// 设置定位参数
				mLocationOption.setInterval(2000);
				mlocationClient.setLocationOption(mLocationOption);
				mlocationClient.startLocation();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Stops and destroys the client and drops both references, so no fixes reach the map until
		// activate runs again.
		mListener = null;
		if (mlocationClient != null) {
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = null;
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		try {
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
				} else {
					Toast.makeText(activity, getResources().getString(R.string.no_result),
							Toast.LENGTH_SHORT).show();
				}
			} else if (rCode == 27) {
				Toast.makeText(activity,
						getResources().getString(R.string.network_error),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}
	
	private PopupWindow menPop;
	/**
	 * Builds the one-item menu on first use; its only entry opens the map preferences screen. The
	 * popup's height is one item plus the arrow, and it is shown under the menu icon, raised by
	 * create_offset_heith.
	 */
	private void showMenuPop(){
		if(menPop==null){
			View popContentView = View.inflate(activity, R.layout.menu_layout, null);
			ListView mentListView	=  (ListView)popContentView.findViewById(R.id.listview);
			int height = getResources().getDimensionPixelSize(R.dimen.my_fragment_pop_item_height)+ getResources().getDimensionPixelSize(R.dimen.my_fragment_arrow_height);
			
			List<WorkCenterMenuBean> menuBeans = new ArrayList<WorkCenterMenuBean>(1);
			final WorkCenterMenuBean workCenterMenuBean = new WorkCenterMenuBean();
			workCenterMenuBean.setId(100);
			workCenterMenuBean.setTitle(getString(R.string.preferences));
			workCenterMenuBean.setIcon(R.drawable.sq_attention);
			menuBeans.add(workCenterMenuBean);
			MenuWorkAdapter adapter = new MenuWorkAdapter(activity, menuBeans);
			mentListView.setAdapter(adapter);
			mentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					NBSActionInstrumentation.onItemClickEnter(view, position, this);
					if(menPop!=null){
						menPop.dismiss();
					}
					Intent intent = new Intent(activity,MapPreferencesActivity.class);
					activity.startActivity(intent);
					NBSActionInstrumentation.onItemClickExit();
				}
			});
			menPop = new PopupWindow(popContentView, getResources().getDimensionPixelSize(R.dimen.my_fragment_pop_width), height, true);
			menPop.setOutsideTouchable(false);
			menPop.setBackgroundDrawable(new BitmapDrawable());
		}
		int offset = getResources().getDimensionPixelSize(R.dimen.create_offset_heith);
		menPop.showAsDropDown(menu, 0, -offset);
	}
	
	/**
	 * Turns on the my-location layer, which leads the map to call activate, then animates to loc
	 * at the given zoom over 1000 ms without a callback.
	 */
	private void toMyLocation(LatLng loc,float ratio){
		aMap.setMyLocationEnabled(true);
		aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(loc, ratio, 0, 0)), 1000,null);
	}
	
	@Override
	public View getInfoContents(Marker marker) {
		View infoContent = new View(activity);
		infoContent.setBackgroundColor(getResources().getColor(R.color.transparent));
		return infoContent;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	/** 
	 * ViewPager是否执行页面改变监听
	 */
	private boolean shouldResponsePagerChangedListener;
	/**
	 * Index in latLngList of the selected mark, or -1 for none; drawSign, the pager listener and
	 * onMarkerClick all read and set it.
	 */
	private int currSelectMarkIndex = -1;
	@Override
	public boolean onMarkerClick(Marker marker) {
		shouldResponsePagerChangedListener = false;
		// Labels start at 1, so title "3" selects index 2; a title that isn't a number falls back
		// to 1, index 0.
		int matchIndex = NumberUtils.toInt(marker.getTitle(), 1)-1;
		currSelectMarkIndex = matchIndex;
		address_pager.setCurrentItem(currSelectMarkIndex);
		if(latLngList!=null&&(!latLngList.isEmpty())){
			SignMark mark = latLngList.get(matchIndex);
			updateBottomMes(mark);
			curlatLonPoint = mark.lat;
		}
		
		// The previously selected marker gets its plain icon back before the tapped one turns
		// yellow, so one marker at a time is highlighted.
		if(currMark!=null){
			TextView markTuB = (TextView) View.inflate(activity, R.layout.mapview, null);
			markTuB.setText(currMark.getTitle());
			currMark.setIcon(BitmapDescriptorFactory.fromView(markTuB));
		}
		
		TextView markTuB = (TextView) View.inflate(activity, R.layout.mapview, null);
		markTuB.setBackgroundResource(R.drawable.sq_map_yellow);
		markTuB.setText(marker.getTitle());
		marker.setIcon(BitmapDescriptorFactory.fromView(markTuB));
		currMark = marker;
		
		shouldResponsePagerChangedListener = true;
		// Returning false leaves the map's default marker handling on after this selection.
		return false;
	}

	@Override
	public void onFinish() {
		((BaseActivity)activity).dismissProgressDialog();
	}

	@Override
	public void onCancel() {
		((BaseActivity)activity).dismissProgressDialog();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.valtenor.fragment.SignFragment");
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.valtenor.fragment.SignFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser,getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		ArrayList<Map<String, String>> backDatas = new ArrayList<Map<String,String>>();
		if(s!=null&&(s.toString().trim().length()>0)){
			backDatas = ActivityUtil.filterByKeyContact(s.toString(), subList);
			swipeClickListener.setDatas(backDatas);
			subAdatper = new WorkCenterHRSignListAdapter(activity,backDatas,backDatas,scopeid);
		}else{
			subAdatper = new WorkCenterHRSignListAdapter(activity,subList,subList,scopeid);
			if (subList!=null&&subList.size()!=0) {
				swipeClickListener.setDatas(subList);
			}
		}
		sub_listview.setAdapter(subAdatper);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void moreDataException(Exception exception) {
		ExceptionWorkAndToast.ExceptionToast(activity, exception);
	}
	
}
