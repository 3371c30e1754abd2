/*
 * Wraps calls to the mobile server's JSON endpoints and maps the replies into beans, local SQLite
 * tables or shared preferences. Requests go through an OkHttpHelper instance, and most target
 * Constants.serverAdd with Constants.sessionKey attached, so a session must exist before those
 * calls work. For the HR sync, syncDataTables first learns which tables changed, then hrSyncData
 * refills each one through a temp copy and stores its new timestamp. getMenus merges the server's
 * module list with two menu lists stored through ObjectToFile and writes both back. Most server
 * errors become a ServerMessageException carrying the server's message.
 */
package com.zalmevel.platform.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.NBSAppAgent;
import com.zalmevel.platform.OkHttp.NameValuePair;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.ContactItem;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.EM_DataBase;
import com.zalmevel.platform.sqlite.SQLTransaction;
import com.talrilia.common.ObjectToFile;
import com.valtenor.bean.Account;
import com.valtenor.bean.MenuItem;
import com.valtenor.bean.QuickNews;
import com.valtenor.bean.WorkflowItem;
import com.valtenor.bean.WorkflowsPage;
import com.valtenor.task.CustomMultipartEntity;
import com.valtenor.view.common.TXCameraTool;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.CalUtil;
import weaver.fw.com.util.WeaverUtil;

/**
 * Holds only static request methods; the state they share is the Constants session fields, the
 * preferences in WeaverApplication.mPref, and WeaverApplication.qList, which getMenus replaces.
 */
public class EMobileHttpClientData {
    /**
     * Posts the login form to serverAdd and returns the server's JSON reply as it is, leaving the
     * caller to read the session data and any error from it.
     */
    public static JSONObject login(Context context, String serverAdd, String loginId,
                                   String password, String clientVer,
                                   String udid, String client,
                                   String clientos, String clienttype,
                                   String language, String country, String lastjtdate,
                                   String deviceInfo, String isneedmoulds, boolean relogin) throws Exception {
        JSONObject jsonReturn = new JSONObject();
        Map<String, String> nvpl = new HashMap<String, String>();
        
        // loginId and password are trimmed, so blanks typed around them are not sent; a null
        // loginId or password throws NullPointerException here.
        nvpl.put("loginid", loginId.trim());
        nvpl.put("password", password.trim());
        nvpl.put("isneedmoulds", "1");
        nvpl.put("client", "1");
        nvpl.put("clientver", clientVer);
        nvpl.put("udid", udid);
        nvpl.put("clientos", clientos);
        nvpl.put("clienttype", "android");
        nvpl.put("language", language);
        nvpl.put("country", country);
        // relogin true is sent as "1" and false as "0".
        nvpl.put("relogin", (!relogin) ? "0" : "1");
        nvpl.put("udid", "0");
        JSONObject jsonObject = OkHttpHelper.getInstance(context).postAndGetJson(
                serverAdd, nvpl);
        return jsonObject;

    }


    /**
     * Fetches the accounts linked to the session user (method getrelaccount) and turns each entry
     * of the "users" array into an Account.
     */
    public static List<Account> getAccounts(Context context) throws Exception {

        String url = Constants.serverAdd + "?sessionkey=" + Constants.sessionKey;
        Map<String, String> map = new HashMap<>();
        map.put("method", "getrelaccount");

        JSONObject jsonObject = OkHttpHelper.getInstance(context).postAndGetJson(
                url, map);


        List<Account> accounts = new ArrayList<Account>();
        // Any exception in this block, such as a missing "users" array or a missing jobtitle,
        // dept, subcom or iscur field, is replaced by a ServerMessageException, so one bad entry
        // discards the whole list.
        try {
            JSONArray userArray = jsonObject.getJSONArray("users");
            for (int i = 0; i < userArray.length(); i++) {
                JSONObject jo = userArray.getJSONObject(i);
                Account ai = new Account();

                // The id may arrive as "id" or as "userid"; "id" is tried first, and if both are
                // missing the exception reaches the outer catch.
                try {
                    ai.userid = jo.getString("id");
                } catch (Exception e) {
                    ai.userid = jo.getString("userid");
                }

                ai.jobtitle = jo.getString("jobtitle");
                ai.dept = jo.getString("dept");
                ai.subcom = jo.getString("subcom");

                ai.iscur = jo.getString("iscur");

                // headerpic is optional and falls back to an empty string.
                try {
                    ai.headerpic = jo.getString("headerpic");
                } catch (Exception e) {
                    ai.headerpic = "";
                }
                // The display name is read from "name", then from "username", and becomes an empty
                // string when neither exists.
                try {
                    ai.username = jo.getString("name");
                } catch (Exception e) {
                    try {
                        ai.username = jo.getString("username");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        ai.username = "";
                    }
                }
                ai.belongtoshow = ActivityUtil.getDataFromJson(jo, "belongtoshow");
                // ismaster is true only for the exact string "1"; any other value gives false.
                ai.ismaster = "1".equals(ActivityUtil.getDataFromJson(jo, "ismaster"));

                accounts.add(ai);
            }


        } catch (Exception e) {
            throw new ServerMessageException("未找到主从账号信息");
        }
        return accounts;
    }


    /**
     * Reads one user's profile with a GET request and copies its fields into a ContactItem.
     */
    public static ContactItem getUserinfo(Context context, String serverAdd)
            throws Exception {
        ContactItem userinfo = new ContactItem();

        // The session key is joined with "&", so serverAdd must already carry a query string; a
        // URL ending in "?x=1" becomes "?x=1&sessionkey=" followed by the key.
        serverAdd += "&sessionkey=" + Constants.sessionKey;
        JSONObject outjson = OkHttpHelper.getInstance(context).getAndGetJson(serverAdd);
        // These fields use get plus a String cast, so a missing key throws JSONException and a
        // non-string value such as a number throws ClassCastException, and both reach the caller;
        // workcode, card and idm_token below go through ActivityUtil.getDataFromJson instead.
        userinfo.id = (String) outjson.get("id");
        userinfo.mobile = (String) outjson.get("mobile");
        userinfo.telephone = (String) outjson.get("telephone");
        userinfo.email = (String) outjson.get("email");
        userinfo.lastname = (String) outjson.get("name");
        userinfo.dept = (String) outjson.get("dept");
        userinfo.subcom = (String) outjson.get("subcom");
        userinfo.jobtitle = (String) outjson.get("jobtitle");
        userinfo.msgerurl = (String) outjson.get("headerpic");
        userinfo.sex = (String) outjson.get("sex");
        userinfo.manager = (String) outjson.get("manager");
        userinfo.status = (String) outjson.get("status");
        userinfo.location = (String) outjson.get("location");
        userinfo.nickname = (String) outjson.get("nickname");
        userinfo.workcode = ActivityUtil.getDataFromJson(outjson, "workcode");
        userinfo.cardNo = ActivityUtil.getDataFromJson(outjson, "card");
        userinfo.tx_idm_token = ActivityUtil.getDataFromJson(outjson, "idm_token");
        // the token is kept out of the log
        JSONObject logJson = new JSONObject(outjson.toString());
        logJson.remove("idm_token");
        Log.i("用户信息222：",logJson+"");
        // When workcode is non-empty it is registered with NBSAppAgent as the user identifier.
        if (StringUtils.isNotEmpty(userinfo.workcode))
            NBSAppAgent.setUserIdentifier(userinfo.workcode);
        return userinfo;
    }

    // 用户信息 发送照片请求
    public static JSONObject sendPhotoRequest(Context context, String sessionKey, String attachmentName, String attachment) throws Exception {
        // Uploads an avatar to syncData.jsp?type=setAvatar on the application server, sending the
        // name and data as form pairs with operation uploadFile, and returns the reply JSON.
        String serverAdd = "" + Constants.application_server_address + "/mobile/plugin/syncData.jsp?type=setAvatar";
        WeaverUtil.getAuthUrl(context, "/mobile/plugin/syncData.jsp?type=setAvatar");

        NameValuePair operationNvp = new NameValuePair("operation",
                "uploadFile");
        NameValuePair uploadnameNvp = new NameValuePair("uploadname",
                attachmentName);
        NameValuePair uploaddataNvp = new NameValuePair("uploaddata",
                attachment);

        JSONObject jsonObject = OkHttpHelper.getInstance(context).postAndGetJsonForUploadPhoto(
                serverAdd, operationNvp, uploadnameNvp, uploaddataNvp);
        return jsonObject;
    }


    /**
     * Asks the server which HR tables changed since the timestamps stored in SyncInfo and returns
     * those table names, in the server's order.
     */
    public static ArrayList<String> syncDataTables(Context context) throws Exception {
        // 同步表
        ArrayList<String> arrays = new ArrayList<String>();
        String url = Constants.serverAdd;
        // HrmGroupMember is left out of the request because hrSyncData fills that table from the
        // HrmGroup reply.
        List<Map<String, String>> syncInfos = EM_DBHelper.getEMDBHelper().query(
                "SyncInfo", null, " where syncType != 'HrmGroupMember'", null, null);
        // Each SyncInfo row takes two slots (tablename, then timestamp) and two more slots hold
        // method and sessionkey; with 3 rows the array has 8 slots, the rows at 0 to 5, method at
        // 6 and sessionkey at 7.
        NameValuePair[] nps = new NameValuePair[syncInfos.size() * 2 + 2];
        for (int i = 0; i < syncInfos.size(); i++) {
            nps[i * 2] = new NameValuePair("tablename", syncInfos.get(i).get(
                    "syncType"));
            nps[i * 2 + 1] = new NameValuePair("timestamp", syncInfos.get(i)
                    .get("syncLastTime"));
        }
        nps[syncInfos.size() * 2] = new NameValuePair("method", "syncData");
        nps[syncInfos.size() * 2 + 1] = new NameValuePair("sessionkey",
                Constants.sessionKey);
        JSONObject object = OkHttpHelper.getInstance(context).postAndGetJson(url, nps);
        JSONArray flagArray = object.getJSONArray("data");

        // On the first run, while asy_5.0 is unset, every table the server lists is returned
        // whatever its hasSync, and the flag is then stored; later runs return only tables whose
        // hasSync is "1".
        if (!WeaverApplication.mPref.getBoolean("asy_5.0", false)) {
            for (int i = 0; i < flagArray.length(); i++) {
                JSONObject json = flagArray.getJSONObject(i);
                arrays.add(json.getString("tablename"));
            }
            WeaverApplication.mPref.edit().putBoolean("asy_5.0", true).commit();
        } else {
            for (int i = 0; i < flagArray.length(); i++) {
                JSONObject json = flagArray.getJSONObject(i);
                String hasSync = json.getString("hasSync");
                if ("1".equals(hasSync)) {
                    arrays.add(json.getString("tablename"));
                }
            }
        }


        return arrays;
    }

    /**
     * Refreshes the local HR tables; while the isHResouseLoading preference is set, another call
     * returns true at once without syncing.
     */
    public static boolean hrSyncData(Context context) throws Exception {
        try {
            if (WeaverApplication.mPref.getBoolean("isHResouseLoading", false))
                return true;
            WeaverApplication.mPref.edit().putBoolean("isHResouseLoading", true).commit();
            // An error while fetching the table list goes to the outer catch, which sets
            // shouldShowHrLoadDialog to true.
            ArrayList<String> syncStatusFlags = syncDataTables(context);

            String url = Constants.serverAdd;

            for (int i = 0; i < syncStatusFlags.size(); i++) {
                NameValuePair[] nps = new NameValuePair[]{
                        new NameValuePair("type", syncStatusFlags.get(i)),
                        new NameValuePair("sessionkey", Constants.sessionKey),
                        new NameValuePair("method", "syncData")};
                // The temp table is created before the download; HrmGroup also creates
                // HrmGroupMember_temp because its members arrive in the same reply, and tables not
                // named here get no temp table created at this point.
                if (syncStatusFlags.get(i).equals("HrmResource")) {
                    EM_DataBase.createHrmResourceTemp();
                } else if (syncStatusFlags.get(i).equals("HrmDepartment")) {
                    EM_DataBase.createHrmDepartmentTemp();
                } else if (syncStatusFlags.get(i).equals("HrmSubCompany")) {
                    EM_DataBase.createHrmSubCompanyTemp();
                } else if (syncStatusFlags.get(i).equals("HrmGroup")) {
                    EM_DataBase.createHrmGroupTemp();
                    EM_DataBase.createHrmGroupMemberTemp();
                } else if (syncStatusFlags.get(i).equals("HrmCompany")) {
                    EM_DataBase.createHrmCompanyTemp();
                } else if (syncStatusFlags.get(i).equals("WorkPlanType")) {
                    EM_DataBase.createScheduleTypeTemp();
                } else if (syncStatusFlags.get(i).equals("WorkFlowType")) {
                    EM_DataBase.createPustSetTemp();
                }

                // Each table has its own try, so a failure logs, sets hr_asy false, skips that
                // table's swap and timestamp, and moves on to the next table.
                try {
                    JSONObject request = OkHttpHelper.getInstance(context).postAndGetJson(url, nps);
                    // Gson builds maps with Object values here, so a group's userList arrives as a
                    // nested list rather than a string.
                    @SuppressWarnings("unchecked")
                    ArrayList<Map<String, String>> datas = new Gson().fromJson(request.get("data").toString(),
                            new TypeToken<ArrayList<Map<String, Object>>>() {}.getType());

                    if (syncStatusFlags.get(i).equals("HrmResource")) {
                        EM_DBHelper.getEMDBHelper().insetHResouce(
                                syncStatusFlags.get(i) + "_temp", (List) datas);

                        // For HrmResource the temp table's loginid column is then updated through
                        // updateFun with lower(loginid) given as its new value.
                        Map<String, String> changeLoginId = new HashMap<String, String>();
                        changeLoginId.put("loginid", "lower(loginid)");
                        EM_DBHelper.getEMDBHelper().updateFun(
                                syncStatusFlags.get(i) + "_temp", changeLoginId,
                                null);
                        SQLTransaction.getInstance().updateLastPeopleStatus();
                    } else {
                        if (syncStatusFlags.get(i).equals("HrmGroup")) {

                            // Each group's userList is removed from its map before the group rows
                            // are inserted and turned into member rows; group ID "7" with userList
                            // ["3","5"] adds {UserID "3", GroupID "7"} and {UserID "5", GroupID
                            // "7"} to HrmGroupMember_temp, and a group without userList adds no
                            // members but is still inserted.
                            for (int j = 0; j < datas.size(); j++) {
                                Map<String, ?> m = datas
                                        .get(j);
                                @SuppressWarnings("unchecked")
                                ArrayList<String> userList = (ArrayList<String>) m
                                        .get("userList");
                                m.remove("userList");
                                if (userList == null)
                                    continue;
                                ArrayList<Map<String, String>> result = new ArrayList<Map<String, String>>();
                                for (int k = 0; k < userList.size(); k++) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("UserID", userList.get(k));
                                    map.put("GroupID", (String) m.get("ID"));
                                    result.add(map);
                                }
                                EM_DBHelper.getEMDBHelper().insertObject(
                                        "HrmGroupMember_temp",
                                        (List<Map<String, String>>) result);
                            }

                            // HrmGroupMember is swapped once, after every group has been processed
                            // and before HrmGroup itself.
                            EM_DBHelper.getEMDBHelper().dropTableAndRename(
                                    "HrmGroupMember");

                        }
                        EM_DBHelper.getEMDBHelper().insertObject(
                                syncStatusFlags.get(i) + "_temp",
                                (List<Map<String, String>>) datas);

                    }

                    EM_DBHelper.getEMDBHelper().dropTableAndRename(
                            syncStatusFlags.get(i));
                    // The sync timestamp is recorded only after the rows are written, so a table
                    // that fails is fetched again on the next sync.
                    SQLTransaction.getInstance().updateSyncLastTime(
                            syncStatusFlags.get(i),
                            (String) request.get("timestamp"));

                    if (datas != null) {
                        datas.clear();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WeaverApplication.mPref.edit()
                            .putBoolean("hr_asy", false).commit();

                }

            }
            // Reaching this line means the table list was fetched; failures of single tables do
            // not change this flag.
            WeaverApplication.mPref.edit().putBoolean("shouldShowHrLoadDialog", false).commit();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            WeaverApplication.mPref.edit().putBoolean("shouldShowHrLoadDialog", true).commit();
            return true;
        } finally {
            // The finally block clears the loading flag on every path so a later call can sync
            // again, and records that a first load has happened.
            WeaverApplication.mPref.edit().putBoolean("isHResouseLoading", false).commit();
            WeaverApplication.mPref.edit().putBoolean("isHResouseRirstLoaded", true).commit();
        }
    }


    /**
     * Loads the module menus, applies the stored left and right layouts to them, and refreshes the
     * quick news list.
     */
    public static Map<String, List<?>> getMenus(Context context) throws Exception {
        String serverAdd = Constants.serverAdd;
        serverAdd += "?sessionkey=" + Constants.sessionKey;
        NameValuePair nps = new NameValuePair("method", "getmodules");
        Map<String, List<?>> result = new HashMap<String, List<?>>();
        List<MenuItem> menus = new ArrayList<MenuItem>();
        JSONObject jsonObject = OkHttpHelper.getInstance(context).postAndGetJson(serverAdd, nps);
        JSONArray jsons;
        try {

            jsons = jsonObject.getJSONArray("modules");
            for (int i = 0; i < jsons.length(); i++) {
                JSONObject jsonObject1 = jsons.getJSONObject(i);
                MenuItem item = new MenuItem();
                item.lable = (String) jsonObject1.get("label");
                item.iconname = (String) jsonObject1.get("iconname");
                item.scope = (String) jsonObject1.get("scope");
                item.module = (String) jsonObject1.get("module");
                item.count = (String) jsonObject1.get("count");
                item.unread = (String) jsonObject1.get("unread");
                item.component = ActivityUtil.getDataFromJson(jsonObject1, "component");
                // id and group are read only when isServierVersionLagerThanFour accepts
                // Constants.serverVersion; if they are absent, the error is only logged and the
                // fields stay unset.
                if (ActivityUtil.isServierVersionLagerThanFour(Constants.serverVersion)) {
                    try {
                        item.id = jsonObject1.getString("id");
                        item.group = jsonObject1.getString("group");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Entries whose component is "6" or "12", or whose module is "3", are dropped from
                // the menu.
                if ("6".equals(item.component) || "12".equals(item.component) || "3".equals(item.module)) {
                    continue;
                }
                menus.add(item);
            }
            // A synthetic entry with component "more" is appended after the server's modules, so
            // the returned "modules" list always ends with it.
            MenuItem moreModule = new MenuItem();
            moreModule.component = "more";
            menus.add(moreModule);
            result.put("modules", menus);

            // SHOW_APP_DATA holds the stored left list and HIDE_APP_DATA the right one; when
            // readObject gives null the list starts empty.
            List<MenuItem> leftX_items = (List<MenuItem>) ObjectToFile.readObject("SHOW_APP_DATA");
            if (leftX_items == null) {
                leftX_items = new ArrayList<>();
            }
            // Stored entries whose scope matches no current menu are removed, so modules the
            // server no longer sends drop out of the stored layout.
            try {
                List<MenuItem> tmps = new ArrayList<>();
                for (MenuItem left : leftX_items) {
                    if (!isItemInList(left, menus)) {
                        tmps.add(left);
                    }
                }
                leftX_items.removeAll(tmps);
            }catch (Exception e){
                e.printStackTrace();
            }

            List<MenuItem> right_items = (List<MenuItem>) ObjectToFile.readObject("HIDE_APP_DATA");
            if (right_items == null) {
                right_items = new ArrayList<>();
            }
            try {
                List<MenuItem> tmps = new ArrayList<>();
                for (MenuItem right : right_items) {
                    if (!isItemInList(right, menus)) {
                        tmps.add(right);
                    }
                }
                right_items.removeAll(tmps);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Modules found in neither stored list go into the left list.
            try {
                for (MenuItem item : menus) {
                    boolean isExistLeft = isItemInList(item, leftX_items);
                    boolean isExistRight = isItemInList(item, right_items);

                    if (isExistLeft == false && isExistRight == false) {
                        // Each menu found in neither stored list is inserted just before a "more"
                        // entry kept last, so it stays last; else (an empty list too) it is appended.
                        int last = leftX_items.size() - 1;
                        // With left [A, B, more], a new C gives last 2, is inserted at index 2 and
                        // yields [A, B, C, more]; with an empty left list last is -1 and C goes in
                        // at index 0.
                        leftX_items.add(last >= 0 && "more".equals(leftX_items.get(last).component) ? last : last + 1, item);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            //如果更多在左侧的中间位置，将其置于最后一位
            try {
                // The search runs only when the last entry is not "more"; it takes the last "more"
                // found from the end, removes it and appends moreModule, so [A, more, B] becomes
                // [A, B, more].
                if (null != leftX_items && !leftX_items.isEmpty()) {
                    int more_posi = -1;
                    if (!"more".equals(leftX_items.get(leftX_items.size() - 1).component)) {
                        for (int i = leftX_items.size() - 1; i >= 0; i--) {
                            if ("more".equals(leftX_items.get(i).component)) {
                                more_posi = i;
                                break;
                            }
                        }

                        if (-1 != more_posi) {
                            leftX_items.remove(more_posi);
                            leftX_items.add(moreModule);
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Both lists are written back so the next call starts from them; the returned
            // "modules" keeps the server's order, not the stored one.
            ObjectToFile.writeObject(leftX_items, "SHOW_APP_DATA");
            ObjectToFile.writeObject(right_items, "HIDE_APP_DATA");


            // WeaverApplication.qList is replaced only when the array has entries; an empty array
            // leaves the earlier list in place.
            JSONArray jsonArray = jsonObject.getJSONArray("quicknews");
            if (jsonArray.length() > 0) {
                List<QuickNews> qList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    QuickNews quickNews = new QuickNews();
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    quickNews.id = (String) jsonObject2.get("id");
                    quickNews.module = (String) jsonObject2.get("module");
                    quickNews.scope = (String) jsonObject2.get("scope");
                    quickNews.iconName = (String) jsonObject2.get("iconname");
                    quickNews.label = (String) jsonObject2.get("label");
                    quickNews.url = ActivityUtil.getDataFromJson(jsonObject2, "url");
                    qList.add(quickNews);
                }
                WeaverApplication.qList = qList;
            }
        } catch (Exception e) {
            // Any failure in the block, including a missing "modules" or "quicknews" array,
            // becomes a ServerMessageException carrying the reply's "error" text, or an empty
            // message when that is missing too.
            String errorInfo = "";
            try {
                errorInfo = jsonObject.getString("error");
            } catch (JSONException e1) {
                e.printStackTrace();
            }

            throw new ServerMessageException(errorInfo);
        }

        return result;

    }

    /**
     * Matches by scope alone: it returns true when any list entry has the item's scope; a null
     * list, a null item, or a null scope on the item gives false.
     */
    private static boolean isItemInList(MenuItem item, List<MenuItem> list) {

        if (null != list && null != item) {
            try {
                for (MenuItem menuItem : list) {
                    if (item.scope.equals(menuItem.scope)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }


    /**
     * Switches the session to a linked account (method chgaccount); a non-blank "error" in the
     * reply is thrown as ServerMessageException, and a reply without "error" makes getString throw
     * JSONException.
     */
    public static void changeaccount(Context context, String reluserid)
            throws Exception {

        String url = Constants.serverAdd + "?sessionkey=" + Constants.sessionKey;
        NameValuePair nvps = new NameValuePair("method", "chgaccount");
        NameValuePair nvp = new NameValuePair("reluserid", reluserid);
        JSONObject jsonObject = OkHttpHelper.getInstance(context).postAndGetJson(url, nvps, nvp);

        String error = jsonObject.getString("error");

        if (!error.trim().equals("")) {
            throw new ServerMessageException(error);
        }
    }

    /**
     * Counts pending entries by asking for a single page of up to 999999 items and returning the
     * list length as a string, e.g. 12 entries give "12", so the count can never exceed that page
     * size; exceptions are logged and rethrown.
     */
    public static String getTodoCount(String module, String scope) throws Exception {
        String keyword = "";
        String pageindex = "0";
        String pagesize = "999999";
        String count = "0";
        try {
            String serverAdd = Constants.serverAdd + "?sessionkey=" + Constants.sessionKey;
            NameValuePair method = new NameValuePair("method", "getwfpages");
            NameValuePair module1 = new NameValuePair("module", module);
            NameValuePair scope1 = new NameValuePair("scope", scope);
            NameValuePair keyword1 = new NameValuePair("keyword", keyword);
            NameValuePair pageindex1 = new NameValuePair("pageindex", pageindex);
            NameValuePair pagesize1 = new NameValuePair("pagesize", pagesize);

            JSONObject jsonObject = OkHttpHelper.getInstance(WeaverApplication.application).postAndGetJson(serverAdd, method, module1, scope1, keyword1, pageindex1, pagesize1);

            JSONArray json = ActivityUtil.getJSONArrDataFromJson(jsonObject,"list");
            int len = json.length();
            count = "" + len;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return count;
    }

    /*
     * 评论时发送照片请求
     */
    public static JSONObject sendCommentPhotoRequest(Context context, String sessionKey, String attachmentName, String attachment) throws Exception {
        // The comment upload targets imageFileUpload.jsp with operation saveimagefile, and the
        // data is sent with the prefix "emobile:upload:".
        String serverAdd = "" + Constants.application_server_address
                + "/mobile/plugin/2/imageFileUpload.jsp";

        NameValuePair operationNvp = new NameValuePair("operation",
                "saveimagefile");
        NameValuePair uploadnameNvp = new NameValuePair("uploadname",
                attachmentName);
        NameValuePair uploaddataNvp = new NameValuePair("uploaddata",
                "emobile:upload:" + attachment);

        return OkHttpHelper.getInstance(context).postAndGetJsonForUploadPhoto(
                serverAdd, operationNvp, uploadnameNvp, uploaddataNvp);
    }

    /**
     * Uploads the image behind a content URI as a part of the caller's multipart entity and
     * returns the file's plain name.
     */
    public static String uploadImageInWeb(String uploadKey, Uri mFileUri, Activity context, CustomMultipartEntity multipartContent) throws Exception {
        String fileImagePath = TXCameraTool.getAbsoluteImagePath(mFileUri,
                context);
        // When the URI cannot be resolved to a file path, nothing is sent and null is returned.
        if (fileImagePath == null) {
            return null;
        }


        File fileImage = new File(fileImagePath);
        String serverAdd = Constants.serverAdd;
        serverAdd += "?sessionkey=" + Constants.sessionKey;
        Map<String, String> map = new HashMap<>();
        // The form field carries the URL-encoded name while the return value is the unencoded one;
        // the content type is always sent as image/png.
        map.put("uploadFileName", URLEncoder.encode(fileImage.getName()));
        map.put("uploadContentType", "image/png");
        map.put("uploadKey", uploadKey);
        map.put("method", "upload");

        FileBody fileBody = new FileBody(fileImage);
        // The file part is added to the entity the caller passed in, so the caller's entity is
        // changed by this call.
        multipartContent.addPart("uploadFile", fileBody);
        JSONObject jsonObject = OkHttpHelper.getInstance(context).uploadMediaFiles(serverAdd, map, multipartContent);


        // getJSONArray throws JSONException when the reply has no "upload" array, so the name is
        // returned only for replies that carry one.
        JSONArray jsons = jsonObject.getJSONArray("upload");


        return fileImage.getName();
    }

    /**
     * Fetches one page of a module's list with the given method and maps its entries into a
     * WorkflowsPage.
     */
    public static WorkflowsPage getModuleWorkflows(Context context, String method, String module, String scope, String pageIndex, String pageSize,
                                                   String keyword, String categoryid) throws Exception {
        WorkflowsPage result = new WorkflowsPage();

        String serverAdd = Constants.serverAdd + "?sessionkey=" + Constants.sessionKey;
        NameValuePair method1 = new NameValuePair("method", method);
        NameValuePair module1 = new NameValuePair("module", module);
        NameValuePair scope1 = new NameValuePair("scope", scope);
        NameValuePair keyword1 = new NameValuePair("keyword", keyword);
        NameValuePair pageIndex2 = new NameValuePair("pageindex", pageIndex);
        NameValuePair pageSize1 = new NameValuePair("pagesize", pageSize);
        NameValuePair categoryid1 = new NameValuePair("categoryid", categoryid);

        JSONObject jsonObject = OkHttpHelper.getInstance(context).postAndGetJson(serverAdd, method1, module1, scope1, keyword1, pageIndex2, pageSize1, categoryid1);

        JSONArray jsons;
        List<WorkflowItem> data = new ArrayList<WorkflowItem>();
        try {

            // All six paging fields are required; a missing one goes to the catch below.
            result.count = jsonObject.getString("count");
            result.pageindex = jsonObject.getString("pageindex");
            result.pagesize = jsonObject.getString("pagesize");
            result.ishavepre = jsonObject.getString("ishavepre");
            result.ishavenext = jsonObject.getString("ishavenext");
            result.pagecount = jsonObject.getString("pagecount");

            jsons = jsonObject.getJSONArray("list");
            // getworkcenter entries are read through getDataFromJson with recivetime reformatted
            // by CalUtil.transTimeStr; other methods read time, id, subject, isnew, description
            // and image with getString, so a missing one fails the page, and set the rest to fixed
            // values.
            if ("getworkcenter".equals(method)) {//工作中心 待办列表
                for (int i = 0; i < jsons.length(); i++) {
                    JSONObject jsonobjects = jsons.getJSONObject(i);
                    WorkflowItem item = new WorkflowItem();
                    item.wfid = ActivityUtil.getDataFromJson(jsonobjects, "id");
                    item.module = ActivityUtil.getDataFromJson(jsonobjects, "module");
                    item.scope = ActivityUtil.getDataFromJson(jsonobjects, "scope");
                    item.status = ActivityUtil.getDataFromJson(jsonobjects, "status");
                    item.recivetime = ActivityUtil.getDataFromJson(jsonobjects, "recivetime");
                    item.recivetime = CalUtil.transTimeStr(item.recivetime);
                    item.wftitle = ActivityUtil.getDataFromJson(jsonobjects, "name");
                    item.creator = ActivityUtil.getDataFromJson(jsonobjects, "creater");
                    item.createrid = ActivityUtil.getDataFromJson(jsonobjects, "createrid");
                    item.creatermobile = ActivityUtil.getDataFromJson(jsonobjects, "creatermobile");
                    item.category = ActivityUtil.getDataFromJson(jsonobjects, "category");
                    data.add(item);
                }
            } else {
                for (int i = 0; i < jsons.length(); i++) {

                    JSONObject jsonobjects = jsons.getJSONObject(i);
                    WorkflowItem item = new WorkflowItem();
                    item.implev = "implev";
                    item.recivetime = jsonobjects.getString("time");
                    item.createtime = "";
                    item.wfid = jsonobjects.getString("id");
                    item.wftype = "";
                    item.wftitle = jsonobjects.getString("subject");
                    item.isnew = jsonobjects.getString("isnew");
                    item.creator = jsonobjects.getString("description");
                    item.status = "";
                    item.creatorpic = jsonobjects.getString("image");
                    item.module = module;
                    //url 跳转h5
                    try {
                        // Only entries with id "-1" read a url; a missing url there is logged and
                        // the field stays unset.
                        if ("-1".equals(item.wfid)) {
                            item.url = (String) jsonobjects.get("url");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    data.add(item);

                }
            }
            result.WorkflowItems = data;
        } catch (Exception e) {
            e.printStackTrace();
            result.WorkflowItems = data;
            // The thrown message joins the reply's error and errorno, so error "Timeout" with
            // errorno "12" gives "Timeout@12"; an empty error uses the exception's own message.
            result.ishavenext = "0";
            String errorInfo = "";
            String errorNo = "";
            try {
                errorInfo = jsonObject.getString("error");
                try {
                    errorNo = jsonObject.getString("errorno");
                } catch (Exception e1) {
                }
                if ("".equals(errorInfo)) {
                    errorInfo = e.getMessage();
                }
                if (!"".equals(errorNo)) {
                    errorInfo = errorInfo + "@" + errorNo;
                }
            } catch (JSONException e1) {
                e.printStackTrace();
            }
            throw new ServerMessageException(errorInfo);

        }
        return result;

    }


    /**
     * Posts a schedule entry to the URL passed as ip; on any exception it returns the empty
     * JSONObject created first.
     */
    public static JSONObject doCal(String ip, String detailId, String title,
                                   String notes, String startDate, String endDate, String urgentlevel,
                                   String allAttendees, String scheduletype, String alarmway,
                                   String alarmstart, String alarmend) {
        JSONObject retJson = new JSONObject();

        try {
            NameValuePair detailid = new NameValuePair("detailid", detailId);
            NameValuePair title1 = new NameValuePair("title", title);
            NameValuePair notes1 = new NameValuePair("notes", notes);
            NameValuePair startdate = new NameValuePair("startdate", startDate);
            NameValuePair enddate = new NameValuePair("enddate", endDate);
            NameValuePair urgentlevel1 = new NameValuePair("urgentlevel", urgentlevel);
            NameValuePair touser = new NameValuePair("touser", allAttendees);
            NameValuePair scheduletype1 = new NameValuePair("scheduletype", scheduletype);
            NameValuePair alarmway1 = new NameValuePair("alarmway", alarmway);
            NameValuePair alarmstart1 = new NameValuePair("alarmstart", alarmstart);
            NameValuePair alarmend1 = new NameValuePair("alarmend", alarmend);

            retJson = OkHttpHelper.getInstance(WeaverApplication.getInstance()).postAndGetJson(ip, detailid, title1, notes1, startdate, enddate, urgentlevel1, touser, scheduletype1, alarmway1, alarmstart1, alarmend1);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return retJson;
    }

    /**
     * 签字任务查询
     */
    public static JSONObject getSignList(String module, String scope,
                                         String pageIndex, String pageSize, String beginQueryDate,
                                         String endQueryDate, String operaterId, String signType) throws Exception {
        // method and operation travel in the URL query while the filters go in the form body.
        String serverAddUrl = Constants.serverAdd + "?method=postjson&operation=getList&sessionkey=" + Constants.sessionKey;
        NameValuePair module1 = new NameValuePair("module", module);
        NameValuePair scope1 = new NameValuePair("scope", scope);
        NameValuePair pageindex = new NameValuePair("pageindex", pageIndex);
        NameValuePair pagesize = new NameValuePair("pagesize", pageSize);
        NameValuePair beginQueryDate1 = new NameValuePair("beginQueryDate", beginQueryDate);
        NameValuePair endQueryDate1 = new NameValuePair("endQueryDate", endQueryDate);
        NameValuePair operaterId1 = new NameValuePair("operaterId", operaterId);
        NameValuePair signType1 = new NameValuePair("signType", signType);

        // The request uses the application context, and the reply is returned without any error
        // check.
        JSONObject jsonObject = OkHttpHelper.getInstance(WeaverApplication.application).postAndGetJson(serverAddUrl, module1, scope1, pageindex, pagesize, beginQueryDate1, endQueryDate1, operaterId1, signType1);


        return jsonObject;
    }
}
