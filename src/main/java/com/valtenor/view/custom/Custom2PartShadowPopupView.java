/*
 * Shows a caller-supplied list of name/selected maps as a single-choice list in a partial-shadow
 * popup. Tapping a row marks it as the only chosen entry by rewriting the "selected" value of
 * every map, then closes the popup. getValue reads that mark back to give the chosen name. The
 * caller's maps are changed in place, so the mark is still on them when the popup is shown again.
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

import java.util.HashMap;
import java.util.List;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class Custom2PartShadowPopupView extends PartShadowPopupView {
    
    /**
     * Rows to show; each map is read for "name" and "selected", where "1" marks the chosen row and
     * "" any other.
     */
    private List<HashMap<String, String>> datas;
    private ListView                      mListView;
    
    /**
     * Leaves datas unset; onCreate and getValue read it, so they need the list supplied by the
     * other constructor.
     */
    public Custom2PartShadowPopupView(Context context) {
        super(context);
    }
    
    public Custom2PartShadowPopupView(Context context, List<HashMap<String, String>> datas) {
        super(context);
        this.datas = datas;
    }
    
    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_part_shadow_popup;
    }
    
    @Override
    protected void onCreate() {
        super.onCreate();
        
        mListView = findViewById(R.id.shadow_popup_list_view);
        
        // The adapter is built from the same datas list that the tap handler rewrites.
        final SelectTypeAdapter adapter = new SelectTypeAdapter(WeaverApplication.getInstance().getApplicationContext(), datas);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NBSActionInstrumentation.onItemClickEnter(view, i, this);
                try {
                    // Example with three rows and a tap on index 1: rows 0 and 2 get "" and row 1
                    // gets "1", so exactly one row is marked afterwards.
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
     * Returns the name of the first map whose "selected" is "1", or "" when no row is marked.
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
        LogUtils.e("ValteNor", "Custom2PartShadowPopupView onShow");
    }
    
    @Override
    protected void onDismiss() {
        super.onDismiss();
        LogUtils.e("ValteNor", "Custom2PartShadowPopupView onDismiss");
    }
}
