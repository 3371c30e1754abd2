/*
 * Gets an image from the camera or the gallery through activity intents and can send it through a
 * crop step. It then shrinks the image to at most 640 pixels wide, applies its EXIF rotation and
 * saves it as a JPEG under the chat/send/image folder on external storage. getInstance hands out
 * one shared object. The caller starts takePicture or getPictureFromGallery and must then pass the
 * activity result to onActivityResult, which fills cachePath, mImgUri and imageType with the saved
 * file. State carried between these calls: the temp file URI, the crop and cache settings, the
 * last request code used for naming, and the last decoded bitmap.
 */
package weaver.fw.com.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.common.FileUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.FileUtil;
import weaver.fw.com.util.WeaverUtil;

public class CameraTool {
	/**
	 * The launch methods cast this to Activity, so it must be one when they run.
	 */
	private Context activity;

	/**
	 * The fixed temp file temp_data.png, built during construction. The camera writes into it, and
	 * the resize steps read it and then delete it.
	 */
	private Uri mImgUri = getTempUri();

	public static final int REQUEST_PATH_CROP_IMAGE = 1134;
	public static final int REQUEST_CAMERA_IMAGE = 1131;
	public static final int REQUEST_CAMERA_CROP_IMAGE = 1132;
	public static final int REQUEST_GALLERY_IMAGE = 1130;
	public static final int REQUEST_GALLERY_CROP_IMAGE = 1133;
	/**
	 * onActivityResult treats 94 like a camera result and 95 like a gallery result.
	 */
	private static final int REQUEST_CODE_CAMMER_WEBVIEW = 94;
	private static final int REQUEST_CODE_PHOTO_WEBVIEW = 95;
	public static final String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * getImageType
	 */
	public String imageType;
	private static final int RESIZE_MIN_WIDTH = 640;

	/**
	 * Built when the class loads, so WeaverApplication.application must already be set by then.
	 */
	private static final String IMAGE_FILE = "/Android/data/"+WeaverApplication.application.getPackageName()+"/chat/send/image";
	private static final String IMAGE_TYPE = ".png";
	private static CameraTool cameraTool;

	/**
	 * Read and cleared by getFileName, so each setUseTimeName(true) gives a timestamp name to one
	 * saved file only.
	 */
	private boolean isUseTimeName;
	// 是否裁剪
	private boolean isCrop = false;

	private boolean isCache = true;

	private String cachePath;
	/**
	 * cache bitmap
	 */
	private Bitmap bitmap;

	private int cropX;
	private int cropY;

	/**
	 * save current request code
	 */
	private int currRequetCode;

	private CameraTool(Context context) {
		this.activity = context;
	}
	/**
	 * 单例模式获得实体
	 *
	 * @param activity
	 * @return
	 */
	public final static CameraTool getInstance(Context activity) {
		// Creates the single instance lazily. Later calls only swap in the new context, so the
		// crop, cache and naming settings carry over from earlier callers.
		if (cameraTool == null)
			cameraTool = new CameraTool(activity);
		else
			cameraTool.setActivity(activity);
		return cameraTool;
	}

	/**
	 * 根据URI获得绝对路径
	 *
	 * @param uri
	 * @return
	 */
	public static String getAbsoluteImagePath(Uri uri, Context context) {
		// Three cases by URI prefix. Media-store image URIs are read from their DATA column.
		// Documents-provider URIs are mapped to a media-store table by their type. Anything else
		// falls back to the URI's own path.
		String path = uri.toString();
		if (path.startsWith("content://media/external/images")) {
			String[] proj = { MediaStore.Images.Media.DATA };
			// managedQuery needs an Activity, hence the cast; the DATA value of the first row is
			// returned.
			Cursor cursor = ((Activity) context).managedQuery(uri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} else if (path.startsWith("content://com.android.providers.media.documents")) {
			String wholeID = DocumentsContract.getDocumentId(uri);
			// A document id has the form type:id. For example, image:42 splits into image and 42,
			// and 42 is then looked up by _id in the image table.
			String[] ids = wholeID.split(":");
			String id = ids[1];

			Uri genURI = null;
			if ("image".equals(ids[0])) {
				genURI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			} else if ("video".equals(ids[0])) {
				genURI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			} else if ("audio".equals(ids[0])) {
				genURI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			}
			return FileUtils.getDataColumn(context, genURI, "_id=?", new String[]{id});
		} else {
			return uri.getPath();
		}
	}

	public void setUseTimeName(boolean isTime) {
		isUseTimeName = isTime;
	}

	/**
	 * x and y become outputX and outputY of the crop intents, each of which fixes the aspect ratio
	 * at 1:1.
	 */
	public void setCrop(boolean isCrop, int x, int y) {
		this.isCrop = isCrop;
		this.cropX = x;
		this.cropY = y;
	}

	/**
	 * 得到临时图片缓存是否保留
	 *
	 * @return
	 */
	public boolean isCache() {
		return isCache;
	}

	/**
	 * 设置临时图片缓存是否保留
	 */
	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

	/**
	 * 得到当前图片缓存的路径
	 *
	 * @return
	 */
	public String getCachePath() {
		return cachePath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * 设置上下文
	 *
	 * @param activity
	 */
	public void setActivity(Context activity) {
		if (this.activity != activity) {
			this.activity = activity;
		}
	}

	/**
	 * 重置临时图片、缓存图片和缓存路径
	 */
	public void reset() {
		// Points back at temp_data.png and clears the previous result. It recycles the old bitmap
		// so its pixel memory is freed before the next pick.
		mImgUri = null;
		mImgUri = getTempUri();
		if (null != bitmap) {
			bitmap.recycle();
			bitmap = null;
		}
		cachePath = null;

	}

	/**
	 * 从本地相册选择
	 */
	public void getPictureFromGallery() {
		reset();
		if (mImgUri == null) {
			return;
		}
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		// Asks the picker to write into the temp file. onActivityResult tries that file first and
		// falls back to the returned content URI when the file is missing.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
		intent.putExtra("noFaceDetection", true);
		// With cropping on, the picker is asked for a square of cropX by cropY. onActivityResult
		// handles this result in the same gallery branch as a plain pick.
		if (isCrop) {
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", cropX);
			intent.putExtra("outputY", cropY);
			intent.putExtra("return-data", false);
			((Activity) activity).startActivityForResult(intent, REQUEST_GALLERY_CROP_IMAGE);
		} else {
			intent.putExtra("return-data", false);
			((Activity) activity).startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
		}
	}

	/**
	 * 从本地相册选择
	 */
	public void getPictureFromGallery(int code) {
		// Both the crop pick and the plain pick report back under the caller's code.
		// onActivityResult processes them only if that code is one of the gallery codes it
		// handles.
		reset();
		if (mImgUri == null) {
			return;
		}
		final Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
		intent.putExtra("noFaceDetection", true);
		if (isCrop) {
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", cropX);
			intent.putExtra("outputY", cropY);
			intent.putExtra("return-data", false);
			((Activity) activity).startActivityForResult(intent, code);
		} else {
			intent.putExtra("return-data", false);
			((Activity) activity).startActivityForResult(intent, code);
		}
	}

	/**
	 * 拍照获取
	 */
	public void takePicture() {
		// Cleared so the saved name falls back to the .png suffix unless a later step sets it.
		imageType = "";
		reset();
		if (mImgUri == null) {
			return;
		}
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// Android N 及以上需通过 FileProvider 传递输出文件
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// On N and later, the FileProvider URI names the same temp_data.png as mImgUri, so
			// onActivityResult can read the photo through mImgUri.getPath().
			File outFile = new File(CACHE_PATH + IMAGE_FILE);
			if (!outFile.exists()) {
				outFile.mkdirs();
			}
			outFile = new File(outFile, "temp_data" + ".png");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileProvideUri(activity, outFile));
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
		}
		((Activity) activity).startActivityForResult(intent, REQUEST_CAMERA_IMAGE);
	}

	/**
	 * 拍照获取
	 */
	public void takePicture(int code) {
		// Same flow as takePicture(), but reports under the caller's code.
		imageType = "";
		reset();
		if (mImgUri == null) {
			return;
		}
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			File outFile = new File(CACHE_PATH + IMAGE_FILE);
			if (!outFile.exists()) {
				outFile.mkdirs();
			}
			outFile = new File(outFile, "temp_data" + ".png");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileProvideUri(activity, outFile));
		} else {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
		}
		((Activity) activity).startActivityForResult(intent, code);

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stored before any branch runs, so the saved file's name reflects which request produced
		// it.
		currRequetCode = requestCode;
		switch (requestCode) {
			case REQUEST_CAMERA_IMAGE:
			case REQUEST_CODE_CAMMER_WEBVIEW:
				// With cropping on, the photo goes to the system crop activity, and processing
				// resumes when REQUEST_CAMERA_CROP_IMAGE comes back.
				if (isCrop) {
					// 调用系统的裁剪功能
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.putExtra("crop", "true");
					// 指定剪切的图片
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						// N and later need a content URI plus a read grant for the crop app to
						// open the temp file.
						intent.setDataAndType(FileUtils.getFileProvideUri(activity, new File(mImgUri.getPath())), "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					} else {
						intent.setDataAndType(mImgUri, "image/*");
					}
					// 设置截取图片宽高比例
					intent.putExtra("outputX", cropX);
					intent.putExtra("outputY", cropY);
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					// 返回裁剪后的相片
					intent.putExtra("return-data", true);
					((Activity) activity).startActivityForResult(intent, REQUEST_CAMERA_CROP_IMAGE);
					// Returns before resizing so the temp photo is still on disk for the crop
					// step.
					return;
				}
				// Shrinks the temp photo and deletes it. cachePath becomes the new JPEG path, or
				// null if reading or saving failed.
				cachePath = resizePic(mImgUri);
				if (StringUtils.isNotEmpty(cachePath)) {
					int i = cachePath.lastIndexOf(".");
					// Takes the extension including its dot; for example, /a/b/x.png gives .png.
					imageType = cachePath.substring(i, cachePath.length());
					mImgUri = Uri.parse(cachePath);
				}
				// With caching off, the saved file is deleted at once and both result fields are
				// cleared, which leaves only the getBitmap() copy.
				if (!isCache()) {
					if (null != mImgUri)
						FileUtil.deleteFile(mImgUri.getPath());
					mImgUri = null;
					cachePath = null;
				}
				break;
			case REQUEST_CAMERA_CROP_IMAGE:
			case REQUEST_PATH_CROP_IMAGE:
				// A null result returns without touching cachePath or mImgUri.
				if (data == null) {
					return;
				}
				// With caching off, the temp photo is deleted before the crop result is read,
				// because that result arrives as a bitmap in the data extra.
				if (!isCache) {
					if (null != mImgUri)
						FileUtil.deleteFile(mImgUri.getPath());
					mImgUri = null;
					cachePath = null;
				}
				Bitmap photo = data.getParcelableExtra("data");
				// The bitmap from the return-data extra is shrunk and saved to a new file; if the
				// extra is missing, the path is null.
				cachePath = photo == null ? null : resizePic(photo);
				if (StringUtils.isNotEmpty(cachePath)) {
					mImgUri = Uri.parse(cachePath);
				}
				// Deletes the newly saved crop file too when caching is off.
				if (!isCache) {
					if (null != mImgUri)
						FileUtil.deleteFile(mImgUri.getPath());
					mImgUri = null;
					cachePath = null;
					return;
				}
				break;
			case REQUEST_GALLERY_CROP_IMAGE:
			case REQUEST_CODE_PHOTO_WEBVIEW:
			case REQUEST_GALLERY_IMAGE:
				if (data == null) {
					return;
				}
				// Tries the temp file first; resizePic returns null when that file is absent, for
				// example when the picker ignored EXTRA_OUTPUT.
				cachePath = resizePic(mImgUri);
				boolean keepResult = isCache;
				// 临时文件不可用时，按返回的图片路径处理
				if (StringUtils.isEmpty(cachePath)) {
					// Resolves the picked URI to a file path. imageType becomes its extension, or
					// empty if the path has no dot; for example, /sdcard/a.jpg gives .jpg.
					String string = getAbsoluteImagePath(data.getData(), activity);
					int s = string == null ? -1 : string.lastIndexOf(".");
					imageType = s < 0 ? "" : string.substring(s, string.length());
					// This String overload leaves the picked original in place; only the Uri
					// overload deletes its source.
					cachePath = resizePic(string);
					// Forces the fallback result to be kept, for this request only.
					keepResult = true;
				}
				if (StringUtils.isNotEmpty(cachePath)) {
					mImgUri = Uri.parse(cachePath);
				}
				// The result is removed only when caching is off and the temp-file attempt
				// succeeded.
				if (!keepResult) {
					if (null != mImgUri)
						FileUtil.deleteFile(mImgUri.getPath());
					mImgUri = null;
					cachePath = null;
					return;
				}
				break;
			default:
				break;
		}

	}

	/**
	 * 图片按比例大小压缩方法（根据URI获取图片并压缩），压缩后删除原文件
	 *
	 * @param mImgUri2
	 * @return
	 */
	private String resizePic(Uri mImgUri2) {

		// The source is deleted after resizing, whether or not resizing succeeded.
		final String path1 = mImgUri2.getPath();
		final String resizePic = resizePic(path1);
		FileUtil.deleteFile(path1);
		return resizePic;
	}

	public String resizePic(Bitmap bmap) {
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		int w1 = bmap.getWidth();
		// The target width is 640, or the image's own width if that is smaller, so images are
		// never enlarged.
		int maxWidth1 = (w1 < RESIZE_MIN_WIDTH) ? w1 : RESIZE_MIN_WIDTH;

		//压缩宽高基本等比
		if (w1 > 0 && maxWidth1 > 0) {
			int p = w1;
			int sample = 1;
			// Doubles the sample size while the halved width is still above the target. For
			// example, width 3000 gives p 1500, then 750 with sample 4, and stops because 375 is
			// not above 640. The matrix then scales by 640/750, about 0.853, for a final width of
			// 640.
			while (p / 2 > maxWidth1) {
				p /= 2;
				sample *= 2;
			}
			float s1 = (maxWidth1 * 1f) / p;
			opts.inJustDecodeBounds = false;
			opts.inDither = false;
			opts.inSampleSize = sample;
			opts.inScaled = false;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 把压缩后的数据存放到baos中
			bmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			Bitmap bmapNew = NBSBitmapFactoryInstrumentation.decodeStream(new ByteArrayInputStream(baos.toByteArray()), new Rect(0, 0, bmap.getWidth(), bmap.getHeight()), opts);
			Matrix matrix = new Matrix();
			matrix.postScale(s1, s1);
			Bitmap bp = Bitmap.createBitmap(bmapNew, 0, 0, bmapNew.getWidth(), bmapNew.getHeight(), matrix, true);
			return saveBitmap(bp);
		}
		return null;
	}

	/**
	 * 图片按比例大小压缩方法（根据路径获取图片并压缩）
	 *
	 * @param imagePath
	 *            图片的路径
	 * @return
	 */
	public String resizePic(String imagePath) {
		// An empty path or a missing file gives null without any decoding.
		if (StringUtils.isEmpty(imagePath) || !FileUtil.hasFile(imagePath)) {
			return null;
		}
		int digree = 0;
		try {
			ExifInterface exif = new ExifInterface(imagePath);
			// 读取图片中相机方向信息
			int ori = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
			switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					digree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					digree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					// Rotate-270 is stored as -90, the same turn made the other way.
					digree = -90;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
			digree = 0;
		} catch (Exception e) {
			e.printStackTrace();
			digree = 0;
		}
		System.gc();
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		// This first decode only fills opts.outWidth and allocates no pixels.
		opts.inJustDecodeBounds = true;
		bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath, opts);
		int w = opts.outWidth;
		int maxWidth = (w < RESIZE_MIN_WIDTH) ? w : RESIZE_MIN_WIDTH;

		if (w > 0 && maxWidth > 0) {
			int p = w;
			int sample = 1;
			while (p / 2 > maxWidth) {
				p /= 2;
				sample *= 2;
			}
			float s = (maxWidth * 1f) / p;
			opts.inJustDecodeBounds = false;
			opts.inDither = false;
			opts.inSampleSize = sample;
			opts.inScaled = false;
			// RGB_565 uses two bytes per pixel, half of ARGB_8888, and keeps no alpha.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inPurgeable = true;
			opts.inTempStorage = new byte[100 * 1024];
			if (null != bitmap) {
				bitmap.recycle();
				bitmap = null;
			}
			bitmap = NBSBitmapFactoryInstrumentation.decodeFile(imagePath, opts);
			// Null if the file cannot be decoded as an image.
			if (bitmap == null)
				return null;
			Matrix matrix = new Matrix();
			matrix.postScale(s, s);
			// The rotation is added after the scale in one matrix, so a single createBitmap both
			// shrinks and uprights the image. The result stays in bitmap for getBitmap().
			if (digree == 90) {
				// 旋转90度
				matrix.postRotate(90);
			} else if (digree == -90) {
				matrix.postRotate(-90);
			} else if (digree == 180) {
				matrix.postRotate(180);
			}
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			return saveBitmap(bitmap);
		} else {
			return null;
		}

	}

	public String saveBitmap(Bitmap bitmap) {
		// Each save gets a fresh name from getCaptrueUri, so a result is not written over
		// temp_data.png.
		Uri mImgUri = getCaptrueUri();
		String pathString = null;
		if (null != mImgUri && null != bitmap) {
			pathString = mImgUri.getPath();
			File f = new File(pathString);
			BufferedOutputStream bos = null;
			try {
				bos = new BufferedOutputStream(new FileOutputStream(f));
				// Written as JPEG at quality 98 whatever extension the name carries; any write
				// failure turns the returned path into null.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 98, bos);
				bos.flush();

				pathString = f.getAbsolutePath();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				pathString = null;
			} catch (IOException e) {
				e.printStackTrace();
				pathString = null;
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return pathString;
	}

	/** Create a file Uri for saving an image */
	public Uri getCaptrueUri() {
		// 根据不同的功能类型进行不同的名称区分
		String fileName = WeaverUtil.isNull(imageType) ? getFileName() + IMAGE_TYPE : getFileName() + imageType;
		File outFile = new File(CACHE_PATH + IMAGE_FILE);
		// Creates the folder on demand so the FileOutputStream in saveBitmap can open the file.
		if (!outFile.exists() || !outFile.isDirectory()) {
			outFile.mkdirs();
		}
		outFile = new File(outFile, fileName);

		return Uri.fromFile(outFile);
	}

	/** Create a file Uri for the temporary image */
	private Uri getTempUri() {
		String fileName = "temp_data" + IMAGE_TYPE;
		File outFile = new File(CACHE_PATH + IMAGE_FILE);
		if (!outFile.exists()) {
			outFile.mkdirs();
		}
		outFile = new File(outFile, fileName);

		return Uri.fromFile(outFile);
	}

	public String getFileName() {
		String name = "";
		// A one-shot timestamp name. The prefix comes from currRequetCode (camera_ for camera
		// codes, pic_ for gallery codes, none otherwise) and is followed by yyyyMMddHHmmss;
		// afterwards isUseTimeName and currRequetCode are both cleared.
		if (isUseTimeName) {
			switch (currRequetCode) {

				case REQUEST_CODE_CAMMER_WEBVIEW:
				case REQUEST_CAMERA_IMAGE:
					name = "camera_";
					break;

				case REQUEST_CODE_PHOTO_WEBVIEW:
				case REQUEST_GALLERY_CROP_IMAGE:
				case REQUEST_GALLERY_IMAGE:
					name = "pic_";
					break;
			}
			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			name = name + dateFormat.format(date);
			isUseTimeName = false;
			currRequetCode = 0;
		} else {
			currRequetCode = 0;
			// With no timestamp requested, the name is a UUID from StringUtils.
			name = StringUtils.getUUID();
		}
		return name;
	}
}
