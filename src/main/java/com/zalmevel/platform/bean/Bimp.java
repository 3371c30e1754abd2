/*
 * Keeps a process-wide map of selected bitmaps and loads image files as Bitmaps, scaling down only
 * files larger than 2 MB. checkFileSize turns a byte length into the given unit and compares it
 * with a limit. revitionImageSize uses that check to decide whether to read the image bounds first
 * and pick a power-of-two sample size before the real decode.
 */
package com.zalmevel.platform.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;

public class Bimp {
    // 记录选中的的map
	public static LinkedHashMap<String, Bitmap> selectedMap = new LinkedHashMap<String, Bitmap>();// 存储选择图片

    public static boolean act_bool = true;

    /**
     * 清空选中的图片
     */
    public static void clearDatas() {
        Bimp.selectedMap.clear();
    }

    /**
     * 验证文件大小
     *
     * @param fileLength 文件长度
     * @param fileSize   限制大小,只填写数字，例如限制1M，则此处填1
     * @param unit       单位，B/K/M/G
     * @return 未超过限制返回true，超过限制或出错返回false
     */
    public static boolean checkFileSize(Long fileLength, int fileSize, String unit) {
        boolean isok = true;
        try {
            double len = 0.0;
            // A null unit or null fileLength throws inside the try and yields false; an unknown
            // unit leaves len at 0.0, so the check passes. Example: 3,145,728 bytes with "M" gives
            // 3.0, which is over 2, so the result is false.
            if ("B".equals(unit.toUpperCase())) {

                len = (double) fileLength;

            } else if ("K".equals(unit.toUpperCase())) {
                len = (double) fileLength / 1024;

            } else if ("M".equals(unit.toUpperCase())) {
                len = (double) fileLength / (1024 * 1024);

            } else if ("G".equals(unit.toUpperCase())) {
                // 1024*1024*1024 is 1,073,741,824, which still fits in an int, so the divisor does
                // not overflow.
                len = (double) fileLength / (1024 * 1024 * 1024);

            }
            if (len > fileSize) {
                isok = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isok = false;
        }
        return isok;
    }

    /*
     * 根据图片的文件路径获得Bitmap对象，文件超过2M时按比例缩小，使宽高都不超过1000
     * @param path
     * @return
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        File f = new File(path);

        BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));

        BitmapFactory.Options options = new BitmapFactory.Options();

        // A bounds-only decode fills outWidth and outHeight but reads the stream, so the stream is
        // closed and reopened before the real decode; files of 2 MB or less skip this and decode
        // at full size.
        if (!Bimp.checkFileSize(f.length(), 2, "M")) {
            options.inJustDecodeBounds = true;
            NBSBitmapFactoryInstrumentation.decodeStream(in, null, options);
            in.close();

            // 计算缩放倍数，使宽高都不超过1000
            int i = 0;

            // Example: a 4000x3000 image gives 2000 at i=1 and 1000 at i=2, which is not over
            // 1000, so i=2 and inSampleSize=4, about 1000x750.
            while ((options.outWidth >> i > 1000) || (options.outHeight >> i > 1000)) {
                i++;
            }

            in = new BufferedInputStream(new FileInputStream(new File(path)));
            options.inSampleSize = (int) Math.pow(2.0D, i);
            options.inJustDecodeBounds = false;
        }

        // The finally closes whichever stream is current, either the original one or the one
        // reopened after the bounds pass.
        try {
            return NBSBitmapFactoryInstrumentation.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }


}
