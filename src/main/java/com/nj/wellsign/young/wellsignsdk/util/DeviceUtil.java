/*
 * Static Android helpers for unit conversion, package and label checks, CPU and screen detection,
 * file writing and copying, camera probing, random ids and the status bar height. Most catch their
 * own exceptions and return false, null, an empty string or a fixed fallback. Only readCpuInfo
 * throws, and isArm64 wraps it.
 */
package com.nj.wellsign.young.wellsignsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @content 设备检测工具集合
 */
public class DeviceUtil {

	/**
	 * pixels from dp
	 *
	 * @param context context
	 * @param dp      dp
	 * @return 像素
	 */
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * app label
	 *
	 * @param context context
	 * @param label   label
	 * @return 结果
	 */
	public static Boolean checkAppLabel(Context context, String label, int type) {
		try {
			// An empty label is false. With type 1 the label is Base64-decoded before it is
			// compared with the app's label resource; with any other type it is compared as given.
			if (StringUtils2.isEmpty(label)) return false;
			PackageManager pkManager = context.getPackageManager();
			PackageInfo packgeinfo = pkManager.getPackageInfo(context.getPackageName(), 0);
			int lableRid = packgeinfo.applicationInfo.labelRes;
			String appLabel = context.getResources().getString(lableRid);
			if (type == 1) {
				return new String(Base64.decode(label, Base64.DEFAULT)).equals(appLabel);
			} else {
				return ((String) appLabel).equals(label);
			}
		} catch (PackageManager.NameNotFoundException nf) {
			nf.printStackTrace();
		}
		return false;
	}

	/**
	 * 读cpuinfo
	 *
	 * @return cpuinfo
	 */
	public static String readCpuInfo(String key) throws IOException {
		String result = null;
		BufferedReader cpuReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
		String cpuInfo;
		// key goes into the regex unescaped, so regex symbols in it act as pattern syntax. Only
		// the first line matching "key : value", with any spacing, is used; null if none matches.
		Pattern p = Pattern.compile(key + "\\s*:\\s*(.*)");
		Matcher m;
		try {
			while ((cpuInfo = cpuReader.readLine()) != null) {
				m = p.matcher(cpuInfo);
				if (m.matches()) {
					result = m.group(1);
					break;
				}
			}
		} finally {
			cpuReader.close();
		}
		return result;
	}

	/**
	 * 字节写入文件
	 *
	 * @param bytes    bytes
	 * @param path     path
	 * @param fileName fileName
	 */
	public static void writeBytesToFile(byte[] bytes, String path, String fileName) {
		if (bytes == null)
			return;
		FileOutputStream fos = null;
		try {
			// 文件路径（路径+文件名）
			if (!TextUtils.isEmpty(fileName)) {
				// fileName is joined with a dot, as an extension rather than a path segment: path
				// "/a/b" and fileName "png" give "/a/b.png".
				path += "." + fileName;
			}
			File file = new File(path);
			if (file.exists()) {
				// An existing file is replaced. Missing parent folders are not created, and I/O
				// errors are only printed.
				file.delete();
			}
			file.createNewFile();
			fos = new FileOutputStream(file);
			// 将字节写入文件
			fos.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 关闭文件流
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * is arm64 cpu
	 *
	 * @return boolean
	 */
	public static boolean isArm64() {
		String proc = null;
		try {
			proc = readCpuInfo("Processor");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// False when the read fails, the Processor line is missing, or it lacks "aarch64".
		return (proc != null && proc.contains("aarch64"));
	}

	/**
	 * is pad
	 *
	 * @param context context
	 * @return boolean
	 */
	public static boolean isTablet(Context context) {
		// Compares the masked size bits, so both LARGE and XLARGE screens count.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}


	/**
	 * checkPackageName
	 *
	 * @param context   context
	 * @param checkCode checkCode
	 * @return boolean
	 */
	public static boolean isPackageMatch(Context context, String checkCode) {
		String currentPn = getPackageName(context);
		// An empty checkCode never matches.
		return !StringUtils2.isEmpty(checkCode) && currentPn.equals(checkCode);
	}


	/**
	 * 复制单个文件
	 *
	 * @param oldPath 原文件路径 如：/sdcard/data
	 * @param newPath 复制后路径 如：/sdcard/new
	 * @return 是否成功
	 */
	public static final boolean copyFile(String oldPath, String newPath) {
		InputStream inStream;
		FileOutputStream fs;
		try {
			File file = new File(oldPath);
			// A missing source returns false before the target is touched; an existing target is
			// deleted, then bytes are copied in 1444-byte chunks.
			if (!file.exists()) {
				return false;
			}
			File newFile = new File(newPath);
			if (newFile.exists()) {
				newFile.delete();
			}
			if (file.exists()) { //文件存在时
				inStream = new FileInputStream(oldPath); //读入原文件
				fs = new FileOutputStream(newPath);
				byte[] buffer = new byte[1444];
				int byteRead;
				while ((byteRead = inStream.read(buffer)) != -1) {
					fs.write(buffer, 0, byteRead);
				}
				inStream.close();
				fs.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * 包名
	 *
	 * @param context context
	 * @return 包名
	 */
	public static synchronized String getPackageName(Context context) {
		// Logs the package name; any failure returns null.
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			Log.e("", packInfo.packageName);
			return packInfo.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean hasCamera() {
		boolean result = true;
		Camera camera = null;
		try {
			camera = Camera.open();
			// Camera.open() returns null when there is no back-facing camera, so each index is
			// tried until one opens.
			if (camera == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				int n = Camera.getNumberOfCameras();
				boolean fa = false;
				for (int j = 0; j < n; j++) {
					try {
						camera = Camera.open(j);
						fa = true;
					} catch (RuntimeException r) {
						// 如果开启失败， 需要开启下一个
					}
					if (fa) {
						break;
					}
				}
			}

			// If no camera was opened this throws, and the catch turns that into false; the
			// finally block releases any opened camera.
			Camera.Parameters parameters = camera.getParameters(); // 获取相机参数
			List<Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
			if (supportedPreviewSizes == null) {
				result = false;
			}
			camera.startPreview();
		} catch (Exception e) {
			result = false;
		} finally {
			if (camera != null) {
				camera.release();
			}
		}
		return result;
	}

	/**
	 * 生成随机 ID，规则：8 位随机数 + 当前时间
	 *
	 * @return id
	 */
	public static String generateRandomId() {
		Random random = new Random();
		String x = "";
		// Appends eight digits, each 0-9, then the current time in DateUtils.compactTimeFormat.
		for (int i = 0; i < 8; ++i) {
			x += random.nextInt(10);
		}
		Date date = new Date();
		SimpleDateFormat dateFormat = DateUtils.compactTimeFormat;
		x += dateFormat.format(date);
		return x;
	}

	/**
	 * versionName
	 *
	 * @param context context
	 * @return versionName
	 */
	public static synchronized String getVersionName(Context context) {
		String versionNum = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getApplicationContext().getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionNum = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// versionNum stays "" if the package lookup fails.
			Log.e("", e.getMessage());
		}
		return versionNum;
	}

	/**
	 * app label
	 *
	 * @param context context
	 * @return lable
	 */
	public static String getAppName(Context context) {
		String result = null;
		try {
			PackageManager pkManager = context.getPackageManager();
			PackageInfo packgeinfo = pkManager.getPackageInfo(context.getPackageName(), 0);
			int lableRid = packgeinfo.applicationInfo.labelRes;
			result = context.getResources().getString(lableRid);
		} catch (PackageManager.NameNotFoundException nf) {
			nf.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取状态栏的高度
	 */
	public static int getStatusBarHeight(Context context) {
		try {
			// Reads the status bar height's resource id by reflection and converts it to pixels;
			// any failure gives the fixed fallback of 75.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(o).toString());
			return context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return 75;
	}
}
