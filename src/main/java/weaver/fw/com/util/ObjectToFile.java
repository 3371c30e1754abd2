package weaver.fw.com.util;

import android.content.Context;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import weaver.fw.com.WeaverApplication;

/**
 * Stores Java-serialized objects in files under the app's files directory.
 * writeObject(obj, key) keeps one file per server and user; writeObject(context, obj, key, addr)
 * one file per server (addr names the server when the application has none yet). The
 * multi-language detail has a folder of its own.
 */
public class ObjectToFile {

    private static final String OBJECT_DIR = "objectFile";
    private static final String MULTI_LANGUAGE_DIR = "multiLanguage";

    public static void writeObject(Object obj, String key) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        write(getDir(WeaverApplication.application, OBJECT_DIR), ActivityUtil.getServerAndUserString() + key, obj);
    }

    public static Object readObject(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        return read(getDir(WeaverApplication.application, OBJECT_DIR), ActivityUtil.getServerAndUserString() + key);
    }

    public static void deleteExitsFile(String key) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        File file = new File(getDir(WeaverApplication.application, OBJECT_DIR), ActivityUtil.getServerAndUserString() + key);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void writeObject(Context context, Object obj, String key, String addr) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        write(getDir(context, OBJECT_DIR), getServerKey(addr) + key, obj);
    }

    public static Object readObject(Context context, String key, String addr) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        return read(getDir(context, OBJECT_DIR), getServerKey(addr) + key);
    }

    public static void writeObjectInMultiLanguage(Context context, Object obj, String key, String addr) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        write(getDir(context, MULTI_LANGUAGE_DIR), getServerKey(addr) + key, obj);
    }

    /**
     * Writes the file kept for no server at all.
     */
    public static void writeObjectInMultiLanguageDefault(Context context, Object obj, String key, String addr) {
        if (StringUtils.isEmpty(key)) {
            return;
        }
        write(getDir(context, MULTI_LANGUAGE_DIR), (addr == null ? "" : ActivityUtil.getEnglishOrNomberForString(addr)) + key, obj);
    }

    public static Object readObjectInMultiLanguage(Context context, String key, String addr) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        return read(getDir(context, MULTI_LANGUAGE_DIR), getServerKey(addr) + key);
    }

    private static String getServerKey(String addr) {
        return ActivityUtil.getServerString(addr == null ? "" : addr);
    }

    private static File getDir(Context context, String name) {
        Context ctx = context != null ? context : WeaverApplication.application;
        File dir = new File(ctx.getFilesDir().getAbsoluteFile(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static void write(File dir, String name, Object obj) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)));
            out.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static Object read(File dir, String name) {
        File file = new File(dir, name);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fIn = null;
        try {
            fIn = new FileInputStream(file);
            in = new ObjectInputStream(fIn);
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (fIn != null) {
                try {
                    fIn.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
