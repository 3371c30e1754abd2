/*
 * Stores objects with Java serialization as files in a "settingInfo" folder under the app's files
 * directory. Each file name is the string derived from addr followed by the key, so the same key
 * under different server addresses lands in separate files. writeObject and readObject must
 * receive the same addr and key for a round trip. An object that is not Serializable makes the
 * write fail, and the error is only printed.
 */
package weaver.fw.com.util;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import weaver.fw.com.WeaverApplication;

public class SettingInfoUtil {

    public static final String SETTING_FILE_NAME = "SettingInfo";
    /**
     *
     * 保存对象
     * @param obj
     * @param addr ： 服务器地址
     * @param key
     */
    public static void writeObject(Object obj,String addr,String key) {
        // A null object or an empty key is skipped silently.
        if(obj == null || StringUtils.isEmpty(key)){
            return;
        }
        String realKey = getServerString(addr) + key;
        String filePath = getFilePath();
        File fileDir = new File(filePath);
        // Creates the folder on the first write.
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
        File file = new File(fileDir, realKey);
        ObjectOutputStream oOut = null;
        try {
            // Replaces any existing file for this key. Errors are only printed and the method
            // returns normally, so callers cannot tell that a write failed.
            FileOutputStream fOut = new FileOutputStream(file);
            oOut = new ObjectOutputStream(fOut);
            oOut.writeObject(obj);

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oOut != null) {
                    oOut.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 取出对象
     * @param addr ： 服务器地址
     * @param key
     * @return
     */
    public static  Object readObject(String addr,String key) {
        // Returns null for an empty key, a missing file, an unknown class or any other read error.
        if(StringUtils.isEmpty(key)){
            return null;
        }
        String realKey = getServerString(addr) + key;
        ObjectInputStream oIn = null;
        FileInputStream fIn = null;
        Object sObj = null;
        try {
            fIn = new FileInputStream(getFilePath() + "/" + realKey);
            oIn = new ObjectInputStream(fIn);
            sObj = oIn.readObject();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }  finally {
            // Closing the ObjectInputStream also closes the FileInputStream beneath it; fIn is
            // closed directly only when the object stream was never created.
            if (oIn != null) {
                try {
                    oIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (fIn != null) {
                try {
                    fIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sObj;
    }

    private static String getServerString(String server) {
        String ecodeServer = "";
        try {
            // If the conversion throws, the prefix is "" and files are named by key alone.
            ecodeServer = ActivityUtil.getEnglishOrNomberForString(server);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ecodeServer;
    }

    private static String getFilePath() {
        return WeaverApplication.application.getFilesDir().getAbsoluteFile() + "/settingInfo";
    }
}
