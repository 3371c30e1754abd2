package weaver.fw.com.util;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.webkit.CookieManager;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.zalmevel.platform.bean.WaterContent;
import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.EmobileSK;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.Event;

import org.json.JSONArray;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.SearchInfo;

public class WeaverUtil {

	/**
	 * Applies the server config response in res to WeaverApplication state and persists it to
	 * files and preferences. Each section has its own catch, so one bad part does not stop the
	 * rest, and getSettingFromServer runs at the end even when everything above fails.
	 */
	public static void cacheServerConfigDataFromH5(Context context, JSONObject res) {
		String version = null;
		try {
			//watermark_seting start
			try {
				// The cached watermark is loaded first so the check at the watermark step can tell
				// whether a rebuild is needed. If the read throws, the assignment is skipped and
				// the in-memory watermark stays as it was. A null read forces a rebuild.
				Watermark watermarkData = (Watermark) ObjectToFile.readObject(context, "WaterMarkData", "");
				WeaverApplication.config.watermarkData = watermarkData;
			} catch (Exception e) {
				e.printStackTrace();
			}

			String cacheVersion;
			try {
				cacheVersion = (String) ObjectToFile.readObject(context, "Watermark_Version", "");
			} catch (Exception e) {
				e.printStackTrace();
				cacheVersion = "";
			}
			// A null cached version is turned into "" so the watermark check treats it as "no
			// cache" and rebuilds.
			if (cacheVersion == null) {
				cacheVersion = "";
			}
			//watermark_seting end

			JSONObject version_result = res;

			/*start_config_info*/
			JSONObject config_info = null;
			try{

				String errcode = ActivityUtil.getDataFromJson(res, "errcode");
				if("0".equals(errcode)){
					//人事设置
					WeaverApplication.top_info=null;
					WeaverApplication.undisturb_info=null;
					try {
						JSONObject hrm_info = ActivityUtil.getJSONFromJson(res, "hrm_info");

						String hrm_info_errcode = ActivityUtil.getDataFromJson(hrm_info, "errcode");
						if ("0".equals(hrm_info_errcode)) {
							JSONObject hrm_setting = ActivityUtil.getJSONFromJson(hrm_info, "hrm_setting");
							// Absence means enabled: any value but "0", including a missing key,
							// turns these on. enable_my_branch is the opposite and is on only for
							// "1".
							WeaverApplication.config.enable_mobile_contacts = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_mobile_contacts"));
							WeaverApplication.config.enable_my_group = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_group"));
							WeaverApplication.config.enable_my_attend = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_attend"));
							WeaverApplication.config.enable_org = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_org"));
							WeaverApplication.config.enable_my_dept = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_dept"));
							WeaverApplication.config.enable_my_sub = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_sub"));
							WeaverApplication.config.enable_comm_group = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_comm_group"));
							WeaverApplication.config.enable_comm_contacts = !"0".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_comm_contacts"));
							WeaverApplication.config.enable_my_branch = "1".equals(ActivityUtil.getDataFromJson(hrm_setting, "enable_my_branch"));
						}
					} catch (Exception e){
					}
					try {
						//通讯录
						JSONObject sync_info = ActivityUtil.getJSONFromJson(res, "sync_info");

						WeaverApplication.config.usercard_local = ActivityUtil.getDataFromJson(sync_info, "usercard_local");
						WeaverApplication.config.usercard_url = ActivityUtil.getDataFromJson(sync_info, "usercard_url");
						// A missing key defaults to "0", so sync is off. sync_url and sync_cycle
						// are only overwritten when sync is on, so old values can remain.
						WeaverApplication.config.enable_sync = "1".equals(sync_info.optString("enable_sync", "0"));

						if (WeaverApplication.config.enable_sync) {
							WeaverApplication.config.sync_url = ActivityUtil.getDataFromJson(sync_info, "sync_url");
							WeaverApplication.config.sync_cycle = ActivityUtil.getDataFromJson(sync_info, "sync_cycle");
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
					try {
						JSONObject user_info = ActivityUtil.getJSONFromJson(res, "user_info");
						WeaverApplication.config.contacts.work_status_icon = ActivityUtil.getDataFromJson(user_info, "work_cond_icon");
						WeaverApplication.config.contacts.work_status_text = ActivityUtil.getDataFromJson(user_info, "work_cond_txt");
						WeaverApplication.config.contacts.work_status_edit= ActivityUtil.getDataFromJson(user_info, "work_status_edit");
						WeaverApplication.config.contacts.gender = ActivityUtil.getDataFromJson(user_info, "gender");
						WeaverApplication.config.contacts.nickName = ActivityUtil.getDataFromJson(user_info, "base_nick_name");
						WeaverApplication.config.contacts.mobile = ActivityUtil.getDataFromJson(user_info, "mobile");
						WeaverApplication.config.contacts.avatar = ActivityUtil.getDataFromJson(user_info, "avatar");
						LogUtils.d("ValteNor", "WeaverUtil avatar ==> " + WeaverApplication.config.contacts.avatar);
						WeaverApplication.config.contacts.userName = ActivityUtil.getDataFromJson(user_info,"base_user_name");
						WeaverApplication.config.contacts.userId = ActivityUtil.getDataFromJson(user_info,"base_user_id");
						WeaverApplication.config.contacts.email = ActivityUtil.getDataFromJson(user_info,"email");
						WeaverApplication.config.contacts.birthday = ActivityUtil.getDataFromJson(user_info,"birthday");

						JSONObject json = ActivityUtil.getJSONFromJson(res, "top_info");

						if (json != null) {
							String version_top=ActivityUtil.getDataFromJson(json, "version");
							String  errcodes  = ActivityUtil.getDataFromJson(json, "errcode");
							if (StringUtils.isNotEmpty(errcodes)) {
								if (errcodes.equals("0")) {
									WeaverApplication.top_info = json;
									String top_version = null;
									try {
										top_version = (String) ObjectToFile.readObject(context, "top_version", "");
									} catch (Exception e) {
										e.printStackTrace();
									}

									// The file is rewritten only when the server version is
									// non-empty and differs from the stored one, ignoring case. A
									// missing stored version (null) always counts as different.
									if (StringUtils.isNotEmpty(version_top) && ((!version_top.equalsIgnoreCase(top_version)))) {
										ObjectToFile.writeObject(context, json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(json) : json.toString(), "top_info", null);
										ObjectToFile.writeObject(context, version_top, "top_version", "");
									}
									// Posted on every successful top_info, whether or not the
									// version changed.
									RongContext.getInstance().getEventBus().post(new Event.AddSpecialConversationsEvent());
								}
							}
						}

						//加载top_info
						if (WeaverApplication.top_info == null) {
							// Falls back to the cached file when the response has no usable
							// top_info. If there is no file, the exception is caught and top_info
							// stays null.
							try {
								WeaverApplication.top_info = new JSONObject((String) ObjectToFile.readObject(context, "top_info", null));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						json = ActivityUtil.getJSONFromJson(res, "undisturb_info");
						if (json != null) {
							String undisturb_info=ActivityUtil.getDataFromJson(json, "version");
							String  errcodes  = ActivityUtil.getDataFromJson(json, "errcode");
							if (StringUtils.isNotEmpty(errcodes)) {
								if (errcodes.equals("0")) {
									WeaverApplication.undisturb_info = json;
									String undisturb_info_version = null;
									try {
										undisturb_info_version = (String) ObjectToFile.readObject(context, "undisturb_version", "");
									} catch (Exception e) {
										e.printStackTrace();
									}
									if (StringUtils.isNotEmpty(undisturb_info) && (!undisturb_info.equalsIgnoreCase(undisturb_info_version))) {
										ObjectToFile.writeObject(context, json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(json) : json.toString(), "undisturb_info", null);
										ObjectToFile.writeObject(context, undisturb_info, "undisturb_version", "");
									}
								}
							}
						}
						//加载undisturb_into
						if (WeaverApplication.undisturb_info == null) {
							// There is no inner catch here, so a missing cache file ends this
							// block at the catch below. This is the block's last step, so nothing
							// else is skipped.
							WeaverApplication.undisturb_info = new JSONObject((String) ObjectToFile.readObject(context, "undisturb_info", null));
						}

					}catch (Exception e){
						e.printStackTrace();
					}
				}

				// This is a separate errcode check, so an exception caught in the block above does
				// not prevent the config from being applied.
				if ("0".equals(errcode)) {
					config_info = ActivityUtil.getJSONFromJson(res, "config_info");
					//拿到配置信息
					if (WeaverApplication.config != null && WeaverApplication.config.contacts != null) {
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
						/**名片展示 新增 添加按钮*/
						WeaverApplication.config.personCard_openFollow = "1".equals(ActivityUtil.getDataFromJson(config_info, "personCard_openFollow"));


						String enable_autogiration = ActivityUtil.getDataFromJson(config_info, "enable_autogiration");
						// Both "1" and "2" enable it.
						if ("1".equals(enable_autogiration) || "2".equals(enable_autogiration)) {
							WeaverApplication.config.enable_autogiration = true;
						} else {
							WeaverApplication.config.enable_autogiration = false;
						}
						WeaverApplication.config.forbid_virtual = "1".equals(ActivityUtil.getDataFromJson(config_info, "forbid_virtual"));
						WeaverApplication.config.and_pre_update = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_pre_update"));
						WeaverApplication.config.app_url_preload = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_url_preload"));
						// Only "2" sets this, not "1".
						WeaverApplication.config.app_call_btn_mode_open ="2".equals(ActivityUtil.getDataFromJson(config_info, "app_call_btn_mode"));
						WeaverApplication.config.app_call_dial_disable = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_call_dial_disable"));
						WeaverApplication.config.cid = ActivityUtil.getDataFromJson(config_info, "cid");
						WeaverApplication.config.client_PrivateChat_HiddenName = "1".equals(ActivityUtil.getDataFromJson(config_info, "client_PrivateChat_HiddenName"));
						//视频会议人数
						WeaverApplication.config.video_count_limit = ActivityUtil.getIntFromJsonByMeeting(config_info, "video_count_limit", 16);
						WeaverApplication.config.and_no_screenshot = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_no_screenshot"));
						//是否开启微信创建群
						WeaverApplication.config.create_wx_group = "1".equals(ActivityUtil.getDataFromJson(config_info, "create_wx_group"));
						//是否禁用图片多选
						WeaverApplication.config.chooseImage_onlyone = "1".equals(ActivityUtil.getDataFromJson(config_info, "chooseImage_onlyone"));
						//乱序键盘
						WeaverApplication.config.isRandomKeyBoard = "1".equals(ActivityUtil.getDataFromJson(config_info, "isRandomKeyBoard"));
						WeaverApplication.config.isUseKuangShi = "1".equals(ActivityUtil.getDataFromJson(config_info, "isUseKuangShi"));
						//代理控制
						WeaverApplication.config.proxyControl =  ActivityUtil.getDataFromJson(config_info, "proxyControl");
						/**扫码是否开启跳转功能*/
						WeaverApplication.config.can_open_scheme = "1".equals(ActivityUtil.getDataFromJson(config_info, "can_open_scheme"));
						WeaverApplication.config.android_file_sav_one_day = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_file_sav_one_day"));
						/**配置是否启动越狱判断*/
						WeaverApplication.config.and_root_check = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_root_check"));

						//手势解锁
						WeaverApplication.config.app_gesture_default = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_gesture_default"));

						// A missing key defaults to "1" here, so webview "more" is on unless the
						// server says otherwise. The next two default to off. If config_info is
						// null, optString throws, and the catch below switches to the default
						// watermark.
						RongContext.getInstance().setApp_webview_more("1".equals(config_info.optString("app_webview_more", "1")));
						RongContext.getInstance().setApp_preview_more("1".equals(config_info.optString("app_preview_more", "0")));
						//工作台webview是否禁用下载
						RongContext.getInstance().setForbid_download_preview("1".equals(config_info.optString("forbid_download_preview", "0")));
						WeaverApplication.config.and_safe_tips = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_safe_tips"));

						WeaverApplication.config.openWShare = ActivityUtil.getDataFromJson(config_info, "openWShare");

						WeaverApplication.config.android_hide_external_open =
								"1".equals(ActivityUtil.getDataFromJson(config_info, "android_hide_external_open"));
						if(WeaverApplication.config.android_hide_external_open){
							// Hiding the external-open option forces inner opening, whatever
							// android_default_inner_open says.
							WeaverApplication.config.android_default_inner_open = true;
						}else {
							WeaverApplication.config.android_default_inner_open =
									"1".equals(ActivityUtil.getDataFromJson(config_info, "android_default_inner_open"));

						}


						WeaverApplication.config.wellsign_bigFile_length = ActivityUtil.getDataFromJson(config_info, "wellsign_bigFile_length");
						// msg_audio_mode and msg_thumbnail_mode are read from the top level of
						// res, not from config_info.
						Constants.msgVoiceFileMode = "1".equals(res.optString("msg_audio_mode", "0"));
						//缩略图配置
						Constants.msg_thumbnail_mode = getConfigDefaultMethod(false, res, "msg_thumbnail_mode");
						//埋点日志上传开关
						Constants.client_log_report_flag = "1".equals(config_info.optString("client_log_report_flag", "0"));
						//单聊权限控制  默认不开
						WeaverApplication.config.open_private_conversation_permission = "1".equals(config_info.optString("open_private_conversation_permission","0"));
						//网络切换重连机制
						WeaverApplication.config.network_switch_detection = "1".equals(config_info.optString("network_switch_detection", "0"));
						//强制使用jpush推送
						WeaverApplication.config.is_app_force_Jpush = "1".equals(config_info.optString("is_app_force_Jpush", "0"));
						//消息禁止复制
						WeaverApplication.config.msg_no_copy = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_no_copy"));
						//1 为使用数科预览
						WeaverApplication.config.openOfdByShuKe = "1".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));
						//复兴
						WeaverApplication.config.openOfdByFuxin = "2".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));
						WeaverApplication.config.android_SSLcertificates =
								"1".equals(ActivityUtil.getDataFromJson(config_info, "android_SSLcertificates"));
						//sereen cookie domain
						if (!TextUtils.isEmpty(ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"))) {
							LogUtils.i("ValteNor", "WeaverUtil cacheServerConfigDataFromH5 cookiesync set_cookie_domain ==> " + ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"));
							// The key is prefixed with the server-and-user string, so each server
							// and account pair keeps its own domain.
							WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString() + "_server_coo_domain", ActivityUtil.getDataFromJson(config_info, "set_cookie_domain")).commit();
							//long cookie to local
							String longCookie = CookieManager.getInstance().getCookie(ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"));
							if (!TextUtils.isEmpty(longCookie)) {
								longCookie = EmobileSK.encryptEmobileSK("55667788",longCookie);
								SharedPreferences preferences = context.getSharedPreferences("emcks",Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = preferences.edit();
								// Wipes the whole "emcks" file first, so only the current server
								// and user's cookie is kept.
								editor.clear().commit();
								editor.putString(ActivityUtil.getServerAndUserString() + "_long_server_coo", longCookie);
								editor.commit();
							}
						}
						// Written after all flags are set, so the file matches this response.
						ObjectToFile.writeObject(context, WeaverApplication.config, "config", null);
					}

					// These use "true"/"false", not "1": messaging is on unless it is exactly
					// "false", and video is on only for exactly "true".
					WeaverApplication.application.configInfo.enable_msg = !"false".equals(ActivityUtil.getDataFromJson(config_info, "enable_msg"));
					WeaverApplication.application.configInfo.enable_video = "true".equals(ActivityUtil.getDataFromJson(config_info, "enable_video"));
					//流量切换视频
					RongContext.getInstance().setEnableVideo(ActivityUtil.getDataFromJson(config_info, "enable_video"));
					ObjectToFile.writeObject(context, WeaverApplication.application.configInfo, "configInfoData", "");

					String cid = ActivityUtil.getDataFromJson(config_info, "cid");
					// Same cid as config.cid, also kept per server and user in preferences.
					WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString() + "_syscid", cid).commit();

					/*start_msg_info*/

					JSONObject msg_info = ActivityUtil.getJSONFromJson(res, "msg_info");

					String msg_info_errcode = ActivityUtil.getDataFromJson(msg_info, "errcode");
					if ("0".equals(msg_info_errcode)) {
						// Written only when msg_info reports errcode "0". Otherwise the previous
						// msgInfoData file stays.
						ObjectToFile.writeObject(context, msg_info instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(msg_info) : msg_info.toString(), "msgInfoData", "");
					}
				}

				// Without watermark_setting, or on a non-"0" errcode, the default watermark JSON
				// is used instead of res.
				if (!res.has("watermark_setting") || !"0".equals(ActivityUtil.getDataFromJson(res, "errcode"))) {
					version_result = getDefaultWaterJosn();
				}
			}catch (Exception e){
				//配置解析出错时使用默认水印配置
				version_result = getDefaultWaterJosn();
			}

			try {
				String errcode = ActivityUtil.getDataFromJson(version_result, "errcode");
				if ("0".equals(errcode)) {
					JSONObject json = ActivityUtil.getJSONFromJson(version_result, "watermark_setting");
					version = ActivityUtil.getDataFromJson(json, "version");

					// Rebuilds when there is no cached version, the version changed, or no
					// watermark is in memory. Otherwise the cached watermark is kept.
					if ((StringUtils.isEmpty(version) && StringUtils.isEmpty(cacheVersion)) || StringUtils.isEmpty(cacheVersion) || !version.equals(cacheVersion) || WeaverApplication.config.watermarkData == null) {
						LogUtils.writeLog2FileSwitch("watermarkDataH5", json instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(json) : json.toString());
						Watermark mWatermark = new Watermark();
						mWatermark.enable_msg_list = "1".equals(ActivityUtil.getDataFromJson(json, "enable_msg_list"));
						mWatermark.enable_msg_window = "1".equals(ActivityUtil.getDataFromJson(json, "enable_msg_window"));
						mWatermark.enable_msg_prop = "1".equals(ActivityUtil.getDataFromJson(json, "enable_msg_prop"));
						mWatermark.enable_contact_home = "1".equals(ActivityUtil.getDataFromJson(json, "enable_contact_home"));
						// Defaults when missing or unparsable: angle 345, spacing 50, density 1.
						mWatermark.font_angle = NumberUtils.toInt(ActivityUtil.getDataFromJson(json, "font_angle"), 345);
						mWatermark.font_color = ActivityUtil.getDataFromJson(json, "font_color");
						mWatermark.enable_contact_list = "1".equals(ActivityUtil.getDataFromJson(json, "enable_contact_list"));
						mWatermark.enable_contact_view = "1".equals(ActivityUtil.getDataFromJson(json, "enable_contact_view"));
						mWatermark.enable_webview_default = "1".equals(ActivityUtil.getDataFromJson(json, "enable_webview_default"));

						mWatermark.spacing_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(json, "spacing_val"), 50);
						mWatermark.density_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(json, "density_val"), 1);
						mWatermark.enable_image_preview = "1".equals(ActivityUtil.getDataFromJson(json, "enable_image_preview"));
						//获取水印间距
						mWatermark.spacing_h_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(json, "spacing_h_val"), 45);
						//最小间距判断
						if (mWatermark.spacing_h_val < 30) {
							mWatermark.spacing_h_val = 30;
						}
						mWatermark.spacing_v_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(json, "spacing_v_val"), 36);
						if (mWatermark.spacing_v_val <= 30) {
							mWatermark.spacing_v_val = 30;
						}

						mWatermark.waterContentList.clear();
						JSONArray contentArr = ActivityUtil.getJSONArrDataFromJson(json, "content_list");
						for (int i = 0; i < contentArr.length(); i++) {
							JSONObject con = contentArr.getJSONObject(i);
							WaterContent content = new WaterContent();
							content.content_val = ActivityUtil.getDataFromJson(con, "content_val");
							// Server font size is multiplied by 3: a missing value gives 10 * 3 =
							// 30, and "12" gives 36.
							content.font_size = NumberUtils.toInt(ActivityUtil.getDataFromJson(con, "font_size"), 10) * 3;
							mWatermark.waterContentList.add(content);
						}
						WeaverApplication.config.watermarkData = mWatermark;

						// The watermark and its version are saved together, so the next call reads
						// a matching cacheVersion and skips the rebuild.
						ObjectToFile.writeObject(context, mWatermark, "WaterMarkData", "");
						ObjectToFile.writeObject(context, version, "Watermark_Version", "");
					}
				}

				if ("0".equals(errcode)) {
					// getJSONObject throws when search_info is absent. The catch below absorbs it
					// after the watermark has already been saved.
					JSONObject search_info = version_result.getJSONObject("search_info");
					if (search_info != null && search_info.length() > 0) {
						Gson gson = new Gson();
						String value = search_info instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(search_info) : search_info.toString();
						SearchInfo info = gson instanceof Gson ? NBSGsonInstrumentation.fromJson(gson, value, SearchInfo.class) : gson.fromJson(value, SearchInfo.class);
						ObjectToFile.writeObject(context, info, "search_info", "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Runs even when parsing above failed.
			getSettingFromServer(context);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
