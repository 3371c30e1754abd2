/*
 * Shows the attendance check-in map: the user's position, a fixed company marker and polygon
 * geofences built from the point array that WeaverApplication holds, plus labels saying whether
 * the user is inside the check-in range. onCreate wires the map, registers a receiver for fence
 * events and adds the fences. Each finished fence creation is posted to a main-looper handler,
 * which starts a thread that draws any fence not drawn yet and fits the camera to it. The map
 * pulls locations through activate/deactivate, and each fix updates the labels from mStatus, the
 * last event code the fence receiver stored.
 */
package com.valtenor.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.DPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.blankj.utilcode.util.LogUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.util.ActivityUtil;
import com.valtenor.amap.CheckPermissionsActivity;
import com.valtenor.amap.Const;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

//打卡页面  地图展示部分
public class PickOrShowMapGeoFenceActivity extends CheckPermissionsActivity implements View.OnClickListener, LocationSource, AMapLocationListener, GeoFenceListener {

    public NBSTraceUnit _nbs_trace;
    private MapView mMapView;
    private AMap aMap;
    /**
     * Set only in onLocationChanged from a successful fix, and there it is checked for null before
     * the fence status is read.
     */
    private LatLng locLatLng = null;  //当前位置坐标
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private LocationSource.OnLocationChangedListener mListener = null;
    /**
     * Collects every circle center and polygon vertex drawn and is never reset, so each camera fit
     * in drawFence covers all fences drawn so far, not just the latest one.
     */
    private final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    /**
     * Used both as the receiver's filter action and as the fence client's pending-intent action,
     * so fence events broadcast by the client reach GeoFenceReceiver.
     */
    private static final String GEOFENCE_BROADCAST_ACTION_SHOW = "com.example.attendance.amap.show.geofence.polygon";
    private GeoFenceClient fenceClient = null;
    private int activatesAction = GeoFenceClient.GEOFENCE_IN;// 监听
    // 创建的围栏信息
    private final HashMap<String, GeoFence> fenceMap = new HashMap<>();
    private LatLng currLatLng;// 当前经纬度

    /**
     * Zoom level used when the location area is tapped and the camera recenters on the user.
     */
    private int zoomRatio = 18;
    private String positionAddr;
    private boolean isInFence;
    /**
     * Written by GeoFenceReceiver from the broadcast's "event" extra and read by
     * onLocationChanged. It starts at 0, which matches no case there, so isInFence keeps its
     * intent value until a fence event arrives.
     */
    private int mStatus;//当前地址相对围栏的状态
    private GeoFenceReceiver mGeoFenceReceiver;
    /**
     * Same array object as the static field, not a copy; each outer element is one fence's list of
     * point objects.
     */
    private JSONArray fencePointJsonArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is timed;
        // activityCreateEndIns closes it at the end.
        NBSTraceEngine.startTracing(this.getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_or_show_map);
        mMapView = (MapView) findViewById(R.id.map);
        // MapView must receive the activity lifecycle: onCreate with the saved bundle before
        // getMap, and likewise onResume, onPause, onDestroy and onSaveInstanceState below.
        mMapView.onCreate(savedInstanceState);
        // Created before initMap because initMap configures this client and addPolygonFence adds
        // fences to it.
        fenceClient = new GeoFenceClient(getApplicationContext());
        // When the static array is null, no fences are added, and the map shows only the user's
        // location and the company marker.
        if (WeaverApplication.fencePointJsonArray != null) {
            fencePointJsonArray = WeaverApplication.fencePointJsonArray;
            LogUtils.dTag("FenceDemo","打卡页面 获取首页保存的围栏点信息 fencePointJsonArray.length() ==> " + fencePointJsonArray.length());
        }
        // initMap must run first: initView reaches addMyLocation through setLayoutVisible, and
        // that uses aMap.
        initMap();
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 初始化页面视图
     */
    private void initView() {
        Intent intent = getIntent();
        // A latitude of 0 is treated as "no position passed". Then currLatLng stays null, so
        // toMyLocation cannot move the camera until the first fix arrives.
        if (intent.getDoubleExtra("lat", 0) != 0) {
            currLatLng = new LatLng(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lon", 0));
            positionAddr = intent.getStringExtra("addr");
            // A missing address becomes "" so the label shows blank text.
            if (positionAddr == null) {
                positionAddr = "";
            }
        }

        // The caller's in/out verdict decides the first label state; later fixes may change it
        // through mStatus.
        isInFence = intent.getBooleanExtra("isInFence", false);
        findViewById(R.id.back).setOnClickListener(this);
        setLayoutVisible(isInFence);
    }

    /**
     * Despite the name, it sets no visibility: it switches the address text, status text, icon,
     * color and location-dot style between inside and outside. It also attaches a new click
     * listener to the location area on every call.
     */
    private void setLayoutVisible(boolean isVisible) {
        TextView locationName = (TextView) findViewById(R.id.daka_address);//名称
        TextView isIn = (TextView) findViewById(R.id.daka_address_in);//是否在范围内
        RelativeLayout location_dingwei = (RelativeLayout) findViewById(R.id.daka_dingwei);//定位区域
        location_dingwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                toMyLocation();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        if (isVisible) {
            locationName.setText(positionAddr);
            isIn.setText("你已进入考勤范围");
            Drawable drawable = getResources().getDrawable(R.drawable.sq_address_right);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // here from its intrinsic width and minimum height.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            isIn.setCompoundDrawables(drawable, null, null, null);
            isIn.setCompoundDrawablePadding(ActivityUtil.dip2px(this, 8));
            isIn.setTextColor(Color.parseColor("#FF0BE0D7"));
            // Replaces the address set two lines above, so inside the fence the name label shows
            // this fixed text instead of positionAddr.
            locationName.setText("示例单位");
            // Swaps the map's location icon to the inside-fence image; the else branch uses the
            // outside one.
            addMyLocation(true);
        } else {
            locationName.setText(positionAddr);
            isIn.setText("超出考勤范围");
            Drawable drawable = getResources().getDrawable(R.drawable.sq_address_wrong);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            isIn.setCompoundDrawables(drawable, null, null, null);
            isIn.setCompoundDrawablePadding(ActivityUtil.dip2px(this, 8));
            isIn.setTextColor(Color.parseColor("#FFFF9F00"));
            addMyLocation(false);
        }

    }


    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // Guarded so map gestures, camera and markers are set up once even if initMap is called
        // again.
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.getUiSettings().setRotateGesturesEnabled(false);
            // zoomBy is relative: it adds 6 levels to the map's current zoom.
            aMap.moveCamera(CameraUpdateFactory.zoomBy(6f));
            setUpMap();
        }
        if (mGeoFenceReceiver == null) {
            mGeoFenceReceiver = new GeoFenceReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(GEOFENCE_BROADCAST_ACTION_SHOW);
            // The overload with an export flag exists from API 33. NOT_EXPORTED keeps other apps
            // from sending this action to the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mGeoFenceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mGeoFenceReceiver, filter);
            }
        }
        // The client sends its fence events as broadcasts with this action; it must be set before
        // fences are added.
        fenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION_SHOW);
        fenceClient.setGeoFenceListener(this);// 设置围栏的状态的变化
        // Bitmask asking for enter, exit and stay events; the receiver also handles code 4, its
        // location-failure case.
        fenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN | GeoFenceClient.GEOFENCE_OUT | GeoFenceClient.GEOFENCE_STAYED);
        // Runs last, once the pending intent and listener are in place, so
        // onGeoFenceCreateFinished gets each created fence.
        addPolygonFence();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // 设置定位监听
        aMap.setLocationSource(this);
        // 设置是否显示定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Starts with the outside icon; initView then restyles it from isInFence.
        addMyLocation(false);
        addCompanyMark();
    }

    //用户当前位置显示样式
    private void addMyLocation(boolean isInFence) {
        MyLocationStyle myLocationStype = new MyLocationStyle();
        BitmapDescriptor bitmapDescriptor = isInFence ? BitmapDescriptorFactory.fromResource(R.drawable.sq_my_location_in) : BitmapDescriptorFactory.fromResource(R.drawable.sq_my_location_out);
        myLocationStype.myLocationIcon(bitmapDescriptor);
        // Transparent stroke and fill with zero width hide the accuracy circle, leaving only the
        // icon.
        myLocationStype.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStype.strokeWidth(0f);// 设置圆形的边框粗细
        myLocationStype.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.setMyLocationStyle(myLocationStype);
        // Enabling the location layer makes the map call activate on this LocationSource, which
        // starts positioning.
        aMap.setMyLocationEnabled(true);
    }


    //公司位置标记点显示样式
    private void addCompanyMark() {
        // Both methods return null, so the map falls back to its default info window for markers.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });

        MarkerOptions markerOption = new MarkerOptions();
        // Fixed coordinate, set here and not taken from the fence data.
        LatLng latLng = new LatLng(31.27918, 121.189698); //自定义位置
        markerOption.position(latLng);
        markerOption.draggable(false);// 设置Marker不可拖动
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.sq_companyloaction));
        markerOption.setFlat(false);// 设置marker是否平贴地图
        Marker marker = aMap.addMarker(markerOption);
        marker.showInfoWindow();// 设置默认显示一个infowinfow
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        mMapView.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Stops and destroys the location client on pause; when the map asks again, activate
        // creates a new one.
        deactivate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; that is caught and only
        // printed so destroy continues.
        try {
            if (mGeoFenceReceiver != null) {
                this.unregisterReceiver(mGeoFenceReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fenceClient != null) {
            // Removes every fence this client added, so no fence events are broadcast after the
            // page is gone.
            fenceClient.removeGeoFence();
        }
        // Usually already null, because deactivate in onPause cleared it.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int i = view.getId();
        if (i == R.id.back) {
            finish();
            // Slide-out animation to match the back transition.
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

        }
        NBSActionInstrumentation.onClickEventExit();

    }

    /**
     * 监听系统回退按钮
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Applies the same slide animation as the back button in the title bar.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 多边形围栏
     */
    private void addPolygonFence() {

        // Null means the home page saved no fence points, so no fences are created.
        if (fencePointJsonArray != null) {

            LogUtils.dTag("FenceDemo","进入 addPolygonFence 方法添加围栏点！！！");

            /*
             * 数据格式：二维数组，每个子数组是一个围栏，
             * 其中每个点对象包含 addr、id、latitude、longitude、name、orgId、orgName 字段
             */

            try {
                // Each outer element becomes one polygon fence; each inner object is one vertex.
                for (int i = 0; i < fencePointJsonArray.length(); i++) {
                    List<DPoint> pointList = new ArrayList<>();
                    JSONArray jsonArray = fencePointJsonArray.getJSONArray(i);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        String addr = ActivityUtil.getDataFromJson(jsonObject, "addr");
                        String id = ActivityUtil.getDataFromJson(jsonObject, "id");
                        String latitude = ActivityUtil.getDataFromJson(jsonObject, "latitude");
                        String longitude = ActivityUtil.getDataFromJson(jsonObject, "longitude");
                        String name = ActivityUtil.getDataFromJson(jsonObject, "name");
                        String orgId = ActivityUtil.getDataFromJson(jsonObject, "orgId");
                        String orgName = ActivityUtil.getDataFromJson(jsonObject, "orgName");

                        // DPoint takes latitude first, then longitude, parsed from the JSON
                        // strings.
                        DPoint dPoint = new DPoint(Double.parseDouble(latitude), Double.parseDouble(longitude));//添加点坐标
                        pointList.add(dPoint);
                    }

                    Log.i("FenceDemo","pointList.toString() ==> "+ pointList.toString());
                    Log.i("FenceDemo","pointList.size() ==> "+ pointList.size());
                    // Every fence uses the same customId "10001", so the creation callback cannot
                    // tell fences apart by it. Each call leads to its own
                    // onGeoFenceCreateFinished.
                    fenceClient.addGeoFence(pointList, "10001");//添加围栏点
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }


    @Override
    public void onGeoFenceCreateFinished(List<GeoFence> list, int errorCode, String customId) {
        // Hands the result to the main-looper handler: what 0 carries the customId, what 1 carries
        // the error code in arg1.
        Message msg = Message.obtain();
        // An errorCode of 0 is success; only then are the created fences queued for drawing.
        if(errorCode == 0){
            // Appends to the shared list, so it grows with each fence created, e.g. two
            // addGeoFence calls give two entries.
            fenceList.addAll(list);
            msg.obj = customId;
            msg.what = 0;
        }else {
            msg.arg1 = errorCode;
            msg.what = 1;
        }
        handler.sendMessage(msg);
    }

    /**
     * Every fence created so far; drawFence2Map reads it under lock.
     */
    List<GeoFence> fenceList = new ArrayList<GeoFence>();

    /**
     * Makes drawing threads run one at a time, so two runs cannot both draw a fence before either
     * records it in fenceMap.
     */
    final Object lock = new Object();
// 定义 Handler 对象
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String s;
            switch (msg.what) {
                case 0:
                    StringBuilder sb = new StringBuilder();
                    sb.append("添加围栏成功");
                    String customId = (String) msg.obj;
                    if (!TextUtils.isEmpty(customId)) {
                        sb.append("customId: ").append(customId);
                    }
                    drawFence2Map();  //落笔 画围栏
                    break;
                case 1:
                    int errorCode = msg.arg1;
                    // Shows the raw error code from onGeoFenceCreateFinished, e.g. "添加围栏失败 7".
                    Toast.makeText(getApplicationContext(), "添加围栏失败 " + errorCode, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    s = (String)msg.obj;
                    Log.i("FenceDemo", "FenceDemo--触发围栏的广播--" + s);
                    // Shows the event text GeoFenceReceiver built, such as the enter or leave
                    // wording with fence id and status.
                    Toast.makeText(getApplicationContext(), "FenceDemo--"+s, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 绘制所有围栏
     */
    public void drawFence2Map() {
        // Each call starts a new thread that walks the whole fenceList.
        new Thread() {
            public void run() {
                try {
                    synchronized (lock) {
                        if (fenceList == null || fenceList.isEmpty()) {
                            return;
                        }
                        for (GeoFence fence : fenceList) {
                            // Skips fences already drawn: with fences A and B created one after
                            // the other, the second run sees A in fenceMap and draws only B.
                            if (fenceMap.containsKey(fence.getFenceId())) {
                                continue;
                            }
                            drawFence(fence); //落笔 画围栏
                            // Recorded only after drawing, so a fence whose drawing threw stays
                            // unrecorded.
                            fenceMap.put(fence.getFenceId(), fence);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 绘制围栏形状,查找围栏范围
     * @param fence
     */
    private void drawFence(GeoFence fence) {
        // Type codes 0 and 2 are drawn as circles, 1 and 3 as polygons. Any other type draws
        // nothing and adds no bounds points.
        switch (fence.getType()){
            case 0:
                drawCircle(fence);
                break;
            case 1:
                drawPolygon(fence);
                break;
            case 2:
                drawCircle(fence);
                break;
            case 3:
                drawPolygon(fence);
                break;
            default:
                break;
        }
        LatLngBounds bounds = boundsBuilder.build();
        // Fits the camera to all accumulated points with 150 px padding, once per fence drawn.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
    }

    /**
     * 绘制围栏圆形路径、查找圆心点
     * @param fence
     */
    private void drawCircle(GeoFence fence) {
        LatLng center = new LatLng(fence.getCenter().getLatitude(), fence.getCenter().getLongitude());
        aMap.addCircle(new CircleOptions().center(center).radius(fence.getRadius()).strokeColor(Const.STROKE_COLOR)
                .fillColor(Const.FILL_COLOR).strokeWidth(5));
        // Only the center goes into the bounds, not the radius, so the fit is driven by circle
        // centers.
        boundsBuilder.include(center);
    }

    /**
     * 绘制围栏多边形路径、查找中心点
     * @param fence
     */
    private void drawPolygon(GeoFence fence) {
        // A fence can hold several point rings; each ring is drawn as its own polygon.
        List<List<DPoint>> pointList = fence.getPointList();
        if (pointList == null || pointList.isEmpty()) {
            return;
        }
        List<LatLng> latLngList;
        PolygonOptions polygonOption;
        for (List<DPoint> subList : pointList) {   //subList: 每一个子集的点信息存在subList里面
            latLngList = new ArrayList<LatLng>();
            polygonOption = new PolygonOptions();
            for(DPoint p : subList){
                latLngList.add(new LatLng(p.getLatitude(), p.getLongitude()));
                // Every vertex goes into the shared bounds so the camera fit covers the whole
                // shape.
                boundsBuilder.include(new LatLng(p.getLatitude(), p.getLongitude()));
            }
            polygonOption.addAll(latLngList);
            polygonOption.strokeColor(Const.STROKE_COLOR).fillColor(Const.FILL_COLOR).strokeWidth(5);
            aMap.addPolygon(polygonOption);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // mListener is null after deactivate, so a fix that arrives after pause is ignored.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                int locationType = aMapLocation.getLocationType();
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();
                float accuracy = aMapLocation.getAccuracy();
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(aMapLocation.getTime()));
                String address = aMapLocation.getAddress();
                String country = aMapLocation.getCountry();
                String province = aMapLocation.getProvince();
                String city = aMapLocation.getCity();
                String district = aMapLocation.getDistrict();
                String street = aMapLocation.getStreet();
                String streetNum = aMapLocation.getStreetNum();
                String cityCode = aMapLocation.getCityCode();
                String adCode = aMapLocation.getAdCode();
                Log.e("amap", "onLocationChanged: " + aMapLocation.getErrorInfo());
                // Passes the fix to the map so it moves the location icon styled in addMyLocation.
                mListener.onLocationChanged(aMapLocation);// 显示系统蓝点
                Toast.makeText(getApplicationContext(), aMapLocation.getAddress()+"附近", Toast.LENGTH_SHORT).show();
                locLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                Log.i("FenceDemo", "当前定位的坐标：locLatLng ==>" + locLatLng);
                Log.i("FenceDemo", "经度==>" + aMapLocation.getLongitude());
                Log.i("FenceDemo", "纬度==>" + aMapLocation.getLatitude());
                // Keeps the latest fix for toMyLocation, replacing any position passed in the
                // intent.
                currLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());

                //判断当前的状态 在围栏外还是围栏内部
                if(locLatLng != null){
                    // Maps the last fence event: 1 enter and 3 stay mean inside, 2 leave means
                    // outside. 0 (no event yet) and 4 (location failure) leave isInFence
                    // unchanged.
                    switch (mStatus) {
                        case 3: //停留在围栏内
                            isInFence = true;
                            break;
                        case 2:  // 离开围栏
                            isInFence = false;
                            break;
                        case 1: // 进入围栏
                            isInFence = true;
                            break;
                    }
                }

                // Refreshes the labels and the location icon for the possibly changed
                // inside/outside state.
                setLayoutVisible(isInFence);

            } else {
                // Failed fix: shows the client's error code and text instead of updating the
                // position.
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("amap", errText);
                Toast.makeText(this, "onLocationChanged -- " + errText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // Stored before the client starts so the first fix can be forwarded to the map.
        mListener = onLocationChangedListener;
        try {
            // Creates a client only when none exists; after deactivate this is null again, so each
            // activate after a pause starts positioning anew.
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(this);
                mLocationOption = new AMapLocationClientOption();
                mLocationClient.setLocationListener(this);// 设置定位监听
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置高精度定位模式
                // Once mode delivers a single fix per start, so the position updates again only
                // when activate runs again.
                mLocationOption.setOnceLocation(true);
                // Mock locations are refused for check-in positioning.
                mLocationOption.setMockEnable(false);
                mLocationOption.setInterval(3000);
                mLocationClient.setLocationOption(mLocationOption);// 设置定位参数
                mLocationClient.startLocation();// 开启定位
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            // onDestroy releases the client, so the reference is cleared below and activate builds
            // a fresh one.
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
    }

    //点击本位按钮 回到当前位置
    private void toMyLocation() {
        aMap.setMyLocationEnabled(true);
        // Without any known position, tapping only turns on the location layer.
        if (currLatLng == null) {
            return;
        }
        // Recenters at zoomRatio (18) and resets rotation and tilt to 0.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(currLatLng).zoom(zoomRatio).bearing(0).tilt(0).build()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        // Instrumentation calls bracket super.onRestart so the restart is timed.
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // Reports the activity as started to the app-state monitor before super.onStart.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the activity as stopped to the same monitor.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }



    /**
     * Registered at runtime without a handler, so onReceive runs on the main thread and writes
     * mStatus there.
     */
    private class GeoFenceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收广播
            if (intent.getAction().equals(GEOFENCE_BROADCAST_ACTION_SHOW)) {
                // Fence broadcasts carry "customId", "fenceid" and the status code under "event".
                Bundle bundle = intent.getExtras();
                String customId = bundle.getString("customId");
                String fenceId = bundle.getString("fenceid");
                // 当前位置相对围栏的状态
                mStatus = bundle.getInt("event");
                // Builds the event text; a code outside 1-4 adds no wording, only the ids and
                // status.
                StringBuilder sb = new StringBuilder();
                // 通过判断当前的状态码来判断当前的定位点在围栏内还是在围栏外，再进行下一步的操作
            switch (mStatus) {
                case 3: //停留在围栏内
                           sb.append("停留在围栏内 ");
                          break;
                case 2:  // 离开围栏
                          sb.append("离开围栏 ");
                           break;
                case 4: // 定位失败
                           sb.append("定位失败");
                           break;
                case 1: // 进入围栏
                           sb.append("进入围栏 ");
                            break;
            }

                // For a location failure (4) only the failure text is sent, without ids or status.
                if (mStatus != 4) {
                    if (!TextUtils.isEmpty(customId)) {
                        sb.append(" customId: ").append(customId);
                    }
                    sb.append(" fenceId: ").append(fenceId);
                    sb.append(" status: ").append(mStatus);
                }
                String str = sb.toString();
                // Sent as code 2 so the handler logs and toasts it on the main looper.
                Message msg = Message.obtain();
                msg.obj = str;
                msg.what = 2;
                handler.sendMessage(msg);

                }
        }
    }
}
