/*
 * Captures screen or WebView content into Bitmaps, writes them to image files, or encodes them as
 * Base64 text. There are three capture routes: a MediaProjection virtual display read through an
 * ImageReader after a delay, the window decor view's drawing cache cropped below the status bar
 * and an optional header, and a WebView drawn onto a Canvas through capturePicture or draw. Output
 * paths are kept in the static PATH and PATH2 fields of AnnotationWithZoneActivity. saveScreenShot
 * and saveWebviewContent(Activity, RelativeLayout) assign PATH, while saveWebCurrentContent and
 * getWebviewBitmap write to whatever PATH already holds.
 */
package com.zalmevel.platform.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.talrilia.imkit.activity.AnnotationWithZoneActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 截屏实用工具类
 *
 */
public class ScreenShot {

    //1*1的内存Bitmap，绘制完成后用于替换画布的目标bitmap
    private static Bitmap mFreeBitmap = Bitmap.createBitmap(1, 1,
            Bitmap.Config.RGB_565);

    /**
     * 生产的bitmap的像素类型
     */
    private static Bitmap.Config BITMAP_CONFIG = Bitmap.Config.RGB_565;
    /**
     * bitmap的背景色
     */
    private static int BACKGROUND_COLOR = 0x00000000;

    /**
     * 图片压缩处理，压缩为 PNG格式，100%质量
     *
     * @param bm 待压缩图片
     * @param picPath 保存路径
     * @return true,false
     */
    public static boolean savePic(Bitmap bm, String picPath){
        // Missing parent directories are created first, and the result of mkdirs is not checked,
        // so a directory that cannot be made shows up as FileNotFoundException and a false return.
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        try {
            //文件路径
            File nFile = new File(picPath);
            File parentDir = nFile.getParentFile();
            if(null != parentDir && !parentDir.exists()){
                parentDir.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(picPath);
            bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The data argument is the result Intent of the screen capture permission request, and it is
     * passed with RESULT_OK. Below API 21 nothing happens. The capture runs later on a Handler
     * bound to the calling thread's Looper, so the calling thread must have one, such as the main
     * thread.
     */
    public static void saveScreenShot(Intent data, final Activity activity, final RelativeLayout head){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            final MediaProjection mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK, data);
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            final int screenWidth = metrics.widthPixels;
            final int screenHeight = metrics.heightPixels;
            // With maxImages set to 1, the reader holds a single frame, and acquireLatestImage
            // later takes the newest one.
            @SuppressLint("WrongConstant") final ImageReader imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1);
            int screenDensity = metrics.densityDpi;
            Surface surface = imageReader.getSurface();
            final VirtualDisplay virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror", screenWidth, screenHeight, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
            // The 500 ms delay gives the mirrored virtual display time to deliver a frame into the
            // reader's surface before it is read.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Image image = imageReader.acquireLatestImage();

                    // If no frame has arrived yet, nothing is saved and the annotation screen is
                    // not opened; the projection is stopped and the virtual display released.
                    if (image == null) {
                        mediaProjection.stop();
                        virtualDisplay.release();
                        return;
                    }

                    Image.Plane[] planes = image.getPlanes();
                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // Rows in the buffer can be longer than the visible width. For example, with
                    // width 1080, pixelStride 4 and rowStride 4352, the padding is 4352 - 4320 =
                    // 32 bytes, which is 8 pixels, so the bitmap is 1088 wide and
                    // copyPixelsFromBuffer matches the buffer layout. The extra columns are
                    // dropped later by cropping to the display width.
                    int rowPadding = rowStride - pixelStride * screenWidth;
                    Bitmap bitmap = Bitmap.createBitmap(screenWidth + rowPadding / pixelStride, screenHeight, Bitmap.Config.ARGB_8888);
                    bitmap.copyPixelsFromBuffer(buffer);

                    View view = activity.getWindow().getDecorView();

                    Rect frame = new Rect();
                    view.getWindowVisibleDisplayFrame(frame);
                    // The top of the visible window frame is taken as the status bar height.
                    int statusBarHeight = frame.top;

                    DisplayMetrics outMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                    int width = outMetrics.widthPixels;
                    int height = outMetrics.heightPixels;

                    int head_height = 0;
                    if (head != null && head.getVisibility() == View.VISIBLE) {
                        head_height = head.getHeight();
                    }
                    // The crop starts below the status bar and the visible header. For example,
                    // with height 2340, a status bar of 63 and a header of 144, it keeps rows 207
                    // onward, 2133 rows in total. A hidden or null header counts as 0.
                    Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight + head_height, width, height - statusBarHeight - head_height);

                    try {
                        File dir = new File(ActivityUtil.getDeviceRootPath() + "/image");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        // The file path is stored in the shared static PATH so that the annotation
                        // activity and the later PATH-based methods read the same file.
                        AnnotationWithZoneActivity.PATH = ActivityUtil.getDeviceRootPath() + "/image" + AnnotationWithZoneActivity.getFileName();
                        FileOutputStream out = new FileOutputStream(AnnotationWithZoneActivity.PATH);
                        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.close();
                    } catch (IOException ex) {
                        // A write failure is only logged: resources are still released and the
                        // annotation activity is still started.
                        ex.printStackTrace();
                    }

                    // With a frame, capture resources are released after the file is written. The
                    // image is closed first, then the projection is stopped and the virtual display
                    // released.
                    image.close();
                    mediaProjection.stop();
                    virtualDisplay.release();

                    Intent screenShotIntent = new Intent(activity, AnnotationWithZoneActivity.class);
                    // Request code 1001 lets the calling activity's onActivityResult recognise the
                    // return from the annotation screen.
                    activity.startActivityForResult(screenShotIntent, 1001);

                }
            }, 500);
        }
    }

    /**
     * Captures the whole window synchronously through the decor view's drawing cache, not only a
     * WebView, and crops it the same way as saveScreenShot. Any failure, such as a crop that falls
     * outside the cache bitmap, is logged, and nothing is saved.
     */
    public static void saveWebviewContent(Activity activity, RelativeLayout head) {
        try {
            View view = activity.getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();

            Rect frame = new Rect();
            view.getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;

            Display display=activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;

            int head_height = 0;
            if (head != null && head.getVisibility() == View.VISIBLE) {
                head_height = head.getHeight();
            }

            //截取状态栏和标题栏以下的区域
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight + head_height, width, height - statusBarHeight - head_height);
            // The cache is destroyed only after the crop, because the crop reads from the cache
            // bitmap.
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(false);
            // The directory part here is root + "image/". savePic creates it if it is missing.
            AnnotationWithZoneActivity.PATH = ActivityUtil.getDeviceRootPath() + "image/" + AnnotationWithZoneActivity.getFileName();//存储路径
            savePic(bitmap, AnnotationWithZoneActivity.PATH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the WebView's current drawing cache to the existing PATH without assigning a new one,
     * so PATH must already hold a usable path.
     */
    public static void saveWebCurrentContent(WebView my_webview) {
        try {
            savePic(my_webview.getDrawingCache(), AnnotationWithZoneActivity.PATH);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same crop as saveWebviewContent(Activity, RelativeLayout), but saves to the
     * existing PATH without reassigning it. It returns the cropped bitmap, or null if the capture
     * failed before the crop finished.
     */
    public static Bitmap getWebviewBitmap(Activity activity, RelativeLayout head) {
        Bitmap bitmap = null;
        try {
            View view = activity.getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();

            Rect frame = new Rect();
            view.getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;

            Display display=activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;

            int head_height = 0;
            if (head != null && head.getVisibility() == View.VISIBLE) {
                head_height = head.getHeight();
            }

            //截取状态栏和标题栏以下的区域
            bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight + head_height, width, height - statusBarHeight - head_height);
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(false);
            savePic(bitmap, AnnotationWithZoneActivity.PATH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * bitmap转为base64
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // A null bitmap gives null. Otherwise the bitmap is encoded as JPEG at quality 100 and
        // then as Base64.DEFAULT, which inserts line breaks into the text. Closing a
        // ByteArrayOutputStream has no effect on its contents, so toByteArray still works after
        // close, and the second close in finally is harmless.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * 安卓截取WebView中的内容
     * @param webView webView
     */
    public static void saveWebviewContent(WebView webView) {
        // capturePicture records the page at its full content size, so the ARGB_8888 bitmap covers
        // the whole page, not just the visible area. The result is saved to PATH2.
        try {
            Picture picture = webView.capturePicture();
            Bitmap mBitmap= Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            picture.draw(canvas);
            // Pointing the canvas at the 1x1 shared bitmap means the canvas no longer refers to
            // the large page bitmap.
            canvas.setBitmap(mFreeBitmap);//画布改为指向mFreeBitmap

            savePic(mBitmap,AnnotationWithZoneActivity.PATH2);

        } catch (Exception e) {
            LogUtils.e("ValteNor","保存网页长截图异常 e.toString() ==> " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 保存网页长截图
     * @param mWebView
     */
    public static void saveWebViewBitmap(WebView mWebView){
        try {
            // 将WebView按全部内容高度draw到Bitmap上
            float scale = mWebView.getScale();// 缩放比例
            // The content height is scaled to pixels. For example, content height 3000 at scale
            // 2.625 gives 7875 rows. A zero width or height makes createBitmap throw, and the
            // exception is only logged.
            int webHeight = (int) (mWebView.getContentHeight() * scale);// 全部内容高度
            int webViewWidth = mWebView.getWidth();// WebView的宽度

            Bitmap bitmap = Bitmap.createBitmap(webViewWidth, webHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // On API 21+, draw renders beyond the visible area only if enableSlowWholeDocumentDraw
            // was called before the WebView was created.
            mWebView.draw(canvas);

            savePic(bitmap,AnnotationWithZoneActivity.PATH2);

            LogUtils.d("ValteNor","生成并保存长截图 ==> saveWebViewBitmap 方法执行完毕！！！");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before any WebView is created for the full-page draws in this class to cover the
     * whole document. Below API 21 it does nothing.
     */
    public static void enableSlowWholeDocumentDraw() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            // 5.0
            WebView.enableSlowWholeDocumentDraw();
        }
    }

    /**
     * The defaults are: no height limit (Integer.MAX_VALUE), RGB_565 pixels, and zoom 0, which
     * means the WebView's own scale is used.
     */
    public static Bitmap snapshotByWebView(WebView webView) {
        return snapshotByWebView(webView, Integer.MAX_VALUE, BITMAP_CONFIG, 0f);
    }

    public static Bitmap snapshotByWebView(WebView webView, int maxHeight) {
        return snapshotByWebView(webView, maxHeight, BITMAP_CONFIG, 0f);

    }

    /**
     * Only destZoom values above 0 override the WebView's scale.
     */
    public static Bitmap snapshotByWebView(WebView webView, float destZoom) {
        return snapshotByWebView(webView, Integer.MAX_VALUE, BITMAP_CONFIG, destZoom);
    }

    public static Bitmap snapshotByWebView(WebView webView, int maxHeight,
                                           Bitmap.Config config) {
        return snapshotByWebView(webView, maxHeight, config, 0f);
    }

    /**
     * 针对WebView返回Bitmap
     *
     * @param webView  所给WebView
     * @param maxHeight 图片最大高度 超过则截取
     * @param config 像素类型
     * @param destZoom 所需缩放 不大于0时使用WebView的Scale值
     * @return bitmap
     */
    public static Bitmap snapshotByWebView(WebView webView, int maxHeight, Bitmap.Config config, float destZoom) {
        // A null WebView or config gives null. If the page is taller than maxHeight, only the top
        // maxHeight rows are kept.
        if (webView == null || config == null) {
            return null;
        }
        // 5.0以下使用capturePicture截取
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {// 5.0<
            Bitmap bmp = null;
            try {
                Picture mPicture = webView.capturePicture();
                int width = mPicture.getWidth();
                int height = mPicture.getHeight();
                // A Picture with zero width or height skips drawing and falls through to the final
                // return of null.
                if (width > 0 && height > 0) {
                    bmp = Bitmap.createBitmap(width, Math.min(height, maxHeight), config);
                    Canvas canvas = new Canvas(bmp);
                    // The new bitmap is filled with BACKGROUND_COLOR, which is fully transparent,
                    // before the page is drawn over it.
                    canvas.drawColor(BACKGROUND_COLOR);
                    mPicture.draw(canvas);
                    return bmp;
                }
            } catch (Exception e) {
                LogUtils.e("ValteNor","snapshotByWebView SDK_INT < 21(5.0) : " + e.toString());
                return null;
            }
        } else {
            try {
                float zoom = destZoom > 0 ? destZoom : webView.getScale();// 获得WebView的Scale值
                // Rounds the scaled height to the nearest pixel. For example, 1201 × 2.625 =
                // 3152.625, plus 0.5 truncates to 3153, and maxHeight 2000 would cut that to 2000.
                // The canvas is not scaled, so destZoom changes only the bitmap height, not how
                // the page is drawn.
                Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), Math.min((int) (webView.getContentHeight() * zoom + 0.5), maxHeight), config);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(BACKGROUND_COLOR);
                webView.draw(canvas);
                return bitmap;
            } catch (Exception e) {
                LogUtils.e("ValteNor","snapshotByWebView SDK_INT >= 21(5.0) : " + e.toString());
                return null;
            }
        }
        // Reached only on the pre-21 path when the captured Picture is empty.
        return null;
    }
}
