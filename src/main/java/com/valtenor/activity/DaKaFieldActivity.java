/*
 * Shows a field attendance screen with a map that follows the device, the user's name, work code
 * and department, a ticking clock, and a button that posts a field sign to the server. Each
 * location fix stores latitude and longitude, recenters the map and starts an asynchronous
 * reverse-geocode, whose formatted address lands in addressName. sign() posts only once both
 * mLatLonPoint and addressName are set. Today's records are loaded into the shared signData list,
 * which drives both the count label (through handler1) and the history dialog's adapter. Profile
 * details come from the cached contact item, then from saved preferences, and only as a last
 * resort from a server request that writes them back to both.
 */
package com.valtenor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calvivik.view.task.EMobileTask;
import com.growingio.android.sdk.collection.GrowingIO;
import com.networkbench.agent.impl.NBSAppAgent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.welreria.tongxing.amap.wrapper.PrivacyAgreementOperations;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.ContactItem;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.ObjectToFile;
import com.valtenor.amap.AMapUtil;
import com.valtenor.amap.CheckPermissionsActivity;
import com.valtenor.utils.SignHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The activity is its own listener for map location changes, reverse-geocode results and
 * SignHelper outcomes. The location and geocode listeners are attached in init and onResume and
 * detached in onPause, so callbacks reach it only while it is in the foreground.
 */
public class DaKaFieldActivity extends CheckPermissionsActivity implements AMap.OnMyLocationChangeListener,
        GeocodeSearch.OnGeocodeSearchListener,
        SignHelper.SignFinishListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * The hosting activity must forward each lifecycle call (create, resume, pause, save state,
     * destroy) to the map view, as the overridden lifecycle methods below do.
     */
    private MapView mMapView = null;
    /**
     * Obtained once from mMapView in init and reused for camera moves and listener registration.
     */
    private AMap aMap;
    /**
     * Read from the launching intent. It supplies the header and status bar colour and is
     * forwarded unchanged to the calendar screen.
     */
    private Menu menu;
    /**
     * Read from the launching intent and only passed on to the calendar screen.
     */
    private String server;
    /**
     * Created once in setGeoCodeSearch. Its listener is set in onResume and cleared in onPause.
     */
    private GeocodeSearch geoCodeSearch;
    /**
     * Holds the latest fix and is null until the first one arrives. sign() treats null as "still
     * locating".
     */
    private LatLonPoint mLatLonPoint;
    /**
     * The formatted address from the latest successful reverse geocode, and null until one
     * succeeds. It is posted as the sign address and shown in the success dialog.
     */
    private String addressName;
    /**
     * A new instance is made for each daka() call, and destoryLockHelper releases it after a
     * successful sign.
     */
    private SignHelper signHelper;
    private MyLocationStyle myLocationStyle;
    private ImageView daka_head;
    private TextView daka_name;
    private TextView daka_workcode;
    private TextView daka_deparment;
    private TextView daka_time;
    private TextView daka_address;
    private RelativeLayout rl_daka_dingwei_field;
    private TextView sign_data_times;
    /**
     * These profile values are read from preferences once in onCreate. initView shows lastname,
     * workcode and departmentname only when the cached contact item lacks a name or department.
     */
    private String cardNo;
    private String departmentname;
    private String departmentid;
    private String workcode;
    private String lastname;
    private RelativeLayout layout_daka_rili;
    private TextView text_daka_rili_unread;
    /**
     * Shared by the loaders, the count label and the adapter. Each map holds at least signDate,
     * signTime and addr. Loaders clear it and refill it in place, so the adapter always sees the
     * same list object.
     */
    private ArrayList<Map<String, String>> signData = new ArrayList<>();
    /**
     * Stays null until the history dialog is first opened, and is replaced each time the dialog
     * opens, so loaders notify only the newest dialog's adapter.
     */
    private SignHistoryAdapter signHistoryAdapter;
    private TextView title_time;

    public double latitude = 0.0;//纬度
    public double longitude = 0.0;//经度

    //更新签到次数与日历未读数
    Handler handler1 = new Handler(Looper.myLooper()) {
        // Bound to the looper of the thread that builds the activity, so async callbacks can post
        // UI updates here. Code 123 refreshes the count label from signData, 111 shows the unread
        // badge with the String in msg.obj, and 222 hides the badge.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 123) {
                // Three records give "3次签到" and an empty list gives "0次签到". The label is made
                // visible in both cases.
                if (signData.size() != 0) {
                    sign_data_times.setText(signData.size() + "次签到");
                    sign_data_times.setVisibility(View.VISIBLE);
                } else {
                    sign_data_times.setText("0次签到");
                    sign_data_times.setVisibility(View.VISIBLE);
                }
            } else if (msg.what == 111) {
                text_daka_rili_unread.setVisibility(View.VISIBLE);
                // The cast expects a String; loadRiliUnreadData always puts the raw "data" string
                // here.
                String unReadCount = (String) msg.obj;
                text_daka_rili_unread.setText(unReadCount);
            } else if (msg.what == 222) {
                // INVISIBLE rather than GONE, so the badge keeps its space in the layout.
                text_daka_rili_unread.setVisibility(View.INVISIBLE);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Created on the main thread. It is used only to drive the clock runnable, and onDestroy
     * removes its pending callback.
     */
    private Handler handler = new Handler();

    //时间更新
    Runnable runnable = new Runnable() {
        public void run() {
            // Called with false, unlike the true used for the date title in initView.
            daka_time.setText(CalUtil.getDateOrTime(false));
            // The runnable schedules itself again each second, so the clock keeps ticking until
            // onDestroy removes it.
            if (handler != null) {
                handler.postDelayed(runnable, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the end of
        // this method.
        NBSTraceEngine.startTracing(getClass().getName());
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        super.onCreate(savedInstanceState);
        // These are read before the layout is set, so initView can use them as the second source
        // for the profile header.
        workcode = WeaverApplication.mPref.getString("workcode", "");
        departmentname = WeaverApplication.mPref.getString("departmentname", "");
        departmentid = WeaverApplication.mPref.getString("departmentid", "");
        cardNo = WeaverApplication.mPref.getString("cardNo", "");
        lastname = WeaverApplication.mPref.getString("lastname", "");

        setContentView(R.layout.daka_field_activity);

        //隐私政策合规操作
        PrivacyAgreementOperations.agreeConfirmed(this, PrivacyAgreementOperations.PrivacyOptions.OPTION_ALL);

        //获取server&menu
        Intent intent = getIntent();
        // Without an intent, server and menu stay null. The header keeps its layout colour, and
        // null extras are passed on to the calendar.
        if (intent != null) {
            server = intent.getStringExtra("server");
            menu = (Menu) intent.getSerializableExtra("menu");
        }

        // Wrapped in try/catch, so a failure while applying the menu colour is only printed and
        // does not stop onCreate.
        try {
            if (menu != null) {
                findViewById(R.id.head_layout_daka_field).setBackgroundColor(menu.top_bgcolor);
                setStatusBarColorBg(menu.top_bgcolor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reads the file only when the in-memory static is null, so a value already set elsewhere
        // in the process takes precedence.
        if (Constants.contactItem == null) {
            Constants.contactItem = (ContactItem) ObjectToFile.readObject("contactItem");
        }

        // The map view must exist and receive onCreate before init(), which calls getMap() on it.
        mMapView = (MapView) findViewById(R.id.field_map);
        mMapView.onCreate(savedInstanceState);// 此方法须覆写，虚拟机需要在很多情况下保存地图绘制的当前状态。

        //初始化地图
        init();

        // Runs after init() because it starts the clock, the network loads and the button
        // handlers, which use the views and map set up by then.
        initView();

        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null check makes map styling and geocoder creation happen only once, while the
        // location listener is re-registered on every call.
        if (aMap == null) {
            aMap = mMapView.getMap();
            setUpMap();
            setGeoCodeSearch();
        }
        // This is attached again in onResume, because onPause clears it.
        aMap.setOnMyLocationChangeListener(this);// 定位回调监听
    }

    /**
     * 初始化逆地理编码
     */
    private void setGeoCodeSearch() {
        try {
            geoCodeSearch = new GeocodeSearch(this);
            geoCodeSearch.setOnGeocodeSearchListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Each fix delivered with this style reaches onMyLocationChange, which moves the camera
        // and requests an address.
        myLocationStyle = new MyLocationStyle();
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.sq_sign_field_location);
        myLocationStyle.myLocationIcon(mCurrentMarker);// 设置小蓝点的图标
        myLocationStyle.interval(6000); //设置连续定位模式下的定位间隔，只在连续定位模式下生效，单次定位模式下不会生效。单位为毫秒。
        myLocationStyle.showMyLocation(true);
        // Both the stroke and the fill are transparent, so only the custom icon marks the position
        // and no accuracy circle is visible.
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
        myLocationStyle.myLocationType(6);//设置定位蓝点的Style
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        // Enabled after the style has been applied above, so the location layer uses the custom
        // icon and settings.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        mMapView.onResume();
        // These re-register the listeners that onPause removed. Both objects were created in
        // onCreate, which always runs before the first onResume.
        aMap.setOnMyLocationChangeListener(this);// 定位回调监听
        geoCodeSearch.setOnGeocodeSearchListener(this);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        // Once cleared, fixes and geocode results are dropped while paused. addressName may
        // therefore lag until the first fix after resuming.
        aMap.setOnMyLocationChangeListener(null);// 移除定位回调监听
        geoCodeSearch.setOnGeocodeSearchListener(null);// 移除逆地理编码回调
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the self-posting clock stops rescheduling and no
        // longer touches daka_time after the activity is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's own state is saved into the same bundle that onCreate later passes to
        // mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    private void initView() {
        findViewById(R.id.daka_field_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // This closes the screen. onPause and onDestroy then detach the listeners and stop
                // the clock.
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.daka_field_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        daka_head = (ImageView) findViewById(R.id.daka_field_head);
        daka_name = (TextView) findViewById(R.id.daka_field_name);
        daka_workcode = (TextView) findViewById(R.id.daka_field_workcode);
        daka_deparment = (TextView) findViewById(R.id.daka_field_department);

        // The avatar URL is built from the configured login id. For example, loginid "abc" gives
        // server + "/user/weaver.file.FileDownload/usericon?download=0&loginid=abc".
        String emLoginId = WeaverApplication.config.contacts.saicLoginId;
        Log.d("FieldSign", "外勤打卡页面 获取用户头像 emLoginId ==> " + emLoginId);
        String myHeaderUrl = Constants.application_server_address +
                "/user/weaver.file.FileDownload/usericon?download=0&loginid=" + emLoginId;
        Log.d("FieldSign", "外勤打卡页面 获取用户头像 myHeaderUrl ==> " + myHeaderUrl);
        // Memory and disk caching are both off, so the avatar is fetched fresh each time the
        // screen opens. The placeholder shows until the download completes.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.touxiang_default).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        GlideUtil.getInstance().load(this, daka_head, myHeaderUrl, options, null);

        // Three sources in order: the cached contact item, used if it has both a name and a
        // department; then the preference strings; otherwise getUserInfo fills the header
        // asynchronously. Appending "" turns a null field into the text "null".
        if (Constants.contactItem != null && StringUtils.isNotEmpty(Constants.contactItem.lastname) &&
                StringUtils.isNotEmpty(Constants.contactItem.dept)) {
            Log.e("FieldSign", "打卡页面 lastname ==> " + Constants.contactItem.lastname);
            Log.e("FieldSign", "打卡页面 workcode ==> " + Constants.contactItem.workcode);
            Log.e("FieldSign", "打卡页面 dept ==>" + Constants.contactItem.dept);
            daka_name.setText(Constants.contactItem.lastname + "");
            daka_workcode.setText(Constants.contactItem.workcode + "");
            daka_deparment.setText(Constants.contactItem.dept + "");
        } else if (StringUtils.isNotEmpty(lastname) &&
                StringUtils.isNotEmpty(departmentname)) {
            Log.e("FieldSign", "打卡页面sf lastname ==> " + lastname);
            Log.e("FieldSign", "打卡页面sf workcode ==> " + workcode);
            Log.e("FieldSign", "打卡页面sf departmentname ==>" + departmentname);
            daka_name.setText(lastname);
            daka_workcode.setText(workcode);
            daka_deparment.setText(departmentname);
        } else {
            getUserInfo();
        }

        // This is set once here; only daka_time is refreshed by the runnable.
        title_time = (TextView) findViewById(R.id.title_time_field);
        title_time.setText(CalUtil.getDateOrTime(true) + " " + CalUtil.getWeekStr(this));

        layout_daka_rili = (RelativeLayout) findViewById(R.id.layout_daka_rili_field);
        text_daka_rili_unread = (TextView) findViewById(R.id.text_daka_rili_unread_field);
        layout_daka_rili.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The same server and menu extras this screen received are passed on to the
                // calendar screen.
                Intent intent = new Intent(DaKaFieldActivity.this, DaKaCalendarActivity.class);
                intent.putExtra("server", server);
                intent.putExtra("menu", menu);
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        sign_data_times = (TextView) findViewById(R.id.sign_data_times_field);
        sign_data_times.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The dialog lists whatever signData holds at that moment, and later loads update
                // it through the adapter.
                showSignHistoryDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        daka_time = (TextView) findViewById(R.id.daka_dingwei_time_field);
        // Shown immediately, because the runnable's first tick comes one second later.
        daka_time.setText(CalUtil.getDateOrTime(false));

        daka_address = (TextView) findViewById(R.id.daka_address_field);

        rl_daka_dingwei_field = (RelativeLayout) findViewById(R.id.rl_daka_dingwei_field);
        rl_daka_dingwei_field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // sign() shows a "locating" toast and returns until both a fix and its address are
                // known.
                sign();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if (handler != null) {
            // This is the first post; after it, the runnable re-posts itself every 1000 ms.
            handler.postDelayed(runnable, 1000);
        }

        dingWei();
        // The two loads run independently and may finish in either order. Each touches the UI only
        // through its own callback or handler1.
        loadSignFieldData();
        loadRiliUnreadData();
    }

    /**
     * 获取签到记录
     */
    private void loadSignData() {
        // Fetches the history-check list and rebuilds signData with eight fields per record, then
        // posts 123 to refresh the count. Unlike loadSignFieldData, it does not notify the
        // adapter.
        EMobileTask.doAsync(this, null, "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String getrequestUrl = WeaverUtil.getAuthUrl(DaKaFieldActivity.this, "/mobile/plugin/Checkinfo.jsp?type=historycheck");
                return OkHttpHelper.getInstance(DaKaFieldActivity.this).getAndGetJson(getrequestUrl);
            }
        }, new com.calvivik.view.task.Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject jsonObject) {
                JSONArray jsonArray = ActivityUtil.getJSONArrDataFromJson(jsonObject, "historycheck");
                // When the array is missing, signData and the count label are left as they were.
                if (jsonArray != null) {
                    // The list is cleared before refilling, so repeated loads replace the records
                    // instead of appending duplicates.
                    signData.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Map<String, String> map = new HashMap<>();
                        JSONObject jsonObject1 = null;
                        try {
                            jsonObject1 = jsonArray.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String signDate = ActivityUtil.getDataFromJson(jsonObject1, "signDate");
                        String signFrom = ActivityUtil.getDataFromJson(jsonObject1, "signFrom");
                        String isInCom = ActivityUtil.getDataFromJson(jsonObject1, "isInCom");
                        String signTime = ActivityUtil.getDataFromJson(jsonObject1, "signTime");
                        String signType = ActivityUtil.getDataFromJson(jsonObject1, "signType");
                        String longitude = ActivityUtil.getDataFromJson(jsonObject1, "longitude");
                        String addr = ActivityUtil.getDataFromJson(jsonObject1, "addr");
                        String latitude = ActivityUtil.getDataFromJson(jsonObject1, "latitude");

                        map.put("signDate", signDate);
                        map.put("signFrom", signFrom);
                        map.put("isInCom", isInCom);
                        map.put("signTime", signTime);
                        map.put("signType", signType);
                        map.put("longitude", longitude);
                        // All spaces are stripped from the address, so "No. 5 Road" is stored as
                        // "No.5Road".
                        map.put("addr", addr.replace(" ", ""));
                        map.put("latitude", latitude);
                        signData.add(map);
                    }
                    handler1.sendEmptyMessage(123);
                }
            }
        }, new com.calvivik.view.task.Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
            }
        });
    }

    /**
     * 根据日期查询签到记录
     */
    private void loadSignFieldData() {
        // Queries the day's field sign records. Only a true status with a "data" array replaces
        // signData; any other reply leaves the list and the label unchanged.
        EMobileTask.doAsync(this, "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String getrequestUrl = WeaverUtil.getAuthUrl(DaKaFieldActivity.this, "/api/hrm/fieldAttendanceSign/dayQuery");
                JSONObject andGetJson = OkHttpHelper.getInstance(DaKaFieldActivity.this).getAndGetJson(getrequestUrl);
                Log.d("FieldSign", "根据日期查询签到记录 andGetJson ==> " + andGetJson);
                return andGetJson;
            }
        }, new com.calvivik.view.task.Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject jsonObject) {
                if (jsonObject != null) {
                    JSONArray jsonArray = ActivityUtil.getJSONArrDataFromJson(jsonObject, "data");
                    String msg = ActivityUtil.getDataFromJson(jsonObject, "msg");
                    Boolean status = ActivityUtil.getBooleanDataFromJson(jsonObject, "status");

                    Log.d("FieldSign", "根据日期查询签到记录 接口返回数据 msg ==> " + msg);
                    Log.d("FieldSign", "根据日期查询签到记录 接口返回数据 status ==> " + status);

                    if (status) {
                        if (jsonArray != null) {
                            // Cleared in place rather than reassigned, because the adapter reads
                            // this same list object.
                            signData.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Map<String, String> map = new HashMap<>();
                                JSONObject jsonObject1 = null;
                                try {
                                    jsonObject1 = jsonArray.getJSONObject(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String address = ActivityUtil.getDataFromJson(jsonObject1, "address");
                                String signTime = ActivityUtil.getDataFromJson(jsonObject1, "signTime");
                                String signDate = ActivityUtil.getDataFromJson(jsonObject1, "signDate");

                                Log.d("FieldSign", "根据日期查询签到记录 接口返回数据 address ==> " + address);
                                Log.d("FieldSign", "根据日期查询签到记录 接口返回数据 signTime ==> " + signTime);
                                Log.d("FieldSign", "根据日期查询签到记录 接口返回数据 signDate ==> " + signDate);

                                map.put("signDate", signDate);
                                map.put("signTime", signTime);
                                // Only signDate, signTime and addr are stored, which are the keys
                                // the adapter reads. Spaces are removed from the address as in
                                // loadSignData.
                                map.put("addr", address.replace(" ", ""));
                                signData.add(map);
                            }
                            // The adapter exists only after the history dialog has been opened
                            // once. Notifying it lets an open dialog show the refreshed list.
                            if (signHistoryAdapter != null) {
                                signHistoryAdapter.notifyDataSetChanged();
                            }
                            // The count label is updated through handler1 after the list has been
                            // rebuilt.
                            handler1.sendEmptyMessage(123);
                        }
                    }
                }
            }
        }, new com.calvivik.view.task.Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                // A failed request is only logged, so the previous list and count stay on screen.
                Log.e("FieldSign", "根据日期查询签到记录 接口异常 pCallbackValue.toString() ==> " + pCallbackValue.toString());
            }
        });
    }

    /**
     * 获取日历未读消息
     */
    private void loadRiliUnreadData() {
        // The "data" field is read as a string. "0" or an empty value hides the badge (222); any
        // other value, for example "5", is shown on the badge (111). A request failure also hides
        // it.
        EMobileTask.doAsync(this, null, "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String getUrl = WeaverUtil.getAuthUrl(DaKaFieldActivity.this, "/mobilemode/apps/document/thridSite/getPunchCardInfo.jsp");
                return OkHttpHelper.getInstance(DaKaFieldActivity.this).getAndGetJson(getUrl);
            }
        }, new com.calvivik.view.task.Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject jsonObject) {
                String string = ActivityUtil.getDataFromJson(jsonObject, "data");
                if (StringUtils.isNotEmpty(string)) {
                    if (string.equals("0")) {
                        handler1.sendEmptyMessage(222);
                    } else {
                        // Reuses a pooled Message and carries the count string in obj for
                        // handleMessage to display.
                        Message message = handler1.obtainMessage();
                        message.obj = string;
                        message.what = 111;
                        handler1.sendMessage(message);
                    }
                } else {
                    handler1.sendEmptyMessage(222);
                }
            }
        }, new com.calvivik.view.task.Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                handler1.sendEmptyMessage(222);
            }
        });
    }

    /**
     * 发送签到或签退
     */
    private void daka() {
        // The preference flag under getDakaPreKey picks the action: false means sign in, true
        // means sign out. onSignedFinish sets it to true after a success, so later calls sign out.
        // The result arrives through onSignedFinish because this activity is passed as the
        // listener.
        signHelper = new SignHelper(this, this);
        if (WeaverApplication.mPref.getBoolean(ActivityUtil.getDakaPreKey(this), false)) {
            //签退
            Log.d("FieldSign", "进入签退方法！！！");
            signHelper.doSign(true, latitude, longitude, Constants.pointName);
        } else {
            //签到
            Log.d("FieldSign", "进入签到方法！！！");
            Log.d("FieldSign", "daka latitude ==> " + latitude);
            Log.d("FieldSign", "daka longitude ==> " + longitude);
            Log.d("FieldSign", "daka Constants.pointName ==> " + Constants.pointName);
            signHelper.doSign(false, latitude, longitude, Constants.pointName);
        }
    }

    /**
     * 外勤打卡接口
     */
    private void sign() {
        // Both a fix and a resolved address are required. The coordinates alone are not enough,
        // because the server request also carries addressName.
        if (mLatLonPoint == null || addressName == null) {
            Toast.makeText(DaKaFieldActivity.this, "正在定位，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        EMobileTask.doAsync(this, "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String getrequestUrl = WeaverUtil.getAuthUrl(DaKaFieldActivity.this, "/api/hrm/fieldAttendanceSign/sign");
                Log.d("FieldSign", "外勤签到接口 参数 addressName ==> " + addressName);
                Log.d("FieldSign", "外勤签到接口 参数 latitude ==> " + latitude);
                Log.d("FieldSign", "外勤签到接口 参数 longitude ==> " + longitude);
                Log.d("FieldSign", "外勤签到接口 参数 macAddress ==> " + WeaverUtil.getDeviceId(DaKaFieldActivity.this));
                // The body sends the address, both coordinates as decimal strings (latitude
                // 31.2304 becomes "31.2304"), and the device id under the key macAddress.
                Map<String, Object> textMap = new HashMap<>();
                textMap.put("address", addressName);
                textMap.put("latitude", String.valueOf(latitude));
                textMap.put("longitude", String.valueOf(longitude));
                textMap.put("macAddress", WeaverUtil.getDeviceId(DaKaFieldActivity.this));
                JSONObject jsonObject = OkHttpHelper.getInstance(DaKaFieldActivity.this).postJsonAndGetJson(getrequestUrl, textMap);
                Log.d("FieldSign", "外勤签到接口 签到结果 jsonObject ==> " + jsonObject);
                return jsonObject;
            }
        }, new com.calvivik.view.task.Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {
                if (pCallbackValue != null) {
                    Boolean status = ActivityUtil.getBooleanDataFromJson(pCallbackValue, "status");
                    String msg = ActivityUtil.getDataFromJson(pCallbackValue, "msg");
                    Log.d("FieldSign", "外勤签到接口 返回数据 status ==> " + status);
                    Log.d("FieldSign", "外勤签到接口 返回数据 msg ==> " + msg);
                    // On success the server message is shown with the current address, and the
                    // day's records are reloaded so the count and history include the new sign.
                    if (status) {
                        showSignSuccessDialog(msg);
                        loadSignFieldData();
                    } else {
                        //打卡失败
                        Toast.makeText(DaKaFieldActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A null response is only logged, so the user sees no toast in this case.
                    Log.e("FieldSign", "外勤签到接口返回结果为null pCallbackValue.toString() ==> " + pCallbackValue);
                }
            }
        }, new com.calvivik.view.task.Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                Log.e("FieldSign", "外勤签到接口异常 pCallbackValue.toString() ==> " + pCallbackValue.toString());
            }
        }, false, true);
    }

    /**
     * Only reverse geocoding is requested in this class, so forward results are not handled.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int resultCode) {

    }

    /***
     * Amap 定位回调
     * @param location
     */
    @Override
    public void onMyLocationChange(Location location) {
        // 定位回调监听
        if (location != null) {
            // Every fix updates the stored coordinates, moves the camera and starts a new reverse
            // geocode.
            Log.e("FieldSign", "外勤打卡页面 onMyLocationChange: 定位成功" + ",lat: "
                    + location.getLatitude() + ",long: " + location.getLongitude());
            // These stay 0.0 until the first fix arrives; sign() refuses to post until a fix and
            // its address are known.
            latitude = location.getLatitude();
            longitude = location.getLongitude();

            // Replaced on each fix. sign() checks it, and the camera and geocoder use it.
            mLatLonPoint = new LatLonPoint(location.getLatitude(), location.getLongitude());
            // The camera moves to zoom 16 on every fix, so any manual pan or zoom is reset at the
            // next location update.
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil
                    .convertToLatLng(mLatLonPoint), 16f));
            // Until this request's result arrives, addressName still holds the address resolved
            // for the previous fix.
            getAddress(mLatLonPoint);

            // The error code, error text and location type in the extras are only logged; they do
            // not affect what is stored.
            Bundle bundle = location.getExtras();
            if (bundle != null) {
                int errorCode = bundle.getInt("errorCode");
                String errorInfo = bundle.getString("errorInfo");
                // 定位类型，可能为GPS WIFI等
                int locationType = bundle.getInt("locationType");

                Log.e("FieldSign", "定位信息， code: " + errorCode + " ,errorInfo: "
                        + errorInfo + " ,locationType: " + locationType);
            } else {
                Log.e("FieldSign", "定位信息， bundle is null ");

            }

        } else {
             Log.e("FieldSign", "定位失败");
        }
    }

    /**
     * 逆地址转换
     * @param latLonPoint 经纬度
     */
    public void getAddress(LatLonPoint latLonPoint){
        // Asks for the address within a radius of 200 around the point, using the AMap coordinate
        // type that matches the map's fixes. The result arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geoCodeSearch.getFromLocationAsyn(query);// 异步逆地理编码请求
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 1000 is treated as success. Any other code is shown to the user as a bare
        // number in a toast.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                // These fields are only logged; of the whole result, only the formatted address is
                // kept.
                String adCode = result.getRegeocodeAddress().getAdCode();
                String city = result.getRegeocodeAddress().getCity();
                String cityCode = result.getRegeocodeAddress().getCityCode();
                String province = result.getRegeocodeAddress().getProvince();
                List<PoiItem> pois = result.getRegeocodeAddress().getPois();

                Log.d("FieldSign", "onRegeocodeSearched adCode: " + adCode);
                Log.d("FieldSign", "onRegeocodeSearched city: " + city);
                Log.d("FieldSign", "onRegeocodeSearched cityCode: " + cityCode);
                Log.d("FieldSign", "onRegeocodeSearched province: " + province);
                Log.d("FieldSign", "onRegeocodeSearched pois: " + pois);

                // This is the only place addressName is set. Once set, sign() can proceed and the
                // success dialog can show it.
                addressName = result.getRegeocodeAddress().getFormatAddress();
                Log.d("FieldSign", "onRegeocodeSearched 地址: " + addressName);
                daka_address.setText(addressName);

                // Animates to the same point the fix handler already moved to, so the view settles
                // on the address that was just shown.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil
                        .convertToLatLng(mLatLonPoint), 16f));
            } else {
                // On an empty result, addressName keeps its previous value.
                Toast.makeText(DaKaFieldActivity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(DaKaFieldActivity.this, String.valueOf(rCode), Toast.LENGTH_SHORT).show();
        }
    }

    private void dingWei() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 恢复的时候调用这个方法
     */
    @Override
    protected void onRestart() {
        // Instrumentation markers wrap super.onRestart, as they do in the other lifecycle methods.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * 签到结果返回
     * @param isSuccess
     * @param msg
     */
    @Override
    public void onSignedFinish(boolean isSuccess, String msg) {
        // On success the helper is released, the sign-in flag is set so later daka calls sign out,
        // the dialog is shown and the day's records are reloaded. On failure the server message is
        // shown, or a default text when it is empty.
        if (isSuccess) {
            destoryLockHelper();
            // The flag is written only when it is still false, so repeated successes do not
            // rewrite the preference.
            if (!WeaverApplication.mPref.getBoolean(ActivityUtil.getDakaPreKey(this), false)) {
                WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getDakaPreKey(this), true).apply();
            }

            Log.d("FieldSign", "onSignedFinish msg ==> " + msg);
            showSignSuccessDialog(msg);
            loadSignFieldData();
        } else {
            ActivityUtil.DisplayShortToast(this, StringUtils.isEmpty(msg) ? "打卡失败,请重试" : msg);
        }
    }

    /**
     * 销毁签到对象
     */
    private void destoryLockHelper() {
        // The null check makes this safe to call twice. Nulling the field means the next daka()
        // builds a new helper.
        if (signHelper != null) {
            signHelper.destory();
            signHelper = null;
        }
    }

    /**
     * 签到成功弹窗
     * @param msg
     */
    private void showSignSuccessDialog(String msg) {
        // requestWindowFeature is called before show(), because window features cannot be
        // requested after the dialog is displayed.
        AlertDialog dialog = new AlertDialog.Builder(DaKaFieldActivity.this).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(this, R.layout.sign_field_success_dialog, null);
        Log.d("FieldSign", "showSignSuccessDialog msg ==> " + msg);
        TextView textView = (TextView) view.findViewById(R.id.sign_field_success_sure);

        TextView tv_sign_field_success_address = (TextView) view.findViewById(R.id.tv_sign_field_success_address);
        // Shows addressName as it is when the dialog opens, which is the latest resolved address
        // rather than necessarily the one sent with the sign.
        tv_sign_field_success_address.setText(addressName);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.setView(view);// 将自定义的布局文件设置给dialog
        dialog.show();
    }

    private void showSignHistoryDialog() {
        // A new adapter is made each time the dialog opens and stored in the field, so later loads
        // notify this dialog's list.
        final AlertDialog dialog = new AlertDialog.Builder(DaKaFieldActivity.this).create();
        View view = View.inflate(this, R.layout.sign_history_dialog, null);
        view.findViewById(R.id.sign_history_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ListView ListView_sign = (ListView) view.findViewById(R.id.listview_sign_history);
        signHistoryAdapter = new SignHistoryAdapter();
        ListView_sign.setAdapter(signHistoryAdapter);

        dialog.setView(view);// 将自定义的布局文件设置给dialog
        dialog.show();
    }

    /**
     * Reads signData directly without copying. Changes show only after notifyDataSetChanged, which
     * loadSignFieldData calls.
     */
    class SignHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return signData.size();
        }

        @Override
        public Object getItem(int position) {
            return signData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(DaKaFieldActivity.this, R.layout.sign_history_item, null);
            Map<String, String> map = signData.get(position);
            String signTime = map.get("signTime");
            String signDate = map.get("signDate");
            String addr = map.get("addr");

            TextView sign_time = (TextView) view.findViewById(R.id.sign_time);
            TextView sign_address = (TextView) view.findViewById(R.id.sign_address);
            TextView first_kaoqinji = (TextView) view.findViewById(R.id.first_kaoqinji);
            View shu_line_history = view.findViewById(R.id.shu_line_history);
            View shu_line_history_top = view.findViewById(R.id.shu_line_history_top);

            // Numbering starts at one: position 0 with signTime "09:01" shows "第1次打卡 09:01".
            sign_time.setText("第" + (position + 1) + "次打卡 " + signTime);
            sign_address.setText(addr);
            first_kaoqinji.setVisibility(View.GONE);

            // These lines draw the timeline connectors. With three records, item 0 hides its top
            // line and item 2 removes its bottom line. INVISIBLE keeps the top line's space so
            // rows stay aligned.
            if (position == signData.size() - 1) {
                shu_line_history.setVisibility(View.GONE);
            } else {
                shu_line_history.setVisibility(View.VISIBLE);
            }

            if (position == 0) {
                shu_line_history_top.setVisibility(View.INVISIBLE);
            } else {
                shu_line_history_top.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }

    /**
     * Fetches the user's profile. Code "200" and "400" both save the name, department and login id
     * to preferences, config and the cached contact item, then fill the header. Only "200" with
     * both a card number and a work code also saves those two values. Any other code changes
     * nothing.
     */
    private void getUserInfo() {
        //获取用户基本信息
        EMobileTask.doAsync(this, "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String getrequestUrl = WeaverUtil.getAuthUrl(DaKaFieldActivity.this, "/jfinal/user/getUserInfo");
                return OkHttpHelper.getInstance(DaKaFieldActivity.this).getAndGetJson(getrequestUrl);
            }
        }, new com.calvivik.view.task.Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject pCallbackValue) {
                if (pCallbackValue != null) {
                    String code = ActivityUtil.getDataFromJson(pCallbackValue, "code");
                    if (code.equals("200")) {
                        try {
                            JSONObject userInfo = ActivityUtil.getJSONFromJson(pCallbackValue, "data");
                            ContactItem item = new ContactItem();
                            String loginId = ActivityUtil.getDataFromJson(userInfo, "loginid");
                            String departmentname = ActivityUtil.getDataFromJson(userInfo, "departmentname");
                            String departmentid = ActivityUtil.getDataFromJson(userInfo, "departmentid");
                            String tworkcode = ActivityUtil.getDataFromJson(userInfo, "workcode");
                            String tcardNo = ActivityUtil.getDataFromJson(userInfo, "cardNo");
                            String lastname = ActivityUtil.getDataFromJson(userInfo, "lastname");
                            // commit() writes synchronously, and each call opens a separate editor
                            // for one key.
                            WeaverApplication.mPref.edit().putString("id", loginId).commit();
                            WeaverApplication.mPref.edit().putString("departmentname", departmentname).commit();
                            WeaverApplication.mPref.edit().putString("departmentid", departmentid).commit();
                            WeaverApplication.mPref.edit().putString("lastname", lastname).commit();
                            WeaverApplication.config.contacts.saicLoginId = loginId;
                            WeaverApplication.config.contacts.departmentname = departmentname;
                            WeaverApplication.config.contacts.departmentid = departmentid;
                            WeaverApplication.config.contacts.lastname = lastname;
                            item.id = loginId;
                            item.dept = departmentname;
                            item.deptId = departmentid;
                            item.lastname = lastname;
                            // The cached item is replaced and written to file before the work code
                            // is known. If the second block below runs, it is written again with
                            // the card number and work code.
                            Constants.contactItem = item;
                            ObjectToFile.writeObject(Constants.contactItem, "contactItem");
                            // Both values must be non-empty for either to be saved. Otherwise the
                            // stored work code and card number keep their old values.
                            if (StringUtils.isNotEmpty(tcardNo) && StringUtils.isNotEmpty(tworkcode)) {
                                WeaverApplication.mPref.edit().putString("workcode", tworkcode).commit();
                                WeaverApplication.mPref.edit().putString("cardNo", tcardNo).commit();
                                WeaverApplication.mPref.edit().putString("id", loginId).commit();
                                WeaverApplication.mPref.edit().putString("departmentname", departmentname).commit();
                                WeaverApplication.mPref.edit().putString("departmentid", departmentid).commit();
                                WeaverApplication.mPref.edit().putString("lastname", lastname).commit();
                                WeaverApplication.config.contacts.workcode = tworkcode;
                                WeaverApplication.config.contacts.cardNo = tcardNo;
                                WeaverApplication.config.contacts.saicLoginId = loginId;
                                WeaverApplication.config.contacts.departmentname = departmentname;
                                WeaverApplication.config.contacts.departmentid = departmentid;
                                WeaverApplication.config.contacts.lastname = lastname;
                                item.id = loginId;
                                item.cardNo = tcardNo;
                                item.workcode = tworkcode;
                                item.dept = departmentname;
                                item.deptId = departmentid;
                                item.lastname = lastname;
                                // The analytics user id is set only when the helper accepts the
                                // work code as set.
                                if (StringUtils.isNotEmptyOrStringNull(item.workcode)) {
                                    // 设置统计SDK的用户标识
                                    NBSAppAgent.setUserIdentifier(item.workcode);
                                    GrowingIO.getInstance().setUserId(item.workcode);
                                }
                                Constants.contactItem = item;
                                ObjectToFile.writeObject(Constants.contactItem, "contactItem");
                            }
                            // The work code from the response is shown here even when it was not
                            // saved above.
                            daka_name.setText(lastname);
                            daka_workcode.setText(tworkcode);
                            daka_deparment.setText(departmentname);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (code.equals("400")) {
                        // This path saves the same four fields as "200" but never stores the work
                        // code or card number, although the header still shows the work code from
                        // the response.
                        try {
                            JSONObject userInfo = ActivityUtil.getJSONFromJson(pCallbackValue, "data");
                            ContactItem item = new ContactItem();
                            String loginId = ActivityUtil.getDataFromJson(userInfo, "loginid");
                            String departmentname = ActivityUtil.getDataFromJson(userInfo, "departmentname");
                            String departmentid = ActivityUtil.getDataFromJson(userInfo, "departmentid");
                            String lastname = ActivityUtil.getDataFromJson(userInfo, "lastname");
                            String tworkcode = ActivityUtil.getDataFromJson(userInfo, "workcode");
                            String tcardNo = ActivityUtil.getDataFromJson(userInfo, "cardNo");
                            Log.i("FieldSign", "外勤打卡页面 获取用户基础信息 code400 loginId ==> " + loginId);
                            Log.i("FieldSign", "外勤打卡页面 获取用户基础信息 code400 departmentname ==> " + departmentname);
                            Log.i("FieldSign", "外勤打卡页面 获取用户基础信息 code400 departmentid ==> " + departmentid);
                            Log.i("FieldSign", "外勤打卡页面 获取用户基础信息 code400 lastname ==> " + lastname);
                            WeaverApplication.mPref.edit().putString("id", loginId).commit();
                            WeaverApplication.mPref.edit().putString("departmentname", departmentname).commit();
                            WeaverApplication.mPref.edit().putString("departmentid", departmentid).commit();
                            WeaverApplication.mPref.edit().putString("lastname", lastname).commit();
                            WeaverApplication.config.contacts.saicLoginId = loginId;
                            WeaverApplication.config.contacts.departmentname = departmentname;
                            WeaverApplication.config.contacts.departmentid = departmentid;
                            WeaverApplication.config.contacts.lastname = lastname;
                            item.id = loginId;
                            item.dept = departmentname;
                            item.deptId = departmentid;
                            item.lastname = lastname;
                            Constants.contactItem = item;
                            ObjectToFile.writeObject(Constants.contactItem, "contactItem");
                            daka_name.setText(lastname);
                            daka_workcode.setText(tworkcode);
                            daka_deparment.setText(departmentname);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, new com.calvivik.view.task.Callback<Exception>() {
            @Override
            public void onCallback(Exception pCallbackValue) {
                // A failure is only logged, so the header stays empty until a later successful
                // load.
                Log.e("FieldSign", "外勤打卡页面 获取用户基础信息 pCallbackValue.toString() ==> " + pCallbackValue.toString());
            }
        });
    }

    @Override
    public void onSignStateChanged(boolean isSigning, boolean flag1) {

    }

    @Override
    protected void onStart() {
        // The state monitor is told the activity is starting before super.onStart, and the end
        // marker is recorded afterwards.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the state monitor before the superclass handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public void showAccountChange() {

    }
}
