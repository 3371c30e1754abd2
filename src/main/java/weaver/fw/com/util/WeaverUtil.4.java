package weaver.fw.com.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.Settings;
import android.widget.Toast;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Hashtable;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class WeaverUtil {

	//权限获取失败提示
	private static String checkPermissionTip(Context mContext,String permission){
		// Every tip starts with the app name. Permissions not matched below get the generic
		// relative-permission text.
		String tip="";
		if(permission.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)){//录音权限
			tip=LanguageUtil.getText(mContext, "app_name") + LanguageUtil.getText(mContext,"unable_audio_perssion");
		}else if(permission.equalsIgnoreCase(Manifest.permission.CAMERA)){
			tip=LanguageUtil.getText(mContext, "app_name") + LanguageUtil.getText(mContext,"unable_camera_perssion");
		}else if(permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)||permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
			tip=LanguageUtil.getText(mContext, "app_name") + LanguageUtil.getText(mContext,"unable_file_perssion");
		}else if(permission.equalsIgnoreCase(Manifest.permission.WRITE_CONTACTS)||permission.equalsIgnoreCase(Manifest.permission.READ_CONTACTS)){
			tip=LanguageUtil.getText(mContext, "app_name") + LanguageUtil.getText(mContext,"unable_address_book_perssion");
		}else if(permission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)||permission.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)){
			tip=LanguageUtil.getText(mContext, "app_name") + LanguageUtil.getText(mContext,"unable_location_perssion");
		}else if(permission.equalsIgnoreCase(Manifest.permission.READ_CALENDAR)){
			tip=LanguageUtil.getText(mContext, "app_name") + LanguageUtil.getText(mContext,"unable_schedule_perssion");
		}else if(permission.equalsIgnoreCase(Manifest.permission.READ_CONTACTS)){
			tip=LanguageUtil.getText(mContext, "app_name") + LanguageUtil.getText(mContext,"unable_address_perssion");
		}else if(permission.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)){
			tip=LanguageUtil.getText(mContext, "app_name") + LanguageUtil.getText(mContext,"unable_device_perssion");
		}else{
			tip=LanguageUtil.getText(mContext, "app_name") + LanguageUtil.getText(mContext,"unable_relative_perssion");
		}
		return tip;
	}
	
	/***
	 * @param mActivity
	 * @param permission
	 * @param tip
	 * @return
	 */
	public static boolean hasPermission(Activity mActivity,String permission,String tip){
		 // Below API 23 permissions are granted at install, so this always returns true there.
		 if(Build.VERSION.SDK_INT >= 23){
			  try {
			        int result = mActivity.checkSelfPermission(permission);
			        //判断是否已经申请权限
			        if(result != PackageManager.PERMISSION_GRANTED){
			         // The tip is shown, then a request is made with code 100. False is returned
			         // at once, so the caller has to retry after the user answers.
			         DisplayToast(mActivity, tip);
			         mActivity.requestPermissions(new String[]{permission}, 100);
			         return false;
			      }
		     }catch (Exception e){
		      e.printStackTrace();
		      return false;
		     }
		 } 
		 return true;
	}
	
	
	/**
	 * 创建新的联系人
	 */
	public static boolean doInsertIntoContact(Activity mActivity,final String name, String mobile,String telephone) {
		try {
			if(hasPermission(mActivity,Manifest.permission.WRITE_CONTACTS, LanguageUtil.getText(mActivity, "no_address_permission"))){
				ContentValues values = new ContentValues();
				// The empty raw contact must be inserted first; its id links every data row added
				// below.
				android.net.Uri uri = mActivity.getContentResolver().insert(RawContacts.CONTENT_URI, values);
				long contact_id = ContentUris.parseId(uri);
				// Each field is optional. A null name, mobile or telephone skips that row, and the
				// same ContentValues is cleared before each reuse.
				if(name!=null){
					values.clear();
					values.put(StructuredName.RAW_CONTACT_ID, contact_id);
					values.put(StructuredName.MIMETYPE,StructuredName.CONTENT_ITEM_TYPE);
					int i = name.length() / 2;
					values.put(StructuredName.DISPLAY_NAME, name);
					values.put(StructuredName.GIVEN_NAME, "");
					values.put(StructuredName.FAMILY_NAME, "");
					mActivity.getContentResolver().insert(Data.CONTENT_URI, values);
				}
				if(mobile!=null){
					values.clear();
					values.put(Phone.RAW_CONTACT_ID, contact_id);
					values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
					values.put(Phone.NUMBER, mobile);
					values.put(Phone.TYPE, Phone.TYPE_MOBILE);
					mActivity.getContentResolver().insert(Data.CONTENT_URI, values);
				}
				if(telephone!=null){
					values.clear();
					values.put(Phone.RAW_CONTACT_ID, contact_id);
					values.put(Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
					values.put(Phone.NUMBER, telephone);
					values.put(Phone.TYPE, Phone.TYPE_WORK);
					mActivity.getContentResolver().insert(Data.CONTENT_URI, values);
				}
				// Returns true once the permission check passes, even if no data row was added. A
				// missing permission or any exception returns false.
				return true;
			}
		} catch (Exception e) {
		}return false;
	}
	
	public static  void tipLocalWifiMsg(Context mContext){
		try {
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);  
	        if(!wifiManager.isWifiEnabled()){  
	        	// The suggestion is also shown below when the Wi-Fi state cannot be read.
	        	DisplayToast(mContext,LanguageUtil.getText(mContext, "suggest_open_wif"));
	        }  
		} catch (Exception e) {
			e.printStackTrace();
			DisplayToast(mContext,LanguageUtil.getText(mContext, "suggest_open_wif"));
		}
	}
	
	public static  void openWify(Context mContext){
		try {
			WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);  
	        if(!wifiManager.isWifiEnabled()){  
	        	wifiManager.setWifiEnabled(true);  
	        }  
		} catch (Exception e) {
			e.printStackTrace();
			// Only a thrown exception leads to this toast. The boolean returned by setWifiEnabled
			// is not checked.
			DisplayToast(mContext,LanguageUtil.getText(mContext, "foucuse_open_wifi_failed"));
		}
	}
	
	/**
	 * 生成二维码图像
	 * @param width
	 * @param height
	 * @param url
	 * @return
	 */
	public static Bitmap createQRImage(int width, int height,String url)
    {
        try
        {
            //判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1)
            {
                // A null or empty text yields null, and so does any encoding failure caught below.
                return null;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // UTF-8 is set so that non-ASCII text is encoded as UTF-8.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            // One int per output pixel in row-major order, so pixel (x, y) lives at y * width + x.
            int[] pixels = new int[width * height];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++)
            {
                for (int x = 0; x < width; x++)
                {
                    if (bitMatrix.get(x, y))
                    {
                        // Set modules become opaque black and all other pixels opaque white.
                        pixels[y * width + x] = 0xff000000;
                    }
                    else
                    {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
	
	/**
	 * 是否为小米手机
	 * @return
	 */
	public static boolean isXiaoMiPhone(){
		try {
			return "xiaomi".equalsIgnoreCase(Build.BRAND) || "redmi".equalsIgnoreCase(Build.BRAND);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 是否为华为手机
	 * @return
	 */
	public static boolean isHuaWeiPhone(){
		try {
			Class<?> clzz = Class.forName("android.os.SystemProperties");
			Method method = clzz.getDeclaredMethod("get", new Class[] { String.class });
			// Reads the system property through reflection. A non-empty value counts as Huawei,
			// and any failure counts as not.
			String str1 = (String)method.invoke(clzz, new Object[] { "ro.build.version.emui" });
			if (!StringUtils.isEmpty(str1)) {
				return true;
			}
		} catch (Exception exception) {
		}
		return false;
	}
	
	
	public static boolean isBrandHuawei(){
	    return ("huawei".equalsIgnoreCase(Build.BRAND) || "huawei".equalsIgnoreCase(Build.MANUFACTURER));
	}
	
	public static void HuaWeiAmStartCmd(Context mContext,boolean isHW,String classCase){
		String command =""; 
		// Only "DaKaActivity" maps to a command. Any other value leaves the command empty apart
		// from an optional user flag.
		if(classCase.equals("DaKaActivity")){
			command="am start -n com.example.client/com.example.activity.DaKaActivity";
		}
		
        // 指定当前用户
        if (isHW) {
            UserHandle userHandle = android.os.Process.myUserHandle();
            // The handle's hash code is used as the user id for the --user flag.
            int identifier = userHandle.hashCode();
            command += " --user " + identifier;
        }
        LogUtils.d("ShellCmd", "执行命令：" + command);

        // 执行命令
        BufferedReader reader = null;
        Process p = null;
        // Starts at -1, so an interrupted wait is treated as a failure and the error stream gets
        // logged.
        int result = -1;
        try {
            p = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (p == null) {
            return;
        }

        try {
            // 0 代表执行成功
            result = p.waitFor(); 
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (result != 0) {
            LogUtils.d("ShellCmd", "result：" + result);
            // 显示错误信息
            reader = null;
            // The reader is created only on failure. The close further down handles both paths.
            reader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    LogUtils.d("ShellCmd", "报错信息：" + line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            Toast.makeText(mContext, "出错了，请查看 log", Toast.LENGTH_LONG).show();
        }

        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (p != null) {
            // The process is always destroyed once it has started, whatever the result.
            p.destroy();
        }
	}
	
	
	
	/**
     * 检测App是否开启模拟定位
     * 1. Android 6.0及以上直接返回false；
     * 2. Android 6.0以下直接读取系统开关状态即可；
     *
     * @return
     */
	public static boolean isOpenMockLocation(Activity context) {
        try {
        	// From API 23 on, this always reports false without reading the setting.
        	if(Build.VERSION.SDK_INT>=23){
        		return false;
        	}
            // A missing setting defaults to 0, which reads as off.
            return Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0;
        } catch (Exception e) {
        	e.printStackTrace();
            return false;
        }
    }
	
	
	
	public static boolean canUseStatueBar(){
		// The status bar is treated as usable from API 19.
		boolean canuse = Build.VERSION.SDK_INT >= 19;
		return canuse;
	}
	
	public static int getStatusBarHeight(Context context) {
	    int result = 0;
	    int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
	    // Returns 0 when the platform has no status_bar_height resource.
	    if (resId > 0) {
	        result = context.getResources().getDimensionPixelSize(resId);
	    }
	    return result;
	}
	
	public static String getMetaValue(Context context,
			String metaKey) {
		String metaValue = null;
		// Returns null for null arguments, an unknown package, missing meta-data or a missing key.
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
			Bundle bundle = ai!=null?ai.metaData:null;
			if (null != bundle) {
				metaValue = bundle.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return metaValue;
	}
	
	
	public static boolean isHResouceFirstNotLoaded(){
		boolean isHResouseRirstLoaded =true;
		try {
			// The flag defaults to false, so a first run or a missing key reports "not loaded". A
			// failure to read also returns true.
			isHResouseRirstLoaded = WeaverApplication.mPref.getBoolean("isHResouseRirstLoaded", false);
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
        return !isHResouseRirstLoaded;
	}
	
	public static void openPrivateChatInEHelp(final Activity mContext,String loginId,String title,final String content){
		try {
			ConnectionStatus currentConnectionStatus = RongIM.getInstance().getCurrentConnectionStatus();
			// The chat opens only with a non-empty login id and a CONNECTED client. Otherwise the
			// toast tells a network outage apart from every other state.
			if(!WeaverUtil.isNull(loginId)&&currentConnectionStatus==ConnectionStatus.CONNECTED){
				RongIM.getInstance().startPrivateChat(mContext,loginId,title);
				if(StringUtils.isNotEmpty(content)){
					// The handler is bound to the calling thread's looper. The draft text is set
					// 500 ms after the chat is started, not right away.
					Handler handle = new Handler();
					handle.postDelayed(new Runnable(){
						 @Override
						public void run() {
							TextInputProvider inputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
							inputProvider.setEditTextContent(content);
						}
					}, 500);
				}
				// The slide animation is applied after the chat activity has been started.
				mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}else{
				if(currentConnectionStatus==ConnectionStatus.NETWORK_UNAVAILABLE){
					DisplayToast(mContext,LanguageUtil.getText(mContext, "network_impassability_and_check"));
				}else{
					DisplayToast(mContext,LanguageUtil.getText(mContext, "wexin_exception"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			DisplayToast(mContext,LanguageUtil.getText(mContext, "wexin_exception"));
		}
	}
	
	/**
	 * 打开电话
	 * @param mActicity
	 * @param telephone
	 * @param tip
	 */
	public static void callTel(Activity mActicity,String telephone,String tip){
		// The tip is shown only when no number is given. A denied permission shows its own fixed
		// text instead.
		if(WeaverUtil.isNull(telephone)){
			Toast.makeText(mActicity, tip, Toast.LENGTH_SHORT).show();
		}else{
			if(hasPermission(mActicity,Manifest.permission.CALL_PHONE,"您禁止了应用拨号权限")){
				Uri uri =Uri.parse("tel:"+telephone);
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				// The action is replaced by VIEW, so the dial action set in the constructor has no
				// effect.
				intent.setAction(Intent.ACTION_VIEW);
				// Nothing happens when no activity can handle the intent. The user gets no message
				// in that case.
				if(WeaverUtil.isExistIntentCanResponse(intent, mActicity)){
					mActicity.startActivity(intent);
				}
			}
			
		}
	}
	
	
	/**
	 * 发送短信
	 * @param mActicity
	 * @param telephone
	 * @param tip
	 */
	public static void sendMsg(Activity mActicity,String telephone,String tip){
		if(WeaverUtil.isNull(telephone)){
			Toast.makeText(mActicity, tip, Toast.LENGTH_SHORT).show();
		}else{
			if(hasPermission(mActicity,Manifest.permission.SEND_SMS,"您禁止了应用短信权限")){
				Uri uri =Uri.parse("smsto:"+telephone);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				if(WeaverUtil.isExistIntentCanResponse(intent, mActicity)){
					mActicity.startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * 发送邮件
	 * @param mContext
	 * @param email
	 * @param tip
	 */
	public static void sendEmail(Context mContext,String email,String tip){
		if(WeaverUtil.isNull(email)){
			Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
		}else{
			Uri uri =Uri.parse("mailto:"+email);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.setAction(Intent.ACTION_VIEW);
			if(WeaverUtil.isExistIntentCanResponse(intent, mContext)){
				mContext.startActivity(intent);
			}
		}
	}
	
	public static String getServerAndUserString(){
		try {
			// "https" is removed before "http". In the other order, a leftover "s" would stay in
			// the string.
			return getEnglishOrNomberForString(WeaverApplication.application.getServerAddress()+WeaverApplication.application.getBaseUserId()).replace("https", "").replace("http", "");
		} catch (Exception e) {
		    e.printStackTrace();
		}
		// Any failure yields an empty string, never null.
		return "";
	}  
	public static String resizePic(String path,int quality){
		if(!StringUtils.isEmpty(path)&&FileUtil.hasFile(path)){
			 int degree=0;
		        try {
		                ExifInterface exifInterface = new ExifInterface(path);
		                String ori= exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
		                // A missing orientation tag makes parseInt throw. The catch below then
		                // leaves degree at 0, so the image is not rotated.
		                int ori2=Integer.parseInt(ori);

		                switch (ori2) {
		                    case ExifInterface.ORIENTATION_ROTATE_90:
		                        degree = 90;
		                        break;
		                    case ExifInterface.ORIENTATION_ROTATE_180:
		                        degree = 180;
		                        break;
		                    case ExifInterface.ORIENTATION_ROTATE_270:
		                        degree = 270;
		                        break;
		                }
		        } catch (IOException e) {
		            e.printStackTrace();
		        } catch (Exception e) {
		            e.printStackTrace();
		        }			
			System.gc();
			Bitmap bitmap = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the bounds into opts.outWidth, so the size is known before
			// any pixel memory is spent.
			opts.inJustDecodeBounds = true;
			bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, opts);
			
			//最大宽度为640，原图更窄时取原图宽度
			int maxWH = 640;
			
			
			int srcWidth =opts.outWidth;
			if(srcWidth<maxWH){
				maxWH = srcWidth;
			}
			
			// A non-positive width means the file could not be read as an image. Returning null
			// here also keeps the loop below from running on zero.
			if(srcWidth  <= 0 || maxWH <= 0){
				return null;
			}
			
			//用于最后缩放
			int scaleSample = 1;//缩放倍数
			
			// Halves the width while the half still exceeds the target, doubling the sample size
			// each time. Example: 3000 px wide gives 1500 (sample 2), then 750 (sample 4), then
			// stops because 375 is not above 640.
			while(srcWidth / 2 > maxWH){
				srcWidth /= 2;
				
				scaleSample *= 2;
			}
			
			// The matrix scale makes up the gap left by power-of-two sampling. In the example, 640
			// / 750 ≈ 0.853 brings the sampled width to about 640.
			float scale  = maxWH * 1.0f / srcWidth;
			opts.inJustDecodeBounds = false;
			
			opts.inDither = false;
			opts.inSampleSize = scaleSample;
			opts.inScaled = false;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inTempStorage = new byte[100 * 1024];
			
			if(bitmap != null){
				bitmap.recycle();
			}
			
			bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, opts);
			
			if(bitmap == null){
				return null;
			}
			
			Matrix m = new Matrix();
			m.postScale(scale, scale);
            //旋转照相的图片
            if (degree == 90) {
                m.postRotate((float) 90);
            } else if (degree == 270) {
                // Rotating by -90 gives the same result as rotating by 270.
                m.postRotate((float) -90);
            } else if (degree == 180) {
                m.postRotate((float) 180);
            }
			// The scale and the EXIF rotation are applied in one pass with filtering. The result
			// is handed to saveBitmapFromCammerTool together with the original path.
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			
			return saveBitmapFromCammerTool(bitmap,path,quality);
		}
		return null;
	}
	public static String resizePicThuim(String path,int quality){
		if(!StringUtils.isEmpty(path)&&FileUtil.hasFile(path)){
			 int degree=0;
		        try {
		                ExifInterface exifInterface = new ExifInterface(path);
		                String ori= exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
		                int ori2=Integer.parseInt(ori);

		                switch (ori2) {
		                    case ExifInterface.ORIENTATION_ROTATE_90:
		                        degree = 90;
		                        break;
		                    case ExifInterface.ORIENTATION_ROTATE_180:
		                        degree = 180;
		                        break;
		                    case ExifInterface.ORIENTATION_ROTATE_270:
		                        degree = 270;
		                        break;
		                }
		        } catch (IOException e) {
		            e.printStackTrace();
		        } catch (Exception e) {
		            e.printStackTrace();
		        }			
			System.gc();
			Bitmap bitmap = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, opts);
			
			//最大宽度为200，原图更窄时取原图宽度
			int maxWH = 200;
			
			
			int srcWidth =opts.outWidth;
			if(srcWidth<maxWH){
				maxWH = srcWidth;
			}
			
			if(srcWidth  <= 0 || maxWH <= 0){
				return null;
			}
			
			//用于最后缩放
			int scaleSample = 1;//缩放倍数
			
			// Same halving as in resizePic, but toward 200 px. Example: 1000 gives 500 (sample 2),
			// then stops, and the scale is 200 / 500 = 0.4.
			while(srcWidth / 2 > maxWH){
				srcWidth /= 2;
				
				scaleSample *= 2;
			}
			
			float scale  = maxWH * 1.0f / srcWidth;
			opts.inJustDecodeBounds = false;
			
			opts.inDither = false;
			opts.inSampleSize = scaleSample;
			opts.inScaled = false;
			// ARGB_4444 and the unfiltered createBitmap below trade image quality for a smaller
			// thumbnail.
			opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
			opts.inPurgeable = true;
			opts.inTempStorage = new byte[100 * 1024];
			
			if(bitmap != null){
				bitmap.recycle();
			}
			
			bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, opts);
			
			if(bitmap == null){
				return null;
			}
			
			Matrix m = new Matrix();
			m.postScale(scale, scale);
            //旋转照相的图片
            if (degree == 90) {
                m.postRotate((float) 90);
            } else if (degree == 270) {
                m.postRotate((float) -90);
            } else if (degree == 180) {
                m.postRotate((float) 180);
            }
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
			
			return saveBitmapFromCammerTool(bitmap,path,quality);
		}
		return null;
	}
	
	
		
}
