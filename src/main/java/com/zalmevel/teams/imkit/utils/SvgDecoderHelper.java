/*
 * Adds SVG support to the Fresco image pipeline. The format checker tags matching headers as
 * SVG_FORMAT, the decoder parses those bytes with AndroidSVG into a CloseableSvgImage, and the
 * drawable factory wraps that image in a drawable that renders at whatever bounds it is given. The
 * three parts connect through SVG_FORMAT and CloseableSvgImage.
 */
package com.zalmevel.teams.imkit.utils;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.facebook.imageformat.ImageFormat;
import com.facebook.imageformat.ImageFormatCheckerUtils;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.drawable.DrawableFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

@SuppressWarnings("deprecation")
public class SvgDecoderHelper {
    /**
     * 注册格式
     */
    public static final ImageFormat SVG_FORMAT = new ImageFormat("SVG_FORMAT", "svg");
    /**
     * 网络上图片可能是 '<?xml'开头，但实际SVG图片。
     */
    private static final byte[][] POSSIBLE_HEADER_TAGS = new byte[][]{
            ImageFormatCheckerUtils.asciiBytes("<?xml")
    };
    /**
     * 标准 SVG头，以UTF-8 编码
     */
    public static final String HEADER_TAG2 = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<svg";

    /**
     * Tag that marks SVG content, either at the very start of the header or somewhere after an XML
     * declaration.
     */
    private static final String HEADER_TAG = "<svg";

    /**
     * 实现格式检查类
     */
    public static class SvgFormatChecker implements ImageFormat.FormatChecker {
        public static final byte[] HEADER = ImageFormatCheckerUtils.asciiBytes(HEADER_TAG);
        public static final byte[] HEADER2 = ImageFormatCheckerUtils.asciiBytes(HEADER_TAG2);

        public SvgFormatChecker() {
        }

        public int getHeaderSize() {
            return HEADER2.length;
        }

        /**
         * Returns null when fewer header bytes than the full declaration-plus-tag are available.
         * Bytes that start with the svg tag match at once; bytes that start with an XML
         * declaration match only if the svg tag appears anywhere in the header. Any other header
         * yields null so other checkers can claim it.
         */
        public ImageFormat determineFormat(byte[] headerBytes, int headerSize) {
            if (headerSize < this.getHeaderSize()) {
                return null;
            }

            if (ImageFormatCheckerUtils.startsWithPattern(headerBytes, HEADER)) {
                return SVG_FORMAT;
            }

            for (byte[] headerTag : POSSIBLE_HEADER_TAGS) {
                if (ImageFormatCheckerUtils.startsWithPattern(headerBytes, headerTag)) {
                    final int index =
                            ImageFormatCheckerUtils.indexOfPattern(
                                    headerBytes, headerBytes.length, HEADER, HEADER.length);
                    if (index > -1) {
                        return SVG_FORMAT;
                    }
                }
            }


            return null;
        }
    }

    /**
     * 解码类，Fresco在解码时会调用该类。
     */
    public static class SvgDecoder implements ImageDecoder {

        public SvgDecoder() {
        }

        /**
         * Parses the whole encoded stream; on a parse error it prints the trace and returns null
         * instead of an image.
         */
        public CloseableImage decode(
                EncodedImage image, int length, QualityInfo qualityInfo, ImageDecodeOptions options) {
            try {
                SVG svg = SVG.getFromInputStream(image.getInputStream());
                return new CloseableSvgImage(svg);
            } catch (SVGParseException e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    /**
     * 实现Drawable 工厂接口，检测是否支持该drawable
     */
    public static class SvgDrawableFactory implements DrawableFactory {

        public SvgDrawableFactory() {
        }

        /**
         * Claims only images made by SvgDecoder, so the cast in createDrawable holds for every
         * image it is asked to handle.
         */
        public boolean supportsImageType(CloseableImage image) {
            return image instanceof CloseableSvgImage;
        }

        public Drawable createDrawable(CloseableImage image) {
            return new SvgPictureDrawable(((CloseableSvgImage) image).getSvg());
        }
    }


    /**
     * 实现CloseableImage ，用于创建drawable
     */
    public static class CloseableSvgImage extends CloseableImage {
        /**
         * Holds the parsed SVG with no bitmap, so width, height and byte size are reported as 0,
         * and close only sets a flag.
         */
        private final SVG mSvg;
        private boolean mClosed = false;

        public CloseableSvgImage(SVG svg) {
            this.mSvg = svg;
        }

        public SVG getSvg() {
            return this.mSvg;
        }

        public void close() {
            this.mClosed = true;
        }

        public boolean isClosed() {
            return this.mClosed;
        }

        public int getWidth() {
            return 0;
        }

        public int getHeight() {
            return 0;
        }

        public int getSizeInBytes() {
            return 0;
        }
    }

    /**
     * 继承PictureDrawable ,便于设置Picture .这里会自适应大小，进而根据不同的hdpi来显示比较清晰的图像
     */
    public static class SvgPictureDrawable extends PictureDrawable {
        private final SVG mSvg;

        public SvgPictureDrawable(SVG svg) {
            super(null);
            this.mSvg = svg;
        }

        /**
         * Re-renders the picture at each new bounds size, so the vector image is drawn at the
         * exact pixel size instead of being scaled. Until bounds are set it has no picture.
         */
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            this.setPicture(this.mSvg.renderToPicture(bounds.width(), bounds.height()));
        }
    }
}
