/*
 * Wraps Fresco so that Drawee views can be filled from network URLs, existing local files,
 * drawable resources or in-memory bitmaps, and adds two bitmap scaling and compositing helpers.
 * The public loaders sort a path with checkPathIsNetUrl or chePathIsLocalPath and then call the
 * private loadingImage. That method builds the request in getImageRequest and the controller in
 * getDraweeController. When a placeholder or failure drawable is given, it also builds a hierarchy
 * in getDraweeHierarchy, then sets everything on the view. One lazily created instance reads
 * AppCommon's window size once, on the first getInstance call; if those sizes are still zero then,
 * thumbnail previews are never enabled.
 */
package com.valtenor.saic.imageLoading;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ImageDecodeOptionsBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.valtenor.saic.common.AppCommon;
import com.valtenor.saic.utils.CheckUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import weaver.fw.com.weaverlibrary.R;

public class ImageLoadingUtils {

	private String TAG = getClass().getName();
	private ExecutorService executeBackgroundTask = Executors.newSingleThreadExecutor();  //创建后台线程池
	private static ImageLoadingUtils imageLoadingUtils;

	/**
	 * Type codes that pick the branch of the switch in the private loadingImage, which turns the
	 * url Object into a request source.
	 */
	private final int LOADING_TYPE_FOR_NET = 0;
	private final int LOADING_TYPE_FOR_LOCAL = 1;
	private final int LOADING_TYPE_FOR_RES = 2;
	/**
	 * Thumbnail limits, fixed in the constructor. A request smaller than both limits gets local
	 * thumbnail previews.
	 */
	private int showThumbnaiMaxWidth = 0;
	private int showThumbnaiMaxHeight = 0;

	/**
	 * Lazily creates the single instance. The constructor, and so the window-size read, runs only
	 * on the first call.
	 */
	public static ImageLoadingUtils getInstance() {

		if (imageLoadingUtils == null) {
			imageLoadingUtils = new ImageLoadingUtils();
		}
		return imageLoadingUtils;
	}

	private ImageLoadingUtils() {
		// The cast truncates, so a 1080x1920 window gives limits of 108 and 192.
		showThumbnaiMaxWidth = (int)(AppCommon.windowWidth * 0.1);
		showThumbnaiMaxHeight = (int)(AppCommon.windowHeight * 0.1);
	}

	/**
	 * 加载网络头像图片，不是网络地址时加载默认头像
	 *
	 * @param url
	 * @param img
	 * @param width
	 * @param height
	 */
	public void loadingHeadFaceImageNet(String url, DraweeView img, int width, int height) {
		if (checkPathIsNetUrl(url)) {
			loadingImage(LOADING_TYPE_FOR_NET, url, img, null, true, width, height, R.drawable.touxiang_default, R.drawable.touxiang_default, null);
		} else {
			loadingRes(R.drawable.touxiang_default, img, width, height);
		}
	}


	/**
	 * 加载网络或本地图片
	 *
	 * @param url
	 * @param img
	 * @param width
	 * @param height
	 */
	public void loadingImage(String url, DraweeView img, int width, int height) {
		// A null or empty url does nothing and the view keeps its current image. The check also
		// stops chePathIsLocalPath from getting null, which would throw. A string that is neither
		// a URL nor an existing file is ignored.
		if (!TextUtils.isEmpty(url)) {
			if (checkPathIsNetUrl(url)) {
				loadingImage(LOADING_TYPE_FOR_NET, url, img, null, true, width, height, null, null, null);
			} else if (chePathIsLocalPath(url)) {
		    	loadingImage(LOADING_TYPE_FOR_LOCAL,url, img, null, true, width, height, null, null, null);
			}
		}
	}

	/**
	 * 加载网络或本地图片，都不是时设置默认背景色
	 *
	 * @param url
	 * @param img
	 * @param width
	 * @param height
	 */
	public void loadingImageLocalDefault(String url, DraweeView img, int width, int height) {
		if (!TextUtils.isEmpty(url)) {
			if (checkPathIsNetUrl(url)) {
				loadingImage(LOADING_TYPE_FOR_NET, url, img, null, true, width, height, null, null, null);
			} else if (chePathIsLocalPath(url)) {
				loadingImage(LOADING_TYPE_FOR_LOCAL,url, img, null, true, width, height, null, null, null);
			} else {
				// Only this variant reacts to an unusable path, and it only sets a background
				// colour; the view's controller stays as it was.
				img.setBackgroundResource(R.color.color_dfdfdf);
			}
		}
	}


	/**
	 * 加载网络图片
	 *
	 * @param url
	 * @param img
	 * @param width
	 * @param height
	 */
	public void loadingNet(String url, DraweeView img, int width, int height) {
		// Paths that are not web URLs are skipped silently; nothing is shown and no listener is
		// called.
		if (checkPathIsNetUrl(url)) {
			loadingImage(LOADING_TYPE_FOR_NET, url, img, null, true, width, height, null, null, null);
		}
	}


	/**
	 * 加载网络图片
	 *
	 * @param url
	 * @param img
	 * @param width
	 * @param height
	 * @param placeholderImage
	 * @param failureImage
	 */
	public void loadingNet(String url, DraweeView img, int width, int height, Integer placeholderImage, Integer failureImage) {
		if (checkPathIsNetUrl(url)) {
			loadingImage(LOADING_TYPE_FOR_NET, url, img, null, true, width, height, placeholderImage, failureImage, null);
		}
	}


	/**
	 * 加载网络图片
	 *
	 * @param url
	 * @param img
	 * @param width
	 * @param height
	 * @param mControllerListener
	 */
	public void loadingNet(String url, DraweeView img, int width, int height, ControllerListener<ImageInfo> mControllerListener) {
		if (checkPathIsNetUrl(url)) {
			loadingImage(LOADING_TYPE_FOR_NET, url, img, null, true, width, height, null, null, mControllerListener);
		}
	}


	/**
	 * 加载图片和设置图片的宽度与高度
	 *
	 * @param url
	 * @param img
	 * @param width
	 * @param height
	 */
	public void loadingImageAndSetWidthHeight(String url, DraweeView img, int width, int height) {
		// The layout params are changed before loading, so the view's size matches the resize
		// request. A view with no params gets new ViewGroup.LayoutParams. The url is then sorted
		// again in loadingImage(String, ...).
		if (CheckUtils.isNotEmptyOrNull(url) && img != null) {
			ViewGroup.LayoutParams params = img.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(width, height);
			} else {
				params.width = width;
				params.height = height;
			}
			img.setLayoutParams(params);
			loadingImage(url, img, width, height);
		}

	}

	/**
	 * 加载本地图片
	 *
	 * @param url
	 * @param img
	 * @param width
	 * @param height
	 */
	public void loadingLocal(String url, DraweeView img, int width, int height) {
		// The file's existence is not checked here; a missing path becomes a file URI anyway and
		// the load fails inside Fresco.
		loadingImage(LOADING_TYPE_FOR_LOCAL, url, img, null, true, width, height, null, null, null);
	}

	/**
	 * 加载本地图片
	 *
	 * @param url
	 * @param img
	 * @param width
	 * @param height
	 * @param placeholderImage
	 * @param failureImage
	 */
	public void loadingLocal(String url, DraweeView img, int width, int height, Integer placeholderImage, Integer failureImage) {
		loadingImage(LOADING_TYPE_FOR_LOCAL, url, img, null, true, width, height, placeholderImage, failureImage, null);
	}

	/**
	 * 加载本地图片
	 *
	 * @param url
	 * @param img
	 * @param width
	 * @param height
	 * @param mControllerListener
	 */
	public void loadingLocal(String url, DraweeView img, int width, int height, ControllerListener<ImageInfo> mControllerListener) {
		loadingImage(LOADING_TYPE_FOR_LOCAL, url, img, null, true, width, height, null, null, mControllerListener);
	}

	/**
	 * 加载资源图片
	 *
	 * @param url 资源id
	 * @param img
	 * @param width
	 * @param height
	 */
	public void loadingRes(int url, DraweeView img, int width, int height) {
		// The int is boxed to an Integer, which the resource branch of loadingImage casts back
		// into a resource id.
		loadingImage(LOADING_TYPE_FOR_RES, url, img, null, true, width, height, null, null, null);
	}

	/**
	 * 加载图片Map
	 * @param map
	 * @param img
	 * @param width
	 * @param height
	 */
	public void lodingImageForBitmap(final Bitmap map, final SimpleDraweeView img, int width, int height) {
		if (map == null)
			return;
		try {
			// Each call writes the bitmap to a new file in the app's cache directory and loads it
			// back through its file URI. Any exception is only logged.
			File file = File.createTempFile("bitmap", ".png", AppCommon.APP_CONTEXT.getCacheDir());
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value of 100 has no effect.
				map.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// Closing in finally ensures the stream is flushed and released before Fresco
				// reads the file through its URI.
				out.close();
			}
			Uri uri = Uri.fromFile(file);
            /* 如果uri不为空 再赋值 */
            if (uri != null) {
				// No hierarchy is built here, so the view keeps its current placeholder and
				// failure drawables.
				ImageRequest request = getImageRequest(ImageRequestBuilder.newBuilderWithSource(uri), null, width, height, true);
				DraweeController controller = getDraweeController(request, img, true, null);
				img.setController(controller);
			}
		} catch (Exception e) {
			Log.i(TAG, "加载bitmap失败");
		}
	}

	/**
	 * 加载模糊的图片
	 *
	 * @param url
	 * @param img
	 * @param width
	 * @param height
	 * @param blurRadius 模糊度
	 */
	public void loadingImageBlur(String url, DraweeView img, int width, int height, int blurRadius) {
		// Always treated as a network source. The box blur runs 2 iterations with the given
		// radius. Progressive loading is off, so no low-res request is added.
		loadingImage(LOADING_TYPE_FOR_NET, url, img, new IterativeBoxBlurPostProcessor(2, blurRadius), false, width, height, null, null, null);
	}

	public void loadingImageBlurWithRes(Object url, DraweeView img, int width, int height) {
		// url must be an Integer resource id, or the cast in loadingImage throws
		// ClassCastException. The blur radius is fixed at 25.
		loadingImage(LOADING_TYPE_FOR_RES, url, img, new IterativeBoxBlurPostProcessor(2, 25), false, width, height, null, null, null);
	}

	/**
	 * Does nothing if url or img is null. A type outside the three codes leaves request null, so
	 * nothing is set either.
	 */
	private void loadingImage(int type, Object url, DraweeView img, IterativeBoxBlurPostProcessor processor, boolean isNeedProgress, int width, int height, Integer placeholderImage, Integer failureImage, ControllerListener<ImageInfo> mControllerListener) {
		if (url != null && img != null) {
			ImageRequest request = null;
			switch (type) {
				case LOADING_TYPE_FOR_NET:
					// String.valueOf lets any Object be parsed. Uri.parse does not encode the
					// string.
					request = getImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(String.valueOf(url))), processor, width, height, true);
					break;
				case LOADING_TYPE_FOR_LOCAL:
					// Uri.Builder.path keeps '/' but encodes other reserved characters, so local
					// paths with spaces or '#' stay one path.
					Uri uri = new Uri.Builder().scheme("file").path(String.valueOf(url)).build();
					request = getImageRequest(ImageRequestBuilder.newBuilderWithSource(uri), processor, width, height, true);
					break;
				case LOADING_TYPE_FOR_RES:
					request = getImageRequest(ImageRequestBuilder.newBuilderWithResourceId((Integer) url), processor, width, height, true);
					break;
			}

			if (request != null) {
				DraweeController controller = getDraweeController(request, img, isNeedProgress, mControllerListener);
				if (controller != null) {
					// A hierarchy is returned only when a placeholder or failure drawable was
					// passed; otherwise the view keeps its own.
					DraweeHierarchy draweeHierarchy = getDraweeHierarchy(img, placeholderImage, failureImage);
					if (draweeHierarchy != null) {
						img.setHierarchy(draweeHierarchy);
					}
					// The hierarchy is set before the controller, so its placeholder and failure
					// drawables apply to this load.
					img.setController(controller);
				}
			}
		}
	}

	/**
	 * Every caller passes int sizes that are boxed here, so the null check passes on each shown
	 * path.
	 */
	private ImageRequest getImageRequest(ImageRequestBuilder builder, IterativeBoxBlurPostProcessor processor, Integer requestWidth, Integer requestHeight, boolean isNeedProgress) {
		if (requestWidth != null && requestHeight != null) {
			try {
				/** 设置解码图片配置 **/
				ImageDecodeOptions imageDecodeOptions = (new ImageDecodeOptionsBuilder())
						.setForceStaticImage(true)
						.build();
				/** 设置修改图片的大小 **/
				ResizeOptions mResizeOptions = new ResizeOptions(requestWidth, requestHeight);
				builder.setResizeOptions(mResizeOptions);
                 /* 设置解码配置 */
				builder.setImageDecodeOptions(imageDecodeOptions);
			} catch (Exception e) {
				// If setting the options fails, this is only logged and the request is built
				// without resize or decode options.
				LogUtils.iTag(TAG, "resize失败");
			}

			//只有比showThumbnaiMaxWidth和showThumbnaiMaxHeight小的时候才需要设置ThumbnailPreview
			if (requestWidth < showThumbnaiMaxWidth && requestHeight < showThumbnaiMaxHeight) {
				/** 设置缩略图 **/
				builder.setLocalThumbnailPreviewsEnabled(true);
			}
		}
	/* 设置支持按层次加载图片 */
		builder.setProgressiveRenderingEnabled(isNeedProgress);
        /* 设置bitmap的后置处理器 */
		if (processor != null) {
			builder.setPostprocessor(processor);
		}
		return builder.build();
	}

	private DraweeController getDraweeController(ImageRequest request, DraweeView img, boolean isNeedProgress, ControllerListener<ImageInfo> mControllerListener) {
		DraweeController controller = null;
		PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
				.setImageRequest(request);
		builder.setControllerListener(mControllerListener);
		if (isNeedProgress) {
			// The low-res request reuses the source URI with no resize or postprocessor. The
			// controller shows it until the main request completes.
			ImageRequest lowResImageRequest = ImageRequest.fromUri(request.getSourceUri());//低图
			builder.setLowResImageRequest(lowResImageRequest);
		}
		try {
			// Passing the view's current controller lets Fresco reuse it instead of allocating a
			// new one. Any failure is ignored and a fresh controller is built.
			builder.setOldController(img.getController());
		} catch (Exception e) {
		}
		controller = builder.build();
		return controller;
	}

	private DraweeHierarchy getDraweeHierarchy(DraweeView img, Integer placeholderImage, Integer failureImage) {
		GenericDraweeHierarchy draweeHierarchy = null;
		if (placeholderImage != null || failureImage != null) {
			if (img != null) {
				// The cast assumes the view uses a GenericDraweeHierarchy. An existing one is
				// changed in place and then set on the view again.
				draweeHierarchy = (GenericDraweeHierarchy) img.getHierarchy();
				if (draweeHierarchy == null) {
					// A view with no hierarchy gets a new one that holds only the drawables that
					// were passed.
					GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(AppCommon.APP_CONTEXT.getResources());
					if (placeholderImage != null) {
						builder.setPlaceholderImage(placeholderImage);
					}
					if (failureImage != null) {
						builder.setFailureImage(failureImage);
					}
					draweeHierarchy = builder.build();
				} else {
					if (placeholderImage != null) {
						draweeHierarchy.setPlaceholderImage(placeholderImage);
					}
					if (failureImage != null) {
						draweeHierarchy.setFailureImage(failureImage);
					}
				}
			}
		}
		return draweeHierarchy;
	}

	/**
	 * 检查该url是不是web url
	 *
	 * @return 如果是web url，则返回true，否则返回false
	 */
	public boolean checkPathIsNetUrl(String absolutePath) {
		boolean isNet = false;
		if (absolutePath != null && !"".equals(absolutePath)
				&& (absolutePath.contains("http://") || absolutePath.contains("https://"))) {
			isNet = true;
		}
		return isNet;

	}

	/**
	 * 检查该path是不是本地路径
	 *
	 * @param path
	 * @return 如果是本地已存在的文件路径，则返回true，否则返回false
	 */
	public boolean chePathIsLocalPath(String path) {
		// Only existence is tested, so a directory passes too; a null path makes the File
		// constructor throw.
		File mFile = new File(path);
		if (mFile.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * 清除内存缓存
	 */
	public void clearMemoryCache() {
		Fresco.getImagePipeline().clearMemoryCaches();
	}

	/**
	 * 清除磁盘缓存
	 */
	public void clearDiskCache() {
		Fresco.getImagePipeline().clearDiskCaches();
	}

	/**
	 * 暂停加载图片
	 */
	public void pauseLoading() {
		// Stops new pipeline work until resumeLoading is called, so the two calls should be
		// paired.
		Fresco.getImagePipeline().pause();
	}

	/**
	 * 恢复加载图片
	 */
	public void resumeLoading() {
		Fresco.getImagePipeline().resume();
	}

	/**
	 * 缩放
	 *
	 * @return
	 */
	public Bitmap zoomImage(Bitmap bgimage, double newWidth,
							double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		// Each axis is scaled on its own, so the aspect ratio can change. For example, 200x100 to
		// 100x100 gives scaleWidth 0.5 and scaleHeight 1.0.
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// Target sizes are truncated to int, and the matrix maps the source exactly onto that
		// canvas.
		Bitmap bitmap = Bitmap.createBitmap((int) newWidth, (int) newHeight,
				Bitmap.Config.ARGB_8888);
		Canvas targetCanvas = new Canvas(bitmap);
		// A null paint means no filtering is applied while scaling.
		targetCanvas.drawBitmap(bgimage, matrix, null);
		return bitmap;
	}



	/**
	 * 搜索页面的车界地图中
	 *
	 * @param backBitmap
	 * @param frontBitmap
	 * @param targetWidth
	 * @return
	 */
	public Bitmap mergeBitmapForSearchCarMapPeople(Bitmap backBitmap, Bitmap frontBitmap,  int targetWidth) {
		// Missing or recycled inputs are logged and give null, so callers must handle a null
		// result.
		if (backBitmap == null || backBitmap.isRecycled() || frontBitmap == null || frontBitmap.isRecycled()) {
			LogUtils.iTag(TAG, "backBitmap=" + backBitmap + ";frontBitmap=" + frontBitmap);
			return null;
		}


		try {
			Bitmap newBitmap = null;
			//生成透明基地图
			Bitmap bitmapClipBase = Bitmap.createBitmap(targetWidth, targetWidth, Bitmap.Config.ARGB_8888);
			Canvas canvasClipBase = new Canvas(bitmapClipBase);
			Rect clipBaseWithBackRect = new Rect(0, 0, bitmapClipBase.getWidth(), bitmapClipBase.getHeight());

			canvasClipBase.drawBitmap(backBitmap, new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight()), clipBaseWithBackRect, null);

			double colorBackBmpWidth = targetWidth;
			// Keeps the front bitmap's aspect ratio at the target width. For example, a 60x80
			// front with targetWidth 120 gives a height of 160.
			double colorBackBmpHeight = frontBitmap.getHeight() * (1.0 * colorBackBmpWidth / frontBitmap.getWidth());
			newBitmap = Bitmap.createBitmap(targetWidth, (int)colorBackBmpHeight, Bitmap.Config.ARGB_8888);


			Canvas canvasMarger = new Canvas(newBitmap);
			Rect rightRect = new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
			Rect leftRect = new Rect(0, 0, frontBitmap.getWidth(), frontBitmap.getHeight());

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			float basePointX = (float)(targetWidth/2.0);
			// Integer division: targetWidth 120 gives a centre Y of 55, and 121 gives 55 as well.
			// The radius is 40% of the width, so 120 gives 48.
			float basePointY = (float)(targetWidth/2 - 5);
			float circleRadius = targetWidth * 0.8f/2.0f;
			// The CLAMP shader samples the base at the same canvas coordinates, so the circle
			// shows the matching region of the back image. The circle is drawn after the front
			// bitmap, so it sits on top.
			BitmapShader bitmapShader = new BitmapShader(bitmapClipBase, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			paint.setShader(bitmapShader);
			canvasMarger.drawBitmap(frontBitmap, leftRect, rightRect, null);
			canvasMarger.drawCircle(basePointX, basePointY, circleRadius, paint);

			return newBitmap;
		} catch (Exception e) {
			// Any exception gives null; for example, createBitmap throws IllegalArgumentException
			// when targetWidth is 0.
			return null;
		}
	}
}
