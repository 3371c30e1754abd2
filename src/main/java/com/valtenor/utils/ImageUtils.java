package com.valtenor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ImageUtils {

	/**
	 * 获取图片的OPTS
	 * 
	 * @param data
	 * @return
	 */
	public static BitmapFactory.Options decodeSample(byte[] data) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decoding fills only outWidth and outHeight and returns no
		// bitmap. The returned opts carry the image size for calculateInSampleSize.
		opts.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeByteArray(data,0,data.length,opts);
		return opts;
	}

	/**
	 * 压缩图片
	 * 
	 * @param data
	 *            图片数组
	 * @param opts
	 *            OPTS
	 * @param reqWidth
	 *            最小宽度
	 * @param reqHeight
	 *            最小高度
	 * @return 压缩过后的图片
	 */
	public static Bitmap decodeSampledBitmapFromByteArray(byte[] data,
			BitmapFactory.Options opts, int reqWidth, int reqHeight) {

		// opts must already hold the bounds from decodeSample, or the sample size is computed from
		// zero dimensions and stays 1.
		opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);

		// Must be reset, or the second decode also returns no pixels.
		opts.inJustDecodeBounds = false;
		return NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, opts);
	}

	/**
	 * 图片的缩放因子
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Only the shorter side is compared. For a 4000x3000 image with a 1000x1000 request, the
		// factor is round(3000/1000) = 3.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	/**
	 * 根据图片的路径返回图片
	 * 
	 * @param path
	 *            图片路径
	 * @return
	 */
	public static Bitmap getBitmapByPath(String path) {
		return getBitmapByPath(path, null);
	}

	/**
	 * 根据图片的路径返回图片
	 * 
	 * @param path
	 * @param opts
	 *            图片的宽高
	 * @return
	 */
	public static Bitmap getBitmapByPath(String path, BitmapFactory.Options opts) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			File file = new File(path);
			fis = new FileInputStream(file);
			bitmap = NBSBitmapFactoryInstrumentation.decodeStream(fis, null,opts);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// Decoding too large an image returns null instead of propagating the error.
			e.printStackTrace();
		} finally {
			try {
				// The empty catch also absorbs the null stream left when opening the file failed.
				fis.close();
			} catch (Exception e) {
			}
		}
		return bitmap;
	}

}
