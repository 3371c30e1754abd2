/*
 * Keeps a local copy of an organisation directory and serves it to screens as JSON or Node lists.
 * syncHrmResourceData pulls user and department rows from the configured sync URL on an io thread.
 * It sends a timestamp saved per server and user, plus a tag saved per server, and writes the rows
 * into WEAVER_USER, WEAVER_DEPT and WEAVER_USER_DEPT in the encrypted DBCipherManager database.
 * The query methods read those tables, walk department parent links and count users per subtree,
 * caching counts in d_extra1. A second group works on the EM_DBHelper database, where HR_RESOURCE
 * holds tenant, department and person rows of a browsable tree, and HrmAllUser holds user records
 * from the server that also feed the Rong user cache; state is shared through preferences keyed by
 * server and user, WeaverApplication.config and the singleton from getInstance.
 */
package weaver.fw.com.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.EM_DataBase;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.HrmManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Node;
import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteStatement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.adapter.recycler.AddressAdapter;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.bean.WeaverAvatarModel;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.base.BaseObserver;
import weaver.fw.com.sqlcipher.DBCipherManager;

/**
 * Static methods carry the sync and storage work and instance methods the queries. Callers reach
 * instance methods through getInstance, but the only instance field is isLoading, which only
 * loadHrm reads. Each instance method therefore works only from its arguments, the two databases
 * and the global config.
 */
public class HrmUtil {

    /**
     * Holds the object that getInstance creates on its first call; nothing in this class resets
     * it.
     */
    private static HrmUtil instance;


    /**
     * Set while loadHrm runs. loadHrm returns at once when it is true and clears it on both the
     * normal and the exception path, so a call made during a fetch does nothing instead of
     * starting a second fetch.
     */
    private boolean isLoading;

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static HrmUtil getInstance() {
        return instance == null ? instance = new HrmUtil() : instance;
    }


    /**
     * Runs one directory sync. The optional dialog is set up on the calling thread, while the
     * request and the table writes run on an io scheduler. The context is cast to Activity both by
     * the back-key handler and on the success path, so it has to be an Activity. Success and
     * failure reach the user only through the dialog and its toasts when isNeedProgress is true;
     * without a dialog the outcome is only logged.
     */
    public static void syncHrmResourceData(Context context, boolean isNeedProgress) {
        Dialog loadingDialog = null;
        try {
            if (isNeedProgress) {
                // Dialog setup has its own try, so a failure here leaves loadingDialog null. Every
                // later callback tests for null, so the sync still goes ahead without a dialog.
                loadingDialog = ActivityUtil.createLoadingDialog(context,
                        LanguageUtil.getText(context, "sync_hrm_wait"), false);

                loadingDialog.show();

                loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Back closes the dialog and finishes the host activity; any other key returns
                    // false so the dialog handles it as usual.
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialogInterface.dismiss();
                            ((Activity) context).finish();
                            return true;
                        }
                        return false;
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The anonymous classes below can capture only effectively final locals, hence this copy
        // of the possibly null dialog.
        final Dialog finalLoadingDialog = loadingDialog;
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> subscriber) throws Exception {
                List<Map<String, String>> infos = DBCipherManager.getInstance(context).queryBySql("PRAGMA table_info(WEAVER_USER)");
                boolean isHaveCol = false;
                for (Map<String, String> row : infos) {
                    if ("u_telphone".equals(row.get("name"))) {
                        isHaveCol = true;
                        break;
                    }
                }
                // Without that column the three directory tables are dropped and recreated through
                // initWeaverTables. The stamp is then cleared, so the request below carries an
                // empty lastsynctime. Errors in this step are printed and the sync continues.
                if (!isHaveCol){
                    try {
                        DBCipherManager.getInstance(context).queryBySql("DROP TABLE WEAVER_USER");
                        DBCipherManager.getInstance(context).queryBySql("DROP TABLE WEAVER_DEPT");
                        DBCipherManager.getInstance(context).queryBySql("DROP TABLE WEAVER_USER_DEPT");
                        DBCipherManager.getInstance(context)
                                .getmDBCipherHelper().initWeaverTables(DBCipherManager.getInstance(context).getSqLiteDatabase());
                        saveSyncHrmStamp("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // This local named instance is the HTTP helper. Inside this method it hides the
                // static HrmUtil field of the same name.
                final OkHttpHelper instance = OkHttpHelper.getInstance(context);
                String url = null;
                String requestUrl = WeaverApplication.config.sync_url;
                String last_synctime = getSyncHrmStamp();
                // Chooses the separator from the configured URL. "base?a=1" becomes
                // "base?a=1&synctag=T&lastsynctime=S", and "base" becomes
                // "base?synctag=T&lastsynctime=S". T comes from getSyncHrmUUID and S from the
                // saved stamp.
                if (requestUrl.contains("?")) {
                    url = requestUrl + "&synctag=" + getSyncHrmUUID() +
                            "&lastsynctime=" + last_synctime;
                } else {
                    url = requestUrl + "?synctag=" + getSyncHrmUUID() +
                            "&lastsynctime=" + last_synctime;
                }

                // Blocking request, made on the io thread chosen by subscribeOn below. Its errcode
                // field alone decides between the success and error paths.
                JSONObject weaverUserJsonWithSingleHttpClient = instance.getAndGetJsonWithSingleHttpClient(url);
                String errcode = MessageUtils.getDataFromJson(weaverUserJsonWithSingleHttpClient, "errcode");
                Log.e("test000000","request url = " + url + "///errcode = " + errcode);
                // Rows are written before the new synctime is saved. If operationWeaverUserData
                // throws, the exception leaves subscribe, RxJava passes it to the error consumer
                // and the old stamp stays. The next sync then asks again from the same point.
                if ("0".equals(errcode)) {
                    operationWeaverUserData(context,weaverUserJsonWithSingleHttpClient);
                    String synctime = MessageUtils.getDataFromJson(weaverUserJsonWithSingleHttpClient, "synctime");
                    Log.e("test000000","synctime = " + synctime);
                    saveSyncHrmStamp(synctime);
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isNeedProgress && finalLoadingDialog != null && finalLoadingDialog.isShowing()){
                                ActivityUtil.DisplayToast(context,LanguageUtil.getText(context,"synchronization_success"));
                                finalLoadingDialog.dismiss();
                            }
                        }
                    });
                    subscriber.onComplete();
                } else {
                    // The error message is the response text when a response exists and "request
                    // error" otherwise. For a non-null JSONObject the instanceof test is true, so
                    // the instrumented toString is the branch taken.
                    subscriber.onError(new Throwable(weaverUserJsonWithSingleHttpClient != null ? !(weaverUserJsonWithSingleHttpClient instanceof JSONObject) ? weaverUserJsonWithSingleHttpClient.toString() : NBSJSONObjectInstrumentation.toString(weaverUserJsonWithSingleHttpClient) : "request error"));
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Log.e("test000000","onComplete");
                        if (isNeedProgress && finalLoadingDialog != null) {
                            finalLoadingDialog.dismiss();
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Error path on the main thread. It shows the failure toast and closes the
                    // dialog when one was created; with isNeedProgress false only the log line
                    // remains.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e("test000000","throwable =" + throwable.getMessage());
                        if (isNeedProgress && finalLoadingDialog != null) {
                            ActivityUtil.DisplayToast(context, LanguageUtil.getText(context, "synchronization_failure"));
                            finalLoadingDialog.dismiss();
                        }
                    }
                });

    }

    /**
     * Parses the avatar rule that operationWeaverUserData stored under the server-and-user prefix
     * plus "avatar_rule". The write side builds its key with the same Default prefix helper. An
     * absent rule is read as an empty string. gson is a non-null Gson, so the instrumented
     * fromJson branch is the one taken.
     */
    public static WeaverAvatarModel getAvatarRuleModel() {
        Gson gson = new Gson();
        String json = WeaverApplication.mPref.getString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "avatar_rule", "");
        Type tempType = new TypeToken<WeaverAvatarModel>() {}.getType();
        WeaverAvatarModel weaverAvatarModel = (WeaverAvatarModel) (!(gson instanceof Gson) ? gson.fromJson(json, tempType) : NBSGsonInstrumentation.fromJson(gson, json, tempType));
        return weaverAvatarModel;
    }

    /**
     * Applies one successful sync response. Every entry of user_data and dept_data is itself a
     * JSON array with the id at index 0. For datatype "1", deleteTableDatas runs instead of the
     * per-row deletes. Any other datatype is a delta: users in user_del_id, plus every user and
     * department present in the response, are deleted first. The inserts that follow then replace
     * changed rows instead of adding second copies.
     */
    private static void operationWeaverUserData(Context context, JSONObject userJsonObject) throws Exception {
        String datatype = MessageUtils.getDataFromJson(userJsonObject, "datatype");
        String userAvatarRule = MessageUtils.getDataFromJson(userJsonObject, "avatar_rule");
        // The stored rule is overwritten only when the response carries one, so a delta without
        // avatar_rule keeps the previous rule.
        if (StringUtils.isNotEmpty(userAvatarRule)) {
            WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "avatar_rule", userAvatarRule).commit();
        }

        JSONArray insertUserDatas = MessageUtils.getArrDataFromJson(userJsonObject, "user_data");
        JSONArray insertDeptDatas = MessageUtils.getArrDataFromJson(userJsonObject, "dept_data");

        if ("1".equals(datatype)) {
            //全量数据:先清空本地表
            deleteTableDatas(context);
        }else{
            JSONArray removeUserDatas = MessageUtils.getArrDataFromJson(userJsonObject, "user_del_id");
            removeExistUsers(context,insertUserDatas,removeUserDatas);
            removeExistDepts(context,insertDeptDatas);
        }
        // Both user inserts read the same user_data array. The first writes WEAVER_USER rows and
        // the second expands index 5 into WEAVER_USER_DEPT link rows. Departments are written
        // last, and no step reads another step's output.
        insertWeaverUserTable(context,insertUserDatas);
        insertWeaverUser2DeptTable(context,insertUserDatas);
        insertWeaverDeptTable(context,insertDeptDatas);

    }

    /**
     * Deletes each department by the id at index 0 of its entry. It is fed dept_data, so it clears
     * exactly the rows about to be reinserted; null or empty input does nothing.
     */
    private static void removeExistDepts(Context context,JSONArray removeDeptDatas) throws Exception {
        if (removeDeptDatas != null && removeDeptDatas.length() > 0) {
            SQLiteDatabase database = DBCipherManager.getInstance(context).getSqLiteDatabase();
            String sql1 = " delete from WEAVER_DEPT where d_deptid = ?";
            for (int i = 0; i < removeDeptDatas.length(); i++) {
                JSONArray jsonArray = removeDeptDatas.getJSONArray(i);
                Object[] args = new Object[]{jsonArray.getString(0)};
                // The branch changes only the receiver type of the call; both branches run the
                // same delete with the same argument.
                if(!((Object) database instanceof android.database.sqlite.SQLiteDatabase)){
                    database.execSQL(sql1, args);
                } else {
                    ((android.database.sqlite.SQLiteDatabase)(Object) database).execSQL(sql1, args);
                }
            }
        }
    }

    /**
     * Builds the full set of user ids to delete: the ids from user_del_id plus the id at index 0
     * of every incoming user row. For example, user_del_id ["5"] with user_data
     * [["7",...],["9",...]] gives ["5","7","9"]. A null user_del_id starts from an empty array,
     * and a non-null one is extended in place.
     */
    private static void removeExistUsers(Context context,JSONArray insertUserDatas,JSONArray removeUserDatas) throws Exception {
        if (removeUserDatas == null) {
            removeUserDatas = new JSONArray();
        }

        if (insertUserDatas != null && insertUserDatas.length() > 0){
            for (int i = 0 ;i < insertUserDatas.length();i ++){
                JSONArray jsonArray = insertUserDatas.getJSONArray(i);
                removeUserDatas.put(jsonArray.getString(0));
            }
        }

        removeWeaverUsers(context,removeUserDatas);
    }

    /**
     * Deletes each id from WEAVER_USER and from the user-department links. String.valueOf turns
     * numeric JSON ids into text, so 7 and "7" both bind as "7". A null or empty list does
     * nothing.
     */
    private static void removeWeaverUsers(Context context,JSONArray removeUserDatas) throws Exception {
        if (removeUserDatas != null && removeUserDatas.length() > 0) {
            SQLiteDatabase database = DBCipherManager.getInstance(context).getSqLiteDatabase();
            String sql1 = " delete from WEAVER_USER where u_id = ?";
            String sql2 = " delete from WEAVER_USER_DEPT where ud_id = ?";
            for (int i = 0; i < removeUserDatas.length(); i++) {
                Object[] args = new Object[]{String.valueOf(removeUserDatas.get(i))};
                if(!((Object) database instanceof android.database.sqlite.SQLiteDatabase)){
                    database.execSQL(sql1, args);
                    database.execSQL(sql2, args);
                } else {
                    ((android.database.sqlite.SQLiteDatabase)(Object) database).execSQL(sql1, args);
                    ((android.database.sqlite.SQLiteDatabase)(Object) database).execSQL(sql2, args);
                }
            }

            // Concatenating null gives "update WEAVER_DEPT set d_extra1=null", which clears the
            // cached user count of every department, since removed users can change counts
            // anywhere up the tree. The count methods below refill d_extra1 through
            // updateDeptIdTotalCount.
            String sql3 = "update WEAVER_DEPT set d_extra1=" + null;
            if(!((Object) database instanceof android.database.sqlite.SQLiteDatabase)){
                database.execSQL(sql3);
            } else {
                NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) database,sql3);
            }

        }
    }

    /**
     * Searches local users by a substring of name, pinyin name, mobile or telephone and returns
     * keyword, userlist and errcode. errcode "0" is added only when the whole query completes;
     * after an exception the caller gets the keyword without an errcode. Unless isShowAll is set,
     * the result stops at 51 rows.
     */
    public static JSONObject getWeaverUserDataForSearch(Context context, String keyword, boolean isShowAll) {
        JSONObject json = new JSONObject();
        Cursor cursor = null;
        try {
            // One pattern is bound to all four LIKE placeholders. A '%' or '_' inside the keyword
            // also acts as a wildcard.
            String like = "%" + keyword + "%";
            String sql = "select A.u_id,A.u_mobile,A.u_name,A.u_gender,A.u_telphone,A.u_position,A.u_avatar,B.d_dept_name from WEAVER_USER A left join WEAVER_DEPT B on A.u_deptid= B.d_deptid where A.u_name like ? or A.u_pyname like ? or A.u_mobile like ? or A.u_telphone like ? order by A.u_id"+(isShowAll ? "" : " asc limit 51");
            SQLiteDatabase sqLiteDatabase = DBCipherManager.getInstance(context).getSqLiteDatabase();

            json.put("keyword", keyword);

            JSONArray UserList = new JSONArray();
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{like, like, like, like});
            int columnCount = cursor.getColumnCount();
            WeaverAvatarModel weaverAvatarModel = getAvatarRuleModel();

            // Columns are visited in select order, and that order matters. u_name and u_gender
            // come before u_avatar, so name and gender are already set when the avatar object is
            // built from them.
            while (cursor.moveToNext()) {
                JSONObject jsonObject = new JSONObject();
                JSONArray deptlist = new JSONArray();
                String gender = null;
                String name = null;
                for (int i = 0; i < columnCount; i++) {

                    String columnName = cursor.getColumnName(i);
                    String columnValue = cursor.getString(i);

                    // Renames columns to output keys. u_gender and d_dept_name keep their column
                    // names, and a non-empty d_dept_name also fills a one-element deptlist.
                    if ("u_id".equals(columnName)) {
                        columnName = "id";
                    } else if ("u_name".equals(columnName)) {
                        columnName = "name";
                        columnValue = formatMultiLang(columnValue);
                        name = columnValue;
                    } else if ("u_position".equals(columnName)) {
                        columnName = "position";
                        columnValue = formatMultiLang(columnValue);
                    } else if ("u_avatar".equals(columnName)) {
                        columnName = "avatar";
                        JSONObject initUserAvatarData = initUserAvatarData(columnValue, gender, name ,weaverAvatarModel);
                        // The avatar is stored as JSON text, not as a nested object.
                        columnValue =  !(initUserAvatarData instanceof JSONObject) ? initUserAvatarData.toString() : NBSJSONObjectInstrumentation.toString(initUserAvatarData);
                    } else if ("u_gender".equals(columnName)) {
                        gender = columnValue;
                    } else if ("d_dept_name".equals(columnName)) {
                        columnValue = formatMultiLang(columnValue);
                        if (StringUtils.isNotEmpty(columnValue)){
                            deptlist.put(columnValue);
                            jsonObject.put("deptlist",deptlist);
                        }
                    }else if ("u_mobile".equals(columnName)) {
                        columnName = "mobile";
                    }else if ("u_telphone".equals(columnName)) {
                        columnName = "telephone";
                    }
                    jsonObject.put(columnName ,columnValue);
                }
                UserList.put(jsonObject);
            }
            json.put("userlist", UserList);
            json.put("errcode", "0");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }


        return json;
    }

    /**
     * Returns one user's details as a JSON string. A local WEAVER_USER row supplies id, name, both
     * phones, position, work code, show order and gender. Without a row, the offline card from
     * SQLTransaction supplies only name and gender. When neither source knows the user, the result
     * is "{}".
     */
    public String getWeaverUserInfo(Context context,String userId) {
        JSONObject json = new JSONObject();
        try {
            String[] proj = new String[]{"u_id","u_name","u_mobile","u_telphone", "u_position", "u_workcode", "u_showorder","u_gender"};
            String selection = proj[0] + " = ? ";
            String[] selectionArgs = new String[]{userId};

            String sql = "select "+proj[1]+","+proj[2]+","+proj[3]+","+proj[4]+","+proj[5]+","+proj[6]+","+proj[7]+" from WEAVER_USER where "+selection;
            List<Map<String, String>> maps = DBCipherManager.getInstance(context).execlSQL(sql,selectionArgs);

            if (maps != null && maps.size() > 0) {
                // If several rows match, each one writes the same keys, so the last row wins.
                for (Map<String, String> map:maps){
                    json.put("id", userId);
                    json.put("name", formatMultiLang(map.get(proj[1])));
                    json.put("mobile", map.get(proj[2]));
                    json.put("telephone", map.get(proj[3]));
                    json.put("position",formatMultiLang(map.get(proj[4])));
                    json.put("workcode", map.get(proj[5]));
                    json.put("showorder", map.get(proj[6]));
                    json.put("gender", map.get(proj[7]));
                }
            }else{
                Map<String, String> userDataOfflineCard = SQLTransaction.getInstance().getUserDataOfflineCard(userId);
                if (userDataOfflineCard != null){
                    json.put("id", userId);
                    for (Map.Entry<String, String> entry:userDataOfflineCard.entrySet()){
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (key.equals("user_name")){
                            json.put("name", value);
                        }else if (key.equals("gender")){
                            json.put("gender", value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  !(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString(json);
    }

    /**
     * Lists top-level departments, those whose d_parentid is "0" or empty. total_count is the
     * cached d_extra1 value, which stays empty until a count method stores one. A row that fails
     * is skipped and the others are still listed.
     */
    public JSONObject getCompanyBranchDatas(Context context) {
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        String[] proj = {"d_deptid","d_dept_name", "d_showorder", "d_parentid","d_extra1"};
        String selection = proj[3] + " = ? or "+proj[3] + " = ?";
        String[] selectionArgs = {"0", ""};

        String sql = "select "+proj[0]+","+proj[1]+","+proj[2]+","+proj[3]+","+proj[4]+" from WEAVER_DEPT where "+selection;
        List<Map<String, String>> maps = DBCipherManager.getInstance(context).execlSQL(sql,selectionArgs);

        for (Map<String, String> map :maps){
            try {
                JSONObject item = new JSONObject();
                item.put("id", map.get(proj[0]));
                item.put("parentid", map.get(proj[3]));
                item.put("name", formatMultiLang(map.get(proj[1])));
                item.put("total_count", map.get(proj[4]));
                array.put(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {
            jsonObject.put("department", array);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Builds a user's avatar descriptor. media_id is the stored avatar value. Gender "1" takes the
     * first default image and colour; any other value, null included, takes the second. show_name
     * is the first character when showtype is "1", otherwise the last two characters of names
     * longer than two: "Abcdef" gives "A" or "ef", and "Ab" stays "Ab". An exception, such as a
     * null model, a null name or an empty name with showtype "1", leaves only the keys written
     * before it.
     */
    private static JSONObject initUserAvatarData(String media_url, String gender, String name, WeaverAvatarModel weaverAvatarModel){
        JSONObject userImg = new JSONObject();
        try {
            userImg.put("media_id", media_url);
            if ("1".equals(gender)) {
                userImg.put("default", weaverAvatarModel.getMmessagerurl());
                userImg.put("show_color",weaverAvatarModel.getBgcolor1());
            } else {
                userImg.put("default", weaverAvatarModel.getFmessagerurl());
                userImg.put("show_color",weaverAvatarModel.getBgcolor2());
            }
            if ("1".equals(weaverAvatarModel.getShowtype())){
                name = name.substring(0, 1);
            }else{
                if (name.length() > 2){
                    name = name.substring(name.length() - 2, name.length());
                }
            }
            userImg.put("show_name",name);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return userImg;
    }

    /**
     * Returns the users whose u_deptid is deptId and the departments whose parent is deptId, each
     * ordered by show order cast to integer. SQLite casts non-numeric text to 0, so such rows sort
     * first. The output keys differ from the columns: telephone carries u_mobile, and english_name
     * carries u_pyname.
     */
    public JSONObject getUsersAndDeptsByDeptId(Context context, String deptId) {
        JSONObject json = new JSONObject();
        JSONArray userlist = new JSONArray();
        JSONArray department = new JSONArray();
        String[] proj = {"u_id", "u_name", "u_avatar", "u_position", "u_mobile", "u_pyname", "u_deptid","u_gender"};
        String selection = proj[6] + " = ?";
        String[] selectionArgs = {deptId};

        String sql1 = "select "+proj[0]+","+proj[1]+","+proj[2]+","+proj[3]+","+proj[4]+","+proj[5]+","+proj[7]+" from WEAVER_USER where "+selection+" order by cast(u_showorder as integer) asc";
        List<Map<String, String>> maps1 = DBCipherManager.getInstance(context).execlSQL(sql1,selectionArgs);

        WeaverAvatarModel weaverAvatarModel = getAvatarRuleModel();

        for (Map<String, String> map:maps1){
            try {
                JSONObject item = new JSONObject();
                String name = formatMultiLang(map.get(proj[1]));
                item.put("base_user_id", map.get(proj[0]));
                item.put("base_user_name", name);
                item.put("position",map.get(proj[3]));
                item.put("telephone", map.get(proj[4]));
                item.put("english_name", map.get(proj[5]));
                String gender = map.get(proj[7]);
                JSONObject avatar = initUserAvatarData(map.get(proj[2]), gender, name ,weaverAvatarModel);
                item.put("avatar",avatar);

                userlist.put(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Child departments of deptId; their total_count is the cached d_extra1 value.
        String[] proj2 = {"d_deptid", "d_dept_name", "d_showorder", "d_parentid", "d_extra1"};
        String selection2 = proj2[3] + " = ?";
        String[] selectionArgs2 = {deptId};

        String sql2 = "select "+proj2[0]+","+proj2[1]+","+proj2[2]+","+proj2[3]+","+proj2[4]+" from WEAVER_DEPT where "+selection2+" order by cast(d_showorder as integer) ASC";
        List<Map<String, String>> maps2 = DBCipherManager.getInstance(context).execlSQL(sql2,selectionArgs2);

        for (Map<String, String> map:maps2){
            try {
                JSONObject item = new JSONObject();
                item.put("id", map.get(proj2[0]));
                item.put("name", formatMultiLang(map.get(proj2[1])));
                item.put("total_count", map.get(proj2[4]));
                department.put(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            json.put("department", department);
            json.put("userlist", userlist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Lists the users whose u_managerid equals the signed-in user's id, ordered by show order. If
     * the query as a whole fails, errmsg is set instead of errcode and userlist. The method
     * declares Exception because that put can itself throw.
     */
    public JSONObject getMysubordinates(Context context) throws Exception {
        JSONObject jsonObject = new JSONObject();
        JSONArray userlist = new JSONArray();

        try {
            String[] proj = new String[]{"u_id", "u_name", "u_avatar", "u_position", "u_mobile", "u_pyname", "u_managerid","u_gender"};
            String selection = proj[6] + " = ?";
            String[] args = new String[]{WeaverApplication.config.contacts.userId};

            String sql = "select "+proj[0]+","+proj[1]+","+proj[2]+","+proj[3]+","+proj[4]+","+proj[5]+","+proj[7]+" from WEAVER_USER where "+selection+" order by cast(u_showorder as integer) asc";
            List<Map<String, String>> cursor = DBCipherManager.getInstance(context).execlSQL(sql,args);

            WeaverAvatarModel weaverAvatarModel = getAvatarRuleModel();

            for (Map<String, String> map:cursor){
                try {
                    JSONObject user = new JSONObject();
                    String name = formatMultiLang(map.get(proj[1]));
                    user.put("base_user_id", map.get(proj[0]));
                    user.put("userid", map.get(proj[0]));
                    user.put("name", name);
                    user.put("base_user_name", name);

                    // Keeps only the part before the first '^', so "zs^zhangsan" gives "zs".
                    String pyname = map.get(proj[5]);
                    if (StringUtils.isNotEmpty(pyname)){
                        user.put("name_simple_pingyin", pyname.split("\\^")[0]);
                    }

                    user.put("position", map.get(proj[3]));
                    user.put("telephone", map.get(proj[4]));
                    String gender = map.get(proj[7]);
                    JSONObject avatar = initUserAvatarData(map.get(proj[2]), gender, name ,weaverAvatarModel);

                    user.put("avatar",avatar);
                    userlist.put(user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            jsonObject.put("errcode", "0");
            jsonObject.put("userlist", userlist);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject.put("errmsg", context.getString(weaver.fw.com.weaverlibrary.R.string.get_data_failed));
        }

        return jsonObject;
    }

    /**
     * Lists parentId's users and its one child on the path down to the signed-in user's
     * department. If parentId is that department, its users are returned with no department entry.
     * Otherwise the parent chain is climbed at most 10 levels. Trace with chain D3→D2→D1, user in
     * D3, parentId D1: step 0 gives D2, no match; step 1 gives D1, so getDeptOrSubDatas(D1, D2,
     * D3) returns D2 alone. No match, or no user row, yields {}.
     */
    public JSONObject getChildNodes(Context context, String parentId) {
        JSONObject json = null;
        Map<String, String> mydepartmentData =  getMydepartmentData(context);
        if (mydepartmentData != null) {
            String u_deptid = mydepartmentData.get("u_deptid");
            String deptId = u_deptid;
            // Direct match: subId is null, so only the members of the user's own department are
            // listed, with an empty department array.
            if (parentId.equals(deptId)) {
                json = getDeptOrSubDatas(context, deptId, null, u_deptid);
            } else {
                for (int i = 0; i < 10; i++) {
                    String upDeptId = getUpDeptmentId(context, deptId);
                    if (parentId.equals(upDeptId)) {
                        json = getDeptOrSubDatas(context, upDeptId, deptId, u_deptid);
                        break;
                    } else {
                        deptId = upDeptId;
                    }
                }
            }
        }


        if (json == null) {
            json = new JSONObject();
        }
        return json;
    }

    /**
     * Returns the d_parentid of the first matching row, or null when the department is not in
     * WEAVER_DEPT.
     */
    private String getUpDeptmentId(Context context, String deptId) {
        String[] proj = {"d_deptid", "d_dept_name", "d_parentid"};
        String selection = proj[0] + " = ?";
        String[] selectionArgs = {deptId};

        String sql = "select "+proj[0]+","+proj[1]+","+proj[2]+" from WEAVER_DEPT where "+selection;
        List<Map<String, String>> maps = DBCipherManager.getInstance(context).execlSQL(sql,selectionArgs);
        if (maps.size() > 0){
            return  maps.get(0).get("d_parentid");
        }
        return null;
    }
    /**
     * Users are included only when deptId is the user's own department. The department array holds
     * at most one entry, the child whose id equals subId, and stays empty when subId is empty.
     */
    public JSONObject getDeptOrSubDatas(Context context, String deptId, String subId, String u_deptid) {
        JSONObject json = new JSONObject();
        JSONArray department = new JSONArray();
        JSONArray userlist = new JSONArray();

        if (deptId.equals(u_deptid)) {
            String[] proj = {"u_id", "u_name", "u_avatar", "u_position", "u_mobile", "u_pyname", "u_deptid","u_gender"};
            String selection = proj[6] + " = ?";
            String[] selectionArgs = {deptId};

            String sql = "select "+proj[0]+","+proj[1]+","+proj[2]+","+proj[3]+","+proj[4]+","+proj[5]+","+proj[7]+" from WEAVER_USER where "+selection+" order by cast(u_showorder as integer) asc";
            List<Map<String, String>> maps = DBCipherManager.getInstance(context).execlSQL(sql,selectionArgs);

            WeaverAvatarModel weaverAvatarModel = getAvatarRuleModel();

            for (Map<String, String> map:maps){
                try {
                    JSONObject item = new JSONObject();
                    String name = formatMultiLang(map.get(proj[1]));
                    item.put("base_user_id", map.get(proj[0]));
                    item.put("base_user_name", name);
                    item.put("position",map.get(proj[3]));

                    item.put("telephone", map.get(proj[4]));
                    item.put("english_name", map.get(proj[5]));

                    String gender = map.get(proj[7]);
                    JSONObject avatar = initUserAvatarData(map.get(proj[2]), gender, name ,weaverAvatarModel);
                    item.put("avatar",avatar);

                    userlist.put(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        if (StringUtils.isNotEmpty(subId)) {
            String[] proj2 = {"d_deptid", "d_dept_name", "d_parentid","d_extra1"};
            String selection2 = proj2[2] + " = ?";
            String[] selectionArgs2 = {deptId};

            String sql2 = "select "+proj2[0]+","+proj2[1]+","+proj2[2]+","+proj2[3]+" from WEAVER_DEPT where "+selection2;
            List<Map<String, String>> maps2 = DBCipherManager.getInstance(context).execlSQL(sql2,selectionArgs2);

            for (Map<String, String> map:maps2){
                try {
                    String deptId2 = map.get(proj2[0]);
                    // A row with a null id throws here, and the catch skips it.
                    if (deptId2.equals(subId)) {
                        JSONObject item = new JSONObject();
                        item.put("id", deptId2);
                        item.put("name", formatMultiLang(map.get(proj2[1])));
                        item.put("total_count", map.get(proj2[3]));
                        department.put(item);
                        break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            json.put("department", department);
            json.put("userlist", userlist);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }
    /**
     * Works like getChildNodes but starts from the user's u_subid. On a direct match every child
     * department of parentId is listed. Otherwise the loop climbs the chain, keeping in tempDepId
     * the node just below departId. Trace with S's parent P and parentId P: step 0 finds no match,
     * sets tempDepId to S and departId to P; step 1 matches and lists S alone under P. Reaching a
     * department without a parent first falls back to getUsersAndDeptsByDeptId(parentId).
     */
    public JSONObject getMySubFirstTopNode(Context context, String parentId) {
        JSONObject json = null;

        Map<String, String> mydepartmentData = getMydepartmentData(context);
        if (mydepartmentData != null) {
            String departId = mydepartmentData.get("u_subid");
            String u_deptid = mydepartmentData.get("u_deptid");
            if (parentId.equals(departId)) {
                json = getMySubFirstTopNodeChildMethod(context, parentId, null, u_deptid);
            } else {
                String tempDepId = departId;
                for (int i = 0; i < 10; i++) {
                    // On the first pass this repeats the outer test, which has already failed, so
                    // the first pass always moves one level up.
                    if (parentId.equals(departId)) {
                        json = getMySubFirstTopNodeChildMethod(context, parentId, tempDepId, u_deptid);
                        break;
                    }
                    String upDeptmentId = getUpDeptmentId(context, departId);
                   // An empty or null parent means the top of the chain was reached without
                   // meeting parentId.
                   if (StringUtils.isEmpty(upDeptmentId)){
                       json = getUsersAndDeptsByDeptId(context, parentId);
                       break;
                   }
                    tempDepId = departId;
                    departId = upDeptmentId;

                }
            }
        }


        if (json == null) {
            json = new JSONObject();
        }
        return json;
    }


    /**
     * Users are included only when deptId is the user's own department. Child departments of
     * deptId are all listed when childId is empty, otherwise only the one whose id equals childId.
     */
    public JSONObject getMySubFirstTopNodeChildMethod(Context context, String deptId, String childId, String u_deptid) {
        JSONObject json = new JSONObject();
        JSONArray userlist = new JSONArray();
        JSONArray department = new JSONArray();

        if (u_deptid.equals(deptId)) {
            String[] proj = {"u_id", "u_name", "u_avatar", "u_position", "u_mobile", "u_pyname", "u_deptid","u_gender"};
            String selection = proj[6] + " = ?";
            String[] selectionArgs = {deptId};

            String sql = "select "+proj[0]+","+proj[1]+","+proj[2]+","+proj[3]+","+proj[4]+","+proj[5]+","+proj[7]+" from WEAVER_USER where "+selection+" order by cast(u_showorder as integer) asc";
            List<Map<String, String>> maps = DBCipherManager.getInstance(context).execlSQL(sql,selectionArgs);

            WeaverAvatarModel weaverAvatarModel = getAvatarRuleModel();

            for (Map<String, String> map:maps){
                try {
                    JSONObject item = new JSONObject();
                    String name = formatMultiLang(map.get(proj[1]));
                    item.put("base_user_id", map.get(proj[0]));
                    item.put("base_user_name", name);
                    item.put("position",map.get(proj[3]));
                    item.put("telephone", map.get(proj[4]));
                    item.put("english_name", map.get(proj[5]));

                    String gender = map.get(proj[7]);
                    JSONObject avatar = initUserAvatarData(map.get(proj[2]), gender, name ,weaverAvatarModel);
                    item.put("avatar",avatar);

                    userlist.put(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        String[] proj2 = {"d_deptid", "d_dept_name", "d_showorder", "d_parentid", "d_extra1"};
        String selection2 = proj2[3] + " = ?";
        String[] selectionArgs2 = {deptId};

        String sql2 = "select "+proj2[0]+","+proj2[1]+","+proj2[2]+","+proj2[3]+","+proj2[4]+" from WEAVER_DEPT where "+selection2+" order by cast(d_showorder as integer) ASC";
        List<Map<String, String>> maps2 = DBCipherManager.getInstance(context).execlSQL(sql2,selectionArgs2);

        for (Map<String, String> map:maps2){
            try {
                if (StringUtils.isEmpty(childId)) {
                    JSONObject item = new JSONObject();
                    item.put("id", map.get(proj2[0]));
                    item.put("name", formatMultiLang(map.get(proj2[1])));
                    item.put("total_count", map.get(proj2[4]));
                    department.put(item);
                } else {
                    if (childId.equals(map.get(proj2[0]))) {
                        JSONObject item = new JSONObject();
                        item.put("id", map.get(proj2[0]));
                        item.put("name", formatMultiLang(map.get(proj2[1])));
                        item.put("total_count", map.get(proj2[4]));
                        department.put(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        try {
            json.put("department", department);
            json.put("userlist", userlist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Returns the signed-in user's row with u_deptid and u_subid, or null when that user is not in
     * WEAVER_USER; the navigation methods above then return {}.
     */
    public Map<String, String> getMydepartmentData(Context context) {
        String[] proj = new String[]{"u_id", "u_deptid", "u_subid"};
        String selection = proj[0] + " = ?";
        String[] args = new String[]{WeaverApplication.config.contacts.userId};

        String sql = "select "+proj[1]+","+proj[2]+" from WEAVER_USER where "+selection;
        List<Map<String, String>> cursor = DBCipherManager.getInstance(context).execlSQL(sql,args);

        if (cursor.size() > 0){
            return  cursor.get(0);
        }
        return null;
    }

    /**
     * Lists every user in deptId's subtree. initAllDeptIDS appends deptId's descendants after
     * deptId itself, and each department's users are then added to one shared array. deptId is
     * echoed in the result so an asynchronous caller can tell which department a list belongs to.
     * The userlist length is what the count methods store as a subtree total.
     */
    public JSONObject getDownAllUsers(Context context, String deptId) {
        JSONObject jsonObject = new JSONObject();
        try {
            List<String> allIds = new ArrayList<>();
            allIds.add(deptId);

            initAllDeptIDS(context, deptId, allIds);

            JSONArray jsonArray = new JSONArray();
            for (String id:allIds){
                getUsersByDeptId(context, id, jsonArray);
            }

            jsonObject.put("userlist", jsonArray);
            jsonObject.put("deptId", deptId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Caches a subtree user count in the d_extra1 column of one department row. The count is
     * written into the SQL text and deptId is bound.
     */
    public void updateDeptIdTotalCount(Context context, String deptId, int total_count) {
        String[] columns = new String[]{"d_deptid", "d_extra1"};
        String publicWhereClause = columns[0] + " = ?";
        String[] publicWhereArgs = new String[]{deptId};

        String sql = "update WEAVER_DEPT set "+columns[1]+" = "+total_count+" where "+publicWhereClause;
        DBCipherManager.getInstance(context).execlSQL(sql,publicWhereArgs);

    }

    /**
     * Counts all users under parentNode off the main thread, stores the count on the node and in
     * d_extra1, and then shows it in tvName. It runs only when sync is enabled and a sync stamp
     * has been saved, since the counts come from the synced tables.
     */
    public void getParentDeptAllCount(Context context, Node parentNode, TextView tvName) {
        if (WeaverApplication.config != null && WeaverApplication.config.enable_sync && StringUtils.isNotEmpty(getSyncHrmStamp())) {
            Observable.create( new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> observableEmitter) throws Exception {
                    JSONObject downAllUsers = HrmUtil.getInstance().getDownAllUsers(context, parentNode.id);
                    JSONArray allUserlist = ActivityUtil.getJSONArrDataFromJson(downAllUsers, "userlist");
                    // The node's count is set on the io thread before onNext, so the main-thread
                    // callback reads the new value.
                    parentNode.total_count = "" + allUserlist.length();
                    observableEmitter.onNext(allUserlist.length());

                    HrmUtil.getInstance().updateDeptIdTotalCount(context, parentNode.id, allUserlist.length());
                    observableEmitter.onComplete();
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Integer>() {
                        @Override
                        public void onSuccess(Integer integer) {
                            if (parentNode != null && tvName != null) {
                                // The title shows the count only when it is non-empty and not "0":
                                // "Sales" with 12 users reads "Sales(12)".
                                if (StringUtils.isNotEmpty(parentNode.total_count) && !"0".equals( parentNode.total_count)){
                                    tvName.setText(parentNode.name + "(" + parentNode.total_count + ")");
                                }
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {

                        }
                    });
        }
    }

    /**
     * Fills in missing subtree counts for the first-level nodes shown by addressAdapter. Nothing
     * runs during search, with an empty list, with sync disabled or never run, or when every node
     * already has a count. Each node is counted on the io thread and written to d_extra1, and each
     * result is then applied to its adapter row on the main thread.
     */
    public void getDeptAllTotalUserCount(Context context, boolean isSearch, List<Node> firstOrgDatas,
                                         AddressAdapter addressAdapter, Node parentNode, TextView tvName) {
        if (isSearch || firstOrgDatas.isEmpty() || WeaverApplication.config == null ||
                !WeaverApplication.config.enable_sync || StringUtils.isEmpty(getSyncHrmStamp())) {
            return;
        }
        // The batch is skipped only when all nodes have counts. If any count is empty, every node
        // is recounted, not only the empty ones.
        boolean isTodo = false;
        for (Node node : firstOrgDatas) {
            if (StringUtils.isEmpty(node.total_count)) {
                isTodo = true;
                break;
            }
        }
        if (!isTodo) {
            return;
        }
        // fromIterable emits the nodes in list order, and map handles them one after another on
        // the io thread.
        Observable.fromIterable(firstOrgDatas).map(new Function<Node, JSONObject>() {
            @Override
            public JSONObject apply(Node node) throws Exception {
                JSONObject downAllUsers = HrmUtil.getInstance().getDownAllUsers(context, node.id);
                JSONArray allUserlist = ActivityUtil.getJSONArrDataFromJson(downAllUsers, "userlist");
                HrmUtil.getInstance().updateDeptIdTotalCount(context, node.id, allUserlist.length());
                // Handles the last node of the list when the parent has no usable count. The
                // parent total is then this node's fresh count plus the counts the adapter's nodes
                // currently hold, with empty or non-numeric counts read as 0. For example, adapter
                // counts "3", "" and "5" and a last node of 4 users give 4+3+0+5=12.
                if (parentNode != null && tvName != null) {
                    if (node.id.equals(firstOrgDatas.get(firstOrgDatas.size() - 1).id)) {
                        if (StringUtils.isEmpty(parentNode.total_count) || "0".equals(parentNode.total_count)) {
                            List<Node> currentDatas = addressAdapter.getDatas();
                            int totoal = 0;
                            for (Node node1 : currentDatas) {
                                totoal += NumberUtils.toInt(node1.total_count, 0);
                            }
                            parentNode.total_count = "" + (allUserlist.length() + totoal);
                            HrmUtil.getInstance().updateDeptIdTotalCount(context, parentNode.id, allUserlist.length() + totoal);
                        }
                    }
                }
                return downAllUsers;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            JSONArray allUserlist = ActivityUtil.getJSONArrDataFromJson(jsonObject, "userlist");
                            String deptId = ActivityUtil.getDataFromJson(jsonObject, "deptId");
                            List<Node> currentDatas = addressAdapter.getDatas();
                            for (int i = 0; i < currentDatas.size(); i++) {
                                Node node1 = currentDatas.get(i);
                                // Matches the result to its row through the echoed deptId and
                                // refreshes only that row, passing payload 0 for a partial rebind.
                                if (node1.id.equals(deptId)) {
                                    node1.total_count = "" + allUserlist.length();
                                    addressAdapter.notifyItemChanged(i, 0);
                                    break;
                                }
                            }

                            if (parentNode != null && tvName != null) {
                                if (StringUtils.isNotEmpty(parentNode.total_count) && !"0".equals( parentNode.total_count)){
                                    tvName.setText(parentNode.name + "(" + parentNode.total_count + ")");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {

                    }
                });
    }

    /**
     * Looks up each id in WEAVER_USER and returns one entry per match with userId, user_name,
     * user_avatar as JSON text and simple_pinyin_name. Empty ids, the text "null" in any letter
     * case, and ids not found locally are skipped, so the result can be shorter than ids.
     */
    public JSONArray getUserDatasByLocal(Context context, ArrayList<String> ids) {
        JSONArray jsonArray = new JSONArray();

        for (String id:ids){
            if (StringUtils.isEmpty(id) || "null".equalsIgnoreCase(id)){
                continue;
            }

            // Only the part before the first '|' is used, so "123|abc" looks up "123", and that
            // stripped id is what the entry reports as userId.
            if (id.contains("|")){
                id = id.substring(0, id.indexOf("|"));
            }
        try {
            String[] proj = new String[]{"u_id", "u_name", "u_avatar", "u_pyname","u_gender"};
            String selection = proj[0] + " = ? ";
            String[] args = new String[]{id};

            String sql = "select "+proj[0]+","+proj[1]+","+proj[2]+","+proj[3]+","+proj[4]+" from WEAVER_USER where "+selection;
            List<Map<String, String>> cursor = DBCipherManager.getInstance(context).execlSQL(sql,args);

            if (cursor != null && cursor.size() > 0) {
                // The avatar rule is read again from preferences for every id that matched.
                WeaverAvatarModel weaverAvatarModel = getAvatarRuleModel();

                for (Map<String, String> map:cursor){
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("userId", id);
                        String name = formatMultiLang(map.get(proj[1]));
                        jsonObject.put("user_name", name);

                        String gender = map.get(proj[4]);
                        JSONObject avatar = initUserAvatarData(map.get(proj[2]), gender, name ,weaverAvatarModel);

                        jsonObject.put("user_avatar",!(avatar instanceof JSONObject) ? avatar.toString() : NBSJSONObjectInstrumentation.toString(avatar));

                        String pyname = map.get(proj[3]);
                        if (StringUtils.isNotEmpty(pyname)){
                            jsonObject.put("simple_pinyin_name", pyname.split("\\^")[0]);
                        }

                        jsonArray.put(jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        }

        return jsonArray;
    }

    /**
     * Appends one department's users to the given array and returns that same array, so repeated
     * calls build one combined list, as getDownAllUsers does.
     */
    public JSONArray getUsersByDeptId(Context context, String deptId, JSONArray userlist) {

        String[] proj = {"u_id", "u_name", "u_avatar", "u_position", "u_mobile", "u_pyname", "u_deptid","u_gender"};
        String selection = proj[6] + " = ?";
        String[] selectionArgs = {deptId};

        String sql = "select "+proj[0]+","+proj[1]+","+proj[2]+","+proj[3]+","+proj[4]+","+proj[5]+","+proj[7]+" from WEAVER_USER where "+selection+" order by cast(u_showorder as integer) asc";
        List<Map<String, String>> maps = DBCipherManager.getInstance(context).execlSQL(sql,selectionArgs);

        WeaverAvatarModel weaverAvatarModel = getAvatarRuleModel();

        for (Map<String, String> map:maps){
            try {
                JSONObject item = new JSONObject();
                String name = formatMultiLang(map.get(proj[1]));
                item.put("base_user_id", map.get(proj[0]));
                item.put("base_user_name", name);
                item.put("position",map.get(proj[3]));

                item.put("telephone", map.get(proj[4]));
                item.put("english_name", map.get(proj[5]));

                String gender = map.get(proj[7]);
                JSONObject avatar = initUserAvatarData(map.get(proj[2]), gender, name ,weaverAvatarModel);

                item.put("avatar", avatar);

                userlist.put(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userlist;
    }


    /**
     * Depth-first walk over WEAVER_DEPT parent links that appends every descendant of deptId to
     * ids, each child before its own children. With A the caller's first entry, children B and C,
     * and D under B, the list becomes [A, B, D, C]. Recursion depth equals the depth of the tree
     * below deptId.
     */
    private void initAllDeptIDS(Context context, String deptId, List<String> ids) {
        String[] proj = {"d_deptid", "d_parentid"};
        String selection = proj[1] + " = ?";
        String[] selectionArgs = {deptId};

        String sql = "select "+proj[0]+" from WEAVER_DEPT where "+selection;
        List<Map<String, String>> maps = DBCipherManager.getInstance(context).execlSQL(sql,selectionArgs);

        for (Map<String, String> map:maps){
            String deptId2 = map.get(proj[0]);
            ids.add(deptId2);
            initAllDeptIDS(context, deptId2, ids);
        }
    }

    /**
     * Empties the three directory tables through DBCipherManager.deleteTable before a full sync's
     * inserts.
     */
    public static void deleteTableDatas(Context context) {
        DBCipherManager.getInstance(context).deleteTable("WEAVER_USER");
        DBCipherManager.getInstance(context).deleteTable("WEAVER_DEPT");
        DBCipherManager.getInstance(context).deleteTable("WEAVER_USER_DEPT");

    }


    /**
     * Inserts user rows from arrays laid out as: 0 id, 1 name, 2 pinyin name, 3 sub id, 4
     * department id, 5 all department ids, 6 manager id, 7 avatar, 8 mobile, 9 telephone, 10
     * position, 11 work code, 12 show order, 13 gender. A row that fails is printed and skipped,
     * and the remaining rows are still committed.
     */
    private static void insertWeaverUserTable(Context context, JSONArray jsonArray) throws Exception {
        if (jsonArray != null && jsonArray.length() > 0) {
            String INTERT_HRMUSER = " insert into WEAVER_USER (u_id,u_name,u_avatar,u_position,u_gender,u_alldeptid,u_mobile,u_pyname,u_workcode,u_showorder,u_managerid,u_deptid,u_telphone,u_subid,u_extra1,u_extra2,u_extra3,u_extra4,u_extra5,u_extra6) " +
                    "values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            SQLiteDatabase database = DBCipherManager.getInstance(context).getSqLiteDatabase();
            SQLiteStatement sqLiteStatement = database.compileStatement(INTERT_HRMUSER);

            // The statement is compiled once and rebound for each row, and the non-exclusive
            // transaction groups every insert into a single commit.
            database.beginTransactionNonExclusive();
            for (int k = 0; k < jsonArray.length(); k++) {
                try {
                    JSONArray item = jsonArray.getJSONArray(k);
                    sqLiteStatement.clearBindings();
                    sqLiteStatement.bindString(1, item.getString(0));      //u_id
                    sqLiteStatement.bindString(2, item.getString(1));      //u_name
                    sqLiteStatement.bindString(3, item.getString(7));    //u_avatar
                    sqLiteStatement.bindString(4, item.getString(10));    //u_position
                    sqLiteStatement.bindString(5, item.getString(13));    //u_gender
                    sqLiteStatement.bindString(6, item.getString(5));    //u_alldeptid
                    sqLiteStatement.bindString(7, item.getString(8));    //u_mobile
                    sqLiteStatement.bindString(8, item.getString(2));   // u_pyname
                    sqLiteStatement.bindString(9, item.getString(11));   //u_workcode
                    sqLiteStatement.bindString(10, item.getString(12));  // u_showorder
                    sqLiteStatement.bindString(11, item.getString(6));  // u_managerid
                    sqLiteStatement.bindString(12, item.getString(4));  // u_deptid
                    sqLiteStatement.bindString(13, item.getString(9));  // u_telphone
                    sqLiteStatement.bindString(14, item.getString(3));  // u_subid
                    sqLiteStatement.bindString(15, "");  // u_extra1
                    sqLiteStatement.bindString(16, "");  // u_extra2
                    sqLiteStatement.bindString(17, "");  // u_extra3
                    sqLiteStatement.bindString(18, "");  // u_extra4
                    sqLiteStatement.bindString(19, "");  // u_extra5
                    sqLiteStatement.bindString(20, "");  // u_extra6

                    sqLiteStatement.executeInsert();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The transaction is marked successful even when some rows failed, because those
            // failures were caught row by row.
            database.setTransactionSuccessful();
            database.endTransaction();
            sqLiteStatement.close();
        }

    }


    /**
     * Inserts department rows laid out as: 0 id, 1 name, 2 parent id, 3 show order, 4 type.
     * d_extra1 starts empty and is filled later by updateDeptIdTotalCount. There is no per-row
     * catch here, so a malformed row throws out to syncHrmResourceData, whose error path keeps the
     * old stamp.
     */
    private static void insertWeaverDeptTable(Context context, JSONArray jsonArray) throws Exception {
        if (jsonArray != null && jsonArray.length() > 0) {
            String INTERT_HRMDEPT = " insert into WEAVER_DEPT (d_deptid,d_dept_name,d_showorder,d_parentid,d_dept_type,d_extra1,d_extra2,d_extra3,d_extra4,d_extra5) values (?,?,?,?,?,?,?,?,?,?)";

            SQLiteDatabase database = DBCipherManager.getInstance(context).getSqLiteDatabase();
            SQLiteStatement sqLiteStatement = database.compileStatement(INTERT_HRMDEPT);

            database.beginTransactionNonExclusive();
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONArray item = jsonArray.getJSONArray(k);
                sqLiteStatement.clearBindings();
                sqLiteStatement.bindString(1, item.getString(0));  // d_deptid
                sqLiteStatement.bindString(2, item.getString(1));  // d_dept_name
                sqLiteStatement.bindString(3, item.getString(3));  // d_showorder
                sqLiteStatement.bindString(4, item.getString(2));  // d_parentid
                sqLiteStatement.bindString(5, item.getString(4));  // d_dept_type
                sqLiteStatement.bindString(6, "");  // d_extra1
                sqLiteStatement.bindString(7, "");  // d_extra2
                sqLiteStatement.bindString(8, "");  // d_extra3
                sqLiteStatement.bindString(9, "");  // d_extra4
                sqLiteStatement.bindString(10, "");  // d_extra5

                sqLiteStatement.executeInsert();

            }
            database.setTransactionSuccessful();
            database.endTransaction();
            sqLiteStatement.close();
        }
    }

    /**
     * Writes one WEAVER_USER_DEPT row per id in the comma-separated field at index 5, so user 7
     * with "10,12" gives rows (7,10) and (7,12). An empty field still yields one row with an empty
     * department id, because splitting "" gives [""].
     */
    private static void insertWeaverUser2DeptTable(Context context,JSONArray jsonArray) throws Exception {
        if (jsonArray != null && jsonArray.length() > 0) {
            String INTERT_HRMUSER_TEMP_DEPT = " insert into WEAVER_USER_DEPT (ud_id,ud_deptid,ud_extra1,ud_extra2,ud_extra3,ud_extra4,ud_extra5,ud_extra6) values (?,?,?,?,?,?,?,?)";

            SQLiteDatabase database = DBCipherManager.getInstance(context).getSqLiteDatabase();
            SQLiteStatement sqLiteStatement = database.compileStatement(INTERT_HRMUSER_TEMP_DEPT);

            database.beginTransactionNonExclusive();

            for (int k = 0; k < jsonArray.length(); k++) {
                JSONArray item = jsonArray.getJSONArray(k);
                String deptIds = item.getString(5);
                String[] deptIdArr = deptIds.split(",");
                for (int m = 0; m < deptIdArr.length; m++) {
                    sqLiteStatement.clearBindings();
                    sqLiteStatement.bindString(1, item.getString(0));  // ud_id
                    sqLiteStatement.bindString(2, deptIdArr[m]);  // ud_deptid
                    sqLiteStatement.bindString(3, "");  // ud_extra1
                    sqLiteStatement.bindString(4, "");  // ud_extra2
                    sqLiteStatement.bindString(5, "");  // ud_extra3
                    sqLiteStatement.bindString(6, "");  // ud_extra4
                    sqLiteStatement.bindString(7, "");  // ud_extra5
                    sqLiteStatement.bindString(8, "");  // ud_extra6
                    sqLiteStatement.executeInsert();
                }

            }
            database.setTransactionSuccessful();
            database.endTransaction();
            sqLiteStatement.close();
        }

    }

    /**
     * Reads the last synctime for the current server and user: "" when none is stored, null when
     * preferences cannot be read. The count methods treat an empty value as never synced.
     */
    public static String getSyncHrmStamp() {
        String stamp = null;
        try {
            stamp = WeaverApplication.mPref.getString(ActivityUtil.getServerAndCurrentUserNameString() + SYNC_HRM_STAMP, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stamp;
    }

    /**
     * Stores the stamp with commit, so it is written before the method returns; returns false on
     * any exception.
     */
    public static boolean saveSyncHrmStamp(String stamp) {
        try {
            WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndCurrentUserNameString() + SYNC_HRM_STAMP, stamp).commit();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Returns the sync tag for the current server, creating it with ActivityUtil.getUid on first
     * use and saving it. The key has only the server prefix, so every user on that server sends
     * the same tag.
     */
    private static String getSyncHrmUUID(){
        String syncHrmTag = null;
        try {
            syncHrmTag=WeaverApplication.mPref.getString(ActivityUtil.getServerString() + SYNC_HRM_TAG, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtils.isEmpty(syncHrmTag)){
            syncHrmTag = ActivityUtil.getUid();
            WeaverApplication.mPref.edit().putString(ActivityUtil.getServerString() + SYNC_HRM_TAG,syncHrmTag).commit();
        }
        return syncHrmTag;
    }

    /**
     * Preference key suffixes. The tag key is joined to the server prefix, and the stamp key to
     * the server-and-user prefix.
     */
    private static String SYNC_HRM_TAG = "syncHrmTag";
    private static String SYNC_HRM_STAMP = "new_syncHrmStamp";

    /**
     * Replaces the HR_RESOURCE children of parentId with the departments in resourceJson. Each
     * department becomes a row with isPerson "2" for tenants or "3" otherwise. For non-tenants,
     * each department's nested userlist also becomes person rows, isPerson "1", under that
     * department. Rows are inserted only when errcode is "0", but the delete runs first and
     * outside the transaction, so a failed response leaves parentId without children.
     */
    public static void saveDateToDabaBaseOldSave(String parentId, String corpid, JSONObject resourceJson,boolean isTenant) {
        android.database.sqlite.SQLiteDatabase db = null;
        try {
            EM_DBHelper.getEMDBHelper().delete("HR_RESOURCE", "parentId='" + parentId + "'");
            db = EM_DBHelper.getEMDBHelper().getSQLDatabase();
            android.database.sqlite.SQLiteStatement resourceSql = db.compileStatement(" insert into HR_RESOURCE (corpid,id,total_count,parentId," +
                    "name,deptId,isPerson,baseUserId,tenantId,userId,baseUserName,position,show_color,show_name," +
                    "imageurl,englishName,telephone,mobile_prefix,hrm_name_simple_pingyin,hrm_name_full_pingyin," +
                    "base_name_simple_pingyin,email,showorder) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

            db.beginTransactionNonExclusive();

            String errCode = ActivityUtil.getDataFromJson(resourceJson, "errcode");
            if ("0".equals(errCode)) {

                HrmManager.getManager().getData();


                JSONArray array = ActivityUtil.getJSONArrDataFromJson(resourceJson, "department");

                for (int k = 0; k < array.length(); k++) {
                    JSONObject item = array.getJSONObject(k);
                    Node node = new Node();

                    // Department rows bind parameters 1 to 17 only; after clearBindings the
                    // remaining parameters are NULL.
                    resourceSql.clearBindings();
                    String deptId = ActivityUtil.getDataFromJson(item, "id");//deptId
                    resourceSql.bindString(1, corpid);  //corpId
                    resourceSql.bindString(2, deptId);  //id
                    resourceSql.bindString(3, ActivityUtil.getDataFromJson(item, "total_count"));  //total_count
                    resourceSql.bindString(4, ActivityUtil.getDataFromJson(item, "parentid"));  //parentId
                    resourceSql.bindString(5, ActivityUtil.getDataFromJson(item, "name")); //name
                    resourceSql.bindString(6, deptId); //deptId
                    resourceSql.bindString(7, isTenant ? "2" : "3"); //isPerson
                    resourceSql.bindString(8, ""); //baseUserId
                    resourceSql.bindString(9, ""); //tenantId
                    resourceSql.bindString(10, ""); //userId
                    resourceSql.bindString(11, ""); //baseUserName
                    resourceSql.bindString(12, ""); //position
                    resourceSql.bindString(13, ""); //show_color
                    resourceSql.bindString(14, ""); //show_name
                    resourceSql.bindString(15, ""); //imageurl
                    resourceSql.bindString(16, ""); //englishName
                    resourceSql.bindString(17, ""); //telephone
                    resourceSql.executeInsert();

                    // Tenant rows carry no nested users; only non-tenant departments get their
                    // people stored.
                    if (!isTenant) {
                        try {
                            JSONArray userlist = ActivityUtil.getJSONArrDataFromJson(item, "userlist");
                            // Bindings are cleared once before the user loop. Every user rebinds
                            // all 23 parameters, so no value carries over from the previous user.
                            resourceSql.clearBindings();
                            for (int j = 0; j < userlist.length(); j++) {
                                JSONObject userItem = userlist.getJSONObject(j);
                                String baseUserId = ActivityUtil.getDataFromJson(userItem, "base_user_id");
                                resourceSql.bindString(1, corpid); //corpId
                                resourceSql.bindString(2, baseUserId); //id
                                resourceSql.bindString(3, ""); //total_count
                                resourceSql.bindString(4, deptId); //parentId
                                resourceSql.bindString(5, ActivityUtil.getDataFromJson(userItem, "base_user_name")); //name
                                resourceSql.bindString(6, ""); //deptId
                                resourceSql.bindString(7, "1"); //isPerson
                                resourceSql.bindString(8, baseUserId); //baseUserId
                                resourceSql.bindString(9, ActivityUtil.getDataFromJson(userItem, "tenantId")); //tenantId
                                resourceSql.bindString(10, ActivityUtil.getDataFromJson(userItem, "hrm_user_id")); //userId
                                resourceSql.bindString(11, ActivityUtil.getDataFromJson(userItem, "base_user_name")); //baseUserName
                                resourceSql.bindString(12, ActivityUtil.getDataFromJson(userItem, "position")); //position
                                // Avatar fields default to empty. A literal "null" media_id is
                                // stored as empty, and a missing avatar object loses only these
                                // three fields, not the row.
                                String media_id = "";
                                String show_color = "";
                                String show_name = "";
                                try {
                                    JSONObject userAvatarJson = userItem.getJSONObject("avatar");
                                    if (userAvatarJson != null) {
                                        media_id = ActivityUtil.getDataFromJson(userAvatarJson, "media_id");
                                        if ("null".equals(media_id)) {
                                            media_id = "";
                                        }
                                        show_color = ActivityUtil.getDataFromJson(userAvatarJson, "show_color");
                                        show_name = ActivityUtil.getDataFromJson(userAvatarJson, "show_name");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                resourceSql.bindString(13, show_color);//show_color
                                resourceSql.bindString(14, show_name); //show_name
                                resourceSql.bindString(15, media_id); //imageurl
                                resourceSql.bindString(16, ActivityUtil.getDataFromJson(userItem, "english_name")); //englishName
                                resourceSql.bindString(17, ActivityUtil.getDataFromJson(userItem, "telephone")); //telephone
                                resourceSql.bindString(18, ActivityUtil.getDataFromJson(userItem, "mobile_prefix")); //mobilePrefix
                                resourceSql.bindString(19, ActivityUtil.getDataFromJson(userItem, "hrm_name_simple_pingyin")); //namePingying
                                resourceSql.bindString(20, ActivityUtil.getDataFromJson(userItem, "hrm_name_full_pingyin")); //fullPingying
                                resourceSql.bindString(21, ActivityUtil.getDataFromJson(userItem, "base_name_simple_pingyin")); //basePingying
                                resourceSql.bindString(22, ActivityUtil.getDataFromJson(userItem, "email")); //email
                                // A non-numeric show order is stored as 0.
                                resourceSql.bindLong(23, NumberUtils.toLong(ActivityUtil.getDataFromJson(userItem, "showorder"), 0)); //showorder
                                resourceSql.executeInsert();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                }
            }
            db.setTransactionSuccessful();
            resourceSql.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same storage as saveDateToDabaBaseOldSave, with two differences. The delete removes only
     * rows of the current type plus person rows under parentId. Departments carry no nested users
     * here; the top-level userlist becomes person rows whose parent is the parentId argument, and
     * this also happens for tenants.
     */
    public static void saveDateToDabaBase(String parentId, String corpid, JSONObject resourceJson, boolean isTenant) {
        android.database.sqlite.SQLiteDatabase db = null;
        try {
            // With isTenant true the condition reads isPerson='2' or isPerson='1', so department
            // rows ('3') under the same parent survive.
            EM_DBHelper.getEMDBHelper().delete("HR_RESOURCE", "parentId='" + parentId + "' and ( isPerson='"+(isTenant ? "2" : "3")+"' or isPerson='1' ) ");
            db = EM_DBHelper.getEMDBHelper().getSQLDatabase();
            android.database.sqlite.SQLiteStatement resourceSql = db.compileStatement(" insert into HR_RESOURCE (corpid,id,total_count,parentId," +
                    "name,deptId,isPerson,baseUserId,tenantId,userId,baseUserName,position,show_color,show_name," +
                    "imageurl,englishName,telephone,mobile_prefix,hrm_name_simple_pingyin,hrm_name_full_pingyin," +
                    "base_name_simple_pingyin,email,showorder) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

            db.beginTransactionNonExclusive();

            String errCode = ActivityUtil.getDataFromJson(resourceJson, "errcode");
            if ("0".equals(errCode)) {

                HrmManager.getManager().getData();


                JSONArray array = ActivityUtil.getJSONArrDataFromJson(resourceJson, "department");
                for (int k = 0; k < array.length(); k++) {
                    JSONObject item = array.getJSONObject(k);
                    Node node = new Node();

                    resourceSql.clearBindings();
                    String deptId = ActivityUtil.getDataFromJson(item, "id");//deptId
                    resourceSql.bindString(1, corpid);  //corpId
                    resourceSql.bindString(2, deptId);  //id
                    resourceSql.bindString(3, ActivityUtil.getDataFromJson(item, "total_count"));  //total_count
                    resourceSql.bindString(4, ActivityUtil.getDataFromJson(item, "parentid"));  //parentId
                    resourceSql.bindString(5, ActivityUtil.getDataFromJson(item, "name")); //name
                    resourceSql.bindString(6, deptId); //deptId
                    resourceSql.bindString(7, isTenant ? "2" : "3"); //isPerson
                    resourceSql.bindString(8, ""); //baseUserId
                    resourceSql.bindString(9, ""); //tenantId
                    resourceSql.bindString(10, ""); //userId
                    resourceSql.bindString(11, ""); //baseUserName
                    resourceSql.bindString(12, ""); //position
                    resourceSql.bindString(13, ""); //show_color
                    resourceSql.bindString(14, ""); //show_name
                    resourceSql.bindString(15, ""); //imageurl
                    resourceSql.bindString(16, ""); //englishName
                    resourceSql.bindString(17, ""); //telephone
                    resourceSql.executeInsert();

                }

                // A JSON error in the user list stops the remaining users, yet the department rows
                // are still committed, because setTransactionSuccessful follows this catch.
                try {
                    JSONArray userlist = ActivityUtil.getJSONArrDataFromJson(resourceJson, "userlist");
                    resourceSql.clearBindings();
                    for (int j = 0; j < userlist.length(); j++) {
                        JSONObject userItem = userlist.getJSONObject(j);
                        String baseUserId = ActivityUtil.getDataFromJson(userItem, "base_user_id");
                        resourceSql.bindString(1, corpid); //corpId
                        resourceSql.bindString(2, baseUserId); //id
                        resourceSql.bindString(3, ""); //total_count
                        resourceSql.bindString(4, parentId); //parentId
                        resourceSql.bindString(5, ActivityUtil.getDataFromJson(userItem, "base_user_name")); //name
                        resourceSql.bindString(6, ""); //deptId
                        resourceSql.bindString(7, "1"); //isPerson
                        resourceSql.bindString(8, baseUserId); //baseUserId
                        resourceSql.bindString(9, ActivityUtil.getDataFromJson(userItem, "tenantId")); //tenantId
                        resourceSql.bindString(10, ActivityUtil.getDataFromJson(userItem, "hrm_user_id")); //userId
                        resourceSql.bindString(11, ActivityUtil.getDataFromJson(userItem, "base_user_name")); //baseUserName
                        resourceSql.bindString(12, ActivityUtil.getDataFromJson(userItem, "position")); //position
                        String media_id = "";
                        String show_color = "";
                        String show_name = "";
                        try {
                            JSONObject userAvatarJson = userItem.getJSONObject("avatar");
                            if (userAvatarJson != null) {
                                media_id = ActivityUtil.getDataFromJson(userAvatarJson, "media_id");
                                if ("null".equals(media_id)) {
                                    media_id = "";
                                }
                                show_color = ActivityUtil.getDataFromJson(userAvatarJson, "show_color");
                                show_name = ActivityUtil.getDataFromJson(userAvatarJson, "show_name");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        resourceSql.bindString(13, show_color);//show_color
                        resourceSql.bindString(14, show_name); //show_name
                        resourceSql.bindString(15, media_id); //imageurl
                        resourceSql.bindString(16, ActivityUtil.getDataFromJson(userItem, "english_name")); //englishName
                        resourceSql.bindString(17, ActivityUtil.getDataFromJson(userItem, "telephone")); //telephone
                        resourceSql.bindString(18, ActivityUtil.getDataFromJson(userItem, "mobile_prefix")); //mobilePrefix
                        resourceSql.bindString(19, ActivityUtil.getDataFromJson(userItem, "hrm_name_simple_pingyin")); //namePingying
                        resourceSql.bindString(20, ActivityUtil.getDataFromJson(userItem, "hrm_name_full_pingyin")); //fullPingying
                        resourceSql.bindString(21, ActivityUtil.getDataFromJson(userItem, "base_name_simple_pingyin")); //basePingying
                        resourceSql.bindString(22, ActivityUtil.getDataFromJson(userItem, "email")); //email
                        resourceSql.bindLong(23, NumberUtils.toLong(ActivityUtil.getDataFromJson(userItem, "showorder"), 0)); //showorder
                        resourceSql.executeInsert();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            db.setTransactionSuccessful();
            resourceSql.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the tenant list with a request made on the calling thread. On errcode "0" it creates
     * and empties HR_RESOURCE_temp, saves the tenants as Tenantlist objects to the file
     * "company_list", and refreshes HrmAllUser through insertAllUserToDataBase. It then clears the
     * first_SyncHrm flag. Any exception is printed and isLoading is reset.
     */
    public void loadHrm(Context context, String rootEndPoint) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        try {
            String url = rootEndPoint + "/api/tenant/joinlist";
            JSONObject tenantListJson = OkHttpHelper.getInstance(context).getAndGetJson(url);
            String errCodeTenant = ActivityUtil.getDataFromJson(tenantListJson, "errcode");

            if ("0".equals(errCodeTenant)) {
                EM_DataBase.createHrResouceTemp();
                EM_DBHelper.getEMDBHelper().delete("HR_RESOURCE_temp", null);
                JSONArray array = ActivityUtil.getJSONArrDataFromJson(tenantListJson, "tenantlist");

                String mainTenantId = ActivityUtil.getDataFromJson(tenantListJson, "main_tenant_id");

                List<Tenantlist> companyList = new ArrayList<>();
                for (int j = 0; j < array.length(); j++) {
                    JSONObject item = array.getJSONObject(j);
                    String tenantId = ActivityUtil.getDataFromJson(item, "corpid");
                    Tenantlist model = new Tenantlist();
                    model.setTenantName(ActivityUtil.getDataFromJson(item, "tenant_name"));
                    model.setCorpId(tenantId);
                    JSONObject logo = ActivityUtil.getJSONFromJson(item, "logo");
                    model.logo = ActivityUtil.getDataFromJson(logo, "media_id");
                    // A tenant without a logo media id keeps the logo's default value instead.
                    if (StringUtils.isEmpty(model.logo)) {
                        model.defaultLogo = ActivityUtil.getDataFromJson(logo, "default");
                    }
                    // The main company is found by comparing the tenant's "id" with
                    // main_tenant_id, while corpId is taken from "corpid".
                    model.isMainCompany = mainTenantId.equals( ActivityUtil.getDataFromJson(item, "id"));
                    companyList.add(model);

                }

                try {
                    // A failed file write is printed, and the user refresh still runs.
                    ObjectToFile.writeObject(context, companyList, "company_list", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                insertAllUserToDataBase(context, rootEndPoint);
                // first_SyncHrm is set false after the user refresh step, whether or not that step
                // fetched anything.
                WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getKeyWithServerAndUser("first_SyncHrm"), false).commit();
            }
            isLoading = false;
        } catch (Exception e) {
            e.printStackTrace();
            isLoading = false;
        }
    }

    /**
     * Refreshes HrmAllUser rows for people the user has private conversations with. The first call
     * only records the current time, so nothing is refreshed until a later call finds the interval
     * below has passed. The stamp advances only after a successful server answer, so a failed
     * fetch is retried on the next call.
     */
    private void insertAllUserToDataBase(final Context context, String rootEndPoint) {
        // The key is the server-and-user prefix plus "syncUserStamp"; 0 means no earlier run was
        // recorded.
        long syncHrmUserStamp = WeaverApplication.mPref.getLong(ActivityUtil.getServerAndUserString() + "syncUserStamp", 0);
        long current_time = System.currentTimeMillis();
        if (0 == syncHrmUserStamp) {
            WeaverApplication.mPref.edit().putLong(ActivityUtil.getServerAndUserString() + "syncUserStamp", current_time).commit();
        } else {
            // 距上次同步满 6 小时才刷新
            if (current_time - syncHrmUserStamp >= 6 * 3600 * 1000) {
                List<Conversation> allConvs = RongContext.getInstance().conversationCacheData;
                JSONArray baseUserIds = new JSONArray();
                StringBuffer allIds = new StringBuffer();
                String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                if (allConvs != null) {
                    for (Conversation conversation : allConvs) {
                        Conversation.ConversationType conversationType = conversation.getConversationType();
                        String targetId = conversation.getTargetId();
                        // Private targets ending in "|ding" are left out. Collection stops at 101
                        // ids, because the size is checked before each put.
                        if (conversationType == Conversation.ConversationType.PRIVATE && !targetId.endsWith("|ding")) {
                            if (baseUserIds.length() < 101) {
                                // The id is the target with '|' and the ryudid removed, in both
                                // its stored and lower case: "123|ABC" with ryudid "ABC" becomes
                                // "123ABC" and then "123". allIds collects the same ids as a
                                // quoted list, ",'123','456'", for the delete in
                                // replaceIntoHrmUserDB.
                                String replace = targetId.replace("|", "").replace(ryudid, "").replace(ryudid.toLowerCase(), "");
                                baseUserIds.put(replace);
                                allIds.append(",'" + replace + "'");
                            } else {
                                break;
                            }
                        }
                    }
                }

                // With no qualifying conversations nothing is fetched and the stamp is left as it
                // was, so the check repeats on the next call.
                if (baseUserIds.length() > 0) {
                    JSONObject userJsonObject = MessageUtils.getUsersfromServer(context, baseUserIds);
                    String errcode = ActivityUtil.getDataFromJson(userJsonObject, "errcode");
                    if ("0".equals(errcode)) {
                        try {
                            getInstance().replaceIntoHrmUserDB(ryudid, userJsonObject, allIds.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        WeaverApplication.mPref.edit().putLong(ActivityUtil.getServerAndUserString() + "syncUserStamp", current_time).commit();
                    }
                }
            }
        }
    }

    /**
     * Rewrites HrmAllUser rows for the given ids and pushes each user into the Rong user cache.
     * The delete runs first, outside the transaction, so ids the server no longer returns
     * disappear; each returned user is then written with replace into. extra1 holds dialog
     * settings for user_type "2" entries with a dialog_url, and extra2 the whole user JSON.
     */
    public void replaceIntoHrmUserDB(String ryUdid, JSONObject userJSONObject, String allBsUserId) {
        android.database.sqlite.SQLiteStatement statement = null;
        android.database.sqlite.SQLiteDatabase sqLiteDatabase = EM_DBHelper.getEMDBHelper().getSQLDatabase();
        try {
            try {
                // replaceFirst drops the leading comma, so ",'1','2'" becomes "'1','2'" inside in
                // (...).
                String SQL = "delete from HrmAllUser where userId in (" + allBsUserId.replaceFirst(",", "") + ")";
                if(!(sqLiteDatabase instanceof android.database.sqlite.SQLiteDatabase)){
                    sqLiteDatabase.execSQL(SQL);
                } else {
                    NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase)(Object) sqLiteDatabase,SQL);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


            // Compiled after the delete, so the transaction begun next covers only the replace
            // statements.
            statement = sqLiteDatabase.compileStatement("replace into HrmAllUser(userId,user_type,user_name,simple_pinyin_name,user_avatar,status,gender,full_pinyin_name,extra1,extra2,extra3,extra4,work_cond_txt,work_cond_icon) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            sqLiteDatabase.beginTransactionNonExclusive();

            try {
                JSONArray userlist = ActivityUtil.getJSONArrDataFromJson(userJSONObject, "userlist");
                for (int k = 0; k < userlist.length(); k++) {
                    statement.clearBindings();
                    JSONObject object = (JSONObject) userlist.get(k);
                    String user_type = ActivityUtil.getDataFromJson(object, "user_type");
                    statement.bindString(2, user_type);

                    String userId = ActivityUtil.getDataFromJson(object, "base_user_id");
                    statement.bindString(1, userId);
                    String user_name = ActivityUtil.getDataFromJson(object, "name");
                    statement.bindString(3, user_name);
                    // Both pinyin forms are stored lowercased.
                    statement.bindString(4, ActivityUtil.getDataFromJson(object, "name_simple_pingyin").toLowerCase());
                    String user_avatar = ActivityUtil.getDataFromJson(object, "avatar");
                    statement.bindString(5, user_avatar);
                    String status = ActivityUtil.getDataFromJson(object, "status");
                    String gender = ActivityUtil.getDataFromJson(object, "gender");
                    String full_pinyin_name = ActivityUtil.getDataFromJson(object, "name_full_pingyin").toLowerCase();
                    statement.bindString(6, status);
                    statement.bindString(7, gender);
                    statement.bindString(8, full_pinyin_name);

                    String dialogUrl = MessageUtils.getDataFromJson(object, "dialog_url");
                    String urlWordStr = "";
                    if ("2".equals(user_type) && StringUtils.isNotEmpty(dialogUrl)) {
                        try {
                            String agentId = MessageUtils.getDataFromJson(object, "agentid");
                            JSONObject tenant_info = MessageUtils.getJSONFromJson(object, "tenant_info");
                            String tenant_corpid = MessageUtils.getDataFromJson(tenant_info, "tenant_corpid");
                            JSONObject urlWordJson = new JSONObject();
                            urlWordJson.put("dialog_url", dialogUrl);
                            urlWordJson.put("agentid", agentId);
                            urlWordJson.put("tenant_corpid", tenant_corpid);
                            urlWordJson.put("count_clear_type", ActivityUtil.getDataFromJson(object, "count_clear_type"));
                            urlWordJson.put("count_type", ActivityUtil.getDataFromJson(object, "count_type"));
                            urlWordJson.put("count_cycle", ActivityUtil.getDataFromJson(object, "count_cycle"));

                            urlWordStr = !(urlWordJson instanceof JSONObject) ? urlWordJson.toString() : NBSJSONObjectInstrumentation.toString(urlWordJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    statement.bindString(9, urlWordStr);
                    statement.bindString(10, !(object instanceof JSONObject) ? object.toString() : NBSJSONObjectInstrumentation.toString(object));
                    statement.bindString(11, "");
                    statement.bindString(12, "");
                    String work_cond_txt = ActivityUtil.getDataFromJson(object, "work_cond_txt");
                    statement.bindString(13, work_cond_txt);
                    String work_cond_icon = ActivityUtil.getDataFromJson(object, "work_cond_icon");
                    statement.bindString(14, work_cond_icon);

                    String showName = null;
                    String showColor = null;
                    String imgUrl = null;
                    // The avatar column is itself JSON text. A media_id gives a media URL on the
                    // current service; otherwise the default path is appended to the server
                    // address. With neither, or on a parse error, the cached UserInfo has no
                    // portrait URI.
                    try {
                        JSONObject jsonObject = new JSONObject(user_avatar);
                        String media_id = ActivityUtil.getDataFromJson(jsonObject, "media_id");
                        showName = ActivityUtil.getDataFromJson(jsonObject, "show_name");
                        showColor = ActivityUtil.getDataFromJson(jsonObject, "show_color");
                        if (StringUtils.isNotEmpty(media_id)) {
                            imgUrl = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + media_id;
                        } else {
                            String defaultImgSrc = ActivityUtil.getDataFromJson(jsonObject, "default");
                            if (StringUtils.isNotEmpty(defaultImgSrc)) {
                                imgUrl = WeaverApplication.application.getServerAddressNoEmp() + defaultImgSrc;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Cache ids join the user id and ryUdid with '|', the form the conversation
                    // targets had before they were stripped.
                    UserInfo userInfo = new UserInfo(userId + "|" + ryUdid, user_name, imgUrl == null ? null : Uri.parse(imgUrl));
                    userInfo.work_cond_icon = work_cond_icon;
                    userInfo.work_cond_txt = work_cond_txt;
                    userInfo.default_show_name = showName;
                    userInfo.default_show_color = showColor;
                    try {
                        RongUserInfoManager.getInstance().putUserInfoInCache(userInfo);
                        // The refresh event is posted once, after the last user, so conversation
                        // lists redraw once per batch.
                        if (k == userlist.length() - 1) {
                            RongContext.getInstance().getEventBus()
                                    .post(new Event.freshConversationEvent());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    statement.executeInsert();
                }

                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } finally {
            try {
                sqLiteDatabase.endTransaction();
                statement.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Inserts every user in the userlist into HrmAllUser with plain insert, inside one
     * transaction. Any exception in the loop skips setTransactionSuccessful, so endTransaction
     * rolls back and the table gets all rows or none.
     */
    public void insertBaseAllUserData(JSONObject jsonObject) {
        android.database.sqlite.SQLiteDatabase sqLiteDatabase = EM_DBHelper.getEMDBHelper().getSQLDatabase();
        android.database.sqlite.SQLiteStatement insert = sqLiteDatabase.compileStatement("insert into HrmAllUser(userId,user_type,user_name,simple_pinyin_name," +
                "user_avatar,status,gender,full_pinyin_name,extra1,extra2,extra3,extra4,work_cond_txt,work_cond_icon) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

        sqLiteDatabase.beginTransactionNonExclusive();
        try {
            JSONArray array = ActivityUtil.getJSONArrDataFromJson(jsonObject, "userlist");
            for (int j = 0; j < array.length(); j++) {
                insert.clearBindings();
                JSONObject item = (JSONObject) array.get(j);
                String user_type = ActivityUtil.getDataFromJson(item, "user_type");
                insert.bindString(2, user_type);
                insert.bindString(1, ActivityUtil.getDataFromJson(item, "base_user_id"));
                insert.bindString(3, ActivityUtil.getDataFromJson(item, "name"));
                insert.bindString(4, ActivityUtil.getDataFromJson(item, "name_simple_pingyin").toLowerCase());
                insert.bindString(5, ActivityUtil.getDataFromJson(item, "avatar"));
                String status = ActivityUtil.getDataFromJson(item, "status");
                String gender = ActivityUtil.getDataFromJson(item, "gender");
                String full_pinyin_name = ActivityUtil.getDataFromJson(item, "name_full_pingyin").toLowerCase();
                insert.bindString(6, status);
                insert.bindString(7, gender);
                insert.bindString(8, full_pinyin_name);

                String dialogUrl = MessageUtils.getDataFromJson(item, "dialog_url");
                String urlWordStr = "";
                // Only user_type "2" entries with a dialog_url get the extra1 JSON; every other
                // entry stores an empty string.
                if ("2".equals(user_type) && StringUtils.isNotEmpty(dialogUrl)) {
                    try {
                        String agentId = MessageUtils.getDataFromJson(item, "agentid");
                        JSONObject tenant_info = MessageUtils.getJSONFromJson(item, "tenant_info");
                        String tenant_corpid = MessageUtils.getDataFromJson(tenant_info, "tenant_corpid");
                        JSONObject urlWordJson = new JSONObject();
                        urlWordJson.put("dialog_url", dialogUrl);
                        urlWordJson.put("agentid", agentId);
                        urlWordJson.put("tenant_corpid", tenant_corpid);
                        urlWordJson.put("count_clear_type", ActivityUtil.getDataFromJson(item, "count_clear_type"));
                        urlWordJson.put("count_type", ActivityUtil.getDataFromJson(item, "count_type"));
                        urlWordJson.put("count_cycle", ActivityUtil.getDataFromJson(item, "count_cycle"));

                        urlWordStr = !(urlWordJson instanceof JSONObject) ? urlWordJson.toString() : NBSJSONObjectInstrumentation.toString(urlWordJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                insert.bindString(9, urlWordStr);
                insert.bindString(10, !(item instanceof JSONObject) ? item.toString() : NBSJSONObjectInstrumentation.toString(item));
                insert.bindString(11, "");
                insert.bindString(12, "");
                insert.bindString(13, ActivityUtil.getDataFromJson(item, "work_cond_txt"));
                insert.bindString(14, ActivityUtil.getDataFromJson(item, "work_cond_icon"));
                insert.executeInsert();
            }

            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                sqLiteDatabase.endTransaction();
                insert.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the two work-status columns of one HrmAllUser row. Returns the result of
     * updateColumnNumber2, or false on an exception.
     */
    public boolean updateUserWorkStatus(String userId, String work_cond_txt, String work_cond_icon) {
        try {
            String whereClause = " where userId='" + userId + "'";
            Map<String, String> values = new HashMap<>();
            values.put("work_cond_icon", work_cond_icon);
            values.put("work_cond_txt", work_cond_txt);
            return EM_DBHelper.getEMDBHelper().updateColumnNumber2("HrmAllUser", values, whereClause);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Loads a full user list into HrmAllUser_temp, which is created and emptied first, and calls
     * dropTableAndRename with HrmAllUser once every row is in. The version goes to
     * "all_user_versaion" only after that. If anything fails, the transaction rolls back and the
     * old version remains for the next attempt. The signed-in user's row also refreshes the stored
     * work status.
     */
    public void syncAllUser2DB(final Context context, final String versaion, final JSONObject jsonObject) {
        try {
            EM_DataBase.createHrmAllUserTemp();
            EM_DBHelper.getEMDBHelper().delteTable("HrmAllUser_temp");
        } catch (Exception e) {
            e.printStackTrace();
        }
        android.database.sqlite.SQLiteDatabase sqLiteDatabase = EM_DBHelper.getEMDBHelper().getSQLDatabase();
        android.database.sqlite.SQLiteStatement insert = sqLiteDatabase.compileStatement("insert into HrmAllUser_temp (userId,user_type,user_name,simple_pinyin_name," +
                "user_avatar,status,gender,full_pinyin_name,extra1,extra2,extra3,extra4,work_cond_txt,work_cond_icon) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        sqLiteDatabase.beginTransactionNonExclusive();
        try {
            JSONArray array = ActivityUtil.getJSONArrDataFromJson(jsonObject, "userlist");
            for (int j = 0; j < array.length(); j++) {
                insert.clearBindings();
                JSONObject item = (JSONObject) array.get(j);
                String user_type = ActivityUtil.getDataFromJson(item, "user_type");
                insert.bindString(2, user_type);
                String userId = ActivityUtil.getDataFromJson(item, "base_user_id");
                insert.bindString(1, userId);
                insert.bindString(3, ActivityUtil.getDataFromJson(item, "name"));
                insert.bindString(4, ActivityUtil.getDataFromJson(item, "name_simple_pingyin").toLowerCase());
                insert.bindString(5, ActivityUtil.getDataFromJson(item, "avatar"));
                String status = ActivityUtil.getDataFromJson(item, "status");
                String gender = ActivityUtil.getDataFromJson(item, "gender");
                String full_pinyin_name = ActivityUtil.getDataFromJson(item, "name_full_pingyin").toLowerCase();
                insert.bindString(6, status);
                insert.bindString(7, gender);
                insert.bindString(8, full_pinyin_name);

                String dialogUrl = MessageUtils.getDataFromJson(item, "dialog_url");
                String urlWordStr = "";
                if ("2".equals(user_type) && StringUtils.isNotEmpty(dialogUrl)) {
                    try {
                        String agentId = MessageUtils.getDataFromJson(item, "agentid");
                        JSONObject tenant_info = MessageUtils.getJSONFromJson(item, "tenant_info");
                        String tenant_corpid = MessageUtils.getDataFromJson(tenant_info, "tenant_corpid");
                        JSONObject urlWordJson = new JSONObject();
                        urlWordJson.put("dialog_url", dialogUrl);
                        urlWordJson.put("agentid", agentId);
                        urlWordJson.put("tenant_corpid", tenant_corpid);
                        urlWordJson.put("count_clear_type", ActivityUtil.getDataFromJson(item, "count_clear_type"));
                        urlWordJson.put("count_type", ActivityUtil.getDataFromJson(item, "count_type"));
                        urlWordJson.put("count_cycle", ActivityUtil.getDataFromJson(item, "count_cycle"));

                        urlWordStr = !(urlWordJson instanceof JSONObject) ? urlWordJson.toString() : NBSJSONObjectInstrumentation.toString(urlWordJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                insert.bindString(9, urlWordStr);
                insert.bindString(10, !(item instanceof JSONObject) ? item.toString() : NBSJSONObjectInstrumentation.toString(item));
                insert.bindString(11, "");
                insert.bindString(12, "");
                String work_cond_txt = ActivityUtil.getDataFromJson(item, "work_cond_txt");
                insert.bindString(13, work_cond_txt);
                String work_cond_icon = ActivityUtil.getDataFromJson(item, "work_cond_icon");
                insert.bindString(14, work_cond_icon);
                try {
                    // When the signed-in user's icon or text differs from the config, the config
                    // is updated, a "refresh_work_status" local broadcast is sent and the config
                    // is written to file; an equal status does nothing. Errors here do not stop
                    // the insert.
                    if (userId.equals(WeaverApplication.config.contacts.userId) && (!work_cond_icon.equals(WeaverApplication.config.contacts.work_status_icon) || !work_cond_txt.equals(WeaverApplication.config.contacts.work_status_text))) {
                        WeaverApplication.config.contacts.work_status_icon = work_cond_icon;
                        WeaverApplication.config.contacts.work_status_text = work_cond_txt;
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refresh_work_status"));
                        ObjectToFile.writeObject(context, WeaverApplication.config, "config", null);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                insert.executeInsert();
            }

            // setTransactionSuccessful is called before the rename, but the commit happens in
            // endTransaction in finally, so the rename runs while the transaction is still open.
            sqLiteDatabase.setTransactionSuccessful();
            EM_DBHelper.getEMDBHelper().dropTableAndRename("HrmAllUser");
            if (StringUtils.isNotEmpty(versaion)){
                ObjectToFile.writeObject(context, versaion, "all_user_versaion", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                sqLiteDatabase.endTransaction();
                insert.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the root rows (parentId '0') of one corpid, with isPerson "2" for tenants or "3" for
     * departments; distinct removes repeated rows. value and deptId both hold the deptId column.
     */
    public List<Node> getTopData(String tenantId, boolean isTenant) {
        List<Node> nodes = new ArrayList<>();
        android.database.Cursor cursor = null;
        try {
            android.database.sqlite.SQLiteDatabase sqLiteDatabase = EM_DBHelper.getEMDBHelper().getSQLDatabase();
            String sql = "select distinct id,total_count,parentId,name,deptId from HR_RESOURCE " +
                    "where corpid=? and parentId = '0' and isPerson =? ";
            String[] args = new String[]{String.valueOf(tenantId), isTenant ? "2" : "3"};
            // database is declared as the platform SQLiteDatabase, so for a non-null value the
            // instrumented rawQuery branch is the one taken.
            if(!(sqLiteDatabase instanceof android.database.sqlite.SQLiteDatabase)){
                cursor = sqLiteDatabase.rawQuery(sql, args);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery((android.database.sqlite.SQLiteDatabase)(Object) sqLiteDatabase,sql, args);
            }

            while (cursor.moveToNext()) {
                Node node = new Node();
                node.id = cursor.getString(0);
                node.total_count = cursor.getString(1);
                node.parentId = cursor.getString(2);
                node.name = cursor.getString(3);
                node.value = cursor.getString(4);
                node.deptId = node.value;
                node.corpid = tenantId;
                nodes.add(node);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return nodes;
    }


    /**
     * Searches person rows (isPerson '1') of HR_RESOURCE by name, both pinyin forms and telephone;
     * the imageurl column is read into media_id.
     */
    public List<Node> getSerachPersonDataOldSave(String name) {
        List<Node> childBeanList = new ArrayList<>();
        android.database.Cursor cursor = null;
        try {
            android.database.sqlite.SQLiteDatabase database = EM_DBHelper.getEMDBHelper().getSQLDatabase();

            String like = "%" + name + "%";
            String sql = "select id,name,corpid,userId,baseUserName,status,position,imageurl,show_color,show_name,telephone from HR_RESOURCE " +
                    "where isPerson='1' and (name like ? or hrm_name_simple_pingyin like ? or hrm_name_full_pingyin like ?  or telephone like ?)  ";
            String[] args = new String[]{like, like, like, like};
            if(!(database instanceof android.database.sqlite.SQLiteDatabase)){
                cursor = database.rawQuery(sql, args);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery((android.database.sqlite.SQLiteDatabase)(Object) database,sql, args);
            }
            while (cursor.moveToNext()) {
                PersonNode treeNode = new PersonNode();
                treeNode.id = cursor.getString(cursor.getColumnIndex("id"));
                treeNode.name = cursor.getString(cursor.getColumnIndex("name"));
                treeNode.isLeaf = true;
                treeNode.corpid = cursor.getString(cursor.getColumnIndex("corpid"));
                treeNode.userId = cursor.getString(cursor.getColumnIndex("userId"));
                treeNode.baseUserName = cursor.getString(cursor.getColumnIndex("baseUserName"));
                treeNode.position = cursor.getString(cursor.getColumnIndex("position"));
                treeNode.media_id = cursor.getString(cursor.getColumnIndex("imageurl"));
                treeNode.show_color = cursor.getString(cursor.getColumnIndex("show_color"));
                treeNode.show_name = cursor.getString(cursor.getColumnIndex("show_name"));
                treeNode.telephone = cursor.getString(cursor.getColumnIndex("telephone"));
                childBeanList.add(treeNode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }

        return childBeanList;
    }

    /**
     * Searches HrmAllUser by name and both pinyin forms. In edit mode, users already in the
     * HrmManager selection map are marked checked. A literal "null" media_id becomes empty, and an
     * unparsable avatar leaves the avatar fields unset without dropping the user.
     */
    public List<Node> getSerachPersonData(String name, boolean isEdit) {

        android.database.Cursor cursor = null;
        Map<String, Node> selectPersons = null;
        if (isEdit) {
            selectPersons = HrmManager.getManager().getData();
        }
        List<Node> childBeanList = new ArrayList<>();
        try {
            android.database.sqlite.SQLiteDatabase database = EM_DBHelper.getEMDBHelper().getSQLDatabase();

            String like = "%" + name + "%";
            String sql = "select userId,user_name,user_avatar from HrmAllUser " +
                    "where user_name like ? or full_pinyin_name like ? or simple_pinyin_name like ?  ";
            String[] args = new String[]{like, like, like};
            if(!(database instanceof android.database.sqlite.SQLiteDatabase)){
                cursor = database.rawQuery(sql, args);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery((android.database.sqlite.SQLiteDatabase)(Object) database,sql, args);
            }
            while (cursor.moveToNext()) {
                PersonNode treeNode = new PersonNode();
                treeNode.id = cursor.getString(cursor.getColumnIndex("userId"));
                treeNode.name = cursor.getString(cursor.getColumnIndex("user_name"));
                treeNode.isLeaf = true;

                treeNode.userId = treeNode.id;
                try {
                    String user_avatar = cursor.getString(cursor.getColumnIndex("user_avatar"));
                    JSONObject jsonObject = new JSONObject(user_avatar);
                    String media_id = ActivityUtil.getDataFromJson(jsonObject,"media_id");
                    if ("null".equals(media_id)){
                        media_id = "";
                    }
                    treeNode.media_id = media_id;
                    treeNode.show_color = ActivityUtil.getDataFromJson(jsonObject,"show_color");
                    treeNode.show_name = ActivityUtil.getDataFromJson(jsonObject,"show_name");

                }catch (Exception e){
                    e.printStackTrace();
                }


                if (isEdit) {
                    if (selectPersons.containsKey(treeNode.id)) {
                        treeNode.isChecked = true;
                    }
                }

                childBeanList.add(treeNode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }

        return childBeanList;
    }

    /**
     * Lists node's children for one corpid: organisation rows of the requested type and person
     * rows, both with parentId equal to node.id. Sorting on the text isPerson puts persons ("1")
     * before tenants ("2") and departments ("3"). In edit mode, persons are checked from the
     * selection map and keep its forbidCancle. Outside tenant mode, departments found in the
     * selected-parent map are checked, collapsed and locked.
     */
    public List<Node> getHrmData(Node node, String tenantId, boolean isTenant, boolean isEdit) {
        android.database.Cursor cursor = null;
        List<Node> resourceList = new ArrayList<>();

        Map<String, Node> selectPersons = null;
        Map<String, Node> selectOrganize = null;

        if (isEdit) {
            selectPersons = HrmManager.getManager().getData();
            selectOrganize = HrmManager.getManager().getSelectedParentNode();
        }
        try {
            android.database.sqlite.SQLiteDatabase database = EM_DBHelper.getEMDBHelper().getSQLDatabase();

            String sql = "select distinct  * from HR_RESOURCE where corpid=?" +
                    " and ((isPerson=? and parentId=? ) " +
                    "or (isPerson='1' and parentId=?)) order by isPerson  ";
            String nodeId = String.valueOf(node.id);
            String[] args = new String[]{String.valueOf(tenantId), isTenant ? "2" : "3", nodeId, nodeId};

            if(!(database instanceof android.database.sqlite.SQLiteDatabase)){
                cursor = database.rawQuery(sql, args);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery((android.database.sqlite.SQLiteDatabase)(Object) database,sql, args);
            }

            while (cursor.moveToNext()) {
                String isPerson = cursor.getString(cursor.getColumnIndex("isPerson"));
                if ("1".equals(isPerson)) {
                    PersonNode treeNode = new PersonNode();
                    treeNode.id = cursor.getString(cursor.getColumnIndex("id"));
                    treeNode.parent = node;
                    treeNode.name = cursor.getString(cursor.getColumnIndex("name"));
                    treeNode.isLeaf = true;
                    treeNode.corpid = cursor.getString(cursor.getColumnIndex("corpid"));
                    treeNode.userId = cursor.getString(cursor.getColumnIndex("userId"));
                    treeNode.baseUserName = cursor.getString(cursor.getColumnIndex("baseUserName"));
                    treeNode.position = cursor.getString(cursor.getColumnIndex("position"));
                    treeNode.media_id = cursor.getString(cursor.getColumnIndex("imageurl"));
                    treeNode.show_color = cursor.getString(cursor.getColumnIndex("show_color"));
                    treeNode.show_name = cursor.getString(cursor.getColumnIndex("show_name"));
                    treeNode.englishName = cursor.getString(cursor.getColumnIndex("englishName"));

                    treeNode.telephone = cursor.getString(cursor.getColumnIndex("telephone"));
                    if (isEdit) {
                        if (selectPersons.containsKey(treeNode.id)) {
                            treeNode.isChecked = true;
                            if (selectPersons.get(treeNode.id).forbidCancle) {
                                treeNode.forbidCancle = true;
                            }
                        }
                    }
                    resourceList.add(treeNode);
                } else {
                    Node treeNode = new Node();
                    treeNode.id = cursor.getString(cursor.getColumnIndex("id"));
                    treeNode.total_count = cursor.getString(cursor.getColumnIndex("total_count"));
                    treeNode.parentId = node.id;
                    treeNode.parent = node;
                    treeNode.name = cursor.getString(cursor.getColumnIndex("name"));
                    treeNode.value = treeNode.id;
                    treeNode.deptId = treeNode.value;
                    treeNode.corpid = tenantId;

                    if (isEdit && !isTenant && selectOrganize.containsKey(treeNode.id)) {
                        treeNode.isChecked = true;
                        treeNode.isExpand = false;
                        treeNode.forbidCancle = true;
                    }

                    resourceList.add(treeNode);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }
        return resourceList;
    }

    /**
     * Fetches up to 50 recent contacts on the calling thread and wraps each in a Tenantlist of
     * type 4 holding a PersonNode. When useMainUser is set, selectType is not "3" and a main
     * account exists, the node takes the main account's id and name. The contact's own name is
     * then kept in realyShowName. Selection state comes from HrmManager.
     */
    public List<Tenantlist> getRecentHrmData(boolean useMainUser, String selectType) {
        List<Tenantlist> recentList = new ArrayList<>();
        Map<String, Node> selectPersons = HrmManager.getManager().getData();
        try {
            String url = WeaverApplication.application.getServerAddress() + "/api/baseuser/contacts/get?fetch_count=50";
            JSONArray contactList = ActivityUtil.getJSONArrDataFromJson(OkHttpHelper.getInstance(WeaverApplication.application).getAndGetJson(url), "contactlist");
            for (int k = 0; k < contactList.length(); k++) {
                JSONObject item = contactList.getJSONObject(k);
                Tenantlist model = new Tenantlist();
                model.type = 4;
                PersonNode personNode = new PersonNode();
                personNode.isLeaf = true;
                personNode.id = ActivityUtil.getDataFromJson(item, "base_user_id");
                personNode.name = ActivityUtil.getDataFromJson(item, "name");
                String mainBaseUserId = ActivityUtil.getDataFromJson(item, "main_base_user_id");
                String mainBaseUserName = ActivityUtil.getDataFromJson(item, "main_base_user_name");
                if (useMainUser && !"3".equals(selectType) && StringUtils.isNotEmpty(mainBaseUserId)) {
                    personNode.id = mainBaseUserId;
                    personNode.realyShowName = personNode.name;
                    personNode.name = mainBaseUserName;
                }
                personNode.main_base_user_id = mainBaseUserId;
                personNode.main_base_user_name = mainBaseUserName;
                personNode.userId = personNode.id;
                personNode.baseUserName = personNode.name;
                personNode.position = ActivityUtil.getDataFromJson(item, "position");
                // deptlist arrives as array text; stripping brackets and quotes from
                // ["Sales","HR"] and taking the first part gives Sales.
                String deptlist = ActivityUtil.getDataFromJson(item, "deptlist");
                if (StringUtils.isNotEmpty(deptlist)) {
                    try {
                        // 取第一个部门名
                        personNode.department = deptlist.replace("[", "").replace("]", "").split(",")[0].replaceAll("\"", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    JSONObject userAvatarJson = item.getJSONObject("avatar");
                    if (userAvatarJson != null) {
                        personNode.media_id = ActivityUtil.getDataFromJson(userAvatarJson, "media_id");
                        if ("null".equals(personNode.media_id)) {
                            personNode.media_id = "";
                        }
                        personNode.show_color = ActivityUtil.getDataFromJson(userAvatarJson, "show_color");
                        personNode.show_name = ActivityUtil.getDataFromJson(userAvatarJson, "show_name");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                personNode.englishName = ActivityUtil.getDataFromJson(item, "english_name");
                personNode.telephone = ActivityUtil.getDataFromJson(item, "telephone");
                model.personNode = personNode;
                // Contacts already selected elsewhere are shown checked, and a locked selection
                // stays locked.
                if (selectPersons.containsKey(personNode.id)) {
                    personNode.isChecked = true;
                    if (selectPersons.get(personNode.id).forbidCancle) {
                        personNode.forbidCancle = true;
                    }
                }
                recentList.add(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recentList;
    }

    /**
     * Posts {"base_user_ids":[id]} to the recent-contacts endpoint on the calling thread. Null
     * nodes and empty ids are ignored, and errors are only printed.
     */
    public void insertIntoRecent(PersonNode personNode) {
        try {
            if (personNode != null && StringUtils.isNotEmpty(personNode.id)) {
                String url = WeaverApplication.application.getServerAddress() + "/api/baseuser/contacts/add";
                JSONArray baseUserIds = new JSONArray();
                baseUserIds.put(personNode.id);
                JSONObject params = new JSONObject();
                params.putOpt("base_user_ids", baseUserIds);
                OkHttpHelper.getInstance(WeaverApplication.application).postJsonObjectAndGetJson(url, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns every distinct HrmAllUser row with user_type 1 as a PersonNode, with name, pinyin
     * and the avatar fields parsed from the avatar JSON.
     */
    public List<PersonNode> getHrAllUserData() {
        List<PersonNode> nodes = new ArrayList<>();
        android.database.Cursor cursor = null;
        try {
            android.database.sqlite.SQLiteDatabase database = EM_DBHelper.getEMDBHelper().getSQLDatabase();
            if(!(database instanceof android.database.sqlite.SQLiteDatabase)){
                cursor = database.rawQuery("select distinct userId,simple_pinyin_name,user_name,user_avatar from HrmAllUser where user_type= 1", null);
            } else {
                cursor = NBSSQLiteInstrumentation.rawQuery((android.database.sqlite.SQLiteDatabase)(Object) database,"select distinct userId,simple_pinyin_name,user_name,user_avatar from HrmAllUser where user_type= 1", null);
            }
            while (cursor.moveToNext()) {
                PersonNode personNode = new PersonNode();
                personNode.name = cursor.getString(cursor.getColumnIndex("user_name"));
                personNode.userId = cursor.getString(cursor.getColumnIndex("userId"));
                personNode.baseUserName = cursor.getString(cursor.getColumnIndex("user_name"));
                String user_avatar = cursor.getString(cursor.getColumnIndex("user_avatar"));
                try {
                    JSONObject jsonObject = new JSONObject(user_avatar);
                    personNode.show_name = ActivityUtil.getDataFromJson(jsonObject, "show_name");
                    personNode.show_color = ActivityUtil.getDataFromJson(jsonObject, "show_color");
                    personNode.media_id = ActivityUtil.getDataFromJson(jsonObject, "media_id");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                personNode.id = "1";
                personNode.simplePinYinName = cursor.getString(cursor.getColumnIndex("simple_pinyin_name"));
                nodes.add(personNode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
            cursor = null;
        }

        return nodes;
    }


    /**
     * Markers of a multi-language value: the prefix and suffix wrap the whole value, and the
     * splitter separates the language segments.
     */
    public static final String LANG_CONTENT_PREFIX = "~`~`";
    public static final String LANG_CONTENT_SPLITTER1 = "`~`";
    public static final String LANG_CONTENT_SUFFIX = "`~`~";

    /**
     * Picks the device-language segment from a marked value. Null, empty and unmarked text are
     * returned unchanged. Otherwise the markers are stripped and the text is split into segments.
     * The first segment containing mainlang anywhere yields its text from one character past where
     * mainlang starts, trimmed; with no match the marked text comes back. With mainlang "x",
     * "~`~`x Sales`~`y Vente`~`~" strips to "x Sales`~`y Vente" and gives "Sales".
     */
    public static String formatMultiLang(String content){
        String mainlang = WeaverUtil.getLocalLanguage();
        if(content==null || "".equals(content)){
            return content;
        }
        if(content.indexOf(LANG_CONTENT_PREFIX) != -1){
            String stripped = content.replace(LANG_CONTENT_PREFIX, "");
            stripped = stripped.replace(LANG_CONTENT_SUFFIX, "");
            String[] langs = stripped.split(LANG_CONTENT_SPLITTER1);
            if(langs != null && langs.length > 0){
                for(String _lang : langs){
                    int idx = _lang.indexOf(mainlang);
                    if(idx != -1){
                        return _lang.substring(idx + 1).trim();
                    }
                }
            }
            return content;
        }else{
            return content;
        }
    }

}
