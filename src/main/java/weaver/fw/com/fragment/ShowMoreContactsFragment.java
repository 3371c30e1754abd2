/*
 * Lists the tenants the user has joined, other than the main one, and in selected mode shows a
 * selection-count header. onCreateView builds the view once and reads its arguments. loadData then
 * runs from onViewCreated, and from onResume whenever the "updateRecentData" preference is true.
 * loadData fetches the tenant list on a background task and rebuilds the adapter through
 * initRecyclerView. The isLoading flag keeps at most one fetch running at a time, and changed()
 * rewrites the two header texts from a selection count. Lifecycle methods are wrapped in tracing
 * begin/end calls.
 */
package weaver.fw.com.fragment;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.GetSysContactHelper;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.utils.HrmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.PhoneContactsActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.adapter.recycler.ContactsRecyclerAdapter;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.listener.AddressSelectedChangeListener;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class ShowMoreContactsFragment extends BaseViewPagerFragment implements View.OnClickListener, AddressSelectedChangeListener {

    /**
     * Passed together with the incoming request code to WeaverUtil.requestPermissionsResult in
     * onRequestPermissionsResult.
     */
    private final static int MY_REQUEST_CODE = 100;
    public NBSTraceUnit _nbs_trace;
    private String server;
    /**
     * Set before the background task starts and cleared in both the success and the error
     * callback, so a second loadData call made meanwhile returns at once.
     */
    private boolean isLoading;
    private RecyclerView mRecyclerView;
    /**
     * The background task replaces this reference with a new list rather than filling it in place,
     * so the adapter works with whatever list is current when initRecyclerView runs.
     */
    private List<Tenantlist> tenantlists = new ArrayList<>();
    private Boolean isSelectedMode;
    private TextView left_text;
    private TextView right_text;
    private Menu menu;
    /**
     * Nothing in this class changes it from -1; it is only handed to the adapter.
     */
    private int firstRecentPosition = -1;
    private String title;
    /**
     * 500 is the default handed to NumberUtils.toInt; the value becomes the denominator of the
     * confirm text, e.g. "确定(3/500)".
     */
    private int maxSelect = NumberUtils.toInt(Constants.group_limit, 500);


    /**
     * The instance carries no arguments; callers must attach a Bundle before the view is created,
     * because onCreateView reads getArguments() without a null check.
     */
    public static final BaseViewPagerFragment newInstance() {
        return new ShowMoreContactsFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "weaver.fw.com.fragment.ShowMoreContactsFragment", container);
        super.onCreateView(inflater, container, savedInstanceState);
        // A view built earlier is reused, so its list and header state survive; it is detached
        // from its old parent first because an Android View can belong to only one parent.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "weaver.fw.com.fragment.ShowMoreContactsFragment");
            return view;
        }
        view = inflater.inflate(R.layout.fragment_contacts, null);
        // The flag is reset here because onViewCreated already runs the first load; otherwise the
        // onResume that follows would start another one.
        WeaverApplication.mPref.edit().putBoolean("updateRecentData", false).commit();
        Bundle bundle = getArguments();
        server = bundle.getString("server", "");
        server = WeaverApplication.application.getServerAddress();
        title = bundle.getString("title", "");
        menu = (Menu) bundle.getSerializable("menu");
        isSelectedMode = bundle.getBoolean("isSelectedMode", false);
        view.findViewById(R.id.head_layout).setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_fragment_app);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText("通讯录");
        // Color.parseColor takes strings such as "#FF0000" and throws IllegalArgumentException for
        // text it cannot parse.
        if (menu != null && StringUtils.isNotEmpty(menu.top_txtcolor)) {
            tv_title.setTextColor(Color.parseColor(menu.top_txtcolor));
        } else {
            tv_title.setTextColor(Color.BLACK);
        }
        view.findViewById(R.id.create).setVisibility(View.GONE);
        left_text = (TextView) view.findViewById(R.id.left_text);
        right_text = (TextView) view.findViewById(R.id.right_text);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "weaver.fw.com.fragment.ShowMoreContactsFragment");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }


    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "weaver.fw.com.fragment.ShowMoreContactsFragment");
        super.onResume();
        try {
            // A reload happens only when the preference is true. In selected mode the header is
            // then refreshed from HrmManager's count, so selections made on other screens appear
            // here. Any exception is printed and resume continues.
            if (WeaverApplication.mPref.getBoolean("updateRecentData", false)) {
                loadData();
            }
            if (isSelectedMode) {
                changed(HrmManager.getManager().getSelectCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "weaver.fw.com.fragment.ShowMoreContactsFragment");
    }

    /**
     * A new adapter is built on each call, so each finished load replaces the whole list. Turning
     * off change animations stops rows from flashing when they are updated in place.
     */
    public void initRecyclerView() {
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This fragment is passed as the adapter's AddressSelectedChangeListener, along with the
        // current list, mode and menu.
        ContactsRecyclerAdapter mAdapter = new ContactsRecyclerAdapter(getActivity(), tenantlists, server, title, isSelectedMode, firstRecentPosition, 0, this.menu, this);
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * The network request and JSON parsing run inside the Callable. The callbacks that follow only
     * clear the flag, rebuild the list or hide the loading indicator.
     */
    private void loadData() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        Activity activity = getActivity();
        showLoading();
        EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String requestUrl = server + "/api/tenant/joinlist";
                JSONObject json = OkHttpHelper.getInstance(activity).getAndGetJson(requestUrl);
                String errcode = ActivityUtil.getDataFromJson(json, "errcode");
                if (tenantlists == null) {
                    tenantlists = new ArrayList<Tenantlist>();
                }
                // A fresh list is built before errcode is checked. A response whose errcode is not
                // "0" therefore leaves the list empty.
                final List<Tenantlist> loaded = new ArrayList<Tenantlist>();
                if ("0".equals(errcode)) {
                    String maintenant_id = ActivityUtil.getDataFromJson(json, "main_tenant_id");
                    JSONArray array = json.getJSONArray("tenantlist");
                    for (int index = 0; index < array.length(); index++) {
                        JSONObject object = array.getJSONObject(index);
                        // Tenant ids are compared as strings; only the entry whose id equals
                        // main_tenant_id is left out.
                        boolean isMain = maintenant_id.equals(ActivityUtil.getDataFromJson(object, "id")) ? true : false;
                        // only tenants other than the main one are listed
                        if (!isMain) {
                            Tenantlist tenantlist = new Tenantlist();
                            tenantlist.isMainCompany = isMain;
                            tenantlist.type = 0;
                            tenantlist.setTenantName(object.getString("tenant_name"));
                            tenantlist.setCorpId(object.getString("corpid"));
                            // getJSONObject throws JSONException when an entry has no "logo"
                            // object. The load then ends in the error callback, and the line that
                            // replaces tenantlists is never reached, so the old list stays.
                            JSONObject logoObject = object.getJSONObject("logo");
                            tenantlist.logo = ActivityUtil.getDataFromJson(logoObject, "media_id");
                            tenantlist.defaultLogo = ActivityUtil.getDataFromJson(logoObject, "default");
                            loaded.add(tenantlist);
                        }
                    }
                    tenantlists = loaded;
                    return true;
                }
                tenantlists = loaded;
                return false;
            }
        }, new Callback<Boolean>() {
            // Runs on both true and false results, so a non-"0" errcode still rebuilds the
            // adapter, showing an empty list.
            @Override
            public void onCallback(Boolean address) {
                isLoading = false;
                initRecyclerView();

                hideLoading();
            }
        }, new Callback<Exception>() {
            // On failure the adapter is not rebuilt, so the list shown before stays on screen.
            @Override
            public void onCallback(Exception address) {
                isLoading = false;
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The contacts screen opens only when hasPermission returns true for READ_CONTACTS; a
        // grant given later is handled in onRequestPermissionsResult.
        if (v.getId() == R.id.phone_contacts && WeaverUtil.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS, WeaverApplication.application.getString(R.string.no_address_permission))) {
            PhoneContactsActivity.enter(getContext(), menu);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first requested permission is passed on; an empty result is treated as a
        // cancellation. On grant, the contact-change listener is registered before the contacts
        // screen opens.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        WeaverUtil.requestPermissionsResult(permissions[0], getContext(), requestCode, MY_REQUEST_CODE, grantResults, new WeaverUtil.OnRequestPermissionsResultCallback() {
            @Override
            public void onRequestPermissionsResult() {
                GetSysContactHelper.registerDataChange(WeaverApplication.application);
                PhoneContactsActivity.enter(getContext(), menu);
            }
        });
    }

    /**
     * Negative counts are clamped to 0. For example, a count of 3 gives a select_bg background,
     * "已选择:3人" and "确定(3/500)". A count of 0 gives unselect_bg and "确定(0/500)". Exceptions from
     * the views are printed and swallowed.
     */
    @Override
    public void changed(int selectCount) {
        if (selectCount < 0) {
            selectCount = 0;
        }
        try {
            if (selectCount > 0) {
                right_text.setBackgroundResource(R.drawable.select_bg);
            } else {
                right_text.setBackgroundResource(R.drawable.unselect_bg);
            }
            if (left_text != null) {
                left_text.setText("已选择:" + selectCount + "人");
            }
            if (right_text != null) {
                right_text.setText("确定(" + selectCount + "/" + maxSelect + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the lifecycle overrides below only add tracing calls around the base behaviour.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "weaver.fw.com.fragment.ShowMoreContactsFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "weaver.fw.com.fragment.ShowMoreContactsFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
