/*
 * Shows a fixed single-choice list of two ordering options in a partial-shadow popup, with the
 * first option chosen by default. onCreate builds the option maps and installs a tap handler that
 * moves the "selected" mark to the tapped row and closes the popup. getValue reads the mark back
 * and returns that option's name.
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

public class CustomPartShadowPopupView extends PartShadowPopupView {
    
    private ListView                      mListView;
    /**
     * Package-visible; null until onCreate builds it, after which it holds the two option maps.
     */
    List<HashMap<String, String>> datas;
    
    public CustomPartShadowPopupView(Context context) {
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
        
        // Rebuilt on each onCreate run with option 0 marked "1" and option 1 marked "", which
        // resets any earlier choice.
        datas = new ArrayList<>();
        HashMap<String, String> hashMap1 = new HashMap<>();
        hashMap1.put("name", "最新到达优先");
        hashMap1.put("selected", "1");
        HashMap<String, String> hashMap2 = new HashMap<>();
        hashMap2.put("name", "最久等待优先");
        hashMap2.put("selected", "");
        // Explicit indices keep the list order equal to the row order, so a tapped position is
        // also the list index.
        datas.add(0, hashMap1);
        datas.add(1, hashMap2);
        
        final SelectTypeAdapter adapter = new SelectTypeAdapter(AppGlobals.getApplication().getApplicationContext(), datas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NBSActionInstrumentation.onItemClickEnter(view, i, this);
                try {
                    // With two rows, tapping index 1 sets row 1 to "1" and row 0 to "", so the
                    // mark moves from the first option to the second.
                    for (int pos = 0; pos < datas.size(); pos++) {
                        HashMap<String, String> stringStringHashMap = datas.get(pos);
                        if(i==pos){
                            stringStringHashMap.put("selected", "1");
                        } else {
                            stringStringHashMap.put("selected", "");
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Closes the popup once the mark is set; an exception in the loop skips the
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
     * Returns the name of the first map marked "1", or "" when no option carries the mark.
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
        LogUtils.e("ValteNor", "CustomPartShadowPopupView onShow");
    }
    
    @Override
    protected void onDismiss() {
        super.onDismiss();
        LogUtils.e("ValteNor", "CustomPartShadowPopupView onDismiss");
    }
}
