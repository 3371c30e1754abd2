/*
 * Renders a text string as a square QR code bitmap, optionally with dark modules painted from a
 * fill image and a logo drawn over the centre. The short overloads fix UTF-8, error-correction
 * level "H" and a margin string, then delegate to the full createQRCodeBitmap. That method builds
 * an encoder hint table and asks QRCodeWriter for a width-by-width BitMatrix. It then maps every
 * matrix cell to one ARGB pixel and copies the pixel array into a new bitmap, which addLogo
 * overlays when a logo is given. Empty content, a non-positive width or a WriterException yields
 * null.
 */
package cc.zensator.lib.qr.show;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import cc.zensator.lib.qr.code.BarcodeFormat;
import cc.zensator.lib.qr.code.BitMatrix;
import cc.zensator.lib.qr.code.EncodeHintType;
import cc.zensator.lib.qr.code.QRCodeWriter;
import cc.zensator.lib.qr.code.WriterException;

import java.util.Hashtable;

class QRCodeUtil {

    /**
     * 生成二维码图片
     *
     * @param content 内容
     * @param size    二维码图片大小
     * @return 二维码位图，内容为空或大小不合法时返回null
     */
    public static Bitmap createQRCodeBitmap(String content, int size) {
        // Opaque black-on-white output with margin "4", no fill image and no logo.
        return createQRCodeBitmap(content, size, "UTF-8", "H", "4", Color.BLACK, Color.WHITE, null, null, 0);
    }

    /**
     * 生成二维码图片
     *
     * @param content    内容
     * @param size       二维码图片大小
     * @param qrColor    黑色色块颜色
     * @param whiteColor 白色色块颜色
     * @return 二维码位图，内容为空或大小不合法时返回null
     */
    public static Bitmap createQRCodeBitmap(String content, int size, int qrColor, int whiteColor) {
        return createQRCodeBitmap(content, size, "UTF-8", "H", "4", qrColor, whiteColor, null, null, 0);
    }

    /**
     * 生成二维码图片（透明背景）
     *
     * @param content     内容
     * @param size        二维码图片大小
     * @param logoBitmap  Logo位图对象
     * @param logoPercent Logo占二维码的比例，取值0到1，超出范围时使用默认值0.2
     * @return 二维码位图，内容为空或大小不合法时返回null
     */
    public static Bitmap createQRCodeBitmap(String content, int size, Bitmap logoBitmap, float logoPercent) {
        // Margin "0" and a transparent background leave only the dark modules and the logo opaque;
        // QrImageView renders through this overload.
        return createQRCodeBitmap(content, size, "UTF-8", "H", "0", Color.BLACK, Color.TRANSPARENT, null, logoBitmap, logoPercent);
    }

    /**
     * 生成二维码图片
     *
     * @param qrString 二维码图片内容
     * @param width    二维码图片宽度
     * @param bitmap   用于填充黑色色块的图片
     * @return 二维码位图，内容为空或大小不合法时返回null
     */
    public static Bitmap createQRCodeBitmap(String qrString, int width, Bitmap bitmap) {
        // Dark modules take their colour from the fill image at the same position instead of from
        // colorBlack.
        return createQRCodeBitmap(qrString, width, "UTF-8", "H", "0", Color.BLACK, Color.WHITE, bitmap, null, 0);
    }

    /**
     * 生成二维码图片
     *
     * @param qrString             二维码内容
     * @param width                二维码图片宽度
     * @param characterSet         字符集/字符转码格式
     * @param errorCorrectionLevel 容错级别
     * @param margin               空白边距(二维码与边框的空白区域)
     * @param colorBlack           黑色色块
     * @param whiteColor           白色色块
     * @param bitmap               图片对象
     * @param logoBitmap           Logo对象
     * @param logoPercent          Logo占二维码的比例，取值0到1，超出范围时使用默认值0.2
     * @return 二维码位图，内容为空、大小不合法或编码失败时返回null
     */
    public static Bitmap createQRCodeBitmap(String qrString, int width,
                                            String characterSet, String errorCorrectionLevel, String margin,
                                            int colorBlack, int whiteColor, Bitmap bitmap, Bitmap logoBitmap, float logoPercent) {
        // 字符串内容判空
        if (TextUtils.isEmpty(qrString)) {
            return null;
        }
        // 宽度必须大于0
        if (width <= 0) {
            return null;
        }
        try {
            /** 1.设置二维码相关配置,生成BitMatrix(位矩阵)对象 */
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // Each hint is put into the table only when its string is non-empty, so null or ""
            // simply omits that setting.
            if (!TextUtils.isEmpty(characterSet)) {
                // 字符转码格式设置
                hst.put(EncodeHintType.CHARACTER_SET, characterSet);
            }
            if (!TextUtils.isEmpty(errorCorrectionLevel)) {
                // 容错级别设置
                hst.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            }
            if (!TextUtils.isEmpty(margin)) {
                // 空白边距设置
                hst.put(EncodeHintType.MARGIN, margin);
            }
            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            BitMatrix matrix = new QRCodeWriter().encode(qrString, BarcodeFormat.QR_CODE, width, width, hst);
            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            if (bitmap != null) {
                // Scaling the fill image to exactly width by width keeps every getPixel(x, y) in
                // the loop below inside its bounds; filter false turns off bilinear filtering.
                bitmap = Bitmap.createScaledBitmap(bitmap, width, width, false);
            }
            // Row-major layout: cell (x, y) is stored at y * width + x, matching the stride of
            // width given to setPixels; with width 400, cell (3, 2) lands at index 803.
            int[] pixels = new int[width * width];
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    // bitMatrix.get(x,y)方法返回true是黑色色块，false是白色色块
                    if (matrix.get(x, y)) {
                        if (bitmap != null) {
                            pixels[y * width + x] = bitmap.getPixel(x, y);
                        } else {
                            // 默认黑色色块
                            pixels[y * width + x] = colorBlack;
                        }
                    } else {
                        // 默认白色色块
                        pixels[y * width + x] = whiteColor;
                    }
                }
            }
            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值,并返回Bitmap对象 */
            Bitmap bitmap2 = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            bitmap2.setPixels(pixels, 0, width, 0, 0, width, width);
            if (logoBitmap != null) {
                return addLogo(bitmap2, logoBitmap, logoPercent);
            } else {
                return bitmap2;
            }
        } catch (WriterException e) {
            // Only WriterException is caught; it is printed and execution falls through to return
            // null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo, float logoPercent) {
        if (src == null) {
            return null;
        }
        if (logo == null) {
            return src;
        }
        // logo占二维码的比例，超出范围时使用默认值
        if (logoPercent < 0 || logoPercent > 1) {
            // Values outside 0..1 fall back to 0.2; 0 itself passes this check.
            logoPercent = 0.2f;
        }
        // 获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // The code is copied onto a fresh bitmap, so src is only read and the logo is drawn on the
        // copy.
        Bitmap result = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, (Paint) null);
        // The two factors resize the logo to logoPercent of the code on each axis separately,
        // pivoting on the code's centre, so a logo whose aspect ratio differs from the code is
        // stretched; a 400x400 code with a 100x100 logo and 0.2 gives 0.8 on both axes.
        canvas.scale(srcWidth * logoPercent / logoWidth, srcHeight * logoPercent / logoHeight, srcWidth / 2, srcHeight / 2);
        // The unscaled logo is placed centred on the pivot so the scale shrinks it around the
        // centre: with the numbers above it is placed at 150..250 and ends up at 160..240, an
        // 80-pixel square, 20% of 400; integer halving rounds down for odd sizes.
        canvas.drawBitmap(logo, srcWidth / 2 - logoWidth / 2, srcHeight / 2 - logoHeight / 2, (Paint) null);
        return result;
    }


}
