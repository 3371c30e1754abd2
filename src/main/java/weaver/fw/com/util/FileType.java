package weaver.fw.com.util;

/**
 * File name extensions by kind.
 */
public class FileType {

    private static final String[] PHOTO_TYPE = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};

    public static String[] getPhotoType() {
        return PHOTO_TYPE.clone();
    }
}
