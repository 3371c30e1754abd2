/*
 * Starts the system gallery picker, the camera or a crop activity through startActivityForResult,
 * then turns the returned image into a downscaled JPEG file in the app's chat/send/image folder on
 * external storage. One shared instance carries the state from launch to result: the target Uri
 * mImgUri, the crop size, the cache flag, the last request code and the resulting cachePath. A
 * caller sets options, starts a picker, forwards the matching onActivityResult here, then reads
 * getCachePath or getBitmap. The resizePic overloads shrink images toward 640 pixels wide, and
 * saveBitmap writes each one under a name from getCaptrueUri.
 */
package com.talrilia.common;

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
import com.talrilia.imkit.widget.provider.InputProvider;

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

/**
 * @Description: 拍照工具
 */
public class WVCameraTool {
    /**
     * Created on the first getInstance call and reused afterwards, so every field value carries
     * over from one caller to the next.
     */
    private static WVCameraTool cameraTool;
    public static final String CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Temporary captures and resized outputs share this folder under CACHE_PATH; getTempUri and
     * getCaptrueUri each create it when it is missing.
     */
    private static final String IMAGE_FILE = "/Android/data/" + WeaverApplication.application.getPackageName() + "/chat/send/image";
    /**
     * Extension getCaptrueUri appends when imageType is empty.
     */
    private static final String IMAGE_TYPE = ".png";

    /**
     * onActivityResult switches on these codes, and getFileName uses the stored code to choose a
     * name prefix.
     */
    public static final int REQUEST_CAMERA_IMAGE = 105;
    public static final int REQUEST_GALLERY_IMAGE = 106;
    public static final int REQUEST_CAMERA_CROP_IMAGE = 1132;
    public static final int REQUEST_PATH_CROP_IMAGE = 1134;
    public static final int REQUEST_GALLERY_CROP_IMAGE = 1133;
    /**
     * onActivityResult handles these like the camera code and the gallery code, though no method
     * in this class launches with them.
     */
    private static final int REQUEST_CODE_CAMMER_WEBVIEW = 94;
    private static final int REQUEST_CODE_PHOTO_WEBVIEW = 95;
    /**
     * Extension including the dot, such as ".jpg", taken from the latest result path;
     * getCaptrueUri reuses it for the next output name.
     */
    public String imageType;

    /**
     * Target output width in pixels; an image narrower than this keeps its own width.
     */
    private static final int RESIZE_MIN_WIDTH = 640;

    private Context mContext;
    private int cropX, cropY;  //默认图片大小
    private boolean isCrop;  //图片是否要睁裁切
    private boolean isCache;  //裁切后的图片是否缓存或删除
    private String cachePath;  //压缩后 图片的路径

    /**
     * Holds the file the camera writes to before a result arrives, then the resized output; reset
     * points it back at temp_data.png.
     */
    private Uri mImgUri;

    private boolean isUseTimeName;  //是否用时间格式作为图片名称 用于相机拍照获取手机当前时间作为构建图片名称的依据

    /**
     * Last bitmap built by resizePic(String); reset recycles it, so a bitmap obtained from
     * getBitmap cannot be used after the next reset.
     */
    private Bitmap bitmap;   //初始化缓存的bitmap

    /**
     * Set by onActivityResult, then read and cleared to 0 by getFileName.
     */
    private int currRequetCode;

    /**
     * When set, launches go through it rather than through the Activity context.
     */
    private InputProvider inputProvider;

    public void setImageInputProvider(InputProvider inputProvider) {
        this.inputProvider = inputProvider;
    }

    private WVCameraTool(Context context) {
        mContext = context;
        mImgUri = getTempUri();
        isCrop = false;
        isCache = true;
    }

    public static WVCameraTool getInstance(Context context) {
        if (cameraTool == null) {
            cameraTool = new WVCameraTool(context);
        } else {
            cameraTool.setCurrentContext(context);
        }
        // Cleared on every call, so setImageInputProvider only takes effect when it is called
        // after getInstance.
        cameraTool.inputProvider = null;
        return cameraTool;
    }

    public void setCurrentContext(Context context) {
        mContext = context;
    }

    public void setUseTimeName(boolean isUseTimeName) {
        this.isUseTimeName = isUseTimeName;
    }

    /**
     * 设置图片剪切
     *
     * @param isCrop
     * @param x
     * @param y
     */
    public void setCrop(boolean isCrop, int x, int y) {
        this.isCrop = isCrop;
        cropX = x;
        cropY = y;
    }

    public boolean isCrop() {
        return isCrop;
    }

    public boolean isCache() {
        return isCache;
    }

    /**
     * 设置图片剪切后是否缓存
     *
     * @param isCache
     */
    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public String getCachePath() {
        return cachePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 初始化图片属性和重置图片Uri
     */
    public void reset() {
        // Runs before each launch so that a cachePath or bitmap left from an earlier pick is never
        // read as the new result.
        mImgUri = getTempUri();
        isCache = true;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        cachePath = null;
    }

    /**
     * 从图库选取图片
     */
    public void getPictureFromGallery() {
        // On return, onActivityResult first tries the file at mImgUri and falls back to
        // data.getData() when the picker did not write there.
        reset();
        if (null == mImgUri) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.PNG.toString());
        //指定输出文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
        //noFaceDetection
        intent.putExtra("noFaceDetection", true);
        //return-data
        if (isCrop) {
            // The crop launch needs an Activity context and ignores inputProvider; with any other
            // context nothing starts.
            if (mContext instanceof Activity) {
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);    // 裁剪框比例
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", cropX);// 输出图片大小
                intent.putExtra("outputY", cropY);
                // With return-data false the picker is asked for a file, not a bitmap in the
                // result intent.
                intent.putExtra("return-data", false);
                ((Activity) mContext).startActivityForResult(intent, REQUEST_GALLERY_CROP_IMAGE);
            }
        } else {
            intent.putExtra("return-data", false);
            // inputProvider takes priority over the Activity context.
            if (inputProvider != null) {
                inputProvider.startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
            } else if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(intent, REQUEST_GALLERY_IMAGE);
            }
        }
    }

    /**
     * 从图库选取图片  自定义ActivityRequestCode
     */
    public void getPictureFromGallery(int REQUEST_CUSTOM_GALLERY_IMAGE) {
        // onActivityResult only processes the codes in its switch, so a result under a custom code
        // is not resized here.
        reset();
        if (null == mImgUri) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra("outputFormat",
                Bitmap.CompressFormat.PNG.toString());
        //指定输出文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
        //noFaceDetection
        intent.putExtra("noFaceDetection", true);
        //return-data
        if (isCrop) {
            if (mContext instanceof Activity) {
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);    // 裁剪框比例
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", cropX);// 输出图片大小
                intent.putExtra("outputY", cropY);
                intent.putExtra("return-data", false);
                ((Activity) mContext).startActivityForResult(intent, REQUEST_CUSTOM_GALLERY_IMAGE);
            }
        } else {
            // Unlike the default overload, this branch never consults inputProvider.
            if (mContext instanceof Activity) {
                intent.putExtra("return-data", false);
                ((Activity) mContext).startActivityForResult(intent, REQUEST_CUSTOM_GALLERY_IMAGE);
            }
        }
    }

    /**
     * 拍照
     */
    public Intent getGotoTakeCameraPicIntent() {
        // Clearing the extension makes the output name for a capture end in IMAGE_TYPE.
        imageType = "";
        reset();
        if (null == mImgUri) {
            return null;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        //创建存储图片的文件夹
        Uri contentUri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            File tempFolder = new File(CACHE_PATH + IMAGE_FILE);
            if(!tempFolder.exists()){
                tempFolder.mkdirs();
            }
            File tempFile = new File(tempFolder, "temp_data.png");
            contentUri = FileUtils.getFileProvideUri(mContext, tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        }else{
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
        }
        return intent;
    }

    /**
     * 拍照
     */
    public void gotoTakeCameraPic() {
        // A null intent means mImgUri was null after reset, and nothing is launched.
        Intent intent = getGotoTakeCameraPicIntent();
        if(intent == null){
            return;
        }
        if (inputProvider != null) {
            inputProvider.startActivityForResult(intent, REQUEST_CAMERA_IMAGE);
        } else if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, REQUEST_CAMERA_IMAGE);
        }
    }

    /**
     * 拍照
     *
     * @param requestCode 申请码
     */
    public void gotoTakeCameraPic(int requestCode) {
        // Behaves like gotoTakeCameraPic() but launches under the caller's code.
        Intent intent = getGotoTakeCameraPicIntent();
        if(intent == null){
            return;
        }
        if (inputProvider != null) {
            inputProvider.startActivityForResult(intent, requestCode);
        } else if (mContext instanceof Activity) {
            ((Activity) mContext).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 图片拍摄回调处理
     *
     * @param requestCode 申请码
     * @param resultCode  返回码
     * @param data        返回内容
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave every field untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Stored so that getFileName can choose the camera_ or pic_ prefix.
        currRequetCode = requestCode;
        switch (requestCode) {
            case REQUEST_CODE_CAMMER_WEBVIEW:
            case REQUEST_CAMERA_IMAGE://相机拍摄回调
                // In crop mode the captured file goes to the system crop action, whose bitmap
                // comes back under REQUEST_CAMERA_CROP_IMAGE.
                if (isCrop) {   //裁切
                    if (mContext instanceof Activity) {
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.putExtra("crop", "true");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // On API 24 and up the crop app gets a content Uri together with a
                            // read grant, because a file Uri cannot be shared.
                            intent.setDataAndType(FileUtils.getFileProvideUri(mContext, new File(mImgUri.getPath())), "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        } else {
                            intent.setDataAndType(mImgUri, "image/*");
                        }
                        intent.putExtra("outputX", cropX);
                        intent.putExtra("outputY", cropY);
                        intent.putExtra("aspectX", 1);    // 裁剪框比例
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("return-data", true);  //返回bitmap数据
                        ((Activity) mContext).startActivityForResult(intent, REQUEST_CAMERA_CROP_IMAGE);
                    }
                } else {//重设尺寸
                    // Resizes the temp capture into a new file, then deletes the temp file even
                    // when resizing fails.
                    cachePath = resizePic(mImgUri);
                    if (cachePath != null) {
                        // For a cachePath ending "/abc.png", lastIndexOf finds the final dot, so
                        // imageType becomes ".png".
                        int index = cachePath.lastIndexOf(".");
                        imageType = cachePath.substring(index, cachePath.length());
                        if (StringUtils.isNotEmpty(cachePath)) {
                            // Parsing a plain path gives a Uri whose getPath returns that same
                            // path, so the deleteFile call below reaches the right file.
                            mImgUri = Uri.parse(cachePath);
                        }

                        // With caching off the output file is deleted and both fields cleared, so
                        // getCachePath then returns null.
                        if (!isCache) {  //不缓存，会删除已经产生的缓存文件
                            if (mImgUri != null) {
                                FileUtils.deleteFile(mImgUri.getPath());
                            }
                            mImgUri = null;
                            cachePath = null;
                        }
                    }
                }
                break;
            case REQUEST_GALLERY_IMAGE://相片选取回调
            case REQUEST_CODE_PHOTO_WEBVIEW:
            case REQUEST_GALLERY_CROP_IMAGE:
                // A gallery result with no intent data leaves every field unchanged.
                if (data != null) {
                    // Tries the file the picker may have written at mImgUri; when the picker
                    // ignored EXTRA_OUTPUT that file is absent and the result is null.
                    cachePath = resizePic(mImgUri);
                    if (StringUtils.isEmpty(cachePath)) {
                        // Fallback: resolves the returned Uri to a file path; "/sdcard/a.jpg"
                        // gives ".jpg", and a path with no dot gives "".
                        String path = getAbsoluteImagePath(data.getData(), mContext);
                        int index = path == null ? -1 : path.lastIndexOf(".");
                        imageType = index < 0 ? "" : path.substring(index, path.length());
                        // resizePic(String) leaves its source in place, so the user's gallery file
                        // is kept.
                        cachePath = resizePic(path);
                        // Forcing caching on keeps the fallback output from being deleted below,
                        // and the flag stays on for later calls until setCache changes it.
                        if(!isCache){
                            isCache = true;
                        }
                    }
                    if (StringUtils.isNotEmpty(cachePath)) {
                        mImgUri = Uri.parse(cachePath);
                    }
                    if (!isCache) {//不缓存，会删除已经产生的缓存文件
                        if (mImgUri != null) {
                            FileUtils.deleteFile(mImgUri.getPath());
                        }
                        mImgUri = null;
                        cachePath = null;
                    }
                }
                break;
            case REQUEST_CAMERA_CROP_IMAGE:
            case REQUEST_PATH_CROP_IMAGE:
                // A crop that returns no intent leaves the fields unchanged.
                if (data == null) {
                    return;
                }
                // With caching off, the file mImgUri points at is deleted before the returned
                // bitmap is saved.
                if (!isCache) {  //不缓存，会删除已经产生的缓存文件
                    if (mImgUri != null) {
                        FileUtils.deleteFile(mImgUri.getPath());
                    }
                    mImgUri = null;
                    cachePath = null;
                }
                //获取Intent中的Bitmap
                if (data != null && data.getParcelableExtra("data") != null) {
                    // The crop launched above set return-data to true, so the cropped bitmap
                    // arrives in the "data" extra.
                    Bitmap bitmap = data.getParcelableExtra("data");
                    //将裁剪后的图片存储到本地
                    cachePath = resizePic(bitmap);
                    if (StringUtils.isNotEmpty(cachePath)) {
                        mImgUri = Uri.parse(cachePath);
                    }
                    if (!isCache) {  //不缓存，会删除已经产生的缓存文件
                        if (mImgUri != null) {
                            FileUtils.deleteFile(mImgUri.getPath());
                        }
                        mImgUri = null;
                        cachePath = null;
                    }
                }
                break;
        }
    }

    /**
     * Used for temporary files: the source is deleted after resizing, whether the resize succeeded
     * or not.
     */
    private String resizePic(Uri uri) {
        String path = uri.getPath();
        String result = resizePic(path);
        FileUtils.deleteFile(path);
        return result;
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 100 in memory, decodes it back with a power-of-two
     * sample size, then scales it with a matrix to the target width and saves it.
     */
    public String resizePic(Bitmap bitmap) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        int width = bitmap.getWidth();
        int resizeWidth = width;
        int sampleSize = 1;
        resizeWidth = RESIZE_MIN_WIDTH > width ? width : RESIZE_MIN_WIDTH;
        // A non-positive width gives null before any decoding.
        if (width <= 0) {
            return null;
        }
        // Halves only while half the width is still above the target, so the width stays at or
        // above it and resizeRate never exceeds 1. For 2000 px: 1000 > 640 gives sampleSize 2 and
        // width 1000; 500 is not above 640, so resizeRate = 640/1000 = 0.64, and 1000 × 0.64 =
        // 640.
        while ((width / 2) > resizeWidth) {
            sampleSize *= 2;
            width /= 2;
        }

        float resizeRate = (float) resizeWidth * 1.0f / (float) width;

        // 首先进行高质量的内存优化
        opts.inJustDecodeBounds = false;

        // 禁用抖动
        opts.inDither = false;

        // 缩放，调整高宽
        opts.inSampleSize = sampleSize;

        // 关闭自动缩放
        opts.inScaled = false;

        // 像素格式
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        // Decodes the in-memory JPEG through the instrumented BitmapFactory wrapper; inSampleSize
        // shrinks each side by sampleSize.
        Bitmap sourceBitmap = NBSBitmapFactoryInstrumentation.decodeStream(new ByteArrayInputStream(os.toByteArray()), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), opts);
        Matrix matrix = new Matrix();
        matrix.postScale(resizeRate, resizeRate);
        // The final true turns on bilinear filtering while scaling.
        Bitmap scaledBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);

        return saveBitmap(scaledBitmap);
    }

    /**
     * Returns null for an empty path, a missing file, an unreadable size or a failed decode;
     * otherwise reads the EXIF orientation, samples, scales, rotates and saves.
     */
    public String resizePic(String path) {
        if (StringUtils.isEmpty(path) || !FileUtils.hasFile(path)) {
            return null;
        }

        //读取图片的角度
        int orientation = 0;
        try {
            // A missing orientation tag makes getAttribute return null and parseInt throw, which
            // the catch absorbs, so orientation stays 0 and no rotation is applied.
            orientation = Integer.parseInt(new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //内存回收
        System.gc();

        BitmapFactory.Options opts = new BitmapFactory.Options();

        //只读取图片尺寸
        opts.inJustDecodeBounds = true;

        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns no
        // pixels.
        bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, opts);
        int width = opts.outWidth;
        int resizeWidth = width;
        int sampleSize = 1;
        // Same sizing as resizePic(Bitmap). For 4032 px: 2016 > 640 gives sampleSize 2, 1008 > 640
        // gives sampleSize 4 and width 1008, and 504 stops the loop, so resizeRate = 640/1008 ≈
        // 0.635.
        resizeWidth = RESIZE_MIN_WIDTH > width ? width : RESIZE_MIN_WIDTH;
        if (width <= 0) {
            return null;
        }
        while ((width / 2) > resizeWidth) {
            sampleSize *= 2;
            width /= 2;
        }

        float resizeRate = (float) resizeWidth * 1.0f / (float) width;

        // 首先进行高质量的内存优化
        opts.inJustDecodeBounds = false;

        // 禁用抖动
        opts.inDither = false;

        // 缩放，调整高宽
        opts.inSampleSize = sampleSize;

        // 关闭自动缩放
        opts.inScaled = false;

        // 像素格式
        opts.inPreferredConfig = Bitmap.Config.RGB_565;

        opts.inPurgeable = true;
        // 100 KB scratch buffer for the decoder.
        opts.inTempStorage = new byte[100 * 1024];

        //内存回收
        if (bitmap != null) {
            // Releases any bitmap left over before the full decode.
            bitmap.recycle();
            bitmap = null;
        }

        // 重新读入图片
        bitmap = bitmap = NBSBitmapFactoryInstrumentation.decodeFile(path, opts);

        // A failed full decode gives null, and nothing is saved.
        if (bitmap == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        // The rotation is posted after the scale; createBitmap then swaps width and height for 90
        // and 270 degrees, and 270 is applied as -90.
        matrix.postScale(resizeRate, resizeRate);

        //旋转角度
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            matrix.postRotate(90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            matrix.postRotate(-90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            matrix.postRotate(180);
        }

        //生成新的图片
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // The bitmap field now holds the scaled, rotated copy that getBitmap returns.
        return saveBitmap(bitmap);
    }

    /**
     * Always writes JPEG at quality 98, whatever extension getCaptrueUri put in the name. Returns
     * null when there is no Uri or no bitmap, or when the write fails.
     */
    private String saveBitmap(Bitmap bitmap) {
        // Each call makes a fresh name through getFileName, which consumes the time-name flag and
        // the stored request code.
        Uri uri = getCaptrueUri();
        if (uri == null || bitmap == null) {
            return null;
        }

        String path = uri.getPath();
        File file = new File(path);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 98, bos);
            bos.flush();
            // The absolute path replaces uri.getPath() only after a successful write. On an
            // exception null is returned.
            path = file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            path = null;
        } catch (IOException e1) {
            e1.printStackTrace();
            path = null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        return path;
    }

    /**
     * 获取图片存储路径
     *
     * @return
     */
    public Uri getCaptrueUri() {
        //创建文件名称
        String imageName = StringUtils.isEmpty(imageType) ? (getFileName() + IMAGE_TYPE) : (getFileName() + imageType);
        //创建存储图片的文件夹
        File imageFolder = new File(CACHE_PATH + IMAGE_FILE);
        // Creates the output folder if it is missing. With a time name after a camera result the
        // file is "camera_" plus the 14-digit yyyyMMddHHmmss stamp plus imageType, or ".png" when
        // imageType is empty.
        if (!imageFolder.exists() || !imageFolder.isDirectory()) {
            imageFolder.mkdirs();
        }
        //创建存储该文件的路基Uri
        Uri outputUri = Uri.fromFile(new File(imageFolder, imageName));
        return outputUri;
    }

    /**
     * Always the same temp_data.png, so each capture overwrites the previous temporary file.
     */
    private Uri getTempUri() {
        //创建存储图片的文件夹
        File tempFolder = new File(CACHE_PATH + IMAGE_FILE);
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        //创建存储该文件的路基Uri
        Uri outputUri = Uri.fromFile(new File(tempFolder, "temp_data.png"));
        return outputUri;
    }

    /**
     * Both branches reset currRequetCode to 0, and the time branch also clears isUseTimeName, so
     * one setUseTimeName(true) call affects only the next name; any other request code gives the
     * stamp with no prefix.
     */
    public String getFileName() {
        String fileName = "";
        if (isUseTimeName) {
            switch (currRequetCode) {
                case REQUEST_CAMERA_IMAGE:
                case REQUEST_CODE_CAMMER_WEBVIEW:
                    fileName = "camera_";
                    break;
                case REQUEST_GALLERY_IMAGE:
                case REQUEST_GALLERY_CROP_IMAGE:
                case REQUEST_CODE_PHOTO_WEBVIEW:
                    fileName = "pic_";
                    break;
                default:
                    break;
            }

            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            fileName += formatter.format(date);
            // 将标识置为false避免影响 裁剪功能等
            isUseTimeName = false;
            currRequetCode = 0;
        } else {
            // Without a time name each output is named by StringUtils.getUUID.
            fileName = StringUtils.getUUID();
            currRequetCode = 0;
        }
        return fileName;
    }

    /**
     * 根据返回的Uri获取文件的绝对路径
     *
     * @param uri
     * @param activity
     * @return
     */
    public static String getAbsoluteImagePath(Uri uri, Context activity) {
        // Picks one of three lookups by Uri prefix; if the media query throws, path stays the full
        // Uri string.
        String uriStr = uri.toString();
        String path = uriStr;
        if(uriStr.startsWith("content://media/external/images")){
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = null;
            try {
                // Reads the DATA column of the first row returned for this images Uri.
                cursor = activity.getContentResolver().query(uri, proj, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                try{
                    if(cursor != null){
                        cursor.close();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }else if(uriStr.startsWith("content://com.android.providers.media.documents")){
            // Document ids have the form "type:number"; for "image:42" the images collection is
            // queried with _ID = "42".
            String wholeID = DocumentsContract.getDocumentId(uri);
            String id = wholeID.split(":")[0];
            Uri selectedImage = null;
            if ("image".equals(id)) {
                selectedImage = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if ("video".equals(id)) {
                selectedImage = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(id)) {
                selectedImage = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            String selection = MediaStore.Images.Media._ID+"=?";
            String[] selectionArgs = new String[] {
                    wholeID.split(":")[1]
            };
            // Passes the chosen collection, the _ID selection and the number to
            // FileUtils.getDataColumn.
            path = FileUtils.getDataColumn(activity, selectedImage, selection, selectionArgs);
        }else {
            path = uri.getPath();
        }

        return path;
    }

}
