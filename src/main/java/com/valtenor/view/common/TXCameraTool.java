/*
 * Captures or picks a photo, shrinks it to at most 640 pixels wide and stores the result as a new
 * file under a fixed folder of external storage. One shared instance is bound to the current
 * activity through getInstance. chooseGetPictureWay, gotoTakeCameraPic, getPictureFromGallery or
 * cropImageFromPath starts another app for a result, and the host activity must pass its own
 * onActivityResult arguments on to this class's onActivityResult. That method resizes the image,
 * sometimes chaining through a crop step first, and leaves the saved path in cachePath for
 * getCachePath. Crop size and the caching and naming flags persist between calls; reset restores
 * caching and clears the last result.
 */
package com.valtenor.view.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: 关于拍照的工具类
 * Properties:There are many activities used to takingPhotos or choosing photos,
 * and those activities need to calibrate and initialize various data.
 * Therefore,the camera tool is produced by using singleton pattern .
 * User may need to apptach context component,e.g. activity or fragment each time
 * to call the tool class for ensuring the validity of component.
 */
public class TXCameraTool {

	/**
	 * Folder under the external storage root where the temporary capture and every resized copy
	 * are written.
	 */
	private static final String IMAGE_FILE = "/Android/data/com.example.messenger/chat/send/image";
	private static final String IMAGE_TYPE = ".png";
	/**
	 * Resolved once, when the class loads.
	 */
	public static final String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath(); // 外部存储根路径

	public final static int REQUEST_GALLERY_IMAGE = 1130; //从相册中选择图片
	public final static int REQUEST_CAMERA_IMAGE = 1131; //拍照获得图片
	public final static int REQUEST_CAMERA_CROP_IMAGE = 1132; // 拍照获得的图片剪切，用于获得剪切后的bitmap
	public final static int REQUEST_GALLERY_CROP_IMAGE = 1133;// 相册获得的图片剪切，用于获得剪切后的bitmap
	public final static int REQUEST_PATH_CROP_IMAGE = 1134;// 通过图片路径，剪切图片，用于获得剪切后的bitmap
	/**
	 * Private, yet handled in onActivityResult; a caller reaches these branches by passing the
	 * same numbers to the request-code overloads.
	 */
	private final static int REQUEST_CODE_CAMMER_WEBVIEW = 94;
	private final static int REQUEST_CODE_PHOTO_WEBVIEW = 95;
	
	/**
	 * Target width in pixels: wider images are scaled down to it, narrower ones keep their width.
	 */
	private final static int RESIZE_MIN_WIDTH = 640; // 重裁剪大小调整
	
	private Activity activity; //包裹该工具类的上下文
	private AlertDialog photoDialog;
	/**
	 * Shared instance; destroy clears it so the next getInstance builds a fresh one.
	 */
	private static TXCameraTool cameraTool; // 单例模式
	/**
	 * Read by getFileName, which clears it after naming one file.
	 */
	private boolean isUseTimeName; // 是否使用时间格式做名称
	private boolean isCrop = false; //是否裁剪
	private boolean isCache = true; //是否需要缓存
	private int cropX, cropY;
	
	/**
	 * Starts as the fixed temp file the camera or picker is asked to write to; later replaced by
	 * the saved result's path, or null when caching is off.
	 */
	private Uri mImgUri = getTempUri();
	private String cachePath; //图片缓存地址
	private Bitmap bitmap;
	/**
	 * Set by onActivityResult before resizing so getFileName can pick the name prefix.
	 */
	private int currRequetCode;
	/**
	 * Extension including the dot, such as .jpg, used in the next saved file name; empty means
	 * .png.
	 */
	public String imageType; //上传图片类型
	private TXCameraTool(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Only the first call creates the instance; later calls rebind it to the given activity, which
	 * it then holds until replaced or destroy runs.
	 */
	public static TXCameraTool getInstance(Activity activity) {
		if(cameraTool == null) {
			cameraTool = new TXCameraTool(activity);
		} else {
			cameraTool.setActivity(activity);
		}
		return cameraTool;
	}
	/**
	 * 保存文件的命名采用名称或者ID传递的方式
	 * @param flag true使用时间格式命名，false使用ID格式命名
	 */
	public void setUseTimeName(boolean flag) {
		this.isUseTimeName = flag;
	}
	/**
	 * 原图是否可以裁剪
	 * @param crop 是否裁剪
	 * @param cropX 裁剪后缓存图片宽
	 * @param cropY 裁剪后缓存图片高
	 */
	public void setCrop(boolean crop, int cropX, int cropY) {
		// cropX and cropY are sent as outputX and outputY of a crop request with a 1:1 aspect.
		this.isCrop = crop;
		this.cropX = cropX;
		this.cropY = cropY;
	}
	/**
	 * 原图是否裁剪
	 */
	public boolean isCrop() {
		return isCrop;
	}
	/**
	 * 图片是否需要缓存
	 */
	public boolean isCache() {
		return isCache;
	}
	/**
	 * 是否需要缓存
	 * @param b
	 */
	public void setCache(boolean b) {
		this.isCache = b;
	}
	/**
	 * 获得缓存的文件地址
	 * @return 缓存文件地址，注意使用,若为null，则。则说明相应执行操作出问题
	 */
	public String getCachePath() {
		return cachePath;
	}
	/**
	 * 从相册选择图片或拍照得到的图片，获得图片的位图
	 * @return 拍照或相册中获得的图片，需要自行判定空情况
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}
	/**
	 * 重置或者更换上下文组件
	 * @param activity 包裹该组件的上下文
	 */
	public void setActivity(Activity activity) {
		if(this.activity != activity) {
			this.activity = activity;
		}
	}
    /**
     * 重置数据
     */
    public void reset() {
    	// This turns caching back on. Any setCache made before a method that resets is therefore
    	// dropped; the crop setting stays.
    	mImgUri = getTempUri();
		isCache = true;
		// Frees the bitmap kept from the previous resize before a new pick starts.
		if(bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		// getCachePath returns null until the next result is processed.
		cachePath = null;
    }
    /*
     * 从相册获取图片
     */
	public void getPictureFromGallery() {
		//相册选择后，需要缓存文件，所以需要复位工具类中的数据缓存
		reset();
		if(mImgUri == null){
		    return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		// EXTRA_OUTPUT and the crop extras only take effect in pickers that honor them; otherwise
		// the temp file is not written and onActivityResult falls back to the returned content
		// URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
		intent.putExtra("noFaceDetection", true);
		// Crop asks for a square cropX by cropY image written to mImgUri rather than returned in
		// the intent.
		if(isCrop) {
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", cropX);
			intent.putExtra("outputY", cropY);
			intent.putExtra("return-data", false);
			activity.startActivityForResult(intent, REQUEST_GALLERY_CROP_IMAGE);
		} else {
			intent.putExtra("return-data", false);
			activity.startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
		}
	}

    /**
     * 从相册获取图片，使用指定的请求码
     */
    public void getPictureFromGallery(int requestCode) {

        //相册选择后，需要缓存文件，所以需要复位工具类中的数据缓存

        reset();

        if(mImgUri == null){

            return;

        }

        // Same request as getPictureFromGallery(), but both branches send the caller's code, which
        // must be one onActivityResult switches on or the result is ignored.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);

        intent.setType("image/*");

        intent.setAction(Intent.ACTION_GET_CONTENT);

        intent.addCategory(Intent.CATEGORY_OPENABLE);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);

        intent.putExtra("noFaceDetection", true);

        if(isCrop) {

            intent.putExtra("crop", "true");

            intent.putExtra("aspectX", 1);

            intent.putExtra("aspectY", 1);

            intent.putExtra("outputX", cropX);

            intent.putExtra("outputY", cropY);

            intent.putExtra("return-data", false);

            activity.startActivityForResult(intent, requestCode);

        } else {

            intent.putExtra("return-data", false);

            activity.startActivityForResult(intent, requestCode);

        }

    }
    /**
     * 拍照获得图片
     */
	public void gotoTakeCameraPic() {
		// Cleared so the resized copy gets the default .png extension in its name.
		imageType="";//获取拍照照片的IMAGE类型
		reset(); 
		if(mImgUri == null) {
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		// The camera app writes the photo to the temp file, which onActivityResult reads through
		// mImgUri rather than from data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
		activity.startActivityForResult(intent, REQUEST_CAMERA_IMAGE);
	}
    /**
     * 拍照获得图片，使用指定的请求码
     */
    public void gotoTakeCameraPic(int requestCode) {
        imageType="";//获取拍照照片的IMAGE类型
        reset();
        if(mImgUri == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
        activity.startActivityForResult(intent,requestCode);
    }
    /**
     * 
     * @param requestCode 请求码
     * @param resultCode 反馈码 
     * @param data 返回数据，通常获得后进行处理
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	//处理数据的前提，先判请求码是不是匹配
		currRequetCode = requestCode;
		// currRequetCode was stored first because getFileName, reached through resizePic, reads it
		// for the name prefix. Only requestCode picks the branch; resultCode is not read.
		switch (requestCode) {
		case REQUEST_PATH_CROP_IMAGE:
		case REQUEST_CAMERA_CROP_IMAGE: //拍照后剪切 
			if(data != null) {
				// With caching off the source at mImgUri is deleted first; for
				// REQUEST_PATH_CROP_IMAGE that is the caller's own file given to
				// cropImageFromPath.
				if(!isCache) { //如果不需要缓存文件，则立即删除上次得到图片的缓存文件
					if(mImgUri != null)
						FileUtils.deleteFile(mImgUri.getPath());
					mImgUri = null;
					cachePath = null;
					
				}
				// The crop was launched with return-data true, so the cropped image arrives as a
				// bitmap extra, not a file.
				Bitmap bitmap = data.getParcelableExtra("data");
				if(bitmap != null) {
					cachePath = resizePic(bitmap);
					if(StringUtils.isNotEmpty(cachePath)) {
    					mImgUri = Uri.parse(cachePath);
    				}
					// With caching off the new copy is deleted as well, so getCachePath reports
					// null after this branch.
					if(!isCache) {
						if(mImgUri != null)
							FileUtils.deleteFile(mImgUri.getPath());
						mImgUri = null;
						cachePath = null;
					}
				}
			}
			break;
		case REQUEST_CODE_CAMMER_WEBVIEW:	
		case REQUEST_CAMERA_IMAGE: //拍照获得的图片
			// With cropping on, the photo goes to the system crop action, whose result returns as
			// REQUEST_CAMERA_CROP_IMAGE and is handled by the case above.
			if(isCrop) {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.putExtra("crop", "true");
				// From Android N a file URI may not be handed to another app, so the temp file is
				// wrapped in a provider content URI with read permission granted.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					intent.setDataAndType(FileUtils.getFileProvideUri(activity, new File(mImgUri.getPath())), "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					intent.setDataAndType(mImgUri, "image/*");
				}
				intent.putExtra("outputX", cropX);
				intent.putExtra("outputY", cropY);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("return-data", true);
				activity.startActivityForResult(intent, REQUEST_CAMERA_CROP_IMAGE);
			} else {
				// resizePic(Uri) also deletes the temp photo. Example: a saved path ending in .png
				// yields imageType .png.
				cachePath = resizePic(mImgUri);
				if (cachePath!=null){
					int lastIndex=cachePath.lastIndexOf(".");
					imageType=cachePath.substring(lastIndex,cachePath.length());
					if(StringUtils.isNotEmpty(cachePath)) {
						mImgUri = Uri.parse(cachePath);
					}
					// Same caching rule as the crop case: the copy is deleted and cachePath
					// nulled.
					if(!isCache) {
						if(mImgUri != null)
							FileUtils.deleteFile(mImgUri.getPath());
						mImgUri = null;
						cachePath = null;
					}
				}
			}
			break;
		case REQUEST_GALLERY_IMAGE:  //从相册获得的图片
		case REQUEST_GALLERY_CROP_IMAGE: //相册获得的图片剪切
		case REQUEST_CODE_PHOTO_WEBVIEW:
			if(data != null) {
				// Tries the temp file first; it exists only if the picker honored EXTRA_OUTPUT,
				// and resizePic returns null when it is absent.
				cachePath = resizePic(mImgUri);
				if (StringUtils.isEmpty(cachePath)){
					// Otherwise the picked image's own path is resolved from the returned URI; a
					// path ending in a.jpg gives imageType .jpg, so the copy keeps that extension.
					String s=getAbsoluteImagePath(data.getData(),activity);

					int lastIndex=s==null?-1:s.lastIndexOf(".");
					imageType=lastIndex<0?"":s.substring(lastIndex,s.length());
					// resizePic(String) leaves the picked original in place, unlike the Uri
					// overload.
					cachePath = resizePic(s);
					// Turning caching on keeps the new copy past the check below, and it stays on
					// for later calls until setCache(false).
					if (!isCache){
						isCache = true;
					}
				}
				if(StringUtils.isNotEmpty(cachePath)) {
					mImgUri = Uri.parse(cachePath);
				}
				if(!isCache) {
					if(mImgUri != null)
						FileUtils.deleteFile(mImgUri.getPath());
					mImgUri = null;
					cachePath = null;
				}
			}
			break;
		}
	}
	/**
	 * 压缩获得的图片
	 */
	private String resizePic(Uri uri) {
		// Resizes the file at the URI's path, then deletes that file whether or not resizing
		// succeeded.
		String path = uri.getPath();
		String resultPath = resizePic(path);
		FileUtils.deleteFile(path);
		return resultPath;
	}

	/**
	 * Encodes the bitmap to JPEG in memory, decodes it again with a sample size, then scales to
	 * the target width; no EXIF rotation is applied. The result sits in a local that hides the
	 * field, so getBitmap() does not return it.
	 */
	public String resizePic(Bitmap bm) {//图片压缩
		BitmapFactory.Options options = new BitmapFactory.Options();
		int toWidth = RESIZE_MIN_WIDTH;
		int originalWidth = bm.getWidth();
		// 最小不能小于  toWidth
		toWidth = originalWidth < toWidth ? originalWidth : toWidth;
		// Null for an empty image, before the scale is computed.
		if(originalWidth <= 0)    {
			return null;
		}
		int sampleSize = 1;
        int temp = originalWidth;
        // Halves the width while it stays above the target, doubling sampleSize each time.
        // Example: 3000 wide gives 1500 then 750, so sampleSize 4 and originalWidth 750; scale is
        // 640/750, about 0.853, ending near 640.
        while ((temp /= 2) > toWidth) {
            sampleSize *= 2;
            originalWidth = temp;
        }
        float scale = (float) toWidth * 1.0F / originalWidth;
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = sampleSize;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Quality 100 keeps the in-memory round trip close to the source.
        bm.compress(Bitmap.CompressFormat.JPEG,100, os);
		InputStream is = new ByteArrayInputStream(os.toByteArray());
		Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeStream(
				is, new Rect(0, 0, bm.getWidth(), bm.getHeight()), options);
		
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		String path = saveBitmap(bitmap);
		return path;
	}
	public String resizePic(String path) {
		// Null for an empty path or a file that is not there.
		if(StringUtils.isEmpty(path) 
				|| !FileUtils.hasFile(path)) {
			return null;
		}
		//读取图片的旋转角度
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(path);
			// degree actually holds the EXIF orientation code, compared below with ExifInterface
			// constants; a missing tag makes parseInt throw, which is caught, leaving 0 and no
			// rotation.
			degree = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));  
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
		//图片原始尺寸获取后,根据尺寸决定采样尺寸
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bounds-only pass reads the size without allocating pixels; it returns null, which is
		// stored in the bitmap field.
		options.inJustDecodeBounds = true;
		bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, options);
		int toWidth = RESIZE_MIN_WIDTH;
		int originalWidth = options.outWidth;
		// 最小不能小于  toWidth
		toWidth = originalWidth < toWidth ? originalWidth : toWidth;
		if(originalWidth <= 0) {
			return null;
		}
		int sampleSize = 1;
        int temp = originalWidth;
        // Example: 500 wide makes toWidth 500; the first halving gives 250, so sampleSize stays 1
        // and scale is 1.0.
        while ((temp /= 2) > toWidth) {
            sampleSize *= 2;
            originalWidth = temp;
        }
        
        //算出缩放比例
        float scale = (float) toWidth * 1.0F / originalWidth;
        
        //根据算出的采样尺寸对图片进行采样
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inSampleSize = sampleSize;
        options.inScaled = false;
        // RGB_565 takes two bytes per pixel, half of ARGB_8888, and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        
        options.inPurgeable = true;  
        options.inTempStorage = new byte[100 * 1024];  
        // Frees whatever the field held, normally nothing after the bounds-only pass.
        if(bitmap != null) {
        	bitmap.recycle();
        	bitmap = null;
        }
        // The scaled and rotated copy made from this decode ends up in the bitmap field, which
        // getBitmap() returns.
        bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, options);
        if(bitmap == null) {
        	return null;
        }
        //按比例缩放
		Matrix matrix = new Matrix();
		// Scaling uses the stored width, so after a 90 or 270 degree turn the 640 limit applies to
		// the output's height.
		matrix.postScale(scale, scale);

		//使用第一步获取到的degree设置旋转角度
	    if(degree == ExifInterface.ORIENTATION_ROTATE_90) {
	    	matrix.postRotate(90);
	    } else if(degree == ExifInterface.ORIENTATION_ROTATE_270) {
	    	matrix.postRotate(-90);
	    } else if(degree == ExifInterface.ORIENTATION_ROTATE_180) {
	    	matrix.postRotate(180);
	    }
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		String fileName = saveBitmap(bitmap);
		
		return fileName;
	}
	
	/**
	 * 该方法在需要缓存的情况下，否则需要留意更新
	 * @param bmp
	 * @return
	 */
	private String saveBitmap(Bitmap bmp) {
		// Naming goes through getCaptrueUri, so the name follows imageType and the naming flag.
		Uri uri = getCaptrueUri();
		if(uri == null || bmp == null) {
			return null;
		}
		String path = uri.getPath();
		File file = new File(path);
		BufferedOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new BufferedOutputStream(new FileOutputStream(file));
			// Writes JPEG data at quality 98 even when the name ends in .png.
			bmp.compress(Bitmap.CompressFormat.JPEG, 98, fileOutputStream);
			fileOutputStream.flush();
			// The path is returned only if writing and flushing succeeded; any failure yields
			// null.
			return file.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	public Uri getCaptrueUri(){
		
		// Example: UUID naming with empty imageType gives the UUID followed by .png.
		String fileName = StringUtils.isEmpty(imageType) ? getFileName() + IMAGE_TYPE : getFileName() + imageType ;

		File file = new File(CACHE_PATH + IMAGE_FILE);
		// Creates the folder on demand; the mkdirs result is not checked.
		if (!file.exists() || !file.isDirectory())
			file.mkdirs();
		Uri uri = Uri.fromFile(new File(file, fileName));
		return uri;
	}
	
	/**
	 * 获得uri，方便对文件进行操作，同时app退出与否，数据可以达到重置
	 * @return 对应的URI
	 */
	private Uri getTempUri() {
		File file = new File(CACHE_PATH + IMAGE_FILE);

		if (!file.exists())
			file.mkdirs();
		// The name never changes, so each new capture or pick overwrites the previous temp file.
		Uri uri = Uri.fromFile(new File(file, "temp_data" + IMAGE_TYPE));
		return uri;
	}
	/**
	 * 获得文件的缓存名称，主要是时间格式或者ID格式（根据主调用者决定）
	 * @return 文件名称
	 */
	public String getFileName() {
		String fileName = ""; 
		if(isUseTimeName) {
			// Prefix follows the request being processed: camera_ for camera codes, pic_ for
			// gallery codes, none for crop codes.
			if(currRequetCode == REQUEST_CAMERA_IMAGE ||currRequetCode == REQUEST_CODE_CAMMER_WEBVIEW) { 
				fileName = "camera_";
			} else if(currRequetCode == REQUEST_GALLERY_IMAGE || 
					currRequetCode == REQUEST_GALLERY_CROP_IMAGE ||currRequetCode == REQUEST_CODE_PHOTO_WEBVIEW) {
				fileName = "pic_";
			} else {
				fileName = "";
			}
		
			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			fileName = fileName + dateFormat.format(date);
			// Time naming is one-shot: the flag and request code are cleared, so
			// setUseTimeName(true) must come before each capture.
			isUseTimeName = false;
			currRequetCode = 0;
		} else {
			currRequetCode = 0; 
			fileName = StringUtils.getUUID();
		}
		
		return fileName;
	}
	
	public static  String getAbsoluteImagePath(Uri uri,Activity activity) {
		   String imagePath = "";
		   String uriStr=uri.toString();
		    // Media store URIs are queried for their DATA column, the file path; managedQuery ties
		    // the cursor to the activity's lifecycle.
		    if(uriStr.startsWith("content://media/external/images")){
		        String[] proj = {MediaStore.Images.Media.DATA };
		        Cursor cursor =  activity.managedQuery(uri, proj, null, null, null);
		        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		        cursor.moveToFirst();
		        imagePath = cursor.getString(column_index);
		    }else if(uriStr.startsWith("content://com.android.providers.media.documents")){
		    	// Document ids take the form type:id, for example image:42 gives the images table
		    	// and id 42; video and audio pick their tables, other types leave splitUri null.
		    	String wholeID = DocumentsContract.getDocumentId(uri);
		        String id = wholeID.split(":")[1];

		        String sel = MediaStore.Images.Media._ID + "=?";

		        Uri splitUri = null;
		        if ("image".equals(wholeID.split(":")[0])){
		        	splitUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		        } else if ("video".equals(wholeID.split(":")[0])){
		        	splitUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		        } else if ("audio".equals(wholeID.split(":")[0])){
		        	splitUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		        }
		        imagePath = FileUtils.getDataColumn(activity, splitUri, sel, new String[]{id});

		    }else{
		        // Any other URI, such as a file URI, yields its path part.
		        imagePath = uri.getPath();
		    }   
		    return imagePath;
		}
	
	/**
	 * 选择添加图片的方式
	 */
	public void chooseGetPictureWay() {
		// A dialog belongs to the activity it was built with, so it is rebuilt after the tool is
		// rebound.
		if(photoDialog == null || photoDialog.getContext()!= activity) {
			photoDialog = new AlertDialog.Builder(activity).setItems(new String[] { "拍照上传", "手机相册" }, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Item 0 takes a photo, item 1 opens the gallery.
					switch (which) {
					case 0:
						gotoTakeCameraPic();
						break;
					case 1:
						getPictureFromGallery();
						break;
					default:
						break;
					}
				}
			}).create();
		}
		// Does not show twice, or on an activity that is missing or finishing.
		if(photoDialog == null || photoDialog.isShowing() 
				|| activity == null 
				|| activity.isFinishing()) {
			return;
		}
		photoDialog.show();
	}
	/**
	 * 剪切图片
	 * @param path 图片位置
	 */
	public void cropImageFromPath(String path) {
		// The crop result returns as REQUEST_PATH_CROP_IMAGE with the bitmap in the data extra;
		// cropX and cropY must be set first or 0 is sent.
		mImgUri = Uri.fromFile(new File(path));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.putExtra("crop", "true");
		intent.setDataAndType(mImgUri, "image/*");
		intent.putExtra("outputX", cropX);
		intent.putExtra("outputY", cropY);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_PATH_CROP_IMAGE);
	}
	/**
	 * 销毁该对象
	 */
	public void destroy() {
		// Clears the singleton so a later getInstance builds a new instance; cachePath and the
		// settings on this object are left as they are.
		mImgUri = getTempUri();
		if(bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
		cameraTool = null;
	}
	public int getCropX() {
		return cropX;
	}
	public void setCropX(int cropX) {
		this.cropX = cropX;
	}
	public int getCropY() {
		return cropY;
	}
	public void setCropY(int cropY) {
		this.cropY = cropY;
	}

}
