/*
 * Shows a list that starts scrolled to its bottom and loads earlier entries when the user reaches
 * the top. Ten sample rows are built at creation. A header row at list position 0 serves as a
 * loading indicator and is made visible only while a load runs. Stopping a scroll at the top
 * starts loadMoreData, which builds ten rows through EMobileTask.doAsync and prepends them in its
 * callback, keeping the previously first row in view; isLoading prevents overlapping loads.
 */
package com.zalmevel.platform;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.zalmevel.platform.adapter.CompanyServerAdapter;
import com.zalmevel.platform.bean.CompanyMesageData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import weaver.fw.com.weaverlibrary.R;

public class CompanyServerActivity extends BaseActivity {

    private ListView listView;
    private CompanyServerAdapter adapter;
    private View headView;
    /**
     * Passed to the adapter; each load inserts its rows at index 0 and then notifies the adapter.
     */
    private List<CompanyMesageData> datas = new ArrayList<>();
    /**
     * Loads start only while this is true.
     */
    private boolean hasNext = true;
    /**
     * True from the start of a load until its success or error callback runs.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_server_layout);

        listView = (ListView) findViewById(R.id.list_view);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!hasNext || isLoading) {
                    return;
                }

                if(!isLoading){
                    if (view.getFirstVisiblePosition() == 0) {
                        // Loading starts only when the top row is visible and the list is idle or
                        // flinging, not while a finger is dragging it.
                        if(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                            loadMoreData();
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Inflated with no parent and set INVISIBLE, which still keeps its height in the layout.
        headView = View.inflate(this, R.layout.top_more_list_head,null);
        headView.setVisibility(View.INVISIBLE);
        listView.addHeaderView(headView);

        for (int i = 0; i < 10; i++) {
            CompanyMesageData data = new CompanyMesageData();
            data.title = "测试"+i;
            // Even indices get an image, so five of the ten rows show one.
            if (i%2==0){
                data.showImage = true;
            }
            datas.add(data);
        }

        adapter = new CompanyServerAdapter(this, datas);


        listView.setAdapter(adapter);

        // Starts at the bottom; selection positions count the header as position 0.
        listView.setSelection(datas.size() - 1);

    }

    private void loadMoreData(){
        if (isLoading){
            return;
        }
        isLoading = true;

        headView.setVisibility(View.VISIBLE);

        // Both callbacks reset isLoading; otherwise no further load could ever start.
        EMobileTask.doAsync(this, null, null, new Callable<List<CompanyMesageData>>() {
            @Override
            public List<CompanyMesageData> call() throws Exception {
                List<CompanyMesageData> list = new ArrayList<>();
                try {
                    // Simulated delay before building ten rows; if an exception is thrown,
                    // whatever was already built is still returned.
                    Thread.sleep(500);
                    for (int i = 0; i < 10; i++) {
                        CompanyMesageData data = new CompanyMesageData();
                        data.title = "哈哈"+i;
                        if (i%2==0){
                            data.showImage = true;
                        }
                        list.add(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return list;
            }
        }, new Callback<List<CompanyMesageData>>() {
            @Override
            public void onCallback(List<CompanyMesageData> data) {
                // The header is position 0 and the new rows take positions 1 to data.size(), so
                // the old first row is now at data.size() + 1 (11 for ten rows). Offsetting it by
                // the header height keeps it where it was on screen.
                datas.addAll(0, data);
                adapter.notifyDataSetChanged();

                listView.setSelectionFromTop(data.size() + 1, headView.getHeight());
                headView.setVisibility(View.INVISIBLE);
                isLoading = false;

            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception exception) {
                isLoading = false;
            }
        });
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
