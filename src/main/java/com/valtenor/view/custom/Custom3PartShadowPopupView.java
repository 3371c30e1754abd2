/*
 * Offers a fixed single-choice list of five time ranges in a partial-shadow popup, with the first
 * entry chosen by default. onCreate builds the row maps, binds them to the list and installs a tap
 * handler that moves the "selected" mark to the tapped row and closes the popup. getValue then
 * returns the marked entry's name. It depends on the list that onCreate builds, so it gives a
 * result only after onCreate has run.
 */
package com.valtenor.view.custom;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lxj.xpopup.impl.PartShadowPopupView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zalmevel.platform.util.LogUtils;
import com.valtenor.adapter.SelectTypeAdapter;
import com.valtenor.global.AppGlobals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import weaver.fw.com.weaverlibrary.R;

/**
 * 时间范围筛选：全部，近一个月，近三个月，近半年，近一年
 */
public class Custom3PartShadowPopupView extends PartShadowPopupView {
    
    private ListView                      mListView;
    /**
     * Null until onCreate runs, and rebuilt on every run, so any earlier choice is replaced by the
     * default.
     */
    private List<HashMap<String, String>> datas;
    
    public Custom3PartShadowPopupView(Context context) {
        super(context);
    }
    
    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_part_shadow_popup;
    }
    
    
    @Override
    protected void onCreate() {
        super.onCreate();
        
        mListView = findViewById(R.id.shadow_popup_list_view);
        
        // Each row map holds its label under "name" and its state under "selected": "1" for the
        // default first row and "" for the rest.
        datas = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> hashMap1 = new HashMap<String, String>();
        hashMap1.put("name", "全部");
        hashMap1.put("selected", "1");
        HashMap<String, String> hashMap2 = new HashMap<String, String>();
        hashMap2.put("name", "近一个月");
        hashMap2.put("selected", "");
        HashMap<String, String> hashMap3 = new HashMap<String, String>();
        hashMap3.put("name", "近三个月");
        hashMap3.put("selected", "");
        HashMap<String, String> hashMap4 = new HashMap<String, String>();
        hashMap4.put("name", "近半年");
        hashMap4.put("selected", "");
        HashMap<String, String> hashMap5 = new HashMap<String, String>();
        hashMap5.put("name", "近一年");
        hashMap5.put("selected", "");
        // Explicit indices keep the list order equal to the row order, so a tapped position maps
        // straight to a list index.
        datas.add(0, hashMap1);
        datas.add(1, hashMap2);
        datas.add(2, hashMap3);
        datas.add(3, hashMap4);
        datas.add(4, hashMap5);
        
        // The adapter reads the same datas list that the tap handler rewrites, using the
        // application context.
        final SelectTypeAdapter adapter = new SelectTypeAdapter(AppGlobals.getApplication().getApplicationContext(), datas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NBSActionInstrumentation.onItemClickEnter(view, i, this);
                try {
                    // For example, tapping position 3 leaves "1" only on the fourth map, the
                    // near-half-year entry, and sets "" on the other four.
                    for (int pos = 0; pos < datas.size(); pos++) {
                        HashMap<String, String> stringStringHashMap = datas.get(pos);
                        if(i==pos){
                            stringStringHashMap.put("selected", "1");
                        } else {
                            stringStringHashMap.put("selected", "");
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Closes the popup after the mark moves; an exception in the loop skips the
                    // dismiss and is only printed.
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onItemClickExit();
            }
        });
    }
    
    /**
     * Returns the name of the first map marked "1", or "" when no map carries the mark.
     */
    public String getValue() {
        for (HashMap<String, String> hashMap : datas) {
            String selected = hashMap.get("selected");
            if ("1".equals(selected)) {
                return hashMap.get("name");
            }
        }
        return "";
    }
    
    @Override
    protected void onShow() {
        super.onShow();
        // Show and dismiss are each logged at error level with the class name.
        LogUtils.e("ValteNor", "Custom3PartShadowPopupView onShow");
    }
    
    @Override
    protected void onDismiss() {
        super.onDismiss();
        LogUtils.e("ValteNor", "Custom3PartShadowPopupView onDismiss");
    }
}
