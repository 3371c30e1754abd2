/*
 * Shows a map for attendance check-in. It reads a start position, an address and optional dispatch
 * coordinates from the launching intent. It then draws a fixed company marker and, when
 * coordinates are given, a marker with a circular fence, and shows an overlay saying whether the
 * user is in range. Once the location layer is enabled, each fix goes to onMyLocationChange, which
 * recomputes the range flag through LocalUtil and redraws the overlay and location-dot style. The
 * MapView must be created before the AMap is taken from it, and the lifecycle callbacks that touch
 * the map are forwarded to it.
 */
package com.valtenor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.welreria.tongxing.amap.wrapper.PrivacyAgreementOperations;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.valtenor.amap.CheckPermissionsActivity;
import com.valtenor.utils.LocalUtil;

import weaver.fw.com.weaverlibrary.R;

/**
 * 描述：打卡考勤地址地图显示
 */
public class PickOrShowMapActivity extends CheckPermissionsActivity implements View.OnClickListener, AMap.OnMyLocationChangeListener, AMap.InfoWindowAdapter {
    public NBSTraceUnit _nbs_trace;
    private MapView mapView;
    private AMap aMap;
    /**
     * Stays null unless the intent carries a nonzero lat, then is replaced on every location fix;
     * setUpMap and toMyLocation use it as the camera target.
     */
    private LatLng currLatLng; // 我的当前位置
    private String positionAddr; // 位置地址描述
    /**
     * Shared by both camera moves, so changing it changes the initial view and the recenter button
     * alike.
     */
    private int zoomRatio = 18; // 放大比例
    /**
     * Set from the intent in onCreate, then from each location fix; it picks the overlay text,
     * colour and dot icon.
     */
    private boolean isInPoint; // 是否进入打卡范围
    /**
     * Held as text and parsed in addJJLocationMark, where a non-numeric value makes
     * Double.parseDouble throw NumberFormatException.
     */
    private String jjLatitude;  // 纬度
    private String jjLongitude;  // 经度
    /**
     * The fence drawn around the dispatch point; set only when both dispatch coordinates are
     * present.
     */
    private Circle circle;//圈圈圈圈圈圈


    @Override
    protected void onCreate(Bundle bundle) {
        // Tracing starts before super.onCreate so it covers the whole creation and ends with
        // activityCreateEndIns at the bottom.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentView(R.layout.pick_or_show_map_layout);
        // 用户同意隐私协议
        PrivacyAgreementOperations.agreeConfirmed(this, PrivacyAgreementOperations.PrivacyOptions.OPTION_MAP);

        Intent intent = getIntent();
        // A latitude of exactly 0 counts as absent: lat 0 with lon 120 leaves currLatLng null and
        // skips the address. A missing lon alone reads as 0.
        if (intent.getDoubleExtra("lat", 0) != 0) {
            currLatLng = new LatLng(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lon", 0));
            positionAddr = intent.getStringExtra("addr");
            // A missing addr becomes "" so the later setText calls and marker snippet get a
            // non-null string.
            if (positionAddr == null) {
                positionAddr = "";
            }
            LogUtils.i("ValteNor", "上个页面传过来的值：currLatLng ==>" + currLatLng.toString());
            LogUtils.i("ValteNor", "上个页面传过来的值：positionAddr ==>" + positionAddr);
        }
        // Only the latitude is tested here; setUpMap also requires the longitude before drawing
        // the dispatch marker.
        if (StringUtils.isNotEmpty(intent.getStringExtra("jjLatitude"))) {
            jjLatitude = intent.getStringExtra("jjLatitude");
            jjLongitude = intent.getStringExtra("jjLongitude");
            LogUtils.d("ValteNor","上个页面传递过来的值：jjLatitude ==> "+jjLatitude);
            LogUtils.d("ValteNor","上个页面传递过来的值：jjLongitude ==> "+jjLongitude);
            LogUtils.d("ValteNor","上个页面传递过来的值：Constants.jjRadius ==> "+Constants.jjRadius);
        }


        findViewById(R.id.back).setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.map);

        // The MapView needs its onCreate with the saved bundle before getMap is called in init, so
        // this must stay ahead of init().
        mapView.onCreate(bundle);

        // At this point isInPoint is still false, so the first dot style is the out-of-range one;
        // setlayoutVisibile below restyles it from the intent flag.
        init();

        // 设置浮窗的显示
        isInPoint = intent.getBooleanExtra("isInPoint",false);
        setlayoutVisibile(isInPoint);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    // 设置浮窗控件的可见性
    private void setlayoutVisibile(boolean isInPoint) {
        // Runs from onCreate and again on every location fix, so each call looks the views up
        // again, reinstalls the recenter listener and restyles the location dot.
        TextView daka_address = (TextView) findViewById(R.id.daka_address);
        TextView daka_address_in = (TextView) findViewById(R.id.daka_address_in);

        RelativeLayout daka_dingwei = (RelativeLayout) findViewById(R.id.daka_dingwei);
        daka_dingwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                toMyLocation();
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        // Both branches set the address, a status line with a left icon spaced 8dp from the text,
        // and a status colour, differing only in text, icon and colour.
        if (isInPoint) {
            daka_address.setText(positionAddr);
            daka_address_in.setText("你已进入考勤范围");
            Drawable drawable = getResources().getDrawable(R.drawable.sq_address_right);
            // setCompoundDrawables draws nothing without bounds, so they are set from the
            // drawable's intrinsic width and minimum height.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            daka_address_in.setCompoundDrawables(drawable, null, null, null);
            daka_address_in.setCompoundDrawablePadding(ActivityUtil.dip2px(PickOrShowMapActivity.this, 8));
            daka_address_in.setTextColor(Color.parseColor("#FF0BE0D7"));

            // Replaces the text set just above, so inside the range the address line shows
            // Constants.pointName rather than positionAddr.
            daka_address.setText(Constants.pointName);
            // 重新定位
            addMyLocation(true);
        } else {
            daka_address.setText(positionAddr);
            daka_address_in.setText("超出考勤范围");
            Drawable drawable = getResources().getDrawable(R.drawable.sq_address_wrong);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            daka_address_in.setCompoundDrawables(drawable, null, null, null);
            daka_address_in.setCompoundDrawablePadding(ActivityUtil.dip2px(PickOrShowMapActivity.this, 8));
            daka_address_in.setTextColor(Color.parseColor("#FFFF9F00"));
            // 重新定位
            addMyLocation(false);
        }
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null check makes init run its setup once, so the location listener and markers are
        // added a single time.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMyLocationChangeListener(this);
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Applies the out-of-range dot style and turns on the location layer, which starts the
        // fixes that reach onMyLocationChange.
        addMyLocation(false);

        //改变地图视角
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(currLatLng, zoomRatio, 0, 0)));
        addCompanyMark();
        if (StringUtils.isNotEmpty(jjLatitude) && StringUtils.isNotEmpty(jjLongitude)) {
            addJJLocationMark();
        }
    }

    /**
     * 更改我的位置的蓝点样式
     */
    private void addMyLocation(boolean isInPoint) {
        // Each call builds a fresh style and replaces the previous one on the map rather than
        // stacking.
        MyLocationStyle myLocationStyle = new MyLocationStyle();// 设置定位蓝点的Style
        if (isInPoint) {
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.sq_my_location_in));// 设置小蓝点的图标
        } else {
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.sq_my_location_out));// 设置小红点的图标
        }
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
        myLocationStyle.myLocationType(6);
        // A fix every 2000 ms, so the overlay can be rebuilt about every two seconds while fixes
        // arrive.
        myLocationStyle.interval(2000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
    }


    /**
     * 添加我的位置标记
     */
    private void addMyMark() {
        MarkerOptions options = new MarkerOptions();
        options.position(currLatLng);
        options.title("").snippet(positionAddr);
        options.draggable(false);
        if (isInPoint) {
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.sq_my_location_in));
        } else {
            options.icon(BitmapDescriptorFactory.fromResource(R.drawable.sq_my_location_out));
        }
        options.setFlat(false);
        Marker marker = aMap.addMarker(options);
        marker.showInfoWindow();// 设置默认显示一个infowinfow
    }

    /**
     * 添加公司位置
     */
    private void addCompanyMark() {
        // Drops a marker at a fixed coordinate that does not depend on the intent, with this
        // activity as the info-window adapter.
        aMap.setInfoWindowAdapter(this);
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(31.27918, 121.189698));
        options.draggable(false);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.sq_companyloaction));
        options.setFlat(false);
        Marker marker = aMap.addMarker(options);
        marker.showInfoWindow();// 设置默认显示一个infowinfow
    }

    /**
     * 添加派工单
     */
    private void addJJLocationMark() {
        aMap.setInfoWindowAdapter(this);
        MarkerOptions options = new MarkerOptions();
        // The marker and the fence centre are parsed from the same two strings, so both sit on the
        // same point.
        options.position(new LatLng(Double.parseDouble(jjLatitude), Double.parseDouble(jjLongitude)));

        //添加围栏
        circle = aMap.addCircle(new CircleOptions()
                .center(new LatLng(Double.parseDouble(jjLatitude), Double.parseDouble(jjLongitude)))
                .radius(Double.parseDouble(Constants.jjRadius))
                .strokeColor(Color.argb(90, 101, 100, 225))
                .fillColor(Color.argb(90, 101, 100, 225))
                .strokeWidth(5));

        options.draggable(false);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_green));
        options.setFlat(false);
        Marker marker = aMap.addMarker(options);
        marker.showInfoWindow();// 设置默认显示一个infowinfow

    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // The null checks keep the forwarding from failing if the map view was never assigned.
        if (null != mapView) {
            mapView.onResume();
        }
        NBSAppInstrumentation.activityResumeEndIns();

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null != mapView) {
            mapView.onPause();
        }
    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The MapView saves its own state into the same bundle that onCreate later passes back to
        // mapView.onCreate.
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mapView) {
            mapView.onDestroy();
        }

    }


    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Only the back view is handled; it closes the screen with the right-slide animation also
        // used by onBackPressed.
        if (view.getId() == R.id.back) {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void toMyLocation() {
        // Turns the location layer back on and recentres the camera on the latest known position.
        aMap.setMyLocationEnabled(true);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(currLatLng, zoomRatio, 0, 0)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
        // Plays the right-slide exit animation, matching the back button in onClick.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Each fix replaces the camera target and recomputes the range from the raw latitude and
        // longitude before the overlay is redrawn.
        currLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        isInPoint = LocalUtil.isInPoint(location.getLatitude(), location.getLongitude());
        // 设置浮窗的显示
        setlayoutVisibile(isInPoint);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null from both adapter methods leaves the map to render its own default info
        // window.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    @Override
    protected void onStart() {
        // The state monitor is told the activity started before super.onStart, and the start
        // measurement ends after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The stop is reported to the state monitor before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    protected void onRestart() {
        // The restart measurement brackets super.onRestart, beginning before it and ending after
        // it.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    // 事件分发
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
