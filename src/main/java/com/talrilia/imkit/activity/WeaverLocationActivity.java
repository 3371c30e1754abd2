/*
 * Lets the user pick a location on an AMap map, or view a given one, and returns the pick to the
 * caller. onCreate reads intent extras to choose a mode. View modes ("location_module", "fromWeb")
 * show a marker at a fixed point, and one of them offers navigation apps. Pick modes report each
 * finished camera move to onCameraChangeFinish, which reverse-geocodes the map center;
 * onRegeocodeSearched then fills curAddress, addressHead and cityCode and calls loadListDatas,
 * whose background HTTP reply fills the nearby list. Keyword search pages through PoiSearch
 * results ten at a time, and Send returns address, latitude and longitude through setResult. In
 * isSelectedMode the map is hidden and aMap stays null, so only locationListener fills the list.
 */
package com.talrilia.imkit.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.welreria.tongxing.amap.wrapper.PrivacyAgreementOperations;
import com.welreria.tongxing.amap.wrapper.TongXingLocationUtils;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.adapter.SwipeBaseAdapter;
import com.zalmevel.platform.delegate.LibLBSDelegate;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.widget.IOSDialog;
import com.zalmevel.platform.widget.PullRefreshAndBottomLoadListView;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.RightPointView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * 用来选择发送地理位置信息
 */
public class WeaverLocationActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener , AMap.OnCameraChangeListener ,
        LocationSource, AMap.InfoWindowAdapter, AMapLocationListener,View.OnClickListener {
    /**
     * Trace unit for the NBS instrumentation that wraps the lifecycle and click callbacks in this
     * class.
     */
    public NBSTraceUnit _nbs_trace;
    /**
     * Map controller taken from mapView in initMap. It stays null in isSelectedMode, so any path
     * that calls it must run only when the map is shown.
     */
    private AMap aMap;
    private ImageView myLocationBtn;//当前位置图标
    private LatLng curlatLonPoint;// 当前地图中心点
    /**
     * Zoom level used for every camera move in this class.
     */
    private int zoomRatio = 16;
    // 地址和经纬度信息
    private String cityCode;
    /**
     * Address text sent back as the "address" result extra. Reverse-geocoding sets it, and so do
     * list taps and location fixes in isSelectedMode.
     */
    private String curAddress;//地址信息
    /**
     * Fixed point for the view modes: the camera target, the marker position, and the navigation
     * destination for two of the three apps.
     */
    private LatLng pickedLatLng;
    /**
     * Address text for the view modes. It is shown as the marker snippet and URI-encoded into two
     * of the navigation requests.
     */
    private String positionAddr;
    /**
     * Prefix of region names put before POI snippets in nearby rows and in isSelectedMode
     * addresses. A reverse-geocode sets it to province, city, district, township and neighborhood;
     * a location fix sets it to city and district, or province, city and district.
     */
    private String addressHead;
    private EditText condition_text;
    // 网页传入的经度纬度
    private double fromweblatitude;
    private double fromweblongitude;
    // 定位
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Options built by getDefaultOption when the location client is first created in activate.
     */
    private AMapLocationClientOption mLocationOption;
    /**
     * Continuous location client, created once in activate and stopped and destroyed in onDestroy.
     */
    private AMapLocationClient mlocationClient;
    private MapView mapView;
    /**
     * Reverse-geocoder created with the map in initMap; its results go to onRegeocodeSearched. It
     * stays null in isSelectedMode.
     */
    private GeocodeSearch geocoderSearch;
    /**
     * Set to true whenever the camera is moved to a located or picked point.
     */
    private boolean isLocated;//是否已经定位
    // 判断是查看还是选择地址
    private boolean isViewMode;
    // 判断是否是单纯的用到定位功能
    private boolean isSelectedMode=false;//对于isSelectedMode模式，因为不需要加载地图，因此地图等相关信息也不需要获取
    /**
     * Title-bar button. It means Send in the pick modes and Navigate in the "location_module" view
     * mode.
     */
    private RightPointView send;
    private View load_view;
    /**
     * Overlay view; a tap on it hides the soft keyboard from condition_text.
     */
    private View menglongview;//蒙层
    private ListView pois_list;
    private PiosAdatper poiAdapter;
    /**
     * Backing list for poiAdapter. Each item's indoorMap flag marks it as the checked row. List
     * taps clear every flag before setting one, so at most one row is checked after a tap.
     */
    private List<PoiItem> pioDatas=new ArrayList<PoiItem>();
    /**
     * One-shot flag read and reset by onRegeocodeSearched. A nearby-list tap sets it to false, so
     * the reverse-geocode caused by its camera move does not reload the list and lose the checked
     * row.
     */
    private boolean shouldLoadList=true;
    /**
     * Handle of the running nearby-POI task. It is cancelled before a new one starts and in
     * finish, so only the latest request updates the list.
     */
    private AsyncTask loadListTask;
    /**
     * Set to true when the map is hidden in isSelectedMode, and back to false when a nearby-list
     * load ends either way.
     */
    private boolean isLocalGetLoading=false;
    /**
     * Set to true when a nearby-list load returns rows while in isSelectedMode.
     */
    private boolean isLocalGetSuccessed=false;
    /**
     * Main-thread handler used by setUpMap to delay turning on the my-location layer.
     */
    private Handler mHandler = new Handler();
    /**
     * Makes onLocationChanged save and act on only the first good fix of this activity's life.
     */
    private boolean isFirstGetLocal =true;
    /**
     * Query of the current keyword search. nextPager reuses it with a new page number.
     */
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    /**
     * Last search reply. nextPager reads its page count to decide whether another page exists.
     */
    private PoiResult poiResult; // poi返回的结果
    /**
     * Zero-based page of the keyword search. Enter resets it to 0 so the first reply replaces the
     * results; nextPager raises it; a failed reply lowers it again.
     */
    private int currentPage = 0;// 当前页面，从0开始计数
    //高德定位SDK
    private TongXingLocationUtils localUtil;
    /**
     * Search bar container. It is shown only after a reverse-geocode has set cityCode.
     */
    private View search_layout;
    /**
     * Backing list for searchAdapter. Page 0 replaces its contents; later pages append to it.
     */
    private List<PoiItem> searchDatas=new ArrayList<PoiItem>();
    private PullRefreshAndBottomLoadListView search_list;//搜索的列表，支持刷新
    private PiosAdatper searchAdapter;

    /**
     * Sets up the views and the mode from the intent extras, wires the list, search and button
     * listeners, and finally calls initMap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Instrumentation starts before super.onCreate, so the whole creation is traced.
        // activityCreateEndIns closes it at the end of this method.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weaver_location_layout);
        // Records privacy consent before initMap creates any map, geocoder or location object.
        PrivacyAgreementOperations.agreeConfirmed(WeaverLocationActivity.this,PrivacyAgreementOperations.PrivacyOptions.OPTION_ALL);
        TextView start=(TextView) findViewById(R.id.tv_title);
        start.setText(LanguageUtil.getText(this, "rc_plugins_location"));
        final ImageView centerPicker =(ImageView) findViewById(R.id.center_picker);
        Intent intent = getIntent();
        //是否是单纯的定位功能，对于isSelectedMode：true，因为不需要加载地图，因此地图等相关信息也不需要获取
        isSelectedMode=intent.getBooleanExtra("isSelectedMode", false);
        send = (RightPointView) findViewById(R.id.btn_rtc);
        send.setPointMode(false);
        load_view=findViewById(R.id.load_view);
        menglongview=findViewById(R.id.menglongview);
        //点击蒙层时隐藏键盘
        menglongview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each NBS enter call is paired with onClickEventExit on every return path, as in
                // the handlers below.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // 隐藏键盘
                InputMethodManager inputManager = (InputMethodManager) WeaverLocationActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(condition_text.getWindowToken(), 0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The extras are checked in this order, so an intent with "location_module" is treated as
        // that view mode even if it also carries the web extras.
        if (intent != null && intent.hasExtra("location_module")) {
            centerPicker.setVisibility(View.GONE);
            this.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            // Coordinates come as doubles here; a missing extra gives 0.0.
            double lat = intent.getDoubleExtra("mlat", 0.0);
            double lng = intent.getDoubleExtra("mlng",0.0);
            String poi = intent.getStringExtra("poi");
            isViewMode = true;
            pickedLatLng = new LatLng(lat, lng);
            positionAddr = poi;

            // 视图模式参数
            {
                // This block gives the "location_module" view mode its Navigate button in place of
                // Send.
                send.setVisibility(View.VISIBLE);
                //画出导航图标
                Drawable drawable= getResources().getDrawable(R.drawable.sure_navigation_bg);
                // Draws the navigation icon at two thirds of its minimum size. For example, a
                // 60x60 minimum becomes 40x40, because the integer math gives 60*2/3 = 40.
                drawable.setBounds(0,0,drawable.getMinimumWidth()*2/3,drawable.getMinimumHeight()*2/3);
                send.setCompoundDrawables(null,null,drawable,null);
                send.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // 显示一个导航确认的窗口
                        showNaviWindow();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }

        } else  if (intent != null && intent.hasExtra("fromWeb")) {
            // The "fromWeb" view mode shows the point only. The button is hidden but keeps its
            // space, and no navigation is offered.
            send.setVisibility(View.INVISIBLE);
            centerPicker.setVisibility(View.GONE);
            this.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            // Here the web caller sends the coordinates as strings, so they are parsed and not
            // read as doubles.
            double lat = NumberUtils.toDouble(intent.getStringExtra("mlat"));
            double lng = NumberUtils.toDouble(intent.getStringExtra("mlng"));
            String poi = intent.getStringExtra("poi");
            isViewMode = true;
            pickedLatLng = new LatLng(lat, lng);
            positionAddr = poi;

        } else if (intent != null && intent.getBooleanExtra("fromWebChooseAddress", false)) {
            fromweblatitude = intent.getDoubleExtra("latitude", 0);
            fromweblongitude = intent.getDoubleExtra("longitude", 0);
            // A latitude of 0.0 counts as no start point. curlatLonPoint then stays null and Send
            // shows a toast until a location or reverse-geocode sets it.
            if (0.0 != fromweblatitude) curlatLonPoint = new LatLng(fromweblatitude, fromweblongitude);
            send.setVisibility(View.VISIBLE);
            centerPicker.setVisibility(View.VISIBLE);
            this.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            send.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Send needs a position. curAddress may still be null here if no
                    // reverse-geocode or pick has set it.
                    if (curlatLonPoint == null) {
                        ActivityUtil.DisplayToast(WeaverLocationActivity.this, LanguageUtil.getText(WeaverLocationActivity.this, "no_location_data"));
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // 发送消息
                    Intent intent = new Intent();
                    intent.putExtra("address", curAddress);
                    intent.putExtra("latitude", curlatLonPoint.latitude);
                    intent.putExtra("longitude", curlatLonPoint.longitude);
                    setResult(RESULT_OK, intent);
                    finish();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            pois_list=(ListView) findViewById(R.id.pois_list);
            pois_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSActionInstrumentation.onItemClickEnter(view, position, this);
                    // Guards against taps before a list is loaded and positions past the data.
                    if (pioDatas != null && poiAdapter != null && position < pioDatas.size()) {
                        // Clears every flag and then sets the tapped one, so the adapter shows a
                        // single check mark after notifyDataSetChanged.
                        for (PoiItem item : pioDatas) {
                            item.setIndoorMap(false);
                        }
                        PoiItem clickedPoiItem = pioDatas.get(position);
                        clickedPoiItem.setIndoorMap(true);
                        LatLonPoint latLng = clickedPoiItem.getLatLonPoint();
                        poiAdapter.notifyDataSetChanged();
                        curlatLonPoint = new LatLng(latLng.getLatitude(), latLng.getLongitude());
                        // In isSelectedMode there is no map to reverse-geocode, so the address is
                        // built here. Row 0 is the current-location row and already holds a full
                        // address. Other rows get addressHead, then snippet, then title; for
                        // example "P C D" + "Road 5" + "Mall" gives "P C DRoad 5Mall".
                        if (isSelectedMode) {
                            if (position==0) {
                                curAddress = clickedPoiItem.getSnippet();
                            } else {
                                curAddress = addressHead+clickedPoiItem.getSnippet()+clickedPoiItem.getTitle();
                            }
                        } else {
                            // Stops the reverse-geocode after this camera move from reloading the
                            // list. curAddress is still refreshed from the new center.
                            shouldLoadList=false;
                            toMyLocation();
                        }
                    }
                    NBSActionInstrumentation.onItemClickExit();
                }
            });
        } else {
            send.setVisibility(View.VISIBLE);
            centerPicker.setVisibility(View.VISIBLE);
            findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
            send.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (curlatLonPoint == null) {
                        ActivityUtil.DisplayToast(WeaverLocationActivity.this, LanguageUtil.getText(WeaverLocationActivity.this, "no_location_data"));
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    // 发送消息
                    Intent intent = new Intent();
                    intent.putExtra("address", curAddress);
                    intent.putExtra("latitude", curlatLonPoint.latitude);
                    intent.putExtra("longitude", curlatLonPoint.longitude);
                    setResult(RESULT_OK, intent);
                    finish();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            pois_list=(ListView) findViewById(R.id.pois_list);
            pois_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NBSActionInstrumentation.onItemClickEnter(view, position, this);
                    if (pioDatas != null && poiAdapter != null && position < pioDatas.size()) {
                        for (PoiItem item : pioDatas) {
                            item.setIndoorMap(false);
                        }
                        PoiItem clickedPoiItem = pioDatas.get(position);
                        clickedPoiItem.setIndoorMap(true);
                        LatLonPoint latLng = clickedPoiItem.getLatLonPoint();
                        poiAdapter.notifyDataSetChanged();
                        curlatLonPoint = new LatLng(latLng.getLatitude(), latLng.getLongitude());
                        if (isSelectedMode) {
                            if (position==0) {
                                curAddress = clickedPoiItem.getSnippet();
                            } else {
                                curAddress = addressHead+clickedPoiItem.getSnippet()+clickedPoiItem.getTitle();
                            }
                        } else {
                            shouldLoadList=false;
                            toMyLocation();
                        }
                    }
                    NBSActionInstrumentation.onItemClickExit();
                }
            });
        }
        search_layout=findViewById(R.id.search_layout);
        search_list=(PullRefreshAndBottomLoadListView) findViewById(R.id.search_list);
        search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Positions in this list count one leading row, so 1 is subtracted. A tap on that
                // row gives -1 and the bounds check ignores it.
                position=position-1;
                if (position>=0&&searchDatas!=null&&position<searchDatas.size()) {
                    LatLonPoint latLng= searchDatas.get(position).getLatLonPoint();
                    curlatLonPoint = new LatLng(latLng.getLatitude(), latLng.getLongitude());
                    // After the list is hidden, the camera moves to the tapped result. The
                    // reverse-geocode of the new center then reloads the nearby list, because
                    // shouldLoadList is true.
                    search_list.setVisibility(View.GONE);//点击列表后，隐藏列表
                    toMyLocation();
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
        search_list.setOnLoadMoreListener(new PullRefreshAndBottomLoadListView.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Only asks for the next page. searchPois's listener appends it because
                // currentPage is then above 0.
                nextPager();
            }
        });
        //确定搜索
        condition_text=(EditText) findViewById(R.id.condition_text);
        condition_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        condition_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the keyword hides the results and keeps their data.
                if (s==null||s.length()==0) search_list.setVisibility(View.GONE);
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        condition_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // 在keyCode,event中我们可以得到很多按下键的信息
                //如果是按下回车
                if (event.getAction() == KeyEvent.ACTION_DOWN //按键按下
                        &&  keyCode == KeyEvent.KEYCODE_ENTER) { //回车键按下
                    // A new search always starts at page 0, so its reply replaces the old results.
                    currentPage=0;
                    searchPois();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.search_image).setOnClickListener(this);
        // curlatLonPoint keeps what the mode branches above set. It gets a position from a
        // location result, a reverse-geocode or a list pick, and Send reports no location before.
        myLocationBtn = (ImageView) findViewById(R.id.setmylocation);
        myLocationBtn.setOnClickListener(this);
        // Called last, since setUpMap reads isViewMode, pickedLatLng, positionAddr and
        // fromweblatitude as set above.
        initMap(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void toMyLocation(){
        // Moves the camera to curlatLonPoint at zoomRatio. Null or a zero latitude means no
        // position yet, so a "locationing" toast is shown. This needs aMap, so callers use it only
        // when the map is shown.
        if (curlatLonPoint!=null&&0.0!=curlatLonPoint.latitude) {
            isLocated=true;
            // The camera move triggers onCameraChangeFinish, which reverse-geocodes the new
            // center.
            aMap.setMyLocationEnabled(true);
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(curlatLonPoint, zoomRatio, 0, 0)));
        } else {
            ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "locationing"));
        }
    }

    private void searchPois(){
        // Any exception thrown while the query is built or started is printed and the search is
        // dropped.
        try {
            String keyword=condition_text.getText().toString();

            // Clearing focus stops the EditText from taking the key events that follow.
            condition_text.clearFocus();
            if (StringUtils.isEmpty(keyword)){
                ActivityUtil.DisplayToast(this, getString(R.string.please_input_keywork));
                return;
            }
            // The empty second argument leaves the POI category open. cityCode scopes results to
            // the city of the last reverse-geocode; it may be null if none has arrived.
            query = new PoiSearch.Query(keyword, "", cityCode);
            query.setPageSize(10);// 设置每页最多返回多少条poiitem
            query.setPageNum(currentPage);// 设置查询页码
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult result, int rCode) {
                    // 1000 is the success code of the AMap search services; onRegeocodeSearched
                    // uses the same check.
                    if (rCode ==1000) {
                        poiResult = result;
                        if (result!=null&&result.getPois()!=null&&!result.getPois().isEmpty()) {
                            ArrayList<PoiItem> pois = result.getPois();
                            if (currentPage==0) {//首次查询或者新的查询条件
                                searchDatas.clear();
                                searchDatas.addAll(pois);
                                // A new adapter is made on page 0, because searchAdapter may not
                                // exist yet and later pages only notify it.
                                searchAdapter=new PiosAdatper(searchDatas,true);
                                search_list.setAdapter(searchAdapter);
                                // Fewer than 10 results means this was the last page. For example,
                                // 7 results turn load-more off, while exactly 10 leave it on until
                                // nextPager finds no more pages.
                                if (searchDatas.size() < 10) {
                                    search_list.setHasNext(false);
                                    search_list.loadMoreCompleted(null);
                                } else {
                                    search_list.setHasNext(true);
                                }
                            } else {//追加下一页
                                // An appended page is dropped if no page-0 reply has created the
                                // adapter.
                                if (searchAdapter!=null) {
                                    searchDatas.addAll(pois);
                                    searchAdapter.notifyDataSetChanged();
                                    search_list.loadMoreCompleted(null);
                                }
                            }
                            InputMethodManager inputManager = (InputMethodManager) WeaverLocationActivity.this
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.hideSoftInputFromWindow(condition_text.getWindowToken(), 0);
                        } else {
                            if (search_list!=null) search_list.loadMoreCompleted(null);
                            ActivityUtil.DisplayToast(WeaverLocationActivity.this, getString(R.string.empty_list_msg));
                        }
                        // Shown after every successful reply, including an empty one, so the empty
                        // toast appears over the list.
                        search_list.setVisibility(View.VISIBLE);
                    }else {
                        // Steps the page back so a later load-more asks for the same page again.
                        // For example, if page 2 fails, currentPage goes back to 1.
                        if (currentPage>0) currentPage--;
                        if (search_list!=null) search_list.loadMoreCompleted(null);
                        ActivityUtil.DisplayToast(WeaverLocationActivity.this, getString(R.string.load_fail_try_again));
                    }
                }
                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {
                }
            });
            poiSearch.searchPOIAsyn();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initMap(Bundle savedInstanceState){
        // The MapView lifecycle needs onCreate with the saved state, even in isSelectedMode where
        // the map is hidden.
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // In isSelectedMode aMap and geocoderSearch stay null, so no camera callbacks or
        // reverse-geocodes happen.
        if (isSelectedMode) {
            mapView.setVisibility(View.GONE);
            findViewById(R.id.map_layout).setVisibility(View.GONE);
            isLocalGetLoading=true;
        } else if (aMap == null) {
            // If getMap or setUpMap throws, the error is only printed and the map may be left
            // without its listeners.
            try{
                aMap = mapView.getMap();
                geocoderSearch = new GeocodeSearch(this);
                geocoderSearch.setOnGeocodeSearchListener(this);
                setUpMap();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        // finish is also called after super, and that override cancels any running nearby-list
        // task.
        super.onBackPressed();
        finish();
    }

    private void setUpMap() {
        // The camera listener drives reverse-geocoding, the location source links the map's
        // my-location layer to activate and deactivate, and the info-window adapter draws the
        // marker tip.
        aMap.setOnCameraChangeListener(this);
        aMap.setMyLocationRotateAngle(180);
        aMap.setLocationSource(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);// 不显示放大缩小的+，-号
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 不显示回到自己位置的按钮
        // Sets where the map places its logo; 2 is passed unexplained as in the rest of this call
        // list.
        aMap.getUiSettings().setLogoPosition(2);
        aMap.setInfoWindowAdapter(this);// 给marker设置提示信息

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        aMap.setOnCameraChangeListener(this);
        aMap.setMyLocationRotateAngle(180);//设置小蓝点旋转角度
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setZoomControlsEnabled(false);// 不显示放大缩小的+，-号
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 不显示回到自己位置的按钮
        aMap.getUiSettings().setLogoPosition(2);
        aMap.setInfoWindowAdapter(this);// 给marker设置提示信息
        // In view mode the marker's info window is opened at once, so the address snippet shows
        // without a tap.
        if (isViewMode) {
            aMap.moveCamera(CameraUpdateFactory
                    .newCameraPosition(new CameraPosition(pickedLatLng, zoomRatio, 0, 0)));
            aMap.addMarker(new MarkerOptions().position(pickedLatLng).title("好好学习").snippet(positionAddr)
                    .icon(BitmapDescriptorFactory.defaultMarker(240.0F))
                    .perspective(true).draggable(true))
                    .showInfoWindow();// 设置默认显示一个infowinfow
        } else {
            // The web start point is used only for the camera here. The my-location layer stays
            // off, and activate would skip location anyway.
            if (0.0 != fromweblatitude) {
                LatLng latLng = new LatLng(fromweblatitude, fromweblongitude);
                aMap.moveCamera(CameraUpdateFactory
                        .newCameraPosition(new CameraPosition(latLng, zoomRatio, 0, 0)));
            } else {
                // Last fix saved by onLocationChanged, stored as strings. Missing keys give "",
                // which parses to 0.0.
                Double latitude=NumberUtils.toDouble(RongContext.getInstance().sharedPreferences
                        .getString("lastLocation_latitude",""),0.0);
                Double longitude=NumberUtils.toDouble(RongContext.getInstance().sharedPreferences
                        .getString("lastLocation_longitude",""),0.0);
                // Both coordinates must be nonzero. For example, saved "31.2" and "121.4" set the
                // start camera, while missing keys leave the map's default view.
                if (latitude!=0.0&&longitude!=0.0) {
                    LatLng latLng = new LatLng(latitude, longitude);
                    aMap.moveCamera(CameraUpdateFactory
                            .newCameraPosition(new CameraPosition(latLng, zoomRatio, 0, 0)));
                }
                // Turns on the my-location layer after 1000 ms; the map then calls activate, which
                // starts the location client.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        aMap.setMyLocationEnabled(true);
                    }
                }, 1000);
            }
        }
    }

    /**
     * 方法必须重写 Activity生命周期 OnResume()
     */
    @Override
    protected void onResume() {
        // Each lifecycle method forwards to mapView when it exists, which the MapView needs to
        // manage its rendering and state.
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        if (mapView != null) mapView.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 方法必须重写 Activity生命周期 OnPause()
     */
    @Override
    public void onPause() {
        // deactivate clears mListener, so fixes are ignored until the map calls activate again.
        // The location client is only stopped in onDestroy.
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
            deactivate();
        }
    }

    /**
     * 方法必须重写 Activity生命周期 OnSaveInstanceState()
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写 Activity生命周期 OnDestory()
     */
    @Override
    protected void onDestroy() {
        // Releases the map, the button's location helper, and the continuous location client; each
        // is nulled after release.
        super.onDestroy();
        if (mapView != null) mapView.onDestroy();
        if (null != localUtil) {
            localUtil.destroyLocation();
            localUtil = null;
        }
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    @Override
    public void back(View v) {
        // Handler for the title bar's back control: it just finishes, which also cancels the list
        // task.
        finish();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int code) {
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int code) {
        // Takes the one-shot flag and resets it right away, so a skip asked for by a list tap
        // applies to this reply only.
        boolean loadList=shouldLoadList;
        shouldLoadList=true;
        // 1000 means success. Code 27 gets a network-error toast, and other codes are ignored
        // without a message.
        if (code ==1000) {
            if (result!=null&&result.getRegeocodeAddress()!=null&&result.getRegeocodeAddress().getFormatAddress()!=null) {
                curAddress = result.getRegeocodeAddress().getFormatAddress();
                // Joins the region names with no separators. For example "P", "C", "D", "T", "N"
                // give "PCDTN", which loadListDatas also uses to spot a POI that repeats
                // curAddress.
                addressHead=result.getRegeocodeAddress().getProvince()+result.getRegeocodeAddress().getCity()+result.getRegeocodeAddress().getDistrict()
                        +result.getRegeocodeAddress().getTownship()+result.getRegeocodeAddress().getNeighborhood();
                cityCode=result.getRegeocodeAddress().getCityCode();
                if (search_layout!=null) search_layout.setVisibility(View.VISIBLE);
                // Uses the queried point, which is the map center at the end of the camera move,
                // as the position Send returns.
                curlatLonPoint=new LatLng(result.getRegeocodeQuery().getPoint().getLatitude(),result.getRegeocodeQuery().getPoint().getLongitude());
                if(pois_list!=null) {
                    if (loadList) {
                        // With a web start point the list stays centered on that point, whatever
                        // the map center is.
                        if (0.0 != fromweblatitude) {
                            loadListDatas(new LatLonPoint(fromweblatitude, fromweblongitude));
                        } else {
                            if (result!=null&&result.getRegeocodeQuery()!=null&&result.getRegeocodeQuery().getPoint()!=null) {
                                loadListDatas(result.getRegeocodeQuery().getPoint());
                            }
                        }
                    } else {
                        shouldLoadList=true;
                    }
                }
            } else {
                Toast.makeText(this, LanguageUtil.getText(this, "no_result"), Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (code == 27) {
            Toast.makeText(this, LanguageUtil.getText(this, "network_error"), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * 地图屏幕变化结束之后，会调用该方法，按地图中心点获取地址信息
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Runs after every pan, zoom or programmatic move. It reverse-geocodes the new center,
        // which then refreshes the address, city code and nearby list.
        LatLonPoint centerLat = new LatLonPoint(cameraPosition.target.latitude,cameraPosition.target.longitude);
        aMap.getProjection().getVisibleRegion().latLngBounds.contains(curlatLonPoint);
        getAddress(centerLat);
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        // 有网页传入的经纬度时不启动定位
        if (0.0 != fromweblatitude) {
        } else {
            try{
                mListener = listener;
                if (mlocationClient == null) {
                    mlocationClient = new AMapLocationClient(this);
                    // The default options already ask for high accuracy; the mode is set on the
                    // same object before it is applied.
                    mLocationOption = getDefaultOption();
                    // 设置定位监听
                    mlocationClient.setLocationListener(this);
                    mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 高精度模式
                    mlocationClient.setLocationOption(mLocationOption);
                    mlocationClient.startLocation();// 启动定位
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Builds options for a continuous location client: high accuracy without GPS-first, a
        // 10000 ms network timeout, a fix every 60000 ms, and reverse-geocoded addresses included.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);// 可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(10000);// 可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(60000);// 可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);// 可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(false);// 可选，设置是否单次定位。默认是false
        mOption.setOnceLocationLatest(false);// 可选，设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        return mOption;
    }

    @Override
    public void deactivate() {
        // After this, onLocationChanged ignores fixes until activate gives a new listener.
        mListener = null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null leaves the frame to the map's default info window, and getInfoContents
        // supplies only the inner view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Inflated again on each call, with the marker snippet as its text. In view mode the
        // snippet is positionAddr.
        View infoContent = getLayoutInflater().inflate(R.layout.map_tip_layout, null);
        TextView tip = (TextView)infoContent.findViewById(R.id.tip);
        tip.setText(marker.getSnippet());
        return infoContent;
    }

    //通过成员变量AMapLocationListener来定位
    AMapLocationListener locationListener = new AMapLocationListener() {
        // Receives fixes from the TongXingLocationUtils made by the my-location button. It is
        // separate from onLocationChanged, which serves the map's own location client.
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            //重写的方法
            if (aMapLocation != null) {
                // A zero latitude or longitude counts as a failed fix and shows the error code in
                // a toast.
                try {
                    //获取到手机所在位置的信息
                    if (0.0 != aMapLocation.getLatitude() && 0.0 != aMapLocation.getLongitude()) {
                        curlatLonPoint = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                        // With no map in isSelectedMode, the fix becomes a checked
                        // current-location row shown at once. loadListDatas then replaces it with
                        // the fetched list, which starts with its own current-location row.
                        if (isSelectedMode) {
                            pioDatas.clear();
                            LatLonPoint location;
                            location = new  LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                            curAddress = aMapLocation.getAddress();
                            PoiItem clickedPoiItem=new PoiItem("",location,LanguageUtil.getText(WeaverLocationActivity.this,"location_has_brackets"),curAddress);
                            clickedPoiItem.setIndoorMap(true);
                            pioDatas.add(clickedPoiItem);
                            poiAdapter=new PiosAdatper(pioDatas,false);
                            pois_list.setAdapter(poiAdapter);
                            load_view.setVisibility(View.GONE);
                            String provience = aMapLocation.getProvince()==null?"":aMapLocation.getProvince();
                            String city = aMapLocation.getCity()==null?"":aMapLocation.getCity();
                            // When province and city names match, the name is used once: province
                            // "X", city "X", district "D" gives "XD". A null province or city
                            // counts as "" only for this comparison.
                            if (provience.equals(city)) {
                                addressHead=aMapLocation.getCity()+aMapLocation.getDistrict();
                            } else {
                                addressHead=aMapLocation.getProvince()+aMapLocation.getCity()+aMapLocation.getDistrict();
                            }
                            loadListDatas(location);
                        } else {
                            // With the map shown, the camera moves to the fix. Its reverse-geocode
                            // then fills the address and list.
                            isLocated=true;
                            if (aMap!=null) {
                                aMap.setMyLocationEnabled(true);
                                aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(curlatLonPoint, zoomRatio, 0, 0)));
                            }
                        }
                    } else {
                        String errText = LanguageUtil.getText(WeaverLocationActivity.this, "location_err_no") + aMapLocation.getErrorCode();
                        ActivityUtil.DisplayToast(WeaverLocationActivity.this, errText);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                ActivityUtil.DisplayToast(WeaverLocationActivity.this,
                        LanguageUtil.getText(WeaverLocationActivity.this, "location_fail_no"));
            }
        }
    };

    //接口的方法
    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        //重写的方法
        if (mListener != null) {
            // Callback of the continuous client started in activate. Only error code 0 counts. The
            // first good fix is saved to shared preferences with commit, which writes
            // synchronously, and then the camera moves there, which starts the reverse-geocode and
            // list load.
            if (aLocation != null && aLocation.getErrorCode() == 0) {
                // Only the first fix is saved, as the start camera for the next visit. Later fixes
                // leave curlatLonPoint to the map center.
                if (isFirstGetLocal) {
                    isFirstGetLocal=false;
                    curlatLonPoint = new LatLng(aLocation.getLatitude(), aLocation.getLongitude());
                    SharedPreferences.Editor editor = RongContext.getInstance().sharedPreferences.edit();
                    editor.putString("lastLocation_latitude",""+curlatLonPoint.latitude);
                    editor.putString("lastLocation_longitude",""+curlatLonPoint.longitude);
                    editor.commit();
                    toMyLocation();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Only the my-location button is handled here. A new location helper is made on each tap
        // unless LibLBSDelegate.forbidVirtualIntercept returns true.
        int i = v.getId();
        if (i == R.id.setmylocation) {
            if (!LibLBSDelegate.forbidVirtualIntercept(this)){
                localUtil = new TongXingLocationUtils(this, locationListener, true);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 获取某个点的地理信息 latLonPoint 经纬度信息 回调函数 onRegeocodeSearched
     */
    public void getAddress(final LatLonPoint latLonPoint) {
        // Reverse-geocodes within 2000 m of the point in AMap coordinates. The result arrives in
        // onRegeocodeSearched. It needs geocoderSearch, so it runs only when the map is shown.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 2000f, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void finish() {
        // 取消尚未完成的列表加载任务
        if(this.loadListTask!=null){
            this.loadListTask.cancel(true);
            this.loadListTask = null;
        }
        super.finish();
    }

    //使用高德接口获取周围地点信息
    private void loadListDatas(LatLonPoint location) {
        // A zero coordinate counts as no location, and nothing is loaded.
        if (location!=null&&location.getLatitude()!=0.0&&location.getLongitude()!=0.0) {
            // Cancels any earlier load, so replies for old centers cannot overwrite the list for
            // the current one.
            if (this.loadListTask != null) {
                this.loadListTask.cancel(true);
                this.loadListTask = null;
            }
            // Hides the loading view before the request starts.
            load_view.setVisibility(View.GONE);
            this.loadListTask=EMobileTask.doAsyncReturnAsyTask(this, null, null, new Callable<List<PoiItem>>() {
                @Override
                public List<PoiItem> call() throws Exception {
                    // Runs in the background. It calls the reverse-geocode web service for POIs
                    // within 1500 m and turns them into PoiItems; on any exception it returns the
                    // rows built so far.
                    List<PoiItem> valueDatas = new ArrayList<>();
                    try {
                        // The web service wants longitude before latitude in the location
                        // parameter.
                        String url = "https://restapi.amap.com/v3/geocode/regeo?location=" + location.getLongitude() + "," + location.getLatitude() + "" +
                                "&" +
                                "key=YOUR_AMAP_KEY&s=rsv3&radius=1500&extensions=all";
                        JSONObject allObject = OkHttpHelper.getInstance(WeaverLocationActivity.this).getAndGetJson(url);
                        JSONObject value = allObject.getJSONObject("regeocode");
                        JSONArray valueArr = ActivityUtil.getJSONArrDataFromJson(value, "pois");
                        // With no web start point, the first row is the checked current-location
                        // row, holding curAddress as read when the task runs.
                        if(0.0==fromweblatitude) {
                            PoiItem currItem = new PoiItem("", location, LanguageUtil.getText(WeaverLocationActivity.this, "location_has_brackets"), curAddress);
                            currItem.setIndoorMap(true);
                            valueDatas.add(currItem);
                        }
                        for (int i = 0;i<valueArr.length();i++) {
                            JSONObject currObject=valueArr.getJSONObject(i);
                            String locationStr=ActivityUtil.getDataFromJson(currObject,"location");
                            // Each POI's "location" is "lng,lat", so index 0 is longitude and
                            // index 1 is latitude. For example "116.4,39.9" gives longitude 116.4
                            // and latitude 39.9.
                            String[] locations=locationStr.split(",");
                            String latitude= ActivityUtil.getStringFromArray(locations,1);
                            String longitude=ActivityUtil.getStringFromArray(locations,0);
                            LatLonPoint latLonPoint=new LatLonPoint(NumberUtils.toDouble(latitude,0),NumberUtils.toDouble(longitude,1));
                            String title=ActivityUtil.getDataFromJson(currObject,"name");
                            String snippet=ActivityUtil.getDataFromJson(currObject,"address");
                            // An address with no value arrives as the text "[]" and is shown as
                            // empty.
                            if("[]".equals(snippet)) {
                                snippet="";
                            }
                            // Skips a POI whose name, after addressHead, equals curAddress, since
                            // it would repeat the current-location row.
                            if (!(addressHead+title).equals(curAddress)) {
                                PoiItem currItem = new PoiItem("", latLonPoint, title, snippet);
                                // With a web start point there is no current-location row, so the
                                // first POI is checked.
                                if (i==0&&0.0!=fromweblatitude) {
                                    currItem.setIndoorMap(true);
                                }
                                valueDatas.add(currItem);
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    return valueDatas;
                }
            }, new Callback<List<PoiItem>>() {
                @Override
                public void onCallback(List<PoiItem> valueDatas) {
                    // Back on the UI thread. An empty result leaves the old rows in place;
                    // otherwise the rows are replaced and bound to a new adapter, so list taps use
                    // this data.
                    isLocalGetLoading=false;
                    if (valueDatas!=null&&!valueDatas.isEmpty()) {
                        try {
                            if (isSelectedMode) isLocalGetSuccessed=true;
                            pioDatas.clear();
                            pioDatas.addAll(valueDatas);
                            poiAdapter=new PiosAdatper(pioDatas,false);
                            pois_list.setAdapter(poiAdapter);
                            load_view.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception e) {
                    // A failed task only clears the loading flag, and the list keeps its old rows.
                    isLocalGetLoading=false;
                }
            });
        }
    }

    public boolean getLocalPackageInfo(String pName) {
        // Scans the installed packages one by one for an exact name match; the first match stops
        // the loop.
        boolean isInstalled = false;
        List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equals(pName)) {
                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }

    public void showNaviWindow(){
        // Checks which of three navigation apps are installed, by package name. If none is, a
        // toast is shown and no dialog opens.
        final boolean minimapTag = getLocalPackageInfo("com.autonavi.minimap");
        final boolean baidumapTag = getLocalPackageInfo("com.baidu.BaiduMap");
        final boolean tencentmapTag = getLocalPackageInfo("com.tencent.map");
        final String appName=getApplicationInfo().name;
        if(!minimapTag&&!baidumapTag&&!tencentmapTag){
            ActivityUtil.DisplayToast(WeaverLocationActivity.this, getString(R.string.not_install_map));
            return;
        }

        // Only installed apps get a sheet row. The ids 1, 2 and 3 passed here pick the case in
        // onClickItem.
        IOSDialog mIosDialog = new IOSDialog(this);
        List<SheetItem> list = new ArrayList<SheetItem>();
        if(minimapTag)
        list.add(new SheetItem(this.getString(R.string.mini_map_navigation), null, 1));
        if(baidumapTag)
        list.add(new SheetItem(this.getString(R.string.baidu_map_navigation), null, 2));
        if(tencentmapTag)
        list.add(new SheetItem(this.getString(R.string.tencent_map_navigation), null, 3));
        mIosDialog.setSheetItems(list, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int which) {
                switch (which) {
                    case 1: {
                        if(!minimapTag){
                            ActivityUtil.DisplayToast(WeaverLocationActivity.this,getString(R.string.not_install_map));
                            return;
                        }
                        // Asks for navigation to pickedLatLng by coordinates, aimed at that app's
                        // package.
                        double latitude=pickedLatLng.latitude;
                        double longitude=pickedLatLng.longitude;
                        Intent intent = new Intent("android.intent.action.VIEW",
                                android.net.Uri.parse("androidamap://navi?sourceApplication="+appName+"&lat="+latitude+"&lon="+longitude+"&dev=0"));
                        intent.setPackage("com.autonavi.minimap");
                        startActivity(intent);
                    }
                    break;
                    case 2: {
                        if(!baidumapTag){
                            ActivityUtil.DisplayToast(WeaverLocationActivity.this,getString(R.string.not_install_map));
                            return;
                        }
                        try {
                            // This request names the destination by the encoded address text, not
                            // by coordinates, and no package is set, so any app handling the
                            // scheme can open it. A failure to start is caught and shown as a
                            // toast.
                            String bainavi = "baidumap://map/direction?destination="+Uri.encode(positionAddr)+"" +
                                    "&coord_type=bd09ll&mode=driving&src=andr.example.MobileApp";

                            Intent intent =  new Intent();
                            intent.setData(Uri.parse(bainavi));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ActivityUtil.DisplayToast(WeaverLocationActivity.this,
                                    LanguageUtil.getText(WeaverLocationActivity.this, "location_exception"));
                        }
                    }
                    break;
                    case 3: {
                        if(!tencentmapTag){
                            ActivityUtil.DisplayToast(WeaverLocationActivity.this,getString(R.string.not_install_map));
                            return;
                        }
                        // Route planning by car to the encoded address, with pickedLatLng as its
                        // coordinates, aimed at that app's package.
                        String naviUrl = "qqmap://map/routeplan?type=drive&policy=0&referer="+appName;
                        naviUrl+="&to="+Uri.encode(positionAddr)+"&tocoord="+pickedLatLng.latitude+","+pickedLatLng.longitude;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setPackage("com.tencent.map");
                        Uri uri=Uri.parse(naviUrl);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                    break;
                }

            }
        });
        mIosDialog.show();
    }

    public void nextPager() {
        // Needs a search made by searchPois, because query and poiSearch are null before one.
        if (query != null && poiSearch != null && searchDatas != null) {
            // More pages exist while currentPage is below the last index. For example, with a page
            // count of 3, page 1 goes on to page 2, while page 2 turns load-more off.
            if (poiResult.getPageCount() - 1 > currentPage) {
                currentPage++;
                query.setPageNum(currentPage);
                poiSearch.searchPOIAsyn();
            } else {
                search_list.setHasNext(false);
                search_list.loadMoreCompleted(null);
            }
        }
    }

    @Override
    protected void onStart() {
        // NBS state callbacks here only wrap the super calls; they change nothing in the map or
        // list state.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    /**
     * List adapter for nearby rows and search results. It keeps the list reference it is given, so
     * the activity's changes to pioDatas or searchDatas show after notifyDataSetChanged.
     * isFromSearch picks the address format and hides the check mark.
     */
    class PiosAdatper extends SwipeBaseAdapter {
        private List<PoiItem> listDatas = new ArrayList<PoiItem>();
        private boolean isFromSearch;

        public PiosAdatper(List<PoiItem> listDatas,boolean isFromSearch) {
            this.listDatas = listDatas;
            this.isFromSearch=isFromSearch;
        }

        @Override
        public int getCount() {
            return listDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return listDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position; no code here reads ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder mHolder = null;
            // Reuses a recycled row and its Holder through the view tag, so findViewById runs only
            // when a row is first inflated.
            if(convertView == null){
                mHolder = new Holder();
                convertView = View.inflate(WeaverLocationActivity.this, R.layout.amp_list_item, null);
                mHolder.title = (TextView)convertView.findViewById(R.id.title);
                mHolder.detail_address = (TextView)convertView.findViewById(R.id.detail_address);
                mHolder.botttom_line = convertView.findViewById(R.id.botttom_line);
                mHolder.isChecked= convertView.findViewById(R.id.isChecked);
                convertView.setTag(mHolder);
            }else{
                mHolder = (Holder)convertView.getTag();
            }
            PoiItem mPoiItem = listDatas.get(position);
            mHolder.title.setText(mPoiItem.getTitle());
            // Search rows build their address from the POI's own fields. The city is left out when
            // it matches the province; for example province "P", city "P", area "D", snippet "S"
            // gives "PDS".
            if (isFromSearch) {
                String address="";
                String provice=mPoiItem.getProvinceName()==null?"":mPoiItem.getProvinceName();
                address+=provice;
                String city=mPoiItem.getCityName();
                if (!provice.equals(city)) address+=city;
                address+=mPoiItem.getAdName()+mPoiItem.getSnippet();
                mHolder.detail_address.setText(address);
            } else {
                // Nearby rows: row 0 is the current-location row whose snippet is a full address.
                // Other rows prefix addressHead, which matches the address built on a tap in
                // isSelectedMode.
                if(position==0){
                    mHolder.detail_address.setText(mPoiItem.getSnippet());
                }else{
                    mHolder.detail_address.setText(addressHead+ mPoiItem.getSnippet());
                }
            }
            // Only nearby rows show a check mark, taken from the indoorMap flag set by taps and
            // loads.
            if (!isFromSearch&&mPoiItem.isIndoorMap()) {
                mHolder.isChecked.setVisibility(View.VISIBLE);
            } else {
                mHolder.isChecked.setVisibility(View.GONE);
            }
            // The last row's divider runs full width; other rows indent it by padding_default.
            if (position == listDatas.size()-1) {
                mHolder.botttom_line.setPadding(0,0,0,0);
            } else {
                mHolder.botttom_line.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_default),0,0,0);
            }
            return convertView;
        }

        /**
         * View cache stored in each row's tag, so recycled rows skip the view lookups.
         */
        class Holder{
            public TextView title;
            public TextView detail_address;
            public View botttom_line;
            public View isChecked;
        }


    }

}
