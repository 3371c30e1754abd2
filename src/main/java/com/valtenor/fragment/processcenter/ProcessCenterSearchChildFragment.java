package com.valtenor.fragment.processcenter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.valtenor.activity.processcenter.ProcessCenterDetailWebViewActivity;
import com.valtenor.activity.processcenter.ProcessCenterSearchActivity;
import com.valtenor.adapter.processcenter.ProcessCenterListAdapter;
import com.valtenor.api.processcenter.RemoteApi;
import com.valtenor.bean.processcenter.ToDoCenterBean;
import com.valtenor.saic.utils.JsonUtils;
import com.valtenor.view.XLinearLayoutManager;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.bean.Menu;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * One results page of the process-centre search: to-do (index 0), done (1) or initiated (2) items whose
 * number or title matches the query, from /workflowBatchOperation/query. A tap opens the item's detail page.
 */
public class ProcessCenterSearchChildFragment extends BaseViewPagerFragment
        implements ProcessCenterSearchActivity.OnSearchContentConfirmListener, ProcessCenterListAdapter.OnItemClickListener {

    private static final int REQUEST_PAGE_SIZE = 20;
    private static final String[] TAB_TAGS = {"待办", "已办", "已发起"};

    private Menu menu;
    private final List<ToDoCenterBean.DataBean> normalDatas = new ArrayList<>();
    private ProcessCenterListAdapter mAdapter;
    private TextView tvEmpty;
    private AsyncTask<Void, Void, JSONObject> searchTask;
    private AsyncTask<Void, Void, String> tokenTask;

    private final ActivityResultLauncher<Map<String, Object>> h5DetailLauncher = registerForActivityResult(
            new ProcessCenterDetailWebViewActivity.ProcessCenterDetailWebViewActivity_ResultContract(),
            new ActivityResultCallback<String>() {
                @Override
                public void onActivityResult(String changeItemId) {
                    // The item may have been handled on the detail page; the list is asked again on the next search.
                }
            });

    public static ProcessCenterSearchChildFragment newInstance(int indexForChild, Menu menu) {
        ProcessCenterSearchChildFragment fragment = new ProcessCenterSearchChildFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_EXTRA_BASEVIEWPAGERFRAGMENT_INDEX_FOR_CHILD_PAGE, indexForChild);
        args.putSerializable("menu", menu);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            indexForChild = getArguments().getInt(KEY_EXTRA_BASEVIEWPAGERFRAGMENT_INDEX_FOR_CHILD_PAGE, 0);
            menu = (Menu) getArguments().getSerializable("menu");
        }
        View rootView = inflater.inflate(R.layout.fragment_processcenter_search_child, container, false);
        tvEmpty = rootView.findViewById(R.id.tv_processcenter_search_empty);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_processcenter_search_result);
        recyclerView.setLayoutManager(new XLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAdapter = new ProcessCenterListAdapter(getContext(), normalDatas, new ArrayList<ToDoCenterBean.DataBean>(), new HashSet<String>());
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (searchTask != null) searchTask.cancel(true);
        if (tokenTask != null) tokenTask.cancel(true);
        super.onDestroyView();
    }

    @Override
    public void onSearchContentConfirm(final String searchContent) {
        if (searchTask != null) searchTask.cancel(true);
        searchTask = EMobileTask.doAsync(getActivity(), "", "", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String pUrl = WeaverUtil.getAuthUrl(getActivity(), "/api/workflow/workflowBatchOperation/query");
                Map<String, Object> params = new HashMap<>();
                params.put("page", 1);
                params.put("limit", REQUEST_PAGE_SIZE);
                params.put("keyWord", searchContent);
                params.put("docModule", "");
                params.put("dateMonth", "");
                params.put("docTypeCode", "");
                // The same status and type as the to-do, done and initiated lists.
                params.put("docStatus", indexForChild + 1);
                params.put("type", indexForChild == 2 ? 1 : 0);
                params.put("direction", "DESC");
                return OkHttpHelper.getInstance(getActivity()).postJsonAndGetJson(pUrl, params);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject result) {
                normalDatas.clear();
                if (result != null && "SUCCESS".equals(ActivityUtil.getDataFromJson(result, "code"))) {
                    JSONArray data = ActivityUtil.getJSONArrDataFromJson(result, "data");
                    if (data != null && data.length() > 0) {
                        List<ToDoCenterBean.DataBean> beans = JsonUtils.fromJsonArray2(data, ToDoCenterBean.DataBean.class);
                        if (beans != null) normalDatas.addAll(beans);
                    }
                }
                showResult();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                normalDatas.clear();
                showResult();
            }
        });
    }

    private void showResult() {
        if (mAdapter == null) return;
        mAdapter.notifyDataSetChanged();
        tvEmpty.setVisibility(normalDatas.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void OnItemClick(int position, final ToDoCenterBean.DataBean dataBean) {
        List<ToDoCenterBean.DataBean.CallbackBean> callbacks = dataBean.getCallback();
        if (callbacks == null) return;
        for (ToDoCenterBean.DataBean.CallbackBean callbackBean : callbacks) {
            if (!"forward".equals(callbackBean.getType())) continue;
            final String url = callbackBean.getUrl();
            if (tokenTask != null) tokenTask.cancel(true);
            tokenTask = EMobileTask.doAsync(getContext(), "", "", new Callable<String>() {
                @Override
                public String call() throws Exception {
                    String token = RemoteApi.getProcessCenterSilentApprovalToken(getContext());
                    return url + (url.contains("?") ? "&" : "?") + "tx_token=" + token;
                }
            }, new Callback<String>() {
                @Override
                public void onCallback(String detailUrl) {
                    if (!TextUtils.isEmpty(detailUrl)) {
                        h5DetailLauncher.launch(ProcessCenterDetailWebViewActivity.ProcessCenterDetailWebViewActivity_ResultContract
                                .createProcessCenterDetailInitData(menu, detailUrl, "详情", TAB_TAGS[Math.max(0, Math.min(indexForChild, 2))],
                                        dataBean.getDocNo(), dataBean.getInstanceCode(), dataBean.getDocAuth(), dataBean.getDocAuthName(),
                                        dataBean.getDocTime(), dataBean.getDocTypeName()));
                    }
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception e) {
                    e.printStackTrace();
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "详情打开失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return;
        }
    }
}
