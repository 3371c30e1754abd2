/*
 * Shows a header and a four-column grid of one tenant's apps, with a drop-down to switch tenants
 * when the user belongs to several. onCreateView builds the view once and reads the menu and
 * server address from the fragment arguments. firstLoadData runs loadData, which fetches the
 * tenant list in the background, loads the first tenant's apps through getAppDatas, and in its
 * success callback selects that tenant and fills the grid. showPopWindow lists the shared
 * tenantlist and, on a pick, reuses cached apps or fetches them, then swaps the grid adapter,
 * moves the isCurrSelected flag and updates the title. The lifecycle overrides report timing to
 * the NBS agent around the superclass calls.
 */
package weaver.fw.com.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.adapter.PopAdapter;
import weaver.fw.com.adapter.recycler.AppRecyclerAdapter;
import weaver.fw.com.bean.AppData;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.weaverlibrary.R;

public class AppFragment extends BaseViewPagerFragment {

    public NBSTraceUnit _nbs_trace;

    /**
     * The caller must set arguments holding "menu" and "server" before the view is created, since
     * onCreateView reads both from getArguments().
     */
    public static final BaseViewPagerFragment newInstance() {
        return new AppFragment();
    }

    private RecyclerView recyclerView;

    /**
     * Header settings read from the "menu" argument: background colour, title text and title
     * colour.
     */
    private Menu menu;
    /**
     * Tenant switcher popup, built on the first showPopWindow call and reused on every later one.
     */
    private PopupWindow menPop;

    /**
     * Base address that every request path is appended to; empty when the argument is absent.
     */
    private String server;

    private TextView tv_title;
    private View head_layout;

    /**
     * Tenants filled by loadData's background task and read by the popup, whose row positions
     * index straight into this list. Only tenants whose apps have been fetched carry appDatas.
     */
    private List<Tenantlist> tenantlist=new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "weaver.fw.com.fragment.AppFragment", container);
        super.onCreateView(inflater, container, savedInstanceState);

        // The inflated view is kept in the base class field and reused when the view is requested
        // again. It must be detached from its old parent first, because adding a view that already
        // has a parent throws.
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(view);
            }
            // We've already done this; we don't want to duplicate our
            // work!
            NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "weaver.fw.com.fragment.AppFragment");
            return view;
        }
        view = inflater.inflate(R.layout.fragment_app, null);

        Bundle arguments = getArguments();
        // A failed read of the menu argument or of its background colour is only logged here.
        try {
            menu = (Menu) arguments.getSerializable("menu");
            view.findViewById(R.id.head_layout).setBackgroundColor(menu.top_bgcolor);
        }catch (Exception e){
            e.printStackTrace();
        }

        server = arguments.getString("server", "");
        head_layout=view.findViewById(R.id.head_layout);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(menu.top_title);

        // An empty colour text uses the black resource. Text that Color.parseColor rejects reaches
        // the catch and falls back to Color.BLACK.
        try {
            if(StringUtils.isEmpty(menu.top_txtcolor)){
                tv_title.setTextColor(getResources().getColor(R.color.black));
            }else{
                tv_title.setTextColor(Color.parseColor(menu.top_txtcolor));
            }
        }catch (Exception e){
            e.printStackTrace();
            tv_title.setTextColor(Color.BLACK);
        }


        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_fragment_app);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);

        // The create image shows the app_change drawable with 15 pixels of padding on each side.
        ImageView create = (ImageView) view.findViewById(R.id.create);
        create.setImageResource(R.drawable.app_change);
        create.setPadding(15, 15, 15, 15);

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "weaver.fw.com.fragment.AppFragment");
        return view;
    }

    @Override
    public void firstLoadData() {
        loadData();
    }

    /**
     * Hands the network work to EMobileTask.doAsync as a Callable plus a success Callback and an
     * error Callback. Both callbacks call hideLoading, so the loading state clears after a
     * success, an error code or an exception.
     */
    private void loadData() {
        final Activity activity = getActivity();



        EMobileTask.doAsync(
                activity
                , null, null
                ,
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // Asks for the tenants the user has joined. An errcode of "0" marks
                        // success, and any other value makes the task return false.
                        String url = server + "/api/tenant/joinlist";
                        OkHttpHelper helper = OkHttpHelper.getInstance(activity);
                        JSONObject object = helper.getAndGetJson(url);
                        if ("0".equals(ActivityUtil.getDataFromJson(object, "errcode"))) {
                            JSONArray agentlist = ActivityUtil.getJSONArrDataFromJson(object, "tenantlist");

                            // Entries are appended to the shared tenantlist field in the order the
                            // server sends them.
                            for (int i = 0; i < agentlist.length(); i++) {
                                JSONObject tenant = agentlist.getJSONObject(i);


                                Tenantlist tenantlist1 = new Tenantlist();
                                tenantlist1.setTenantName(ActivityUtil.getDataFromJson(tenant, "tenant_name"));
                                tenantlist1.setCorpId(ActivityUtil.getDataFromJson(tenant, "corpid"));

                                // Only the first tenant's apps are fetched now, inside the same
                                // background task, so the grid can be filled at once. The other
                                // tenants keep appDatas unset until they are picked in the popup.
                                // If this fetch fails, the first tenant's appDatas is null.
                                if (i == 0) {
                                    String corpId = tenantlist1.getCorpId();
                                    List<AppData> appDatas = getAppDatas(corpId);
                                    tenantlist1.appDatas = appDatas;
                                }

                                tenantlist.add(tenantlist1);

                            }

                            return true;
                        } else {
                            return false;
                        }

                    }
                },
                new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
                        // Runs only when the request succeeded and returned at least one tenant.
                        // The first tenant becomes the selected one and gives the title its name.
                        if (result && !tenantlist.isEmpty()) {



                            Tenantlist tenantlist1 = tenantlist.get(0);


                            tenantlist1.isCurrSelected = true;
                            tv_title.setText(tenantlist1.getTenantName());

                            // With a single tenant there is nothing to switch to, so the title's
                            // drawables are cleared and the header gets no click listener. With
                            // two or more tenants, tapping the header opens the popup.
                            if(tenantlist.size()==1){
                                tv_title.setCompoundDrawables(null,null,null,null);
                            }else{
                                head_layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        NBSActionInstrumentation.onClickEventEnter(view, this);
                                        showPopWindow();
                                        NBSActionInstrumentation.onClickEventExit();
                                    }
                                });
                            }



                            // The grid gets a new adapter bound to the first tenant's apps and the
                            // server address.
                            AppRecyclerAdapter adapter = new AppRecyclerAdapter(activity, tenantlist1.appDatas, server);
                            recyclerView.setAdapter(adapter);
                        }

                        hideLoading();
                    }
                },
                new Callback<Exception>() {
                    @Override
                    public void onCallback(Exception result) {
                        hideLoading();
                    }
                }
        );

    }


    /**
     * Builds the popup on the first call and only shows it on later calls, so its height stays
     * fixed from the tenant count at that first call. Any exception while building or showing it
     * is logged, and the popup is then not shown.
     */
    private void showPopWindow() {
        try {
            if (menPop == null) {
                View contentView = View.inflate(getActivity(), R.layout.pop_list, null);
                ListView listView=(ListView)contentView.findViewById(R.id.listview);
                final PopAdapter popAdapter=new PopAdapter(getActivity(),tenantlist);
                listView.setAdapter(popAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                        NBSActionInstrumentation.onItemClickEnter(view, position, this);
                        // Picking the tenant already shown does nothing. The exit hook runs before
                        // the early return so that every enter hook is matched.
                        final Tenantlist tenantlist1 = tenantlist.get(position);
                        if(tenantlist1.isCurrSelected){
                            NBSActionInstrumentation.onItemClickExit();
                            return;
                        }

                        // Apps already loaded for this tenant are shown straight away, without a
                        // request.
                        if(tenantlist1.appDatas!=null){
                            AppRecyclerAdapter adapter = new AppRecyclerAdapter(getActivity(), tenantlist1.appDatas, server);
                            recyclerView.setAdapter(adapter);

                            // Only the picked row keeps isCurrSelected: picking position 2 of 4
                            // clears rows 0, 1 and 3. The popup adapter is notified so it redraws
                            // the marks.
                            for(int i=0; i<tenantlist.size(); i++){
                                if(i==position){
                                    tenantlist.get(i).isCurrSelected = true;
                                }else{
                                    tenantlist.get(i).isCurrSelected =false;
                                }
                                popAdapter.notifyDataSetChanged();
                            }
                            tv_title.setText(tenantlist1.getTenantName());
                            menPop.dismiss();
                        }else{
                            // Otherwise the apps are fetched in the background. The result is
                            // bound to the grid but not stored in appDatas, so picking this tenant
                            // again fetches again.
                            final String corpId = tenantlist1.getCorpId();

                            EMobileTask.doAsync(
                                    getActivity()
                                    , null, null
                                    ,
                                    new Callable<List<AppData>>() {
                                        @Override
                                        public List<AppData> call() {
                                            return getAppDatas(corpId);
                                        }
                                    },
                                    new Callback<List<AppData>>() {
                                        @Override
                                        public void onCallback(List<AppData> result) {
                                            // getAppDatas returns null both for an error code and
                                            // for any exception, so null is handled as a failed
                                            // request: a toast is shown and selection, title and
                                            // popup stay as they were.
                                            if (result == null) {
                                                ActivityUtil.DisplayToast(getActivity(), "请求失败");
                                            } else {

                                                AppRecyclerAdapter adapter = new AppRecyclerAdapter(getActivity(), result, server);
                                                recyclerView.setAdapter(adapter);
                                                for(int i=0; i<tenantlist.size(); i++){
                                                    if(i==position){
                                                        tenantlist.get(i).isCurrSelected = true;
                                                    }else{
                                                        tenantlist.get(i).isCurrSelected =false;
                                                    }
                                                    popAdapter.notifyDataSetChanged();
                                                }
                                                tv_title.setText(tenantlist1.getTenantName());
                                                menPop.dismiss();
                                            }

                                        }
                                    },
                                    new Callback<Exception>() {
                                        // Error path: shows the same failure toast and leaves
                                        // selection, title and popup unchanged.
                                        @Override
                                        public void onCallback(Exception result) {
                                            ActivityUtil.DisplayToast(getActivity(), "请求失败");
                                        }
                                    }, false, true
                            );

                        }
                        NBSActionInstrumentation.onItemClickExit();
                    }
                });
                // The popup is as tall as its rows, capped at five: 3 tenants give 3 row heights,
                // 8 tenants give 5, and the list scrolls for the remaining rows.
                int height = getResources().getDimensionPixelSize(R.dimen.my_fragment_pop_item_height)*tenantlist.size();
                if(tenantlist.size()>5){
                    height=getResources().getDimensionPixelSize(R.dimen.my_fragment_pop_item_height)*5;
                }

                // Width -1 is MATCH_PARENT. Focusable true lets the popup take touches and the
                // back key.
                menPop = new PopupWindow(contentView, -1, height, true);
                // When the app config sets and_no_screenshot, the popup is handed to
                // PopNoRecordProxy.noScreenRecord.
                if(WeaverApplication.config!=null&&WeaverApplication.config.and_no_screenshot){
                    PopNoRecordProxy.instance().noScreenRecord(menPop);
                }

                menPop.setOutsideTouchable(false);
                menPop.setBackgroundDrawable(new BitmapDrawable());
            }
            // Drops the popup down directly below the header, aligned to its left edge.
            menPop.showAsDropDown(head_layout, 0, 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Fetches one tenant's apps by corp id and maps each agentlist entry to an AppData, copying
     * string fields under their JSON keys. Returns null when errcode is not "0" or when any step
     * throws, and both callers treat that as failure; an empty list means success with no apps. It
     * blocks on the request, and it is called only from the background Callables.
     */
    private List<AppData> getAppDatas(String corpid) {
        try {
            String url = server + "/api/agent/client/list?corpid=" + corpid;
            JSONObject object = OkHttpHelper.getInstance(getActivity()).getAndGetJson(url);
            if ("0".equals(ActivityUtil.getDataFromJson(object, "errcode"))) {
                JSONArray agentlist = ActivityUtil.getJSONArrDataFromJson(object, "agentlist");


                List<AppData> appDatas = new ArrayList<>();

                for (int i = 0; i < agentlist.length(); i++) {
                    JSONObject jsonObject = agentlist.getJSONObject(i);

                    AppData data = new AppData();
                    data.id = ActivityUtil.getDataFromJson(jsonObject, "id");
                    data.count_url = ActivityUtil.getDataFromJson(jsonObject, "count_url");
                    data.agentType = ActivityUtil.getDataFromJson(jsonObject, "agent_type");
                    data.agentName = ActivityUtil.getDataFromJson(jsonObject, "name");
                    data.description = ActivityUtil.getDataFromJson(jsonObject, "description");
                    data.englishName = ActivityUtil.getDataFromJson(jsonObject, "englishName");
                    data.logo = ActivityUtil.getDataFromJson(jsonObject, "logo");
                    data.homeUrl = ActivityUtil.getDataFromJson(jsonObject, "home_url");
                    data.homeUrlPc = ActivityUtil.getDataFromJson(jsonObject, "home_url_pc");
                    data.manageUrl = ActivityUtil.getDataFromJson(jsonObject, "manageUrl");
                    data.reportLocationFlag = ActivityUtil.getDataFromJson(jsonObject, "reportLocationFlag");
                    data.andPkgname = ActivityUtil.getDataFromJson(jsonObject, "and_pkgname");
                    // A package name that reads "null" is turned into an empty string.
                    if ("null".endsWith(data.andPkgname)) data.andPkgname = "";
                    data.andDownloadurl = ActivityUtil.getDataFromJson(jsonObject, "and_downloadurl");
                    data.appAuth = ActivityUtil.getDataFromJson(jsonObject, "app_auth");
                    data.appGopage = ActivityUtil.getDataFromJson(jsonObject, "app_gopage");
                    appDatas.add(data);
                }
                return appDatas;
            } else {
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each lifecycle override wraps the superclass call in NBS agent hooks, calling begin before
     * it and end after it, so the reported time includes the superclass work.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        // Pause is reported before the superclass runs, together with whether the fragment is
        // visible at that moment.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "weaver.fw.com.fragment.AppFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "weaver.fw.com.fragment.AppFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(), "weaver.fw.com.fragment.AppFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "weaver.fw.com.fragment.AppFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint goes to the agent before the superclass handles it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
