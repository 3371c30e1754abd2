/*
 * Lets the user pick another tenant and switch the session to it, handing the new account details
 * back to the caller. launch starts it for a result. onCreate fetches the tenant list off the main
 * thread, parses its "allTenants" array with Gson and appends the result to tenantList, which
 * backs the adapter. Tapping a row shows a progress dialog and calls changeTenant. That sends the
 * tenant's employee id with the device model and IMEI and stores the returned session, ids and IM
 * credentials. On success it finishes with RESULT_OK and an AccountChangeEvent extra. A rejected
 * or unparseable switch only dismisses the dialog and leaves the screen open.
 */
package com.zalmevel.teams.im.ettalk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.teams.im.ettalk.event.AccountChangeEvent;
import com.zalmevel.teams.im.ettalk.model.Tenant;
import com.zalmevel.teams.im.ettalk.network.RetrofitHelper;
import com.zalmevel.teams.im.ettalk.network.api.TenantService;
import com.zalmevel.teams.im.ettalk.utils.EtimDeviceUtils;
import com.zalmevel.teams.im.ettalk.utils.SharePreferenceUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TenantSwitchActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener {
    public NBSTraceUnit _nbs_trace;
    private ProgressDialog progressDialog;
    private TenantService tenantService;
    /**
     * The adapter is given this same list instance, so addAll on it followed by
     * notifyDataSetChanged updates the rows. Assigning a new list to this field would leave the
     * adapter showing the old one.
     */
    private List<Tenant> tenantList = new ArrayList<>();
    private Adapter mAdapter = new Adapter(tenantList);

    /**
     * The successful switch's AccountChangeEvent is put into the result intent under this key.
     */
    public static final String EXTRA_ACCOUNT_CHANGE_EVENT = "EXTRA_ACCOUNT_CHANGE_EVENT";

    /**
     * The caller receives requestCode back in onActivityResult. RESULT_OK with the event extra is
     * set only after a successful switch.
     */
    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, TenantSwitchActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenant_switch);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("切换团队");
        RecyclerView listView = findViewById(R.id.tenant_list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // One dialog is created here and reused for every switch attempt: onItemClick shows it and
        // changeTenant's subscriber dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在切换");
        // Kept in a field because changeTenant issues its request through the same service.
        tenantService = RetrofitHelper.createApi(TenantService.class);
        // subscribeOn applies upstream, so both the request and the parsing in map run on the io
        // scheduler. Results are delivered on the main thread, where the adapter may be touched.
        tenantService.getTenantList()
                .map(new Func1<JSONObject, List<Tenant>>() {
                    @Override
                    public List<Tenant> call(JSONObject jsonObject) {
                        List<Tenant> tenants = new ArrayList<>();
                        // Only JSONException, from a missing or non-array "allTenants", is caught
                        // here, and it yields an empty list so the screen simply stays empty. Any
                        // other exception thrown during parsing reaches onError instead.
                        try {
                            JSONArray allTenants = jsonObject.getJSONArray("allTenants");
                            // The TypeToken carries the generic element type, so Gson builds
                            // Tenant objects rather than generic maps.
                            Type type = new TypeToken<ArrayList<Tenant>>(){}.getType();
                            Gson gson = new Gson();
                            tenants = (List<Tenant>) NBSGsonInstrumentation.fromJson(gson,
                                    NBSJSONArrayInstrumentation.toString(allTenants), type);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return tenants;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<Tenant>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request or parse is only logged; tenantList keeps whatever it
                        // already held.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<Tenant> tenants) {
                        // Appends rather than replaces. The list request is made only in onCreate,
                        // so this normally runs once per activity instance.
                        tenantList.addAll(tenants);
                        mAdapter.notifyDataSetChanged();
                    }
                });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void changeTenant(String employeeId, String tenantKey) {
        // The device model and IMEI travel with the employee id. tenantKey is not sent; it is only
        // stored locally after a successful switch.
        String model = Build.MODEL;
        String deviceIMEI = EtimDeviceUtils.getDeviceIMEI(getApplicationContext());
        tenantService.changeTenant(employeeId, model, deviceIMEI).map(new Func1<JSONObject, AccountChangeEvent>() {
            @Override
            public AccountChangeEvent call(JSONObject jsonObject) {
                AccountChangeEvent event = null;
                // event stays null unless "succeed" is true and all six string fields are present.
                // Every field is read before anything is saved, so a missing field throws inside
                // the try and nothing from this response gets stored.
                if (jsonObject != null && jsonObject.has("succeed")) {
                    try {
                        boolean isSuccess = jsonObject.getBoolean("succeed");
                        if (isSuccess) {
                            String jsessionid = jsonObject.getString("jsessionid");
                            String userId = jsonObject.getString("employeeid");
                            String gcid = jsonObject.getString("gcid");
                            String cid = jsonObject.getString("cid");
                            String imAppKey = jsonObject.getString("imAppKey");
                            String imTicketStr = jsonObject.getString("imTicketStr");
                            // These writes happen on the io thread before the result reaches the
                            // main thread. By the time the caller sees RESULT_OK, later reads of
                            // these preferences, such as the session id, already return the new
                            // values.
                            SharePreferenceUtils.saveSessionId(jsessionid);
                            SharePreferenceUtils.saveLoginUserId(userId);
                            SharePreferenceUtils.saveTenantKey(tenantKey);
                            SharePreferenceUtils.saveImTicket(imTicketStr);
                            SharePreferenceUtils.saveImAppKey(imAppKey);
                            SharePreferenceUtils.saveGcid(gcid);
                            SharePreferenceUtils.saveCid(cid);
                            event = new AccountChangeEvent(jsessionid, cid, userId, gcid, imAppKey, imTicketStr, tenantKey);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return event;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccountChangeEvent>() {
                    @Override
                    public void onCompleted() {
                        // Dismissing here also covers the case where onNext received null and did
                        // nothing; on success the activity is already finishing.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onNext(AccountChangeEvent event) {
                        // A null event, from a rejected switch or a parse failure, shows no
                        // message and keeps the screen open, so the user can tap another row.
                        if (event != null) {
                            showMessage("切换成功");
                            Intent intent = new Intent();
                            intent.putExtra(EXTRA_ACCOUNT_CHANGE_EVENT, event);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                });
        
    }

    private class Adapter extends BaseQuickAdapter<Tenant, BaseViewHolder> {
        Adapter(List<Tenant> data) {
            super(R.layout.list_simple_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Tenant item) {
            // The current tenant is drawn black and the others in a fixed grey. The layout's
            // checkbox is hidden in every row.
            helper.setText(R.id.text, item.tenantName).setTextColor(R.id.text, item.isCurrent ? Color.BLACK : Color.parseColor("#727272"))
                .setGone(R.id.checkbox, false);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        progressDialog.show();
        // position indexes tenantList directly because the adapter shows that same list in the
        // same order.
        Tenant tenant = tenantList.get(position);
        changeTenant(tenant.employeeId, tenant.tenantKey);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
