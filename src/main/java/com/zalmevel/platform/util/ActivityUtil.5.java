package com.zalmevel.platform.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.baidu.idl.face.platform.ui.BaiduFaceDelegate;
import com.calvivik.view.task.Callback;
import com.calvivik.view.task.EMobileTask;
import com.velnetor.rplib.bean.EnvelopeBean;
import com.megvii.livenesslib.CollectionLivenessActivity;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.LivenessActivity2;
import com.megvii.livenesslib.util.LicenseManager;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.delegate.LibWalletDelegate;
import com.zalmevel.platform.fragment.WebViewFragment;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.AsyncImageView;
import com.talrilia.imkit.widget.RoundText;
import com.talrilia.message.ExtensionMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import java.io.File;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.concurrent.Callable;
import org.json.JSONObject;

import weaver.fw.com.BaiduFaceDetectActivity;
import weaver.fw.com.BaiduLivenessActivity;
import weaver.fw.com.LoginActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.WelcomeActivity;
import weaver.fw.com.util.LanguageUtil;

public class ActivityUtil {

	/**
	 * Shared by every openFaceVertify call across all activities. It is written both on the
	 * calling thread and inside the background task.
	 */
	private static boolean isRequesting = false;

	/**
	 * Only MEDIA_MOUNTED counts, so read-only or removed storage reports false.
	 */
	public static boolean hasSDCard() {// SD卡是否可用
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/** 获取SD卡根目录 */
	public static String getRootFilePath() {
		if (hasSDCard()) {// 有存储的SDCard
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}

	/**
	 * 获取compresss文件夹目录
	 */
	public static String getCompresssSaveFilePath() {
		String compressSavePath = "";
		if (hasSDCard()) {// 有存储的SDCard
			compressSavePath = getRootFilePath() + "weaver/cache/CompressFiles/";
		} else {
			compressSavePath = getRootFilePath() + "weaver/cache/CompressFiles";
		}
		return compressSavePath;
	}

	public static String getDeviceRootPath() {
		//得到SD卡路径（外存）
		String path = "";
		try {
			// getExternalFilesDir can return null when shared storage is unavailable. The
			// resulting exception falls back to the external storage root.
			ContextWrapper cw = new ContextWrapper(WeaverApplication.application);
			//path为/storage/emulated/0/Android/data/package/files/Documents/
			path = cw.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + File.separator;
		} catch (Exception e) {
			e.printStackTrace();
			path = Environment.getExternalStorageDirectory().getPath() + File.separator;
		}
		return path;
	}
	
	/**
     * 判断当前手机是否为小米
     * @return true-是小米手机,false-不是小米手机
     */
    public static boolean isXiaoMiPhone(){
    	try {
    		// The brand is compared ignoring case, and both brand names count.
    		if("xiaomi".equalsIgnoreCase(android.os.Build.BRAND) || "redmi".equalsIgnoreCase(android.os.Build.BRAND)){
        		return true;
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return false;
    }

    public static boolean isHuaWeiPhone() {
        // SystemProperties is not public API, so it is read by reflection. Any reflection failure,
        // or an empty EMUI version property, gives false.
        Class<?>[] getEmuiKey = new Class<?>[]{String.class};
	try{
            Object[] emuiVerParam = new Object[]{"ro.build.version.emui"};
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method getEmuiVerMethod = SystemProperties.getDeclaredMethod("get", getEmuiKey);
            if(!StringUtils.isEmpty((String)getEmuiVerMethod.invoke(SystemProperties, emuiVerParam))) {
                return true;
            }

        } catch (Exception e){
        }
        return false;
    }

	/**
	 * English in any country gives "8". Chinese gives "7" for CN and "9" for any other country.
	 * Every other language, and any exception, gives "10".
	 */
	public static String getLocalLanguage() {
		try {
			Locale locale = Locale.getDefault();
			String language = locale.getLanguage();
			if (StringUtils.isNotEmpty(language)) {
				if (language.equals("en")) {
					return "8";
				} else if (language.equals("zh")) {
					String country = locale.getCountry();
					if (country.equals("CN")) {
						return "7";
					} else {
						return "9";
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "10";
	}

	public static void onSendMoneyMessage(Intent data, int converation, String rong_id) {
		// The wallet result intent is parsed into an EnvelopeBean, whose message, name and id fill
		// the red-packet extra.
		EnvelopeBean envelopeBean = LibWalletDelegate.resolveIntentDataForSendResult(data);
		onSendMoneyMessage(envelopeBean.getEnvelopeMessage(), envelopeBean.getEnvelopeName(), envelopeBean.getEnvelopesID(), converation, rong_id);
	}

	public static void onSendMoneyMessage(String msg, String rp_name, String rp_id, int conversationType, String rong_id) {
		ExtensionMessage extensionMessage = new ExtensionMessage();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("pushType", "weaver_redPacketMsg");
			jsonObject.put("name", rp_name);
			jsonObject.put("message", msg);
			jsonObject.put("rp_id", rp_id);
			String ryuid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
			// The sender is the current user id lowercased, with "|" plus the stored ryudid
			// removed. For example, "U1|D9" with ryudid "D9" gives "u1".
			jsonObject.put("sender", RongIM.getInstance().getCurrentUserId().toLowerCase().replace("|" + ryuid.toLowerCase(), ""));

			extensionMessage.setExtra(jsonObject.toString());
			// The int is mapped to a ConversationType, so callers must pass a value that enum
			// accepts.
			Conversation.ConversationType type = Conversation.ConversationType.setValue(conversationType);
			extensionMessage.setContent(WeaverApplication.config.contacts.userName + "发了一个红包");
			RongIM.getInstance().sendMessage(type, rong_id, extensionMessage, null, null, new RongIMClient.SendMessageCallback() {
				@Override
				public void onSuccess(Integer messageId) {
					DisplayToast(RongContext.getInstance(), "红包发送成功");

				}

				@Override
				public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the part before the first "|". For example, "u1|d9" gives "u1". An empty stored
	 * value splits to [""] and so also returns "".
	 */
	public static String getUserId() {
		SharedPreferences sharedPreferences = RongContext.getInstance().sharedPreferences;
		String current_msg_userId = sharedPreferences.getString("current_msg_userId", "");
		if (current_msg_userId != null) {
			String[] token = current_msg_userId.split("\\|");
			if (token != null && token.length > 0) {
				return token[0];
			}
		}
		return "";
	}

	/**
	 * 打开人脸验证功能
	 * 
	 * @param activity
	 * @param requestCode
	 * @param tigMsg
	 * @param vertifyFailedCount
	 * @param liveFailedCount
	 */
	public static void openFaceVertify(final Activity activity, final int requestCode, final String tigMsg, final int vertifyFailedCount, final int liveFailedCount) {
        // isDestroyed exists only from API 17, so older devices check isFinishing alone. The flag
        // is reset here so a later call is not blocked.
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
            isRequesting = false;
            return;
        }
		// On API 29 and later, a BaseActivity marked isFromOnPauseFinish returns without touching
		// isRequesting.
		if (Build.VERSION.SDK_INT >= 29 && activity instanceof BaseActivity) {
			if (((BaseActivity) activity).isFromOnPauseFinish) {
				return;
			}
		}
		boolean hasPermission = hasPermissionWithoutRequest(activity, Manifest.permission.CAMERA);
		if (!hasPermission) {
			// Only WelcomeActivity and LoginActivity ask for the camera permission (request code
			// 101). Other BaseActivity screens report the failure through facevertyFailed instead.
			// requestPermissions exists only from API 23.
			if ((activity instanceof WelcomeActivity) || (activity instanceof LoginActivity)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					DisplayToast(activity, LanguageUtil.getText(activity, "face_phone_permiss_request"));
					activity.requestPermissions(new String[] { Manifest.permission.CAMERA }, 101);
				}
			} else {
				if (activity instanceof BaseActivity) {
					((BaseActivity) activity).facevertyFailed();
					DisplayToast(activity, LanguageUtil.getText(activity, "face_phone_permiss"));
				}
			}
			isRequesting = false;
			return;
		}

		// A call that finds a request already marked in progress only clears the flag and returns
		// without launching anything, so the call after that one goes ahead.
		if (isRequesting) {
			isRequesting = false;
			return;
		}

		if (WeaverApplication.config != null && WeaverApplication.config.isUseKuangShi) {

			EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					// The flag is set inside the background task, so it becomes true only once the
					// license check has actually started, not when doAsync is queued.
					isRequesting = true;
					boolean isInit = LicenseManager.checkCachedLicense(activity);
					return isInit;
				}
			}, new Callback<Boolean>() {

				@Override
				public void onCallback(Boolean isInit) {
					if (isInit) {

						Intent intent = null;
						// With no config, the check falls back to LivenessActivity.
						if (WeaverApplication.config != null) {
							if (WeaverApplication.config.face_biopsy) {
								intent = new Intent(activity, LivenessActivity.class);
							} else {
								intent = new Intent(activity, LivenessActivity2.class);
							}
						} else {
							intent = new Intent(activity, LivenessActivity.class);
						}

						intent.putExtra("vertifyFailedCount", vertifyFailedCount);
						intent.putExtra("liveFailedCount", liveFailedCount);

						activity.startActivityForResult(intent, requestCode);
						DisplayToast(activity, tigMsg);
					} else {
						DisplayToast(activity, LanguageUtil.getText(activity, "request_failed"));
						// Logout, and finishing WelcomeActivity, happen only when
						// isActivityDestory returns true for this activity.
						if (ActivityUtil.isActivityDestory(activity)) {
							if (activity instanceof BaseActivity) {
								((BaseActivity) activity).baseLogOut();
								if (activity instanceof WelcomeActivity) {
									activity.finish();
								}
							}
						}
					}
					isRequesting = false;
				}

			}, new Callback<Exception>() {

				@Override
				public void onCallback(Exception data) {
					DisplayToast(activity, LanguageUtil.getText(activity, "request_failed"));
					if (ActivityUtil.isActivityDestory(activity)) {
						if (activity instanceof BaseActivity) {
							((BaseActivity) activity).baseLogOut();
							if (activity instanceof WelcomeActivity) {
								activity.finish();
							}
						}
					}
					isRequesting = false;
				}

			}, false, true);

		} else {
			// If the SDK is already initialised, the flag is cleared right after launching.
			// Otherwise it stays set until one of the init callbacks clears it on the UI thread.
			isRequesting = true;
			if (BaiduFaceDelegate.isBaiduInitSuccess) {
				Intent intent = new Intent(activity, BaiduLivenessActivity.class);
				intent.putExtra("vertifyFailedCount", vertifyFailedCount);
				intent.putExtra("liveFailedCount", liveFailedCount);
				activity.startActivityForResult(intent, requestCode);
				isRequesting = false;
			} else {
				BaiduFaceDelegate.initBaiduFace(WeaverApplication.config != null && WeaverApplication.config.face_random,activity, new BaiduFaceDelegate.BaiduFaceDelegateCallback() {
					@Override
					public void initSuccess() {
						super.initSuccess();
						// The launch and the toast are posted to the UI thread, so they run there
						// whichever thread delivers the callback.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(activity, BaiduLivenessActivity.class);
								intent.putExtra("vertifyFailedCount", vertifyFailedCount);
								intent.putExtra("liveFailedCount", liveFailedCount);
								activity.startActivityForResult(intent, requestCode);
								isRequesting = false;
							}
						});

					}

					@Override
					public void initFailure(final int errCode, final String errMsg) {
						super.initFailure(errCode, errMsg);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DisplayToast(activity, errMsg + "," + errCode);
								isRequesting = false;
							}
						});
					}

				});

			}

		}

	}

	/**
	 * 打开人脸验证功能
	 * 
	 * @param activity
	 * @param requestCode
	 * @param activityName
	 * @param vertifyFailedCount
	 * @param liveFailedCount
	 */
	public static void openConectionFaceVertify(final Activity activity, final int requestCode, final String activityName, final int vertifyFailedCount, final int liveFailedCount) {
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
            return;
        }
		boolean hasPermission = hasPermission(activity, Manifest.permission.CAMERA, LanguageUtil.getText(activity, "no_cammer_permission"));
		if (!hasPermission) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// Uses request code 3210, which keeps this permission result apart from the 101
				// used by openFaceVertify.
				activity.requestPermissions(new String[] { Manifest.permission.CAMERA }, 3210);
			}
			DisplayToast(activity, "无相机权限无法人脸采集");
			return;
		}
		if (WeaverApplication.config != null && WeaverApplication.config.isUseKuangShi) {

			EMobileTask.doAsync(activity, null, null, new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					boolean isInit = LicenseManager.checkCachedLicense(activity);
					return isInit;
				}
			}, new Callback<Boolean>() {

				@Override
				public void onCallback(Boolean isInit) {
					Intent intent = null;
					intent = new Intent(activity, CollectionLivenessActivity.class);

					intent.putExtra("vertifyFailedCount", vertifyFailedCount);
					intent.putExtra("liveFailedCount", liveFailedCount);

					activity.startActivityForResult(intent, requestCode);
				}

			}, new Callback<Exception>() {

				@Override
				public void onCallback(Exception data) {
					DisplayToast(activity, LanguageUtil.getText(activity, "request_failed"));
					int code = requestCode;
				}

			}, false, true);

		} else {
			if (BaiduFaceDelegate.isBaiduInitSuccess) {
				Intent intent = new Intent(activity, BaiduFaceDetectActivity.class);
				activity.startActivityForResult(intent, requestCode);
			} else {
				BaiduFaceDelegate.initBaiduFace(WeaverApplication.config != null && WeaverApplication.config.face_random, activity, new BaiduFaceDelegate.BaiduFaceDelegateCallback() {
					@Override
					public void initSuccess() {
						super.initSuccess();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Intent intent = new Intent(activity, BaiduFaceDetectActivity.class);
										intent.putExtra("vertifyFailedCount", vertifyFailedCount);
										intent.putExtra("liveFailedCount", liveFailedCount);
										activity.startActivityForResult(intent, requestCode);
									}
								});

							}
						});

					}

					@Override
					public void initFailure(final int errCode, final String errMsg) {
						super.initFailure(errCode, errMsg);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DisplayToast(activity, errMsg + "," + errCode);
							}
						});
					}

				});

			}

		}

	}

	public static String getIPAddress() {
		String result = "";
		ConnectivityManager manager = (ConnectivityManager) (WeaverApplication.application.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			// On mobile data this returns the first non-loopback IPv4 address found on any
			// interface. Wi-Fi uses the address reported by WifiManager. When there is no
			// connection or the network is of another type, it returns "".
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {// 当前使用2G/3G/4G网络
				try {
					Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
					while (en.hasMoreElements()) {
						NetworkInterface nif = en.nextElement();
						Enumeration<InetAddress> inet = nif.getInetAddresses();
						while (inet.hasMoreElements()) {
							InetAddress ip = inet.nextElement();
							if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
								return ip.getHostAddress();
							}
						}
					}
				} catch (SocketException e) {
					e.printStackTrace();
				}

			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {// 当前使用无线网络
				try {
					WifiManager wifiManager = (WifiManager) WeaverApplication.application.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					result = intIP2StringIP(wifiInfo.getIpAddress());// 得到IPV4地址
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static String intIP2StringIP(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	/**
	 * 将服务地址解析成ip地址和端口
	 * 
	 * @param url_str
	 *            服务地址
	 * @return ip地址和端口 如:http://203.0.113.12:8888
	 */
	public static String getIP(String url_str) {

		String serverAdd = "";
		try {
			URL url = new URL(url_str);
			serverAdd = url.getHost();

			int port = url.getPort();
			if (port != -1) {
				serverAdd = serverAdd + ":" + url.getPort();
			}
			// "https" must be tested before "http", because "https" also starts with "http". Any
			// other scheme yields the bare host.
			if (url_str.startsWith("https")) {
				serverAdd = "https://" + serverAdd;
			} else if (url_str.startsWith("http")) {
				serverAdd = "http://" + serverAdd;
			}

		} catch (Exception e) {
		}
		if (StringUtils.isEmpty(serverAdd)) {
			return WebViewFragment.ipFromLocalApp;
		} else {
			return serverAdd;
		}
	}

	public static String getServerString(String ipFromLocalApp) {
		String str = "";
		try {
			if (!TextUtils.isEmpty(WeaverApplication.application.getServerAdd())) {
				str = getEnglishOrNomberForString(WeaverApplication.application.getServerAdd());
			} else {
				str = getEnglishOrNomberForString(ipFromLocalApp);
			}
			// "https" is stripped before "http". In the other order, "https" would leave a stray
			// "s". Both are removed wherever they occur in the string, not only at the start.
			str = str.replace("https", "").replace("http", "");
		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}
		return str;
	}

	public static String getCaPrefKey(String type) {
		// The type is appended with no separator. For example, server "s", userId "u1" and type
		// "ca" give "s|u1ca".
		return WeaverApplication.config.contacts.server + "|" + WeaverApplication.config.contacts.userId + type;
	}

	public static void showUserIcon(String mediaId, String logmname, String bgc, RoundText rt_icon, AsyncImageView aiv_icon) {
		try {
			if (StringUtils.isNotEmpty(mediaId)) {
				aiv_icon.setVisibility(View.VISIBLE);
				rt_icon.setVisibility(View.GONE);
				aiv_icon.setAvatar(RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + mediaId, weaver.fw.com.weaverlibrary.R.drawable.rc_default_portrait);
			} else {
				aiv_icon.setVisibility(View.GONE);
				rt_icon.setVisibility(View.VISIBLE);
				// A name longer than two characters shows only its last two. For example, "abcd"
				// shows "cd". Shorter or empty names are shown whole.
				if (StringUtils.isNotEmpty(logmname) && logmname.length() > 2) {
					rt_icon.setText(logmname.substring(logmname.length() - 2, logmname.length()));
				} else {
					rt_icon.setText(logmname);
				}
				rt_icon.setBackgroundColor(bgc);
			}
		} catch (Exception e) {
			e.printStackTrace();
			aiv_icon.setVisibility(View.GONE);
			rt_icon.setVisibility(View.VISIBLE);
			if (StringUtils.isNotEmpty(logmname) && logmname.length() > 2) {
				rt_icon.setText(logmname.substring(logmname.length() - 2, logmname.length()));
			} else {
				rt_icon.setText(logmname);
			}
		}
	}
}
