/*
 * Runs a clock-in screen that combines a continuous location client, a polygon geofence and two
 * server requests: the day's sign history and an unread count. onCreate loads the cached contact,
 * then initView starts location and both requests, then init registers the fence broadcast
 * receiver and adds the fence. Fence broadcasts store their status in mStatus, and each later
 * location fix reads mStatus to set isInFence, which drives setLayoutVisible. Async results and
 * fence events are posted to handler1 on the main looper, which updates the views. Signing goes
 * through SignHelper, and its onSignedFinish callback records the first-sign flag and reloads the
 * history.
 */
package com.valtenor.test;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.bean.ContactItem;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.ObjectToFile;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imageloader.utils.L;
import com.valtenor.amap.CheckPermissionsActivity;
import com.valtenor.utils.SignHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The activity registers itself as the fence-creation listener and the SignHelper listener, so
 * those callbacks and the location listeners all read and write the same fields.
 */
public class DakaFenceActivity extends CheckPermissionsActivity implements View.OnClickListener, AMapLocationListener, GeoFenceListener, SignHelper.SignFinishListener {
    /**
     * The same action string both creates the fence client's PendingIntent and filters
     * GeoFenceReceiver. If the two drift apart, fence events never reach the receiver.
     */
    private static final String GEOFENCE_BROADCAST_ACTION_SAIC = "com.example.clockin.amap.geofence.polygon";

    public NBSTraceUnit _nbs_trace;

    private TextView title_time;
    /**
     * These are the what-codes for handler1. Each value selects exactly one branch in
     * handleMessage, so the values must stay distinct.
     */
    private static final int FENCE_ADDED_SUCCESS = 0;
    private static final int FENCE_ADDED_FAULT = 1;
    private static final int FENCE_STATUS_CHANGE = 2;
    private static final int SIGN_HISTORY_DATA_HAVE = 123;
    private static final int SIGN_HISTORY_UNREAD_DATA_HAVE = 111; //打卡日历未读数据
    private static final int SIGN_HISTORY_UNREAD_DATA_NOT_READ = 222;  //打卡日历未读数据为0
    private TextView daka_time, daka_address, daka_name, daka_workcode, daka_deparment, daka_address_in, tv_longitudeandlatitude;
    private RelativeLayout daka_layout_img_out, daka_layout_img_in, layout_daka_rili, layout_sign_history;
    private ImageView daka_head, iv_last_sign, iv_first_sign;
    private LinearLayout layout_sign_times;
    private TextView text_daka_rili_unread;

    /**
     * Holds the last successful fix. Only the location listeners set it, and they check it before
     * mapping the fence status.
     */
    private LatLng locLatLng = null;
    private AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;


    private final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    private GeoFenceReceiver mGeoFenceReceiver;

    /**
     * fenceClient is created in onCreate before init, which attaches the PendingIntent, the
     * listener and the polygon to it. onDestroy calls removeGeoFence on it.
     */
    private GeoFenceClient fenceClient = null;
    // 触发地理围栏的行为
    private int activatesAction = GeoFenceClient.GEOFENCE_IN;
    private final HashMap<String, GeoFence> fenceMap = new HashMap<String, GeoFence>();

    // 调取系统打卡接口需要获取经纬度
    public double latitude = 0;
    /**
     * latitude and longitude stay 0 until the first successful fix, and a failed fix does not
     * reset them. So daKa sends either 0,0 or the last good fix.
     */
    public double longitude = 0;
    /**
     * After a failed fix this holds the text 定位失败. setLayoutVisible shows it as the address
     * whenever the out-of-range layout is active.
     */
    private String location_address; // 当前定位的地址
    /**
     * The flag is set but never cleared, so the dialog appears at most once for each activity
     * instance.
     */
    private boolean dingweiDialogShown; // 定位失败提示框已显示

    private TextView work_time_in, work_time_out, last_sign_time, first_sign_time,
            last_sign_address, first_sign_address, sign_data_times,first_kaoqinji,last_kaoqinji;



    private View shu_line;

    // 围栏状态 0 未触发围栏 1 触发进入围栏 2触发离开围栏 3触发停留在围栏内 4 定位失败
    private int mStatus;

    /**
     * Holds the time of the first history record. handleMessage rewrites it on every history
     * message.
     */
    private String signTime1;
    /**
     * handleMessage and SignHistoryAdapter both read this list. Index 0 is shown as the first sign
     * and the last index as the last sign, so the server's order decides which is which.
     */
    private ArrayList<Map<String, String>> signData = new ArrayList<Map<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signin_clockin_polygon);
        // The cached contact must be loaded before initView, which reads Constants.contactItem to
        // fill the name, work code and department labels. If the file read also gives null, those
        // labels are simply left unset.
        if (Constants.contactItem == null) {
            Constants.contactItem = (ContactItem) ObjectToFile.readObject("contactItem");
        }
        // fenceClient must exist before init runs, because init calls methods on it without a null
        // check.
        fenceClient = new GeoFenceClient(getApplicationContext());

        // initView runs before init, so location updates start and the history requests go out
        // before the fence is added. Any fix that arrives before the first fence broadcast sees
        // mStatus at its default of 0.
        initView();
        init();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * 初始化view
     */
    private void initView() {
        // dingWei runs before any view lookup below. Its listener writes to
        // tv_longitudeandlatitude and to the in/out layouts, so it relies on fixes arriving after
        // initView has assigned them.
        dingWei();
        work_time_in = (TextView) findViewById(R.id.work_time_in); // 上班时间
        work_time_out = (TextView) findViewById(R.id.work_time_out); // 下班时间
        first_sign_time = (TextView) findViewById(R.id.first_sign_time); // 首次打卡时间
        layout_daka_rili = (RelativeLayout) findViewById(R.id.layout_daka_rili);
        text_daka_rili_unread = (TextView) findViewById(R.id.text_daka_rili_unread);
        layout_daka_rili.setOnClickListener(this);
        last_sign_time = (TextView) findViewById(R.id.last_sign_time); // 末次打卡时间
        last_sign_address = (TextView) findViewById(R.id.last_sign_address); //末次打卡地址
        first_sign_address = (TextView) findViewById(R.id.first_sign_address); // 首次打卡地址
        layout_sign_times = (LinearLayout) findViewById(R.id.layout_sign_times);
        layout_sign_history = (RelativeLayout) findViewById(R.id.layout_sign_history);

        daka_layout_img_out = (RelativeLayout) findViewById(R.id.daka_layout_img_out);
        daka_layout_img_in = (RelativeLayout) findViewById(R.id.daka_layout_img_in);
        iv_first_sign = (ImageView) findViewById(R.id.iv_first_sign);
        iv_last_sign = (ImageView) findViewById(R.id.iv_last_sign);
        shu_line = findViewById(R.id.shu_line);
        sign_data_times = (TextView) findViewById(R.id.sign_data_times); // 打卡次数
        sign_data_times.setOnClickListener(this);
        first_kaoqinji = (TextView) findViewById(R.id.first_kaoqinji);
        last_kaoqinji = (TextView) findViewById(R.id.last_kaoqinji);
        tv_longitudeandlatitude = (TextView) findViewById(R.id.tv_longitudeandlatitude);
        findViewById(R.id.daka_back).setOnClickListener(this);
        findViewById(R.id.daka_help).setOnClickListener(this);
        daka_head = (ImageView) findViewById(R.id.daka_head);

        // A stored head-picture path that does not start with http is treated as relative. It is
        // prefixed with the server base, which is serverAdd with its /client.do part removed.
        String userHeadpic = WeaverApplication.mPref.getString("userHeadpic", "");
        if (!userHeadpic.startsWith("http")) {
            userHeadpic = Constants.serverAdd.replace("/client.do", "") + userHeadpic;
        }

        ImageLoader.getInstance().displayImage(userHeadpic, daka_head);
        daka_name = (TextView) findViewById(R.id.daka_name);
        daka_workcode = (TextView) findViewById(R.id.daka_workcode);
        daka_deparment = (TextView) findViewById(R.id.daka_deparment);
        if (Constants.contactItem != null) {
            // Concatenating with "" turns a null contact field into the text null instead of
            // throwing.
            daka_name.setText("" + Constants.contactItem.lastname);
            daka_workcode.setText("" + Constants.contactItem.workcode);
            daka_deparment.setText("" + Constants.contactItem.dept);
        }

        title_time = (TextView) findViewById(R.id.title_time);
        // The title shows the date plus the weekday. daka_time is set once below, and nothing else
        // in this class updates it.
        title_time.setText(CalUtil.getDateOrTime(true) + " " + CalUtil.getWeekStr(this));
        findViewById(R.id.daka_img).setOnClickListener(this);
        findViewById(R.id.daka_layout_text).setOnClickListener(this);
        daka_time = (TextView) findViewById(R.id.daka_time);
        daka_time.setText(CalUtil.getDateOrTime(false));
        daka_address = (TextView) findViewById(R.id.daka_address);
        daka_address.setOnClickListener(this);
        findViewById(R.id.daka_dingwei).setOnClickListener(this);
        daka_address_in = (TextView) findViewById(R.id.daka_address_in);
        // Both loads are asynchronous. Their results reach the views only through handler1
        // messages.
        loadSignData();
        loadRiliUnreadData();// 加载打卡日历未读消息数

    }

    /**
     * 初始化
     */
    private void init() {
        // The null guard stops a second receiver from being registered if init runs again.
        // onDestroy unregisters this single instance.
        if (mGeoFenceReceiver == null) {
            mGeoFenceReceiver = new GeoFenceReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(GEOFENCE_BROADCAST_ACTION_SAIC);
            // From API 33 the receiver is registered as not exported, so other apps cannot deliver
            // to it. Broadcasts sent through this app's own PendingIntent still arrive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mGeoFenceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mGeoFenceReceiver, filter);
            }
        }

        // The PendingIntent is created before the fence is added. A triggered fence then
        // broadcasts GEOFENCE_BROADCAST_ACTION_SAIC to the receiver registered above.
        fenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION_SAIC);

        // Creation results come back through onGeoFenceCreateFinished. The activate action set
        // next ORs enter, leave and stay together, so the receiver can see all three statuses.
        fenceClient.setGeoFenceListener(this);
        //设置希望侦测的围栏触发行为
        fenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN | GeoFenceClient.GEOFENCE_OUT | GeoFenceClient.GEOFENCE_STAYED);

        // The polygon is added last, once the listener, PendingIntent and trigger actions are all
        // in place.
        addPolygonFence();

    }

    @Override
    public void onClick(View v) {
        // Every branch runs between the NBS click enter and exit calls. The exit call at the end
        // runs for any view id, whether or not it matched a branch.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.daka_back) {
            finish();
        } else if (id == R.id.daka_help) {
            Intent intent = new Intent();
            intent.setClass(DakaFenceActivity.this, WebViewActivity.class);
            // The help and calendar pages both open in WebViewActivity. Their URLs are built from
            // serverAdd with the /client.do suffix removed before the page path is appended.
            intent.putExtra("url", Constants.serverAdd.replace("/client.do", "") + "/mobilemode/appHomepageViewWrap.jsp?appHomepageId=202&documentid=94642");
            intent.putExtra("title", "帮助");
            startActivity(intent);
        } else if (id == R.id.layout_daka_rili) {
            Intent intent = new Intent();
            intent.setClass(DakaFenceActivity.this, WebViewActivity.class);
            intent.putExtra("title", "考勤日历");
            intent.putExtra("url", Constants.serverAdd.replace("/client.do", "") + "/mobilemode/appHomepageViewWrap.jsp?appHomepageId=1078&showCloseButton=1");
            startActivity(intent);
        } else if (id == R.id.sign_data_times) {
            showSignHistoryDialog();
        } else if (id == R.id.daka_img || id == R.id.daka_layout_text) {
            Toast.makeText(DakaFenceActivity.this, "允许打卡状态下，点击了打卡按钮或者文字", Toast.LENGTH_SHORT).show();

            // No isInFence check is made here. A tap always goes to daKa with the current
            // coordinates.
            daKa();

        } else if (id == R.id.daka_address || id == R.id.daka_dingwei) {
            Intent intent = new Intent(DakaFenceActivity.this, PickOrShowMapGeoFenceActivity.class);
            intent.putExtra("lat", latitude);
            intent.putExtra("lon", longitude);
            // Appending "" turns a null address (no fix yet) into the text null. isInFence
            // reflects the last fix processed, not a fresh check.
            intent.putExtra("addr", location_address + "");
            intent.putExtra("title", "考勤打卡");
            intent.putExtra("isInFence", isInFence);
            startActivity(intent);
        }

        NBSActionInstrumentation.onClickEventExit();
    }

    //获取签到历史
    private void loadSignData() {
        // Fetches the history in EMobileTask's background step and parses it in the success
        // callback. A response without a historycheck array leaves signData and the views
        // unchanged. The error callback does nothing.
        EMobileTask.doAsync(this, null, null, new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String servers = Constants.application_server_address + "/mobile/plugin/Checkinfo.jsp?type=historycheck";
                return OkHttpHelper.getInstance(DakaFenceActivity.this).getAndGetJson(servers);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject result) {
                JSONArray history = ActivityUtil.getJSONArrDataFromJson(result, "historycheck");
                if (history != null) {
                    // The list is cleared before it is refilled, so a reload triggered by
                    // onSignedFinish replaces the old records instead of duplicating them.
                    signData.clear();
                    for (int i = 0; i < history.length(); i++) {
                        Map<String, String> map = new HashMap<>();
                        JSONObject jsonObject = null;
                        try {
                            // If an element is not a JSON object, the exception is only printed
                            // and jsonObject stays null. The getDataFromJson calls that follow
                            // then receive null.
                            jsonObject = history.getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String signDate = ActivityUtil.getDataFromJson(jsonObject, "signDate");
                        String signFrom = ActivityUtil.getDataFromJson(jsonObject, "signFrom");//签到人打卡来源
                        String isInCom = ActivityUtil.getDataFromJson(jsonObject, "isInCom");//是否在考勤点范围之内
                        String signTime = ActivityUtil.getDataFromJson(jsonObject, "signTime");//签到时间
                        String signType = ActivityUtil.getDataFromJson(jsonObject, "signType");//签到类型
                        String addr = ActivityUtil.getDataFromJson(jsonObject, "longitude");//经度
                        String address = ActivityUtil.getDataFromJson(jsonObject, "addr");//地址
                        String longitude = ActivityUtil.getDataFromJson(jsonObject, "latitude");//纬度

                        map.put("signDate", signDate);
                        map.put("signFrom", signFrom);
                        map.put("isInCom", isInCom);
                        map.put("signTime", signTime);
                        map.put("signType", signType);
                        map.put("longitude", addr);
                        // Spaces are removed from the address before storing it. For example,
                        // "Block A 3F" becomes "BlockA3F".
                        map.put("addr", address.replace(" ", ""));
                        map.put("latitude", longitude);

                        signData.add(map);
                    }
                    // The message is posted once after the loop, even for an empty array. In that
                    // case handleMessage sees size 0 and hides all the history views.
                    handler1.sendEmptyMessage(SIGN_HISTORY_DATA_HAVE);

                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception result) {
            }
        });
    }

    //获取打卡日历未读消息数
    private void loadRiliUnreadData() {
        EMobileTask.doAsync(this, null, null, new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // The unread-count endpoint is built from the same stripped server base as the web
                // pages in onClick.
                String servers = Constants.serverAdd.replace("/client.do", "") + "/mobilemode/apps/document/thridSite/getPunchCardInfo.jsp";

                return OkHttpHelper.getInstance(DakaFenceActivity.this).getAndGetJson(servers);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject result) {
                String unreadData = ActivityUtil.getDataFromJson(result, "data");
                // For example, data "3" posts SIGN_HISTORY_UNREAD_DATA_HAVE with obj "3", and the
                // badge then shows 3. A value of "0", an empty or missing field, or a failed
                // request (through the error callback) all post SIGN_HISTORY_UNREAD_DATA_NOT_READ.
                if (StringUtils.isNotEmpty(unreadData)) {
                    if (unreadData.equals("0")) {
                        handler1.sendEmptyMessage(SIGN_HISTORY_UNREAD_DATA_NOT_READ);
                    } else {
                        Message message = handler1.obtainMessage();
                        message.obj = unreadData;
                        message.what = SIGN_HISTORY_UNREAD_DATA_HAVE;
                        handler1.sendMessage(message);
                    }
                } else {
                    handler1.sendEmptyMessage(SIGN_HISTORY_UNREAD_DATA_NOT_READ);
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception result) {
                handler1.sendEmptyMessage(SIGN_HISTORY_UNREAD_DATA_NOT_READ);
            }
        });
    }

    /**
     * 根据是否在考勤范围内切换打卡布局和地址显示
     */
    private void setLayoutVisible(boolean inFence) {
        // Swaps between the in-range and out-of-range button layouts. In range, the address row
        // shows Constants.pointName; out of range, it shows the last located address or the
        // failure text.
        if (inFence) {
            daka_layout_img_in.setVisibility(View.VISIBLE);
            daka_layout_img_out.setVisibility(View.GONE);
            daka_address_in.setText("你已进入考勤范围");
            Drawable drawable = getResources().getDrawable(R.drawable.sq_address_right);
            // setCompoundDrawables needs bounds set on the drawable first. Here they come from the
            // drawable's intrinsic width and its minimum height.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            daka_address_in.setCompoundDrawables(drawable, null, null, null);
            // The 8 dp gap between icon and text is converted to pixels for the current screen
            // density.
            daka_address_in.setCompoundDrawablePadding(ActivityUtil.dip2px(this, 8.0f));
            daka_address_in.setTextColor(Color.parseColor("#FF0BE0D7"));
            daka_address.setText(Constants.pointName);
        } else {
            daka_layout_img_in.setVisibility(View.GONE);
            daka_layout_img_out.setVisibility(View.VISIBLE);
            daka_address_in.setText("超出考勤范围");
            Drawable drawable = getResources().getDrawable(R.drawable.sq_address_wrong);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            daka_address_in.setCompoundDrawables(drawable, null, null, null);
            daka_address_in.setCompoundDrawablePadding(ActivityUtil.dip2px(this, 8.0f));
            daka_address_in.setTextColor(Color.parseColor("#FFFF9F00"));
            daka_address.setText(location_address);
        }
    }

    /**
     * The handler is bound to the main looper, so messages from async callbacks, the fence
     * listener and the broadcast receiver all update views on the UI thread.
     */
    Handler handler1 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String customId;
            // A successful fence creation is only logged with its custom ID. A failure shows a
            // toast with the error code carried in arg1.
            if (msg.what == FENCE_ADDED_SUCCESS) {
                StringBuffer sb = new StringBuffer();
                sb.append("添加围栏成功");
                customId = (String) msg.obj;
                Log.i("JDoe", "JDoe--" +
                        "添加围栏成功" + "--" + customId);
                if (!TextUtils.isEmpty(customId)) {
                    sb.append("customId: ").append(customId);
                }
            } else if (msg.what == FENCE_ADDED_FAULT) {
                int errorCode = msg.arg1;
                Toast.makeText(getApplicationContext(), "添加围栏失败 " + errorCode, Toast.LENGTH_SHORT).show();
            } else if (msg.what == FENCE_STATUS_CHANGE) {
                // For this branch, obj holds the status text built by GeoFenceReceiver.
                customId = (String) msg.obj;
                Log.i("JDoe", "JDoe--触发围栏的广播--" + "" + customId);
                Toast.makeText(getApplicationContext(), "JDoe--" + "" + customId, Toast.LENGTH_SHORT).show();

            } else if (msg.what == SIGN_HISTORY_DATA_HAVE) { //获取历史打卡数据
                // With three records, index 0 fills the first-sign row, index 2 fills the
                // last-sign row, and the counter reads 3次打卡. With one record, only the first-sign
                // row is shown, and it uses the sq_last_sign icon.
                if (signData.size() != 0) {
                    layout_sign_times.setVisibility(View.VISIBLE);
                    layout_sign_history.setVisibility(View.VISIBLE);
                    if (signData.size() == 1) {
                        iv_last_sign.setVisibility(View.GONE);
                        shu_line.setVisibility(View.GONE);
                        last_sign_time.setVisibility(View.GONE);
                        last_sign_address.setVisibility(View.GONE);
                        iv_first_sign.setVisibility(View.VISIBLE);
                        first_sign_time.setVisibility(View.VISIBLE);
                        first_sign_address.setVisibility(View.VISIBLE);
                        iv_first_sign.setBackgroundResource(R.drawable.sq_last_sign);
                        Map<String, String> stringStringMap = signData.get(0);
                        signTime1 = stringStringMap.get("signTime");
                        String addr = stringStringMap.get("addr");
                        String signFrom = stringStringMap.get("signFrom");

                        first_sign_time.setText("首次打卡 " + signTime1);
                        first_sign_address.setText(addr);

                        // The kaoqinji badge is hidden when signFrom equals mobile and shown for
                        // any other source.
                        if (signFrom.equals("mobile")){ // 手机打卡
                           first_kaoqinji.setVisibility(View.GONE);
                        }else {
                            first_kaoqinji.setVisibility(View.VISIBLE);
                        }

                    } else {
                        iv_last_sign.setVisibility(View.VISIBLE);
                        shu_line.setVisibility(View.VISIBLE);
                        last_sign_time.setVisibility(View.VISIBLE);
                        last_sign_address.setVisibility(View.VISIBLE);
                        iv_first_sign.setVisibility(View.VISIBLE);
                        first_sign_time.setVisibility(View.VISIBLE);
                        first_sign_address.setVisibility(View.VISIBLE);
                        iv_first_sign.setBackgroundResource(R.drawable.sq_first_sign);

                        Map<String, String> stringStringMap = signData.get(0);
                        signTime1 = stringStringMap.get("signTime");
                        String addr = stringStringMap.get("addr");
                        String signFrom = stringStringMap.get("signFrom");

                        first_sign_time.setText("首次打卡 " + signTime1);
                        first_sign_address.setText(addr);

                        if (signFrom.equals("mobile")){ // 手机打卡
                            first_kaoqinji.setVisibility(View.GONE);
                        }else {
                            first_kaoqinji.setVisibility(View.VISIBLE);
                        }

                        // The last-sign row always takes the final element, which equals index 0
                        // only in the one-record case handled above.
                        Map<String, String> stringStringMap1 = signData.get(signData.size() - 1);
                        String signTime2 = stringStringMap1.get("signTime");
                        String addr2 = stringStringMap1.get("addr");
                        String signFrom2 = stringStringMap1.get("signFrom");

                        last_sign_time.setText("末次打卡 " + signTime2);
                        last_sign_address.setText(addr2);
                        if (signFrom2.equals("mobile")){ // 手机打卡
                            last_kaoqinji.setVisibility(View.GONE);
                        }else {
                            last_kaoqinji.setVisibility(View.VISIBLE);
                        }

                    }
                    sign_data_times.setText(signData.size() + "次打卡");
                    sign_data_times.setVisibility(View.VISIBLE);
                } else {
                    layout_sign_times.setVisibility(View.GONE);
                    layout_sign_history.setVisibility(View.GONE);
                    sign_data_times.setVisibility(View.GONE);

                }


            } else if (msg.what == SIGN_HISTORY_UNREAD_DATA_HAVE) {  //打卡日历有未读时显示未读数
                text_daka_rili_unread.setVisibility(View.VISIBLE);
                // obj carries the count string that loadRiliUnreadData posted.
                text_daka_rili_unread.setText((String) msg.obj);

            } else if (msg.what == SIGN_HISTORY_UNREAD_DATA_NOT_READ) { //数目为0时隐藏未读数
                // INVISIBLE keeps the badge's space in the layout, unlike GONE, so the surrounding
                // views do not shift.
                text_daka_rili_unread.setVisibility(View.INVISIBLE);

            }

            super.handleMessage(msg);
        }
    };

    // 缓存已添加成功的围栏
    List<GeoFence> fenceList = new ArrayList<GeoFence>();
    final Object lock = new Object();

    /**
     * 添加一个多边形的围栏
     */
    private void addPolygonFence() {
        // Five DPoint vertices, each given as latitude then longitude, define the polygon. The
        // custom ID "1000" is echoed back in the creation callback and in each trigger broadcast's
        // extras.
        List<DPoint> pointList = new ArrayList<>();
        // 创建空间区域
        pointList.add(new DPoint(31.277904, 121.184884));
        pointList.add(new DPoint(31.283901, 121.190721));
        pointList.add(new DPoint(31.281297, 121.194755));
        pointList.add(new DPoint(31.275869, 121.189283));
        pointList.add(new DPoint(31.27585, 121.187266));
        L.i("pointList.toString() ==> " + pointList.toString());
        //创建围栏
        fenceClient.addGeoFence(pointList, "1000");
    }


    /**
     * 添加围栏成功或者失败的回调结果
     */

    @Override
    public void onGeoFenceCreateFinished(List<GeoFence> fenceList, int errorCode, String customId) {
        // The fenceList parameter shadows the field, which is why the field is written as
        // this.fenceList. On success the customId goes in obj; on failure the error code goes in
        // arg1.
        Message msg = Message.obtain();
        if (errorCode == GeoFence.ADDGEOFENCE_SUCCESS) {
            this.fenceList.addAll(fenceList);
            msg.obj = customId;
            msg.what = FENCE_ADDED_SUCCESS;
        } else {
            msg.arg1 = errorCode;
            msg.what = FENCE_ADDED_FAULT;
        }
        handler1.sendMessage(msg);
    }

    /**
     * 接收触发围栏后的广播
     */
    private class GeoFenceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) { //接收围栏触发的广播
            // Intents with any other action are ignored. Objects.equals also copes with a null
            // action.
            String action = intent.getAction();
            Log.i("JDoe", "intent.getAction() ==> " + intent.getAction());
            if (Objects.equals(action, GEOFENCE_BROADCAST_ACTION_SAIC)) {
                Log.i("JDoe", "intent.getExtras() = bundle ==> " + intent.getExtras());
                Bundle bundle = intent.getExtras();
                String customId = bundle.getString(GeoFence.BUNDLE_KEY_CUSTOMID);
                String fenceId = bundle.getString(GeoFence.BUNDLE_KEY_FENCEID);
                Log.i("JDoe", "customId ==> " + customId);
                Log.i("JDoe", "fenceId ==> " + fenceId);
                //获取围栏行为：
                mStatus = bundle.getInt(GeoFence.BUNDLE_KEY_FENCESTATUS);

                // mStatus, read from the extras just above, is the shared value that each later
                // fix uses to set isInFence; the broadcast itself does not change the layout. For
                // STATUS_LOCFAIL the text is only the failure word. Otherwise the IDs and the
                // numeric status are appended, for example 进入围栏  customId: 1000 fenceId: <id>
                // status: <n>.
                StringBuffer sb1 = new StringBuffer();
                switch (mStatus) {
                    case GeoFence.STATUS_IN:
                        sb1.append("进入围栏 ");
                        break;
                    case GeoFence.STATUS_OUT:
                        sb1.append("离开围栏 ");
                        break;
                    case GeoFence.STATUS_STAYED:
                        sb1.append("停留在围栏内 ");
                        break;
                    case GeoFence.STATUS_LOCFAIL:
                        sb1.append("定位失败");
                        break;
                    default:
                        break;
                }
                if (mStatus != GeoFence.STATUS_LOCFAIL) {
                    if (!TextUtils.isEmpty(customId)) {
                        sb1.append(" customId: ").append(customId);
                    }
                    sb1.append(" fenceId: ").append(fenceId);
                    sb1.append(" status: ").append(mStatus);
                }

                String string = sb1.toString();
                Message msg = Message.obtain();
                msg.obj = string;
                msg.what = FENCE_STATUS_CHANGE;
                // The text is passed to handler1 as a FENCE_STATUS_CHANGE message.
                handler1.sendMessage(msg);
            }
        }
    }

    /**
     * 退出当前页面的回调方法
     */

    @Override
    public void finish() {
        // The slide-out animation is applied right after super.finish. The back button, onKeyDown
        // and the back view all exit through this method.
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * 退出当前页面的键盘监听方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here. Auto-repeat events, whose repeat count is
        // above 0, go to super instead of calling finish again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Starts false. It changes only when a fix arrives while mStatus holds an in, out or stayed
     * status; every other status keeps the previous value.
     */
    private boolean isInFence = false;//是否在考勤范围内
    /**
     * 定位监听回调方法
     * @param location
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        // Applies the same fence-status mapping as the listener in dingWei. It also toasts the
        // address, and on an error or a null location it updates the views but never opens the
        // permission dialog.
        if (null != location) {
            if (location.getErrorCode() == 0) {//定位成功回调信息，设置相关消息
                Log.e("amap", "onLocationChanged: " + location.getErrorInfo());
                Toast.makeText(getApplicationContext(), location.getAddress() + "附近", Toast.LENGTH_SHORT).show();

                locLatLng = new LatLng(location.getLatitude(), location.getLongitude());


                Log.i("JDoe", "当前定位的坐标：locLatLng ==>" + locLatLng);
                Log.i("JDoe", "当前定位的地址：address ==>" + location.getAddress());
                Log.i("JDoe", "经度==>" + location.getLongitude());
                Log.i("JDoe", "纬度==>" + location.getLatitude());
                location_address = location.getAddress();
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                tv_longitudeandlatitude.setText("经纬度：" + location.getLongitude() + "," + location.getLatitude());


                // STATUS_IN and STATUS_STAYED set isInFence to true and STATUS_OUT sets it to
                // false. STATUS_LOCFAIL and any other value leave it unchanged, so the last known
                // range is kept.
                if (locLatLng != null) {
                    switch (mStatus) {
                        case GeoFence.STATUS_IN:
                            isInFence = true;
                            break;
                        case GeoFence.STATUS_OUT:
                            isInFence = false;
                            break;
                        case GeoFence.STATUS_STAYED:
                            isInFence = true;
                            break;
                        case GeoFence.STATUS_LOCFAIL:
                            break;
                        default:
                            break;
                    }
                }

                setLayoutVisible(isInFence);


            } else {
                //定位失败回调信息，设置相关消息
                String errText = "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo();
                Log.e("amap", errText);
                Toast.makeText(this, "onLocationChanged -- " + errText, Toast.LENGTH_SHORT).show();
                tv_longitudeandlatitude.setText("经纬度：定位失败");
                location_address = "定位失败";
                setLayoutVisible(false);  // 定位失败出现超出考勤范围
            }
        } else {
            Log.i("JDoe", "mListener 或者 location 为空");
            tv_longitudeandlatitude.setText("经纬度：定位失败");
            location_address = "定位失败";
            setLayoutVisible(false);  // 定位失败出现超出考勤范围
        }


    }

    /**
     * Creates and starts the location client only when none exists yet; later calls do nothing. If
     * the constructor throws, the exception is printed and mLocationClient stays null, so a later
     * call tries again.
     */
    public void dingWei() {
        try {
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(this);
                //初始化定位参数
                mLocationOption = new AMapLocationClientOption();
                //设置定位监听
                mLocationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation location) {
                        if (location != null && location.getErrorCode() == 0) {
                            locLatLng = new LatLng(location.getLatitude(), location.getLongitude());//获取经纬度

                            Log.i("JDoe2", "当前定位的坐标：locLatLng ==>" + locLatLng);
                            Log.i("JDoe2", "当前定位的地址：address ==>" + location.getAddress());
                            Log.i("JDoe2", "经度==>" + location.getLongitude());
                            Log.i("JDoe2", "纬度==>" + location.getLatitude());


                            location_address = location.getAddress();
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();

                            tv_longitudeandlatitude.setText("经纬度：" + location.getLongitude() + "," + location.getLatitude());


                            // Uses the same mapping as onLocationChanged: in and stayed mean true,
                            // out means false, and any other status keeps the previous value.
                            if (locLatLng != null) {
                                switch (mStatus) {
                                    case GeoFence.STATUS_IN:
                                        isInFence = true;

                                        break;
                                    case GeoFence.STATUS_OUT:
                                        isInFence = false;
                                        break;
                                    case GeoFence.STATUS_STAYED:
                                        isInFence = true;
                                        break;
                                    case GeoFence.STATUS_LOCFAIL:
                                        break;
                                    default:
                                        break;
                                }
                            }

                            setLayoutVisible(isInFence);


                        } else {
                            // This failure path resets the address text and the layout but keeps
                            // latitude and longitude at their last values.
                            tv_longitudeandlatitude.setText("经纬度：定位失败");
                            location_address = "定位失败";
                            setLayoutVisible(false);
                            // Shown once, when the client first delivers a null location or an
                            // error code; later failed fixes (one every 2000 ms) do not stack it.
                            if (!dingweiDialogShown) {
                                dingweiDialogShown = true;
                                showOpenDingwei(); // 打开设置里面的定位权限
                            }
                        }

                    }
                });
                /**
                 * 设置定位模式为高精度模式
                 */
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                //设置是否返回地址信息
                mLocationOption.setNeedAddress(true);
                /** 设置网络请求超时时间 */
                mLocationOption.setHttpTimeOut(2000);

                // Mock locations are not accepted from the client.
                mLocationOption.setMockEnable(false);

                // Continuous mode delivers a fix every 2000 ms, the same span as the network
                // timeout set above.
                mLocationOption.setInterval(2000);
                mLocationOption.setWifiScan(true);
                // With GPS-first off, high-accuracy mode does not wait for a satellite fix before
                // returning the first location.
                mLocationOption.setGpsFirst(false);

                //给定位客户端对象设置定位参数
                mLocationClient.setLocationOption(mLocationOption);
                //启动定位
                mLocationClient.startLocation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void showOpenDingwei() {
        // Both branches show a dialog that the back key or an outside tap cannot dismiss. Its
        // positive button opens this app's system settings page, and on API 23 and above it also
        // calls dingWei. The negative button only closes the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 打开权限申请解释界面
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(false);
            dialog.setMessage("去打开定位权限");
            dialog.setPositiveButton(getResources().getString(R.string.sure) , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    startActivity(getAppDetailSettingIntent());
                    dingWei();
                }
            });
            dialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    });
            dialog.create();
            dialog.show();
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setCancelable(false);
            dialog.setMessage("请到相关设置里面开启应用程序的定位权限");
            dialog.setPositiveButton(getResources().getString(R.string.sure) , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    startActivity(getAppDetailSettingIntent());
                    dialogInterface.dismiss();
                }
            });
            dialog.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            dialog.dismiss();
                        }
                    });
            dialog.create();
            dialog.show();

        }
    }

    /**
     * On API 9 and above, the intent uses the APPLICATION_DETAILS_SETTINGS action with a package
     * URI for this app. On API 8 and below, it targets the settings app's InstalledAppDetails
     * screen and passes the package name as an extra. FLAG_ACTIVITY_NEW_TASK opens that screen in
     * its own task.
     */
    private Intent getAppDetailSettingIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
        }
        return intent;
    }

    /**
     * A new SignHelper is built on every tap. The flag stored under getDakaPreKey picks the mode:
     * false (no success recorded yet) calls doSign with false, and true calls it with true. Both
     * calls pass the latest fix coordinates and Constants.pointName.
     */
    private void daKa() {
        signHelper = new SignHelper(this, this);
        if (WeaverApplication.mPref.getBoolean(ActivityUtil.getDakaPreKey(DakaFenceActivity.this), false)) { // second sign
            signHelper.doSign(true, latitude, longitude, Constants.pointName);
        } else { // first sign
            signHelper.doSign(false, latitude, longitude, Constants.pointName);
        }

    }

    /**
     * Set in daKa and cleared by destroyLockHelper after a successful sign.
     */
    private SignHelper signHelper;

    /**
     * Left empty: the activity reacts to signing only through onSignedFinish.
     */
    @Override
    public void onSignStateChanged(boolean isInFence, boolean isSign) {
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws if the receiver is not registered, which is why it sits in a
        // try. The geofences are then removed and the location client destroyed, ending the fence
        // and location work started in onCreate.
        super.onDestroy();
        try {
            if (mGeoFenceReceiver != null) {
                unregisterReceiver(mGeoFenceReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fenceClient != null) {
            fenceClient.removeGeoFence();
        }
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Calls destory and drops the reference, so the next daKa call builds a fresh helper.
     */
    private void destroyLockHelper() {
        if (signHelper != null) {
            signHelper.destory();
            signHelper = null;
        }
    }

    @Override
    public void onSignedFinish(boolean result, String content) { //签到结束回调
        if (result) {
            destroyLockHelper();
            if (!WeaverApplication.mPref.getBoolean(ActivityUtil.getDakaPreKey(DakaFenceActivity.this), false)) {
                //当前是首次签到，记录已签到状态
                WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getDakaPreKey(DakaFenceActivity.this), true).apply();
            }
            showSignSuccessDialog(content); //签到成功后弹窗显示签到时间、地址
            loadSignData();
        } else {
            ActivityUtil.DisplayShortToast(DakaFenceActivity.this, StringUtils.isEmpty(content) ? "打卡失败,请重试" : content);
        }
    }

    /**
     * content carries the time and address joined by &&&. For example, "08:59&&&Gate 2" gives the
     * time 08:59 and the address Gate 2. Without the separator, split[1] throws and the address
     * falls back to an empty string.
     */
    private void showSignSuccessDialog(String content) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Window features must be requested before the dialog's content is set, so this call comes
        // before setView and show.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View inflate = View.inflate(this, R.layout.sign_success_dialog, null);
        String[] split = content.split("&&&");
        String signTime;
        String addr;
        signTime = split[0];
        try {
            addr = split[1];
        } catch (Exception e) {
            e.printStackTrace();
            addr = "";
        }
        TextView sign_success_time = inflate.findViewById(R.id.sign_success_time);
        TextView sign_success_address = inflate.findViewById(R.id.sign_success_address);
        sign_success_time.setText("时间 " + signTime);
        sign_success_address.setText(addr);
        TextView sign_success_sure = inflate.findViewById(R.id.sign_success_sure);
        sign_success_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                alertDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        alertDialog.setView(inflate);
        alertDialog.show();
    }

    /**
     * Lists every record in signData through SignHistoryAdapter. The close button dismisses the
     * dialog.
     */
    private void showSignHistoryDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View inflate = View.inflate(this, R.layout.sign_history_dialog, null);
        View sign_history_close = inflate.findViewById(R.id.sign_history_close);
        sign_history_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                alertDialog.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ListView listview_sign_history = inflate.findViewById(R.id.listview_sign_history);
        SignHistoryAdapter adapter = new SignHistoryAdapter();
        listview_sign_history.setAdapter(adapter);
        alertDialog.setView(inflate);
        alertDialog.show();


    }

    @Override
    public void showAccountChange() {

    }

    /**
     * The adapter reads signData directly, so it shows whatever the most recent history load
     * stored.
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
            View inflate = View.inflate(DakaFenceActivity.this, R.layout.sign_history_item, null);

            Map<String, String> stringStringMap = signData.get(position);
            String signTime = stringStringMap.get("signTime");
            String addr = stringStringMap.get("addr");
            String signFrom = stringStringMap.get("signFrom");


            TextView sign_time = inflate.findViewById(R.id.sign_time);
            TextView sign_address = inflate.findViewById(R.id.sign_address);
            TextView first_kaoqinji = inflate.findViewById(R.id.first_kaoqinji);
            View shu_line = inflate.findViewById(R.id.shu_line_history);
            View shu_line_top = inflate.findViewById(R.id.shu_line_history_top);

            // Row labels count from 1, so position 0 shows 第1打卡.
            sign_time.setText("第" + (position + 1) + "打卡 " + signTime);
            sign_address.setText(addr);

            if (signFrom.equals("mobile")){ // 手机打卡
                first_kaoqinji.setVisibility(View.GONE);
            }else {
                first_kaoqinji.setVisibility(View.VISIBLE);
            }

            // The bottom connector is hidden on the last row and the top connector on the first
            // row, so a one-record list shows neither. With three rows, row 0 has only the bottom
            // line, row 1 has both lines and row 2 has only the top line.
            if (position == signData.size() - 1) {
                shu_line.setVisibility(View.GONE);
            } else {
                shu_line.setVisibility(View.VISIBLE);
            }
            if (position == 0) {
                shu_line_top.setVisibility(View.GONE);
            } else {
                shu_line_top.setVisibility(View.VISIBLE);
            }
            return inflate;
        }
    }


    @Override
    protected void onStart() {
        // The lifecycle overrides report start, restart, resume and stop to the NBS monitors
        // around their super calls. onPause and onSaveInstanceState only delegate to super.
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
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
