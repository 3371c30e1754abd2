package weaver.fw.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.WaterContent;
import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.service.EService;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.EmobileSK;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.zalmevel.platform.xmpp.iq.PushRegisterIQ;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.action.ReifyClickAction;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.MainActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.ItemInfo;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.MineInfo;
import weaver.fw.com.bean.SearchInfo;
import weaver.fw.com.bean.TenantBean;
import weaver.fw.com.bean.Theme;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.task.TaskInfoManager;
import weaver.fw.com.weaverlibrary.R;

/**
 * Static helpers that fetch server configuration and cache it in memory, in preferences and in
 * files.
 */
public class WeaverUtil {

	/**
	 * 初始化服务器配置数据
	 * @param appServerUrl 服务器地址
	 * @param navServerUrl 导航条url
	 */
	public static void cacheServerConfigData(Context mContext, String appServerUrl, String navServerUrl) {
		// Fetches getinit and the navigation theme, then stores each section. Every section is
		// guarded, so a partial or failed response keeps the earlier cached values where possible.
		String waterVersion = "";//水印版本
		try{
			LogUtils.d("LFeng", "==========进入cacheServerConfigData方法。==========");
			// The flag is set only after a successful migration, so a failed run is retried on the
			// next call.
			if (!WeaverApplication.mPref.getBoolean("encryOldPassword", false)) {
				boolean isSuccess = CommonSqlHelper.getHelper().encryOldPassword(mContext);//账号老密码加密
				if (isSuccess) {
					WeaverApplication.mPref.edit().putBoolean("encryOldPassword", true).commit();
				}
			}
			try {
				WeaverApplication.config.watermarkData = (Watermark) ObjectToFile.readObject(mContext, "WaterMarkData", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				waterVersion = (String) ObjectToFile.readObject(mContext, "Watermark_Version", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// readObject may return null. It is turned into "" so the request does not send the
			// text "null" as a version.
			if(waterVersion==null){
				waterVersion = "";
			}
			String topVersion = "";//电总台top版本
			try {
				topVersion = (String) ObjectToFile.readObject(mContext, "top_version", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(topVersion==null){
				topVersion = "";
			}
			String deviceType = "1";//1 手机 2 平板

			int W;
			int H;
			double phySize = 0;
			if (ActivityUtil.isTabletDevice(mContext)) {
				deviceType = "2";
			}
			WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Point realSize = new Point();
			// getRealSize includes system bars, while W and H from DisplayMetrics may not. Only
			// the diagonal uses the real size.
			mWindowManager.getDefaultDisplay().getRealSize(realSize);
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			W = dm.widthPixels;//屏幕宽
			H = dm.heightPixels;//屏幕高
			int den = dm.densityDpi;
			double xd = realSize.x/dm.xdpi;
			double yd = realSize.y/dm.ydpi;
			// Diagonal in inches from real pixels over dpi. Example: 1080x2340 at about 400 dpi
			// gives 2.7 and 5.85, so sqrt(7.29 + 34.22) ≈ 6.44.
			phySize = Math.sqrt(Math.pow(xd, 2)+Math.pow(yd,2));

			JSONObject jsonObject = null;
			try {
				String empServerUrl = appServerUrl;
				if (!appServerUrl.endsWith("emp") && !appServerUrl.endsWith("emp/")) {
					if (!appServerUrl.endsWith("/")) {
						empServerUrl = appServerUrl + "/";
					}
					empServerUrl = empServerUrl + "emp";
				}
				String allConfigUrl=empServerUrl+"/api/passport/getinit?ishrm=1&client_type=3&isuser=1&isconfig=1&ismsg=1&isremote=0&iswatermark=1&istheme=0&isextend=0&isjoin=0&watermark_version="+waterVersion+"&top_version="+topVersion+"&device_type="+deviceType+"&device_width="+W+"&device_height="+H+"&device_size="+phySize;

				// add Push Params
				PushRegisterIQ pushRegisterIQ = new PushRegisterIQ(mContext);
				String clientType = pushRegisterIQ.getClientType();
				String token = pushRegisterIQ.getToken(mContext, clientType);
				if(StringUtils.isNotEmpty(token)) {
					// Push parameters are added only when a token exists, and the token is
					// URL-encoded because it is placed in the query string.
					allConfigUrl += "&push_device_type=" + clientType + "&push_token=" + URLEncoder.encode(token);
				}

				LogUtils.d("LFeng", "!!!!!!!!cacheServerConfigData allConfigUrl ==> " + allConfigUrl);
				jsonObject = OkHttpHelper.getInstance(mContext).getAndGetJson(allConfigUrl);
				String errcode = ActivityUtil.getDataFromJson(jsonObject, "errcode");
				// Each section below has its own try, so a malformed section leaves the others and
				// the earlier cached values untouched.
				if("0".equals(errcode)) {
					// 电总台数据获取 start
					try {
						// Both fields are cleared first so the fallbacks below can tell whether
						// this response supplied fresh data. If it did not, they reload the file
						// cache.
						WeaverApplication.top_info = null;
						WeaverApplication.undisturb_info = null;
						JSONArray sys_info = ActivityUtil.getJSONArrDataFromJson(jsonObject, "sys_info");
						// Only the first sys_info entry is used. If the array is missing or empty,
						// the exception is caught and no sysid is stored.
						JSONObject object = sys_info.getJSONObject(0);
						String sysid = ActivityUtil.getDataFromJson(object, "sysid");
						String sysurl = ActivityUtil.getDataFromJson(object, "sysurl");
						LogUtils.e("LFeng", "!!!!!!!! sysid ==> " + sysid);
						LogUtils.e("LFeng", "!!!!!!!! sysurl ==> " + sysurl);
						WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString() + "_sysid", sysid).commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
					JSONObject hrm_info = null;
					try {
						hrm_info = ActivityUtil.getJSONFromJson(jsonObject, "hrm_info");
						JSONObject hrm_setting = ActivityUtil.getJSONFromJson(hrm_info, "hrm_setting");
						// These flags stay on for any value other than "0". enable_my_branch below
						// works the other way: it is on only for "1".
						WeaverApplication.config.enable_mobile_contacts = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_mobile_contacts"));
						WeaverApplication.config.enable_my_group = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_group"));
						WeaverApplication.config.enable_my_attend = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_attend"));
						WeaverApplication.config.enable_org = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_org"));
						WeaverApplication.config.enable_my_dept =  !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_dept"));
						WeaverApplication.config.enable_my_sub = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_sub"));
						WeaverApplication.config.enable_comm_group = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_comm_group"));
						WeaverApplication.config.enable_comm_contacts = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_comm_contacts"));
						WeaverApplication.config.enable_my_branch = "1".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_branch"));
					} catch (Exception e) {

					}
					try {
						// 通讯录配置sync_info
						JSONObject sync_info = ActivityUtil.getJSONFromJson(jsonObject, "sync_info");
						WeaverApplication.config.usercard_local = ActivityUtil.getDataFromJson(sync_info, "usercard_local");
						WeaverApplication.config.usercard_url = ActivityUtil.getDataFromJson(sync_info, "usercard_url");
						// A missing enable_sync counts as "0". sync_url and sync_cycle are
						// refreshed only when sync is on, so earlier values stay in config
						// otherwise.
						WeaverApplication.config.enable_sync = "1".equals(sync_info.optString("enable_sync", "0"));
						if(WeaverApplication.config.enable_sync){
							WeaverApplication.config.sync_url = ActivityUtil.getDataFromJson(sync_info, "sync_url");
							WeaverApplication.config.sync_cycle = ActivityUtil.getDataFromJson(sync_info, "sync_cycle");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						JSONObject mine_info = ActivityUtil.getJSONFromJson(jsonObject, "mine_info");

						MineInfo mineInfo = new MineInfo();
						mineInfo.enable_update_password = "1".equals(ActivityUtil.getDataFromJson(mine_info, "enable_update_password"));
						mineInfo.update_password_type = ActivityUtil.getDataFromJson(mine_info, "update_password_type");
						mineInfo.update_password_setting = ActivityUtil.getDataFromJson(mine_info, "update_password_setting");
						mineInfo.enable_multi_account = "1".equals(ActivityUtil.getDataFromJson(mine_info, "enable_multi_account"));
						mineInfo.enable_update_baseinfo = "1".equals(ActivityUtil.getDataFromJson(mine_info, "enable_update_baseinfo"));
						mineInfo.update_baseinfo_type = ActivityUtil.getDataFromJson(mine_info, "update_baseinfo_type");
						mineInfo.version = ActivityUtil.getDataFromJson(mine_info, "version");

						JSONArray itemlistArray = ActivityUtil.getJSONArrDataFromJson(mine_info, "itemlist");
						mineInfo.itemlist = new ArrayList<ItemInfo>();
						mineInfo.itemlist.clear();

						// A missing itemlist leaves an empty item list, not null.
						if (itemlistArray != null) {

							for (int i = 0; i < itemlistArray.length(); i++) {
								// A non-object entry throws here. That skips the whole mine_info
								// step, and the previous config.mineInfo is kept.
								JSONObject mine_itemJson = (JSONObject) itemlistArray.get(i);
								ItemInfo item_info = new ItemInfo();
								item_info.item_id = ActivityUtil.getDataFromJson(mine_itemJson, "item_id");
								item_info.item_name = ActivityUtil.getDataFromJson(mine_itemJson, "item_name");
								item_info.item_type =  ActivityUtil.getIntegerDataFromJson(mine_itemJson, "item_type");
								item_info.item_icon = ActivityUtil.getDataFromJson(mine_itemJson, "item_icon");

								mineInfo.itemlist.add(item_info);
							}

						}

						WeaverApplication.config.mineInfo = mineInfo;

					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						JSONObject user_info = ActivityUtil.getJSONFromJson(jsonObject, "user_info");
						WeaverApplication.config.contacts.work_status_icon = ActivityUtil.getDataFromJson(user_info, "work_cond_icon");
						WeaverApplication.config.contacts.work_status_text = ActivityUtil.getDataFromJson(user_info, "work_cond_txt");
						WeaverApplication.config.contacts.work_status_edit = ActivityUtil.getDataFromJson(user_info, "work_status_edit");
						WeaverApplication.config.contacts.gender = ActivityUtil.getDataFromJson(user_info, "gender");
						WeaverApplication.config.contacts.nickName = ActivityUtil.getDataFromJson(user_info, "base_nick_name");
						WeaverApplication.config.contacts.mobile = ActivityUtil.getDataFromJson(user_info, "mobile");
						WeaverApplication.config.contacts.avatar = ActivityUtil.getDataFromJson(user_info, "avatar");
						WeaverApplication.config.contacts.userName = ActivityUtil.getDataFromJson(user_info, "base_user_name");
						WeaverApplication.config.contacts.userId = ActivityUtil.getDataFromJson(user_info, "base_user_id");
						WeaverApplication.config.contacts.email = ActivityUtil.getDataFromJson(user_info, "email");
						WeaverApplication.config.contacts.birthday = ActivityUtil.getDataFromJson(user_info, "birthday");

						JSONObject topJSONObj = ActivityUtil.getJSONFromJson(jsonObject, "top_info");

						if (topJSONObj != null) {
							String version = ActivityUtil.getDataFromJson(topJSONObj, "version");
							String code = ActivityUtil.getDataFromJson(topJSONObj, "errcode");
							if (StringUtils.isNotEmpty(code)) {
								if (code.equals("0")) {
									// The in-memory top_info takes the server value even when the
									// version is unchanged. Only the file cache depends on the
									// version check.
									WeaverApplication.top_info = topJSONObj;

									String cpv = null;
									try {
										cpv = (String) ObjectToFile.readObject(mContext, "top_version", "");
									} catch (Exception e) {
										e.printStackTrace();
									}

									// The cache is rewritten only for a non-empty server version
									// that differs from the cached one, ignoring case. When no
									// version is cached, cpv is null, equalsIgnoreCase(null) is
									// false, and the cache is written.
									if(StringUtils.isNotEmpty(version) && !version.equalsIgnoreCase(cpv)){
										try {

											String local = (String) ObjectToFile.readObject(mContext, "top_info", "");
											if(StringUtils.isNotEmpty(local)) {
												JSONObject localObject = new JSONObject(local);

												// Only the first tenant's toplist is compared, both
												// locally and from the server. Example: local ids
												// [a, b, c] and server ids [b] give userIdList [a,
												// c], and the top messages for a and c are deleted.
												// An empty server list deletes every local id.
												JSONArray localListArray = localObject.getJSONArray("tenantlist").getJSONObject(0).getJSONArray("toplist");
												JSONArray netListArray = topJSONObj.getJSONArray("tenantlist").getJSONObject(0).getJSONArray("toplist");
												if(localListArray.length()!=0) {
													List<String> userIdList = new ArrayList<String>();//要删掉的
													if (netListArray.length() == 0) {
														for (int i = 0; i < localListArray.length(); i++) {
															String base_user_id = MessageUtils.getDataFromJson(localListArray.getJSONObject(i), "base_user_id");
															userIdList.add(base_user_id);
														}
													} else {
														for (int i = 0; i < localListArray.length(); i++) {
															String base_user_id = MessageUtils.getDataFromJson(localListArray.getJSONObject(i), "base_user_id");
															userIdList.add(base_user_id);
															for (int j = 0; j < netListArray.length(); j++) {
																String net_base_user_id = MessageUtils.getDataFromJson(netListArray.getJSONObject(j), "base_user_id");
																if (net_base_user_id.equals(base_user_id)) {
																	userIdList.remove(base_user_id);
																}
															}
														}
													}
													if (!userIdList.isEmpty()) {
														MessageDatabaseManager.getInstance().deleteTopInfoMessageData(userIdList);
													}
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
										String infoJSON = "";
										if (topJSONObj instanceof JSONObject) {
											infoJSON = NBSJSONObjectInstrumentation.toString(topJSONObj);
										}else{
											infoJSON = topJSONObj.toString();
										}
										// The info is written before the version, following the
										// same order as the watermark cache.
										ObjectToFile.writeObject(mContext, infoJSON, "top_info", null);
										ObjectToFile.writeObject(mContext, version, "top_version", "");
									}
									RongContext.getInstance().getEventBus().post(new Event.AddSpecialConversationsEvent());
								}
							}
						}

						try {
							// Falls back to the cached top_info when the server gave none with
							// errcode "0". With no cache, new JSONObject(null) throws, the
							// exception is caught, and top_info stays null.
							if (WeaverApplication.top_info == null) {
								String localInfoJSON = (String) ObjectToFile.readObject(mContext, "top_info", null);
								WeaverApplication.top_info = new JSONObject(localInfoJSON);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// undisturb_info 开始
						try {
							JSONObject undisturb_info = ActivityUtil.getJSONFromJson(jsonObject, "undisturb_info");

							if (undisturb_info != null) {
								String version = ActivityUtil.getDataFromJson(undisturb_info, "version");
								String code = ActivityUtil.getDataFromJson(undisturb_info, "errcode");
								if (StringUtils.isNotEmpty(code)) {
									if (code.equals("0")) {
										WeaverApplication.undisturb_info = undisturb_info;
										String cpv = null;
										try {
											cpv = (String) ObjectToFile.readObject(mContext, "undisturb_version", "");
										} catch (Exception e) {
											e.printStackTrace();
										}
										if(StringUtils.isNotEmpty(version) && !version.equalsIgnoreCase(cpv)) {
											String infoJSON = "";
											if (undisturb_info instanceof JSONObject) {
												infoJSON = NBSJSONObjectInstrumentation.toString(undisturb_info);
											}else{
												infoJSON = undisturb_info.toString();
											}
											ObjectToFile.writeObject(mContext, infoJSON, "undisturb_info", null);
											ObjectToFile.writeObject(mContext, version, "undisturb_version", "");
										}
									}
								}
							}
							// Same fallback as for top_info. With no cached undisturb_info, the
							// field stays null.
							if(WeaverApplication.undisturb_info == null){
								String localInfoJSON = (String) ObjectToFile.readObject(mContext, "undisturb_info", null);
								WeaverApplication.undisturb_info = new JSONObject(localInfoJSON);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 获取配置信息
				if("0".equals(errcode)) {

					JSONObject config_info = ActivityUtil.getJSONFromJson(jsonObject, "config_info");
					LogUtils.showErrorLog("getinit_config_info", config_info instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(config_info) : config_info.toString());
					// The config_info flags are applied only when config and contacts exist. The
					// configInfo, enable_video and cid steps after this block run regardless.
					if(WeaverApplication.config != null && WeaverApplication.config.contacts!=null) {
						WeaverApplication.config.address_auto_search = "1".equals(ActivityUtil.getDataFromJson(config_info, "address_auto_search"));
						WeaverApplication.config.msg_list_group = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_list_group"));
						WeaverApplication.config.chooseimage_watermark_latitude = "1".equals(ActivityUtil.getDataFromJson(config_info, "chooseimage_watermark_latitude"));
						WeaverApplication.config.msg_dont_disturb = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_dont_disturb"));
						WeaverApplication.config.msg_auto_search = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_auto_search"));
						WeaverApplication.config.msg_file_allow_exts = ActivityUtil.getDataFromJson(config_info, "msg_file_allow_exts");
						WeaverApplication.config.msg_group_atall = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_group_atall"));
						WeaverApplication.config.shieldSavePic = "1".equals(ActivityUtil.getDataFromJson(config_info, "shieldSavePic"));
						WeaverApplication.config.contacts.enable_redpacket = ActivityUtil.getDataFromJson(config_info, "enable_redpacket");
						RongContext.getInstance().setEnableRedpacket(WeaverApplication.config.contacts.enable_redpacket);
						WeaverApplication.config.and_force_update = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_force_update"));
						WeaverApplication.config.isShowNotificationSetting = "1".equals(ActivityUtil.getDataFromJson(config_info, "isShowNotificationSetting"));
						WeaverApplication.config.personCard_openFollow = "1".equals(ActivityUtil.getDataFromJson(config_info, "personCard_openFollow"));
						String newAutoGiration2 = ActivityUtil.getDataFromJson(config_info,"enable_autogiration");
						// Both "1" and "2" turn on enable_autogiration. Any other value, or a
						// missing key, turns it off.
						if("1".equals(newAutoGiration2) || "2".equals(newAutoGiration2)) {
							WeaverApplication.config.enable_autogiration=true;
						} else {
							WeaverApplication.config.enable_autogiration=false;
						}
						WeaverApplication.config.forbid_virtual = "1".equals(ActivityUtil.getDataFromJson(config_info, "forbid_virtual"));
						WeaverApplication.config.face_pos_yaw = "1".equals(ActivityUtil.getDataFromJson(config_info, "face_pos_yaw"));
						WeaverApplication.config.authenticatorCertType ="1".equals(ActivityUtil.getDataFromJson(config_info, "authenticatorCertType"));
						WeaverApplication.config.face_random = "1".equals(ActivityUtil.getDataFromJson(config_info, "face_random"));
						WeaverApplication.config.useOldUseAgent = "1".equals(ActivityUtil.getDataFromJson(config_info, "useOldUseAgent"));
						WeaverApplication.config.androidCustomUserAgent=ActivityUtil.getDataFromJson(config_info, "androidCustomUserAgent");

						WeaverApplication.config.and_pre_update = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_pre_update"));
						WeaverApplication.config.app_url_preload = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_url_preload"));

						// Only "2" opens the call-button mode.
						WeaverApplication.config.app_call_btn_mode_open = "2".equals(ActivityUtil.getDataFromJson(config_info,"app_call_btn_mode"));
						WeaverApplication.config.app_call_dial_disable = "1".equals(ActivityUtil.getDataFromJson(config_info,"app_call_dial_disable"));
						WeaverApplication.config.cid = ActivityUtil.getDataFromJson(config_info, "cid");
						// 获取服务器会议部分的配置参数
						int videoConfig = ActivityUtil.getIntFromJsonByMeeting(config_info, "video_count_limit", 16);
						WeaverApplication.config.video_count_limit = videoConfig;

						WeaverApplication.config.client_PrivateChat_HiddenName = "1".equals(ActivityUtil.getDataFromJson(config_info, "client_PrivateChat_HiddenName"));
						WeaverApplication.config.and_no_screenshot = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_no_screenshot"));
						WeaverApplication.config.create_wx_group = "1".equals(ActivityUtil.getDataFromJson(config_info, "create_wx_group"));
						WeaverApplication.config.chooseImage_onlyone = "1".equals(ActivityUtil.getDataFromJson(config_info, "chooseImage_onlyone"));
						WeaverApplication.config.isRandomKeyBoard = "1".equals(ActivityUtil.getDataFromJson(config_info, "isRandomKeyBoard"));
						WeaverApplication.config.isUseKuangShi = "1".equals(ActivityUtil.getDataFromJson(config_info, "isUseKuangShi"));
						WeaverApplication.config.proxyControl = ActivityUtil.getDataFromJson(config_info, "proxyControl");
						WeaverApplication.config.can_open_scheme = "1".equals(ActivityUtil.getDataFromJson(config_info, "can_open_scheme"));
						WeaverApplication.config.android_file_sav_one_day = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_file_sav_one_day"));
						WeaverApplication.config.and_root_check = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_root_check"));
						WeaverApplication.config.app_gesture_default = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_gesture_default"));
						WeaverApplication.config.isShowFingerLayout = "1".equals(ActivityUtil.getDataFromJson(config_info, "is_show_finger"));
						// finger_status chooses one mode: "2" selects the Tecent print and "1" the
						// system print. The preference of the chosen mode is then switched off for
						// this server and user.
						WeaverApplication.config.isUseTecentFingerPrint ="2".equals(ActivityUtil.getDataFromJson(config_info, "finger_status"));
						WeaverApplication.config.isUseSystemFingerPrint ="1".equals(ActivityUtil.getDataFromJson(config_info, "finger_status"));
						if(WeaverApplication.config.isUseTecentFingerPrint){
							if(WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false)){
								WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false).commit();
							}
						}
						if(WeaverApplication.config.isUseSystemFingerPrint){
							if(WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false)){
								WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false).commit();
							}
						}
						LogUtils.e("tecent_soter","weaverutil==="+WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false));

						// The cookie saved for set_cookie_domain is encrypted and stored per
						// server and user. Nothing is stored when that domain has no cookie yet.
						if(!TextUtils.isEmpty(ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"))){
							LogUtils.i("LFeng", "WeaverUtil cacheServerConfigData cookiesync set_cookie_domain ==> " + ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"));
							WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString() + "_server_coo_domain", ActivityUtil.getDataFromJson(config_info, "set_cookie_domain")).commit();
							String loginCookie = CookieManager.getInstance().getCookie(ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"));
							if (!TextUtils.isEmpty(loginCookie)) {
								final String k = EmobileSK.encryptEmobileSK("YOUR_SK_KEY", loginCookie);
								SharedPreferences settings = mContext.getSharedPreferences("emcks", 0);
								SharedPreferences.Editor localEditor = settings.edit();
								// clear() empties the whole "emcks" file, including entries stored
								// under other server/user keys, before this key is written. Only
								// one cookie entry survives each call.
								localEditor.clear().commit();
								localEditor.putString(ActivityUtil.getServerAndUserString() + "_long_server_coo", k);
								localEditor.commit();
							}
						}
						// The defaults differ: app_webview_more is on when the key is missing,
						// while the two preview flags are off.
						RongContext.getInstance().setApp_webview_more("1".equals(config_info.optString("app_webview_more", "1")) ? true : false);
						RongContext.getInstance().setApp_preview_more("1".equals(config_info.optString("app_preview_more", "0")) ? true : false);
						RongContext.getInstance().setForbid_download_preview("1".equals(config_info.optString("forbid_download_preview", "0")) ? true : false );

						WeaverApplication.config.and_safe_tips = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_safe_tips"));

						WeaverApplication.config.openWShare = ActivityUtil.getDataFromJson(config_info, "openWShare");

						WeaverApplication.config.android_hide_external_open = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_hide_external_open"));
						// Hiding external open forces inner open. android_default_inner_open is
						// read from the server only when external open is still shown.
						if(WeaverApplication.config.android_hide_external_open){
							WeaverApplication.config.android_default_inner_open=true;
						}else{
							WeaverApplication.config.android_default_inner_open = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_default_inner_open"));
						}
						WeaverApplication.config.open_private_conversation_permission = "1".equals(config_info.optString("open_private_conversation_permission", "0"));
						WeaverApplication.config.network_switch_detection = "1".equals(config_info.optString("network_switch_detection", "0"));
						WeaverApplication.config.is_app_force_Jpush = "1".equals(config_info.optString("is_app_force_Jpush", "0"));
						WeaverApplication.config.msg_no_copy = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_no_copy"));
						// One key drives both readers: "1" selects ShuKe and "2" selects Fuxin.
						// Any other value leaves both off.
						WeaverApplication.config.openOfdByShuKe = "1".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));
						WeaverApplication.config.openOfdByFuxin = "2".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));

						WeaverApplication.config.android_SSLcertificates = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_SSLcertificates"));

						JSONObject client_info = ActivityUtil.getJSONFromJson(jsonObject, "client_info");
						WeaverApplication.config.update_check_android = "1".equals(ActivityUtil.getDataFromJson(client_info, "update_check_android"));
						Constants.msgVoiceFileMode = "1".equals(config_info.optString("msg_audio_mode", "0"));
						Constants.msg_thumbnail_mode = getConfigDefaultMethod(false,config_info,"msg_thumbnail_mode");
						Constants.client_log_report_flag = "1".equals(config_info.optString("client_log_report_flag", "0"));

						//判断是否需要给密码进行加密
						if(WeaverApplication.config.contacts!=null && StringUtils.isNotEmpty(WeaverApplication.config.contacts.password) && WeaverApplication.config.contacts.psStatue != 1){
							ConcealManager manager = ConcealManager.getInstance(mContext);
							WeaverApplication.config.contacts.password =manager.encrypt(WeaverApplication.config.contacts.password,mContext.getResources().getString(R.string.strkey));
							WeaverApplication.config.contacts.psStatue = 1;
						}
						// The config is persisted only after every flag is set and the password is
						// encrypted. The file therefore never holds a plain-text password that was
						// encrypted in memory.
						ObjectToFile.writeObject(mContext, WeaverApplication.config, "config", null);

					}

					// These two flags use "true"/"false" strings, not "1". enable_msg is on unless
					// the value is exactly "false". enable_video is on only for exactly "true".
					WeaverApplication.application.configInfo.enable_msg = !"false".equals(ActivityUtil.getDataFromJson(config_info, "enable_msg"));// 关闭消息
					WeaverApplication.application.configInfo.enable_video = "true".equals(ActivityUtil.getDataFromJson(config_info, "enable_video"));// 启用视频会议true
					RongContext.getInstance().setEnableVideo(ActivityUtil.getDataFromJson(config_info, "enable_video"));

					ObjectToFile.writeObject(mContext, WeaverApplication.application.configInfo, "configInfoData", "");

					WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString() + "_syscid", ActivityUtil.getDataFromJson(config_info, "cid")).commit();

				}
				// 消息配置信息
				if ("0".equals(errcode)) {
					JSONObject msg_info = ActivityUtil.getJSONFromJson(jsonObject, "msg_info");
					if ("0".equals(ActivityUtil.getDataFromJson(msg_info, "errcode"))) {
						String msgInfoJSON = msg_info instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(msg_info) : msg_info.toString();
						LogUtils.showErrorLog("getinit_msg_info", msgInfoJSON);
						RongContext.getInstance().setChatPhoto(getConfigPhotoAndFile(true,msg_info,"chat_photo"));
						RongContext.getInstance().setChatFile(getConfigPhotoAndFile(true,msg_info,"chat_file"));
						RongContext.getInstance().setChatFileReceive(getConfigPhotoAndFile(true,msg_info,"chat_file_receive"));
						try {
							// setReadStateLimit gets -1 when read_state_limit is missing or
							// reading it fails. Otherwise it gets the server value.
							if (msg_info.has("read_state_limit")) {
								int read_state_limit = msg_info.optInt("read_state_limit");
								RongContext.getInstance().setReadStateLimit(read_state_limit);
							} else {
								RongContext.getInstance().setReadStateLimit(-1);
							}
						} catch (Exception e) {
							e.printStackTrace();
							RongContext.getInstance().setReadStateLimit(-1);
						}
						// 设置文件是否可预览
						RongContext.getInstance().setFile_preview(msg_info.optString("file_preview", "0").equals("1"));
						RongContext.getInstance().setFile_preview_types(msg_info.optString("file_preview_types", ""));

						ObjectToFile.writeObject(mContext, msgInfoJSON, "msgInfoData", "");
					}
				}

				//如果请求数据中无watermark节点的话，就先设置默认值
				if(!(jsonObject.has("watermark_setting") && "0".equals(ActivityUtil.getDataFromJson(jsonObject, "errcode")))){
					jsonObject = getDefaultWaterJosn();
				}
			} catch (Exception e) {
				// Any exception in the block above lands here and replaces the whole response with
				// the default watermark JSON. That includes exceptions from the config_info or
				// msg_info steps, which have no try of their own. All later steps then work on
				// that default object.
				jsonObject = getDefaultWaterJosn();
			}

			//获取云台水印配置
			String errcode = ActivityUtil.getDataFromJson(jsonObject, "errcode");
			if("0".equals(errcode)) {
				JSONObject watermark_json = ActivityUtil.getJSONFromJson(jsonObject, "watermark_setting");
				String currentWaterVersion = ActivityUtil.getDataFromJson(watermark_json, "version");
				// The watermark is rebuilt when no version is cached, when the server version
				// differs, or when no watermark is held in memory. Otherwise the watermark read
				// from file at the start is kept.
				if((StringUtils.isEmpty(currentWaterVersion)&&StringUtils.isEmpty(waterVersion))||StringUtils.isEmpty(waterVersion)||!currentWaterVersion.equals(waterVersion)||WeaverApplication.config.watermarkData==null){
					String infoJSON = "";
					if (watermark_json instanceof JSONObject) {
						infoJSON = NBSJSONObjectInstrumentation.toString(watermark_json);
					}else{
						infoJSON = watermark_json.toString();
					}
					LogUtils.writeLog2FileSwitch("watermarkData",infoJSON);
					Watermark mWatermarData = new Watermark();
					mWatermarData.enable_msg_list = "1".equals(ActivityUtil.getDataFromJson(watermark_json, "enable_msg_list"));
					mWatermarData.enable_msg_window = "1".equals(ActivityUtil.getDataFromJson(watermark_json, "enable_msg_window"));
					mWatermarData.enable_msg_prop = "1".equals(ActivityUtil.getDataFromJson(watermark_json, "enable_msg_prop"));
					mWatermarData.enable_contact_home = "1".equals(ActivityUtil.getDataFromJson(watermark_json, "enable_contact_home"));
					mWatermarData.font_angle = NumberUtils.toInt(ActivityUtil.getDataFromJson(watermark_json, "font_angle"), 345);//水印旋转角度
					mWatermarData.font_color = ActivityUtil.getDataFromJson(watermark_json, "font_color");
					mWatermarData.enable_contact_list = "1".equals(ActivityUtil.getDataFromJson(watermark_json, "enable_contact_list"));
					mWatermarData.enable_contact_view = "1".equals(ActivityUtil.getDataFromJson(watermark_json, "enable_contact_view"));
					mWatermarData.enable_webview_default = "1".equals(ActivityUtil.getDataFromJson(watermark_json, "enable_webview_default"));// 网页水印
					mWatermarData.spacing_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(watermark_json, "spacing_val"), 50);//水印间距
					mWatermarData.density_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(watermark_json, "density_val"), 1);//水印密度，间隔
					mWatermarData.enable_image_preview = "1".equals(ActivityUtil.getDataFromJson(watermark_json, "enable_image_preview"));// 预览图片
					mWatermarData.spacing_h_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(watermark_json, "spacing_h_val"), 45);
					// Horizontal spacing is at least 30: 20 becomes 30, while the default 45
					// stays.
					mWatermarData.spacing_h_val = mWatermarData.spacing_h_val < 30 ? 30 : mWatermarData.spacing_h_val;
					mWatermarData.spacing_v_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(watermark_json, "spacing_v_val"), 36);
					// Vertical spacing of 30 or less becomes 30. The default 36 stays.
					mWatermarData.spacing_v_val = mWatermarData.spacing_v_val <= 30 ? 30 : mWatermarData.spacing_v_val;
					mWatermarData.waterContentList.clear();
					JSONArray array = ActivityUtil.getJSONArrDataFromJson(watermark_json,"content_list");
					for (int i=0;i<array.length();i++){
						JSONObject content = array.getJSONObject(i);
						WaterContent waterContent = new WaterContent();
						waterContent.content_val = ActivityUtil.getDataFromJson(content,"content_val");//内容
						int font_size = NumberUtils.toInt(ActivityUtil.getDataFromJson(content,"font_size"),10);
						// Font size is tripled: the default 10 becomes 30, and a server value of
						// 12 becomes 36.
						waterContent.font_size = font_size*3;//内容字体大小
						mWatermarData.waterContentList.add(waterContent);
					}
					WeaverApplication.config.watermarkData = mWatermarData;

					// The watermark data is written before its version, so a stored version always
					// has data written alongside it.
					ObjectToFile.writeObject(mContext, mWatermarData, "WaterMarkData", "");
					ObjectToFile.writeObject(mContext, currentWaterVersion, "Watermark_Version", "");
				}
			}
			try{
				if("0".equals(errcode)) {
					// getJSONObject throws when search_info is missing. The catch below then
					// restores only enable_search from the cached SearchInfo.
					JSONObject searchJo = jsonObject.getJSONObject("search_info");
					if (searchJo != null && searchJo.length() > 0) {

						/**
						 * 全局设置
						 */
						String enableSearch = getDataFromJson(searchJo, "enable_search");// 是否开启本模块
						// Each search setting changes Constants only when the server sends a
						// non-empty value. Otherwise the previous value stays.
						if (StringUtils.isNotEmpty(enableSearch)) {
							Constants.enable_search = "1".equals(enableSearch);
						}

						String input_search_type = getDataFromJson(searchJo, "input_search_type");
						if (StringUtils.isNotEmpty(input_search_type)) {
							Constants.search_type = input_search_type;

							// 加载OAAPP模式的两个参数
							if(Constants.search_type .equals("2")){
								Constants.input_search_agentid = getDataFromJson(searchJo, "input_search_agentid");
								Constants.input_search_corpid = getDataFromJson(searchJo, "input_search_corpid");
							}
						}

						String detail_search_group = getDataFromJson(searchJo, "detail_search_group");
						if (StringUtils.isNotEmpty(detail_search_group)) {
							Constants.detail_search_group = "1".equals(detail_search_group);
						}
						String detail_search_msg = getDataFromJson(searchJo, "detail_search_msg");
						if (StringUtils.isNotEmpty(detail_search_msg)) {
							Constants.detail_search_message = "1".equals(detail_search_msg);
						}

						//微群搜索
						String input_search_group = getDataFromJson(searchJo, "input_search_group");// 0-不开启,1-开启
						if (StringUtils.isNotEmpty(input_search_group)) {
							Constants.search_group = "1".equals(input_search_group);
						}

						//微联系人
						String input_search_contact = getDataFromJson(searchJo, "input_search_contact");// 0-不开启,1-开启
						if (StringUtils.isNotEmpty(input_search_contact)) {
							Constants.search_contact = "1".equals(input_search_contact);
						}

						//微应用
						String input_search_agent = getDataFromJson(searchJo, "input_search_agent ");// 0-不开启,1-开启
						if (StringUtils.isNotEmpty(input_search_agent)) {
							Constants.search_agent = "1".equals(input_search_agent);
						}

						Gson gson = new Gson();
						String  jsonStr = "";
						if (searchJo instanceof JSONObject) {
							jsonStr = NBSJSONObjectInstrumentation.toString(searchJo);
						}else{
							jsonStr = searchJo.toString();
						}
						SearchInfo  info=NBSGsonInstrumentation.fromJson(gson,jsonStr,SearchInfo.class);
						ObjectToFile.writeObject(mContext, info, "search_info", "");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				try{
					SearchInfo  searchInfo = (SearchInfo) ObjectToFile.readObject(mContext, "search_info", "");
					String enable_search = searchInfo.enable_search;
					if (StringUtils.isNotEmpty(enable_search)) {
						Constants.enable_search = "1".equals(enable_search);
					}
				} catch (Exception df){
					df.printStackTrace();
				}
			}
			try{
				// Task handling runs only when called from MainActivity or when
				// EService.isMainTaskUpdate is set. In every other case a running EService is
				// stopped.
				if(mContext instanceof MainActivity || EService.isMainTaskUpdate) {
					if ("0".equals(errcode)) {
						if (jsonObject.has("task_info")) {
							final JSONObject task_info = jsonObject.optJSONObject("task_info");
							LogUtils.showErrorLog("ryt", task_info == null ? "task_info = null" : (task_info instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(task_info) : task_info.toString()));
							LogUtils.writeLog2File("EService/task_info", "task_info = " + (task_info instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(task_info) : task_info.toString()));
							// TaskInfoManager and the location request run on the main thread.
							// This method blocks on network calls, so it runs off that thread.
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									TaskInfoManager.getInstance().init(mContext, task_info);
									if (TaskInfoManager.getInstance().hasTaskInfoList()) {
										ActivityUtil.requestBackgroundLocation((Activity) mContext);
									}
									TaskInfoManager.getInstance().deal(mContext, 2);
								}
							});
						} else {
							if (ServiceUtil.isServiceRunning(mContext, "com.zalmevel.platform.service.EService")) {
								EService.stopEService();
							}
						}
					} else {
						if (ServiceUtil.isServiceRunning(mContext, "com.zalmevel.platform.service.EService")) {
							EService.stopEService();
						}
					}
				} else {
					if (ServiceUtil.isServiceRunning(mContext, "com.zalmevel.platform.service.EService")) {
						EService.stopEService();
					}
				}
			} catch (Exception e){
				e.printStackTrace();
			}

			try {
				// 消息长按菜单列表
				MessageItemLongClickActionManager.getInstance().clearServerAction();
				if("0".equals(errcode) && jsonObject.has("msgmenu_info")) {
					final  JSONObject msgmenu_info = jsonObject.optJSONObject("msgmenu_info");
					LogUtils.showErrorLog("msgMenu", msgmenu_info instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(msgmenu_info) : msgmenu_info.toString());

					// Only the first tenant's menu list is used.
					JSONObject tenantlist = msgmenu_info.optJSONArray("tenantlist").optJSONObject(0);
					JSONArray msgmenulist = tenantlist.getJSONArray("msgmenulist");
					String tenant_corpid= MessageUtils.getDataFromJson(tenantlist,"tenant_corpid");
					RongContext.getInstance().setMsgMenuCorpid(tenant_corpid);

					if(msgmenulist != null && msgmenulist.length()>0) {
						List<ReifyClickAction> list = new ArrayList<>();
						RongContext.getInstance().setReifyClickActions(list);

						for (int i = 0; i < msgmenulist.length(); i++) {
							// 遍历item信息
							final JSONObject item = msgmenulist.optJSONObject(i);
							String name = item.optString("name");
							int open_type = item.optInt("open_type", 1);

							JSONObject logo = item.optJSONObject("logo");
							String Img_url = logo.optString("media_id");
							String iconUrl = PictureUrlUtil.initShowIconUrl(Img_url,WeaverApplication.application.getServerAddress());

							// Items with ismultiple "1" are also added as ReifyClickAction
							// entries. Every item still gets its own long-press action below.
							if("1".equals(item.optString("ismultiple", "0"))){
								ReifyClickAction reifyClickAction = new ReifyClickAction();
								reifyClickAction.setExtend_name(name);
								reifyClickAction.setExtend_logo(iconUrl);
								reifyClickAction.setItem(item);
								list.add(reifyClickAction);
							}
							MessageItemLongClickAction messageItemLongClickAction =
									new MessageItemLongClickAction.Builder()
											.title(name)
											.iconMediaId(iconUrl)
											.priority(-100).actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
												@Override
												public boolean onMessageItemLongClick(Context context, final View view, UIMessage message) {
													String msgids = MessageUtils.getMessageUdid(message.getContent());
													WeaverUtil.MsgMenuClick(item, msgids);
													return true;
												}
											}).showFilter(new MessageItemLongClickAction.Filter() {
												@Override
												public boolean filter(UIMessage message) {
													return WeaverUtil.isShowMsgMenu(message,item);
												}}).build();

							MessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(messageItemLongClickAction);

						}
					} else {
						RongContext.getInstance().setReifyClickActions(null);
					}

				} else {
					RongContext.getInstance().setReifyClickActions(null);
				}

			} catch (JSONException js){
				js.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The theme step sits outside the first try, so it runs even when the getinit request
		// failed.
		String local_tenant_version;
		try {
			local_tenant_version = (String) ObjectToFile.readObject(mContext, "theme_version", "");
		} catch (Exception e) {
			e.printStackTrace();
			local_tenant_version = "";
		}
		if(local_tenant_version==null){
			local_tenant_version = "";
		}
		try {
			// navServerUrl must already carry a query string, because the version is appended with
			// "&".
			String theme_url = navServerUrl + "&version=" + local_tenant_version;
			LogUtils.d("LFeng","!!!!!!获取导航栏 url ==> " + theme_url);
			JSONObject jsonObject = OkHttpHelper.getInstance(mContext).getAndGetJson(theme_url);

			LogUtils.d("LFeng","!!!!!!获取导航栏 jsonObject ==> " + jsonObject);

			//jsonObject赋值；errcode判断；version判断；ChangeThemeTenantList缓存；theme
			String code = ActivityUtil.getDataFromJson(jsonObject, "errcode");
			if("0".equals(code)){
				String version = ActivityUtil.getDataFromJson(jsonObject, "version");

				// The nav and theme caches are rebuilt only when the server version differs from
				// the cached one. Otherwise the cached navlist is kept as is.
				if(!version.equals(local_tenant_version)) {
					// The version is saved before the tenant and nav lists are built. If parsing
					// below throws, the new version is stored while the old cached lists remain. A
					// later call with the same version then skips this block.
					ObjectToFile.writeObject(mContext, version, "theme_version", "");//version

					JSONArray Arr = ActivityUtil.getJSONArrDataFromJson(jsonObject, "tenantlist");
					//ChangeThemeTenantList缓存
					List<TenantBean> themeTenants04 = new ArrayList<TenantBean>();
					List<Theme> speObjects = new ArrayList<Theme>();
					JSONObject tenant04;
					for (int i = 0; i < Arr.length(); i++) {
						tenant04 = Arr.getJSONObject(i);
						TenantBean mTenantBean04 = new TenantBean();
						mTenantBean04.mThemeList = new ArrayList<Theme>();

						mTenantBean04.tenantId = ActivityUtil.getDataFromJson(tenant04, "tenant_id");
						mTenantBean04.tenantName = ActivityUtil.getDataFromJson(tenant04, "tenant_name");
						JSONArray themelist = ActivityUtil.getJSONArrDataFromJson(tenant04, "themelist");

						JSONObject mJsonObj08;
						for (int j = 0; j < themelist.length(); j++) {
							mJsonObj08 = themelist.getJSONObject(j);

							Theme mTheme = new Theme();
							mTheme.themeId = ActivityUtil.getDataFromJson(mJsonObj08, "theme_id");
							mTheme.selected = "true".equals(ActivityUtil.getDataFromJson(mJsonObj08, "selected"));
							mTheme.isDefault = ActivityUtil.getDataFromJson(mJsonObj08, "isdefault");
							mTheme.status = ActivityUtil.getDataFromJson(mJsonObj08, "status");
							mTheme.isSys = ActivityUtil.getDataFromJson(mJsonObj08, "issys");
							mTheme.clientType = ActivityUtil.getDataFromJson(mJsonObj08, "client_type");
							mTheme.corpid = ActivityUtil.getDataFromJson(mJsonObj08, "corpid");
							mTheme.themeName = ActivityUtil.getDataFromJson(mJsonObj08, "theme_name");

							speObjects.add(mTheme);
						}

						// speObjects is reused for every tenant. addAll copies its themes into
						// this tenant's own list before it is cleared, so each tenant keeps only
						// its own themes.
						mTenantBean04.mThemeList.addAll(speObjects);
						themeTenants04.add(mTenantBean04);
						speObjects.clear();
					}
					ObjectToFile.writeObject(mContext, themeTenants04, "ChangeThemeTenantList", "");//ChangeThemeTenantList缓存
					//theme
					JSONObject theme = jsonObject.getJSONObject("theme");
					//判断本地是否已有主题ID
					if(StringUtils.isEmpty(com.zalmevel.platform.util.SPUtil.getInstance(mContext).getCurrentThemeID())) {
						String topId = ActivityUtil.getDataFromJson(theme, "theme_id");
						com.zalmevel.platform.util.SPUtil.getInstance(mContext).saveCurrentThemeID(topId);
					}


					String top_txtcolor_default = ActivityUtil.getDataFromJson (theme, "nav_textcolor_default");
					String top_txtcolor_selected = ActivityUtil.getDataFromJson (theme, "nav_textcolor_selected");
					String nav_bgcolor = ActivityUtil.getDataFromJson (theme, "nav_bgcolor");
					String other_tag=ActivityUtil.getDataFromJson(theme,"other_tag");
					//集合navlist
					JSONArray navlist =ActivityUtil.getJSONArrDataFromJson(theme, "navlist");
					List<Menu> menuList = new ArrayList<Menu>();//navlist
					// Every "/emp" occurrence is removed to form the base for icon URLs.
					String _URL = appServerUrl.replace("/emp", "");
					boolean nav_showtext =  "1".equals(ActivityUtil.getDataFromJson(theme, "nav_showtext"));
					for(int i=0;i<navlist.length();i++){
						JSONObject menuObject = navlist.getJSONObject(i);


						Menu menu = new Menu();
						menu.shouldHideBottomText=!nav_showtext;

						menu.nav_bgcolor=nav_bgcolor;
						menu.other_tag=other_tag;

						menu.id  = ActivityUtil.getDataFromJson(menuObject, "nav_func");//1：应用中心；2：门户；3：自定义链接；

						menu.nav_id = ActivityUtil.getDataFromJson(menuObject, "nav_id");
						menu.nav_func_set1 = ActivityUtil.getDataFromJson(menuObject, "nav_func_set1");
						menu.nav_func_set2 = ActivityUtil.getDataFromJson(menuObject, "nav_func_set2");

						menu.nav_func = ActivityUtil.getDataFromJson(menuObject, "nav_name");
						if("1".equals(menu.id)) {
							JSONObject agentObject = ActivityUtil.getJSONFromJson(menuObject, "agent");
							menu.agentid = ActivityUtil.getDataFromJson(agentObject, "agentid");//OA应用ID
							menu.corpid = ActivityUtil.getDataFromJson(agentObject, "corpid");//OA企业ID
							menu.count_url = ActivityUtil.getDataFromJson(agentObject, "count_url"); //未读数接口


							String islocal=ActivityUtil.getDataFromJson(agentObject, "islocal");
							if(StringUtils.isNotEmpty(islocal)){
								if(islocal.equals("1")){//1 该条导航应用离线
									String  infoJSON = "";
									if (agentObject instanceof JSONObject) {
										infoJSON = NBSJSONObjectInstrumentation.toString(agentObject);
									}else{
										infoJSON = agentObject.toString();
									}
									menu.offlineAppData = infoJSON;
								}
							}
						}

						menu.defaultItem  =  ActivityUtil.getDataFromJson(menuObject, "isdefault");
						menu.top_title = ActivityUtil.getDataFromJson(menuObject, "top_title");
						String bottom_icon_selectedurl = ActivityUtil.getDataFromJson(menuObject, "icon_more");
						menu.icon_more = FuncUtil.initShowIconUrl(bottom_icon_selectedurl,_URL);



						String mTop_bgcolor =  ActivityUtil.getDataFromJson(menuObject, "top_bgcolor");
						// An empty top color falls back to "#EDEDED". A value that does not parse
						// falls back to "#55b1f9".
						if(StringUtils.isEmpty(mTop_bgcolor)){
							mTop_bgcolor = "#EDEDED";
						}
						try{
							menu.top_bgcolor = Color.parseColor(mTop_bgcolor);
						} catch (Exception e){
							e.printStackTrace();
							menu.top_bgcolor = Color.parseColor("#55b1f9");
						}

						menu.top_txtcolor =  ActivityUtil.getDataFromJson(menuObject, "top_txtcolor");
						if(StringUtils.isEmpty(menu.top_txtcolor)){
							menu.top_txtcolor = "#ffffff";
						}
						menu.nav_btn_color =ActivityUtil.getDataFromJson(menuObject, "nav_btn_color");
						if(StringUtils.isEmpty(menu.nav_btn_color)){
							menu.nav_btn_color = "#ffffff";
						}


						try{
							// Text colors are set only when the theme supplies one. A value that
							// does not parse falls back to a resource color.
							if(StringUtils.isNotEmpty(top_txtcolor_default))
								menu.nav_textcolor_default = Color.parseColor(top_txtcolor_default);
						} catch (Exception e){
							e.printStackTrace();
							menu.nav_textcolor_default = mContext.getResources().getColor(R.color.work_center_bottom_textcolor);
						}

						try{
							if(StringUtils.isNotEmpty(top_txtcolor_selected))
								menu.nav_textcolor_selected = Color.parseColor(top_txtcolor_selected);
						} catch (Exception e){
							e.printStackTrace();
							menu.nav_textcolor_selected = mContext.getResources().getColor(R.color.blue);
						}


						String selectedIcon =  ActivityUtil.getDataFromJson(menuObject, "icon_selected");
						menu.icon_selected = FuncUtil.initShowIconUrl(selectedIcon,_URL);
						if(StringUtils.isEmpty(menu.icon_selected)){
							menu.icon_selected = "1";
						}

						String defaultIcon =  ActivityUtil.getDataFromJson(menuObject, "icon_default");
						menu.icon_default = FuncUtil.initShowIconUrl(defaultIcon,_URL);
						if(StringUtils.isEmpty(menu.icon_default)){
							menu.icon_default = "1";
						}

						boolean mContact = "-1".equals(menu.id);
						boolean mWorkCenter = "-2".equals(menu.id);
						boolean mMine = "-3".equals(menu.id);
						boolean mMessageList = "-4".equals(menu.id);
						boolean mFriendsCircle = "-5".equals(menu.id);
						// Built-in tabs have negative IDs, and their button lists go to fixed
						// fields: -1 to childMenu, -2 to childContactsMenu, -3 and -4 to
						// childBenchMenu, and -5 to childMineMenu.
						if(mContact){
							JSONArray nav_btn_list =  ActivityUtil.getJSONArrDataFromJson(menuObject, "nav_btn_list");

							for(int j=0;j<nav_btn_list.length();j++){
								if(menu.childMenu == null){
									menu.childMenu = new ArrayList<HashMap<String, String>>();
								}
								HashMap<String, String> map = getMenuChildDataHashMap(_URL, nav_btn_list, j);
								menu.childMenu.add(map);
							}

						} else if(mWorkCenter){
							JSONArray nav_btn_list =  ActivityUtil.getJSONArrDataFromJson(menuObject, "nav_btn_list");

							for(int j=0;j<nav_btn_list.length();j++){
								if(menu.childContactsMenu == null){
									menu.childContactsMenu = new ArrayList<HashMap<String, String>>();
								}
								HashMap<String, String> map = getMenuChildDataHashMap(_URL, nav_btn_list, j);
								menu.childContactsMenu.add(map);
							}

						} else if(mMine){

							JSONArray nav_btn_list =  ActivityUtil.getJSONArrDataFromJson(menuObject, "nav_btn_list");

							for(int j=0;j<nav_btn_list.length();j++){
								if(menu.childBenchMenu == null){
									menu.childBenchMenu = new ArrayList<HashMap<String, String>>();
								}
								HashMap<String, String> map = getMenuChildDataHashMap(_URL, nav_btn_list, j);
								menu.childBenchMenu.add(map);
							}

						} else if(mMessageList){

							JSONArray nav_btn_list =  ActivityUtil.getJSONArrDataFromJson(menuObject, "nav_btn_list");

							for(int j=0;j<nav_btn_list.length();j++){
								if(menu.childBenchMenu == null){
									menu.childBenchMenu = new ArrayList<HashMap<String, String>>();
								}
								HashMap<String, String> map = getMenuChildDataHashMap(_URL, nav_btn_list, j);
								menu.childBenchMenu.add(map);
							}


						} else if(mFriendsCircle){

							JSONArray nav_btn_list =  ActivityUtil.getJSONArrDataFromJson(menuObject, "nav_btn_list");

							for(int j=0;j<nav_btn_list.length();j++){
								if(menu.childMineMenu == null){
									menu.childMineMenu = new ArrayList<HashMap<String, String>>();
								}
								HashMap<String, String> map = getMenuChildDataHashMap(_URL, nav_btn_list, j);
								menu.childMineMenu.add(map);
							}
						}else if( "1".equals(menu.id) ) {
							JSONArray nav_btn_list =  ActivityUtil.getJSONArrDataFromJson(menuObject, "nav_btn_list");

							for(int j=0;j<nav_btn_list.length();j++){
								if(menu.childAppMenu == null){
									menu.childAppMenu = new ArrayList<HashMap<String, String>>();
								}
								HashMap<String, String> map = getMenuChildDataHashMap(_URL, nav_btn_list, j);
								menu.childAppMenu.add(map);
							}


						} else if(  "2".equals(menu.id) ) {
							JSONArray nav_btn_list =  ActivityUtil.getJSONArrDataFromJson(menuObject, "nav_btn_list");

							for(int j=0;j<nav_btn_list.length();j++){
								if(menu.childportalMenu == null){
									menu.childportalMenu = new ArrayList<HashMap<String, String>>();
								}
								HashMap<String, String> map = getMenuChildDataHashMap(_URL, nav_btn_list, j);
								menu.childportalMenu.add(map);
							}
						} else if(  "3".equals(menu.id) ) {
							JSONArray nav_btn_list =  ActivityUtil.getJSONArrDataFromJson(menuObject, "nav_btn_list");

							for(int j=0;j<nav_btn_list.length();j++){
								if(menu.childCustomLinkMenu == null){
									menu.childCustomLinkMenu = new ArrayList<HashMap<String, String>>();
								}
								HashMap<String, String> map = getMenuChildDataHashMap(_URL, nav_btn_list, j);
								menu.childCustomLinkMenu.add(map);
							}
						}
						menuList.add(menu);//navlist
					}
					ObjectToFile.writeObject(mContext, menuList, "navlist", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try{
			// Settings are loaded last and regardless of how the earlier steps ended.
			getSettingFromServer(mContext);// 从服务器加载设置
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
