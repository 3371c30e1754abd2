/*
 * Decodes image files into bitmaps at reduced sample sizes, rotates them by their EXIF
 * orientation, composites and crops them, re-encodes them as JPEG or PNG, and formats colour
 * values as hex text. The file decoders first read only the bounds, turn them into an
 * inSampleSize, and then decode a second time. scaleAndCompress chains cropToThumbnail,
 * withBackgroundColor, a JPEG quality loop and decodeBytes. Several methods recycle the bitmap
 * they are given, so a caller must use only the returned bitmap after passing one to
 * withBackgroundColor, cropToThumbnail, rotate with 90, scaleAndCompress, or saveJpeg on success.
 */
package com.nj.wellsign.young.wellsignsdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils
{
    /**
     * Picks the larger of the rounded height and width ratios so the decode fits roughly within
     * reqWidth by reqHeight, and returns 1 when both sides already fit. Example: 4000x3000 with a
     * 1000x1000 request gives heightFactor 3 and widthFactor 4, so 4. Rounding can undershoot,
     * because a ratio of 1.4 rounds to 1. BitmapFactory rounds inSampleSize down to a power of
     * two, so a result of 3 acts as 2.
     */
    private static int calcSampleSizeInBounds(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        int inSampeSize = 1;

        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > reqHeight || width > reqWidth)
        {
            final int heightFactor = Math.round((float) height / (float) reqHeight);
            final int widthFactor = Math.round((float) width / (float) reqWidth);
            inSampeSize = heightFactor >= widthFactor ? heightFactor : widthFactor;
        }
        return inSampeSize;
    }

    /**
     * Divides the longer side by 1000 with integer division, then subtracts one and floors the
     * result at 1, so it samples less than the plain ratio. Example: 4500x3000 gives 4, minus 1,
     * so 3. 1800x1200 gives 1, minus 1 is 0, which is raised to 1. Sides up to 1000 keep 1.
     */
    private static int calcSampleSize(BitmapFactory.Options options)
    {
        int inSampeSize = 1;

        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height > 1000 || width > 1000)
        {
            if (height > width)
            {
                inSampeSize = height / 1000;
            }
            else
            {
                inSampeSize = width / 1000;
            }
        }

        inSampeSize -= 1;
        if (inSampeSize < 1)
            inSampeSize = 1;

        return inSampeSize;
    }

    /**
     * Fills a new bitmap of the source's size and config with color, then draws src on top, so
     * transparent areas show the colour. src is recycled, so only the returned bitmap may be used
     * afterwards.
     */
    public static Bitmap withBackgroundColor(int color, Bitmap src)
    {
        Paint paint = new Paint();
        paint.setColor(color);

        Bitmap target = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
        Canvas c = new Canvas(target);
        c.drawRect(0, 0, src.getWidth(), src.getHeight(), paint);
        c.drawBitmap(src, 0, 0, paint);

        src.recycle();

        return target;
    }

    /**
     * Copies every pixel into a new ARGB_8888 bitmap and sets alpha to 0 where red, green and blue
     * are all at least 135, so white and light grey become fully transparent while other pixels
     * keep their alpha. Example: (200,180,150) turns transparent, but (200,180,134) keeps its
     * alpha. src itself is left as it is.
     */
    public static Bitmap makeWhiteTransparent(Bitmap src) {
        Bitmap bitmap=Bitmap.createBitmap(src.getWidth(),src.getHeight(), Bitmap.Config.ARGB_8888);
        if(src != null) {
             int width = src.getWidth();
             int height = src.getHeight();//get image length and width
             int green = 0;
             int red = 0;
             int blue = 0;
             int alpha = 0;
             //traverse all pixels
             for (int i = 0; i < height; i++)
             {
                 for (int j = 0; j < width; j++)
                 {
                     int color = src.getPixel (j, i);//get the color value of current pixel
                     green = Color.green(color);  //get green value
                     red = Color.red(color);//get red value
                     blue = Color.blue(color);//get blue value
                     alpha = Color.alpha(color);//get alpha value
                     if(red >= 135 && green >= 135 &&blue >= 135){//if the pixel value is the value we filtered, we rewrite its alpha value
                         alpha=0;
                     }
                    bitmap.setPixel (j, i, Color.argb(alpha,red,green, blue)) ;//update the pixel value
                  }
              }
          }
        return bitmap;
      }

    /**
     * Returns null without touching src when either size is zero. Otherwise ThumbnailUtils scales
     * and centre-crops src to exactly width by height, and with OPTIONS_RECYCLE_INPUT it may
     * recycle src itself.
     */
    public static Bitmap cropToThumbnail(Bitmap src, int width, int height)
    {
        Bitmap result = null;
        if (width == 0 || height == 0)
            return result;
        result = ThumbnailUtils.extractThumbnail(src, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        src.recycle();
        return result;
    }

    /**
     * Limits the longer side to 2600 pixels while keeping the aspect ratio, flattens any
     * transparency onto white, and encodes as JPEG from quality 99 downward until the bytes fit in
     * denom. Those bytes are written to destFilePath and returned decoded. Example: 5200x3900
     * becomes 2600x1950.
     */
    public static Bitmap scaleAndCompress(Bitmap bitmap, int denom, String destFilePath)
    {
        byte[] bytes = null;
        int quality = 99;
        int maxSize = 2600;
        // Width is checked first, so a bitmap that is too large both ways is scaled by its width
        // alone. Example: 3000x6000 becomes 2600x5200, and its height stays above 2600.
        if (bitmap.getWidth() > maxSize)
        {
            bitmap = cropToThumbnail(bitmap, maxSize, (int) ((float) maxSize / bitmap.getWidth() * bitmap.getHeight()));
        }
        else if (bitmap.getHeight() > maxSize)
        {
            bitmap = cropToThumbnail(bitmap, (int) ((float) maxSize / bitmap.getHeight() * bitmap.getWidth()), maxSize);
        }
        // cropToThumbnail returns null when a computed side truncates to 0. Example: 10000x3 gives
        // (int)(0.26*3) = 0.
        if (bitmap == null)
            return null;

        Bitmap wb = bitmap;
        // JPEG has no alpha channel, so transparent pixels are painted onto white first.
        // withBackgroundColor recycles its input, and wb then refers to the new copy.
        if (bitmap.hasAlpha())
        {
            wb = withBackgroundColor(Color.WHITE, wb);
        }

        try
        {
            try
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                do
                {
                    wb.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                    bytes = baos.toByteArray();
                    // Resetting between passes makes each toByteArray hold only the latest
                    // encoding.
                    baos.reset();
                    // Qualities run 99, 94, … 4. After the pass at 4 the loop stops and keeps
                    // those bytes even if they exceed denom.
                    quality -= 5;
                }
                while (bytes.length > denom && quality > 0);

                FileOutputStream fos = new FileOutputStream(new File(destFilePath));
                try
                {
                    fos.write(bytes);
                    fos.flush();
                }
                finally
                {
                    fos.close();
                }
            }
            catch (Exception e)
            {
                // A failed write is only logged. bytes still hold the last encoding and are
                // decoded and returned.
                e.printStackTrace();
            }
        }
        finally
        {
            // wb is recycled whether or not the write succeeded, so the result is always a fresh
            // decode of the JPEG bytes.
            wb.recycle();
        }

        return decodeBytes(bytes);
    }

    /**
     * Returns null for a null or empty array without calling the decoder; otherwise it decodes the
     * whole array.
     */
    public static Bitmap decodeBytes(byte[] b)
    {
        if (b != null && b.length > 0)
            return NBSBitmapFactoryInstrumentation.decodeByteArray(b, 0, b.length);
        return null;
    }

    /**
     * Reads the EXIF orientation before decoding, decodes with decodeSampled, and rotates only
     * when the orientation is 90, because rotate passes other angles through unchanged, so 180 and
     * 270 stay as decoded. It then writes a quality-100 JPEG to destFileName. Write failures are
     * only logged, and the bitmap is still returned.
     */
    public static Bitmap rotateAndSaveJpeg(String fileName, int denom, String destFileName)
    {
        int rotateDegree = readExifRotation(fileName);
        Bitmap bitmap = decodeSampled(fileName);
        if(rotateDegree == 90)
            bitmap = rotate(rotateDegree, bitmap);
        try {
            FileOutputStream fos = new FileOutputStream(destFileName);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns null for a null or empty path or a missing file. Otherwise it decodes at full size
     * in RGB_565, which uses two bytes per pixel and has no alpha.
     */
    public static Bitmap decodeFileIfExists(String path)
    {
        if (TextUtils.isEmpty(path))
            return null;

        File file = new File(path);
        if (file.exists())
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            return NBSBitmapFactoryInstrumentation.decodeFile(path, options);
        }
        else
            return null;
    }

    /**
     * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees. A missing tag defaults to
     * ORIENTATION_NORMAL and gives 0, as do the flipped orientations and an IOException while
     * opening the file.
     */
    public static int readExifRotation(String fileName)
    {
        ExifInterface exif;
        try
        {
            exif = new ExifInterface(fileName);
            int deg;
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (exifOrientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    deg = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    deg = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    deg = 270;
                    break;
                default:
                    deg = 0;
            }
            return deg;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Encodes target as lossless PNG, where the quality argument is ignored, and passes the bytes
     * to DeviceUtil.writeBytesToFile. target is not recycled.
     */
    public static void savePng(Bitmap target, String dir, String filename)
    {
        if (target == null)
            return;

        byte[] bytes = null;
        try
        {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            target.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            bytes = outputStream.toByteArray();
            outputStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        DeviceUtil.writeBytesToFile(bytes, dir, filename);
    }

    /**
     * Only 90 makes a filtered, rotated copy and recycles the input. Any other value, including
     * 180 and 270, returns the same bitmap unchanged, and a null bitmap gives null.
     */
    public static Bitmap rotate(int degrees, Bitmap bitmap)
    {
        if (bitmap == null)
            return null;
        switch (degrees)
        {
            case 90:
            {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                bitmap.recycle();
                return rotated;
            }
            default:
                return bitmap;
        }
    }
    /**
     * Encodes bm as quality-100 JPEG in memory, then writes it to filename. bm is recycled only
     * after the write and close succeed, so after a FileNotFoundException or IOException the
     * caller still holds a usable bitmap. The parent folder is not created here.
     */
    public static final void saveJpeg(Bitmap bm, String filename)
    {
        File file = new File(filename);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] bytes = outputStream.toByteArray();

        try
        {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try
            {
                fileOutputStream.write(bytes);
            }
            finally
            {
                fileOutputStream.close();
            }
            bm.recycle();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The bounds-only pass fills outWidth and outHeight without allocating pixels.
     * calcSampleSizeInBounds turns them into a sample size, and the second pass decodes in
     * RGB_565. Example: a 4000x3000 file with a 1000x1000 request decodes at 1000x750.
     */
    public static Bitmap decodeScaled(String filePathName, int reqWidth, int reqHeight)
    {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(filePathName, options);

        // Calculate inSampleSize
        options.inSampleSize = calcSampleSizeInBounds(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return NBSBitmapFactoryInstrumentation.decodeFile(filePathName, options);
    }

    /**
     * Uses the same two-pass decode as decodeScaled but with calcSampleSize's 1000-pixel rule.
     * Example: a 4500x3000 photo gets sample size 3, which the decoder treats as 2, so it decodes
     * at 2250x1500.
     */
    public static Bitmap decodeSampled(String fileName)
    {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        NBSBitmapFactoryInstrumentation.decodeFile(fileName, options);

        // Calculate inSampleSize
        options.inSampleSize = calcSampleSize(options);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return NBSBitmapFactoryInstrumentation.decodeFile(fileName, options);
    }

    /**
     * Reads the bounds from one stream, then reopens the file to decode with a power-of-two sample
     * size. On OutOfMemoryError it multiplies the sample size by 8 and tries once more, and gives
     * null if that also fails. Any other exception, such as a missing file, is logged and gives
     * null.
     */
    public static Bitmap decodeDownsampled(String path) {
        if (path == null) {
            return null;
        }
        Bitmap ret;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream s = new FileInputStream(path);
            NBSBitmapFactoryInstrumentation.decodeStream(s, null, o);
            s.close();

            int imageHeight = o.outHeight;
            int imageWidth = o.outWidth;
            final int SC = 1024;
            int scale = 1;
            if (imageHeight > SC || imageWidth > SC) {
                // log(1024/max)/log(0.5) equals log2(max/1024). Example: 3000 gives round(1.55) =
                // 2 and scale 4, which decodes to 750; 1400 gives round(0.45) = 0, so the scale
                // stays 1.
                double maxDimension = Math.max(imageHeight, imageWidth);

                // power of two that brings the longer side near 1024
                scale = (int) Math.pow(2, (int) Math.round(Math.log(SC
                                / maxDimension)
                                / Math.log(0.5)));
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            FileInputStream stream2 = new FileInputStream(path);
            try {
                ret = NBSBitmapFactoryInstrumentation.decodeStream(stream2, null, o2);
            } catch (OutOfMemoryError oom) {
                o2.inSampleSize *= 8;
                // The failed decode has consumed the first stream, so it is closed and a fresh one
                // opened for the retry.
                stream2.close();
                stream2 = new FileInputStream(path);
                try {
                    ret = NBSBitmapFactoryInstrumentation.decodeStream(stream2, null, o2);
                } catch (OutOfMemoryError oom2) {
                    ret = null;
                }

            } finally {
                // After a retry stream2 refers to the reopened stream, so this closes whichever
                // stream was used last.
                stream2.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * Keeps only the low 8 bits and pads to two upper-case hex digits. Example: 10 gives "0A" and
     * 0x1FF gives "FF".
     */
    public static String toHexByte(int value)
    {
        String hexBytes = Integer.toHexString(value & 0xff);
        if (hexBytes.length() == 1)
            hexBytes = "0" + hexBytes;
        return hexBytes.toUpperCase() + "";
    }

    /**
     * Builds "0x" followed by the red, green and blue bytes and drops alpha. Example: 0xFF336699
     * gives "0x336699". Each channel is also printed to standard output.
     */
    public static String toHexColor(int value)
    {
        StringBuffer hexColor = new StringBuffer();
        hexColor.append("0x");
        int r = (value & 0x00ff0000) >> 16;
        String hexR = toHexByte(r);
        System.out.println("R:" + hexR);
        hexColor.append(hexR);
        int g = (value & 0x0000ff00) >> 8;
        String hexG = toHexByte(g);
        System.out.println("G:" + hexG);
        hexColor.append(hexG);
        int b = value & 0x000000ff;
        String hexB = toHexByte(b);
        System.out.println("B:" + hexB);
        hexColor.append(hexB);
        return hexColor.toString();
    }
}
