/*
 * Keeps one shared record of a selection: individual people in one map and whole groups in
 * another, plus a flag that each add or remove raises. Callers change the selection through add,
 * remove, addParentNode and removeParentNode. They read it back through getData and
 * getSelectedParentNode, and count it with getSelectCount, where each group adds its own member
 * total. getParentNodeDatas loads the people under a department, from the sync store or over HTTP,
 * into a fresh map that it hands to a callback without touching the shared selection.
 */
package com.talrilia.imkit.utils;

import android.content.Context;

import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.rong.imlib.model.Node;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.Rx2Utils.RxThreadUtils;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.request.CommonRequestCallback;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.util.HrmUtil;

public class HrmManager {

    /**
     * Created on the first call to getManager; every later call returns this same instance.
     */
    private static HrmManager manager;

    /**
     * Individually selected nodes keyed by id; putting a node under an id already present replaces
     * it, so each id counts once.
     */
    private Map<String,Node> datas= new ConcurrentHashMap<>();

    /**
     * 选择父节点（组）
     */
    private Map<String, Node> selectedParentNode = new ConcurrentHashMap<>();

    /**
     * Raised by add, remove, addParentNode and removeParentNode. clear and clearSelectedAll leave
     * it as it is, so callers reset it through setIsDataChanged once they have handled the change.
     */
    private boolean isDataChanged= false;



    //构造函数
    private HrmManager(){

    }

    public static HrmManager getManager(){
        if(manager==null){
            manager= new HrmManager();
        }
        return manager;
    }

    /**
     * Adds the number of individual entries to each selected group's total_count, which is parsed
     * with a default of 0. For example, 3 people plus groups with "10" and "abc" gives 3 + 10 + 0
     * = 13. A person who also belongs to a selected group is counted twice.
     */
    public int getSelectCount(){
        int count = 0;
        if (datas != null) {
            count = datas.size();
        }

        Map<String, Node> selectedUnit = selectedParentNode;

        try {
            if (selectedUnit != null) {
                Collection<Node> values = selectedUnit.values();
                for (Node tempNode : values) {
                    count = count + NumberUtils.toInt( tempNode.total_count, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Only the group's own member total, read the same way as in the overall count, so an
     * unparsable value gives 0.
     */
    public int getSelectCount(Node node){
        return NumberUtils.toInt( node.total_count, 0);
    }



    public void getParentNodeDatas(final Context context, Node node, final CommonRequestCallback<Map<String, Node>, Throwable> callback) {
        final Map<String ,Node> datas = new ConcurrentHashMap<>();
        getManager().getSelectedParentNode();

        Observable.just(node).map(new Function<Node, Boolean>() {
            @Override
            public Boolean apply(Node node) throws Exception {
                JSONObject jsonBJ = null;
                String url="";
                try {
                    // With sync enabled and a non-empty sync stamp, users come from the local sync
                    // data through HrmUtil. In every other case they are fetched from the service
                    // with fetch_child=1 for this node's corpid and department id.
                    if(WeaverApplication.config!=null && WeaverApplication.config.enable_sync){
                        if(StringUtils.isNotEmpty(HrmUtil.getSyncHrmStamp())){
                            jsonBJ = HrmUtil.getInstance().getDownAllUsers( context, node.id );
                        }else{
                            url = RongContext.getInstance().getCurrentServiceUrl()
                                    + "/api/user/client/list?fetch_child=1&corpid=" + node.corpid + "&department_id=" + node.id;
                            jsonBJ = OkHttpHelper.getInstance( context ).getAndGetJsonWithSingleHttpClient(url);
                        }
                    }else{
                        url = RongContext.getInstance().getCurrentServiceUrl()
                                + "/api/user/client/list?fetch_child=1&corpid=" + node.corpid + "&department_id=" + node.id;
                        jsonBJ = OkHttpHelper.getInstance( context ).getAndGetJsonWithSingleHttpClient(url);
                    }

                    // Each element of the userlist array becomes one leaf PersonNode whose parent
                    // is the requested node and which takes that node's corpid.
                    JSONArray childArr = ActivityUtil.getJSONArrDataFromJson( jsonBJ, "userlist");
                    for (int i = 0; i < childArr.length(); i++) {
                        JSONObject childJson = childArr.getJSONObject(i);
                        PersonNode childNode = new PersonNode();
                        String id = ActivityUtil.getDataFromJson( childJson, "base_user_id");
                        childNode.id = id;
                        childNode.parent = node;
                        String name = ActivityUtil.getDataFromJson( childJson, "base_user_name");
                        childNode.name = name;
                        String main_base_user_id = ActivityUtil.getDataFromJson( childJson, "main_base_user_id");
                        // When the entry points to a main account, the node takes the main user's
                        // id and name. The entry's own name moves to realyShowName, so the list
                        // shows the main user.
                        if (StringUtils.isNotEmpty(main_base_user_id)) {
                            childNode.id = main_base_user_id;
                            childNode.realyShowName = childNode.name;
                            childNode.name = ActivityUtil.getDataFromJson( childJson, "main_base_user_name");
                        }
                        childNode.isLeaf = true;
                        childNode.corpid = node.corpid;


                        // userId follows the id chosen above, so for linked accounts it is the
                        // main account's id.
                        childNode.userId = childNode.id;
                        childNode.baseUserName = ActivityUtil.getDataFromJson( childJson, "base_user_name");
                        childNode.position = ActivityUtil.getDataFromJson( childJson, "position");
                        String media_id= "";
                        String show_color= "";
                        String show_name= "";
                        try {
                            // A missing avatar object makes getJSONObject throw JSONException. The
                            // catch below absorbs it and the three avatar fields stay empty
                            // strings.
                            JSONObject avatar_obj=childJson.getJSONObject("avatar");
                            if(avatar_obj!=null) {
                                media_id= ActivityUtil.getDataFromJson(avatar_obj,"media_id");
                                // The literal text "null" is treated as no media.
                                if("null".equals(media_id)){
                                    media_id="";
                                }
                                show_color= ActivityUtil.getDataFromJson(avatar_obj,"show_color");
                                show_name= ActivityUtil.getDataFromJson(avatar_obj,"show_name");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        childNode.media_id= media_id;
                        childNode.show_color= show_color;
                        childNode.show_name= show_name;
                        childNode.englishName= ActivityUtil.getDataFromJson( childJson, "english_name");
                        childNode.telephone= ActivityUtil.getDataFromJson( childJson, "telephone");

                        // Keyed by the final id, so several entries that resolve to the same main
                        // user leave only the last one in the map.
                        datas.put(childNode.id, childNode);
                    }


                }catch (Exception e){
                    e.printStackTrace();
                    throw e;
                }
                // True once the fetch and parse complete. A failed fetch or parse is passed on,
                // so the callback gets onFail instead of a partial map.
                return true;
            }
        }).compose(RxThreadUtils.<Boolean>observableToMain()).subscribe(new BaseObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                // The map step returns true whenever it completes, so this branch runs on every
                // success; failures arrive in onFail instead.
                if(response){
                    if(callback!=null){
                        callback.onSuccess(datas);
                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                if(callback!=null){
                    callback.onFail(t);
                }
            }
        });
    }

    /**
     * Returns the live map rather than a copy, so edits made through it do not raise
     * isDataChanged.
     */
    public Map<String,Node> getData(){
        if(datas==null){
            datas= new LinkedHashMap<String, Node>();
        }
        return datas;
    }

    /**
     * Also a live map; changes made through it bypass the flag that addParentNode and
     * removeParentNode set.
     */
    public Map<String, Node> getSelectedParentNode(){
        if(selectedParentNode==null){
            selectedParentNode= new ConcurrentHashMap<>();
        }
        return selectedParentNode;
    }

    public void addParentNode(String id,Node node){
        if(selectedParentNode==null){
            selectedParentNode= new LinkedHashMap<String, Node>();
        }
        selectedParentNode.put(id,node);
        isDataChanged= true;
    }

    public void removeParentNode(String id){
        if(selectedParentNode==null){
            selectedParentNode= new LinkedHashMap<String, Node>();
        }
        selectedParentNode.remove(id);
        isDataChanged= true;
    }


    public void add(String id,Node node){
        if(datas==null){
            datas= new LinkedHashMap<String, Node>();
        }
        datas.put(id,node);
        isDataChanged= true;
    }

    public void remove(String id){
        try {
            datas.remove(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isDataChanged= true;
    }

    public void setIsDataChanged(boolean isDataChanged){
        this.isDataChanged= isDataChanged;
    }

    public boolean isDataChanged(){
        return this.isDataChanged;
    }

    /**
     * Empties both people and groups.
     */
    public void clear(){
        if(datas!=null){
            datas.clear();
        }
        if(selectedParentNode!=null){
            selectedParentNode.clear();
        }
    }

    /**
     * Drops only the selected groups; individually selected people stay in place.
     */
    public void clearSelectedAll(){
        if(selectedParentNode!=null){
            selectedParentNode.clear();
        }
    }


}
