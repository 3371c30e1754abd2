/*
 * Decodes QR codes from still images and returns the text, or an empty string when nothing is
 * found or decoding fails. hwScanImage hands a bitmap to the HMS scan kit in photo mode. The
 * scanImage overloads take a bitmap, either loaded from a content Uri or passed in, and convert
 * its ARGB pixels into an NV21-style YUV buffer with getBitmapYUVBytes and encodeYUV420SP. They
 * then decode that buffer with the ZXing QR reader in decodeYUVByZxing. Both conversion and
 * decoding recycle bitmaps, so callers must not use a bitmap after passing it in.
 */
package weaver.fw.com.scanning;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.io.IOException;

import weaver.fw.com.WeaverApplication;

public class QRcodeUtils {

    /**
     * Takes the first entry of the scan kit's result array; a null array, an empty array, an empty
     * value or any exception leaves the result as the empty string.
     */
    public static String hwScanImage(Bitmap bitmap){
        String result = "";
        try {
            // 使用华为扫码服务识别图片中的二维码
            HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(WeaverApplication.application, bitmap,
                    new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create());

            if(hmsScans != null && hmsScans.length>0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())){
                result = hmsScans[0].getOriginalValue();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 识别二维码图片
     * @param uriPath 图片地址
     * @return 识别结果
     */
    public static String scanImage(Uri uriPath) {
        String qrResult = "";
        try{
            //根据路径获取图片
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(WeaverApplication.application.getContentResolver(), uriPath);
            if(bitmap != null){
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                qrResult = decodeYUVByZxing(getBitmapYUVBytes(bitmap), width, height);
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return qrResult;
    }

    public static String scanImage(Bitmap bitmap) {
        String qrResult = "";
        if(bitmap != null){
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                qrResult = decodeYUVByZxing(getBitmapYUVBytes(bitmap), width, height);
                bitmap.recycle();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return qrResult;
    }

    //Zxing代码实现
    private static Bitmap getSmallerBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            int sampleSize = ((bitmap.getWidth() * bitmap.getHeight()) / 160000);
            if (sampleSize <= 1) {
                return bitmap;
            }
            Matrix m = new Matrix();
            m.postScale((float) (1 / Math.sqrt(sampleSize)), (float) (1 / Math.sqrt(sampleSize)));
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        return null;
    }

    /**
     * Buffer size is the full Y plane plus half the area rounded up to even sides; for a 5x3
     * bitmap that is 15 + (6*4)/2 = 27 bytes, which exactly fits the 6 chroma pairs written for
     * rows 0 and 2 and columns 0, 2 and 4.
     */
    public static byte[] getBitmapYUVBytes(Bitmap bitmap) {
        if (bitmap != null) {
            // S1:取得bitmap的像素数组
            int inputWidth = bitmap.getWidth();
            int inputHeight = bitmap.getHeight();
            int[] argb = new int[inputWidth * inputHeight];

            bitmap.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);

            // S2:准备容器
            int requiredWidth = inputWidth % 2 == 0 ? inputWidth : inputWidth + 1;
            int requiredHeight = inputHeight % 2 == 0 ? inputHeight : inputHeight + 1;

            byte[] yuv = new byte[inputWidth * inputHeight + ((requiredWidth) * (requiredHeight)) / 2];

            encodeYUV420SP(yuv, argb, inputWidth, inputHeight);

            // The source bitmap is recycled here, before the caller decodes the buffer.
            bitmap.recycle();

            return yuv;
        }
        return null;
    }

    /**
     * Fills yuv with one luma byte per pixel, then starting at frameSize writes interleaved V and
     * U bytes; the alpha bits of each pixel are ignored.
     */
    private static void encodeYUV420SP(byte[] yuv, int[] argb, int width, int height) {

        // 帧图片的像素大小
        int frameSize = width * height;

        int y, u, v;

        // Y的index从0开始
        int yIndex = 0;
        int uvIndex = frameSize;

        // ---循环所有像素点，RGB转YUV---
        int index = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {

                int r = (argb[index] & 0xff0000) >> 16;
                int g = (argb[index] & 0xff00) >> 8;
                int b = (argb[index] & 0xff);

                // well known RGB to YUV algorithm
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;

                // NV21 has a plane of Y and interleaved planes of VU each sampled by a factor of 2
                //    meaning for every 4 Y pixels there are 1 V and 1 U.  Note the sampling is every other
                //    pixel AND every other scanline.
                // ---Y---
                yuv[yIndex++] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));

                // ---UV---
                if (j % 2 == 0 && i % 2 == 0) {
                    yuv[uvIndex++] = (byte) ((v < 0) ? 0 : ((v > 255) ? 255 : v));
                    yuv[uvIndex++] = (byte) ((u < 0) ? 0 : ((u > 255) ? 255 : u));
                }
                index++;
            }
        }
    }


    /**
     * 利用 Zxing 识别二维码
     */
    private static String decodeYUVByZxing(byte[] yuvs, int width, int height) {
        String qrResult = "";
        if(yuvs != null && width>0 && height >0){
            try{
                // The source reads only the luma plane, uses the whole frame as its crop, and with
                // true mirrors each row horizontally.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(yuvs, width, height, 0, 0, width, height, true);

                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                QRCodeReader reader = new QRCodeReader();

                // The reader throws when no QR code is found or the code cannot be read; that
                // exception is caught below, so the method returns an empty string.
                Result result = reader.decode(bitmap);
                if(result != null) {
                    qrResult = result.getText();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return qrResult;
    }

}
