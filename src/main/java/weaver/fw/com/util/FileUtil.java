package weaver.fw.com.util;

import android.text.TextUtils;

import java.io.File;

/**
 * Checks and deletes files by path.
 */
public class FileUtil {

    public static boolean hasFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
