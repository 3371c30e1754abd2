/*
 * Decides whether to block a feature when the app config forbids virtual environments.
 * forbidVirtualIntercept first reads the config flag. It then treats the app as cloned if its
 * files directory is not one of the two standard paths, or if no installed app can open a .docx
 * asset copied into files/config. In either case it shows a toast and returns true, so the caller
 * stops.
 */
package com.zalmevel.platform.delegate;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.zalmevel.platform.util.ActivityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;

public class LibLBSDelegate {

    /**
     * 是否需要屏蔽虚拟定位
     **/
    private static boolean isForbidVirtual() {
        // A missing config means nothing is blocked.
        return WeaverApplication.config != null && WeaverApplication.config.forbid_virtual;
    }

    /**
     * 虚拟定位拦截
     * 屏蔽虚拟逻辑：
     * 1.先判断是否需要屏蔽
     * 2.如果需要=》判断是否开启分身（文件目录不是系统默认目录）
     * 3.或者没有应用可以打开office文件，则提示并拦截
     */
    public static boolean forbidVirtualIntercept(Context context) {
        if (isForbidVirtual()) {
            // Short-circuit order: the asset copy and the intent lookup run only when the
            // directory check passes.
            if (getUsersFromMobileISfenshen(context) || !checkOpenPDFByIntent(context)) {
                ActivityUtil.DisplayToast(context, "Emobile禁止分身虚拟定位，请关闭后重试！");
                return true;
            }
        }
        return false;
    }

    /**
     * 获取文件目录地址，如果不等于系统默认/data/user/0/包名/files或/data/data/包名/files则判定为应用分身
     * @return true分身 false为未分身
     * **/
    private static boolean getUsersFromMobileISfenshen(Context context) {
        File mFilePath = context.getFilesDir();
        // A null files directory is counted as cloned.
        if(mFilePath == null) return true;
        // Example: for package com.x, only "/data/user/0/com.x/files" or "/data/data/com.x/files"
        // pass; "/data/user/10/com.x/files" returns true.
        if(mFilePath.getAbsolutePath().equals("/data/user/0/"+context.getPackageName()+"/files")) {
            return false;
        }else {
            if(mFilePath.getAbsolutePath().equals("/data/data/"+context.getPackageName()+"/files")){
                return false;
            }else{
                return true;
            }
        }
    }

    private static String getFilePath(Context context){
        File configDir = context.getApplicationContext().getFilesDir();
        return configDir.getAbsoluteFile()+ "/" + "config";
    }

    /*
     * 检测是否有应用可以打开word文件，出错时也返回true
     * **/
    private static boolean checkOpenPDFByIntent(Context context) {
        boolean canRespose = false;
        try {
            String fileName = "test.docx";
            String file_path = getFilePath(context) + "/" + fileName;
            // With isCover false the asset is copied only on the first call and later calls reuse
            // the file. If the config directory does not exist, the copy throws and the method
            // returns true.
            copyFromAssets(context.getApplicationContext().getAssets(), fileName, file_path,false);

            String file_path_end = getFilePath(context) + "/" + fileName;
            Intent openIntent = new Intent(Intent.ACTION_VIEW);
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String str = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            openIntent.setDataAndType(Uri.fromFile(new File(file_path_end)), str);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                openIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority must match a provider declared for the app; otherwise
                // getUriForFile throws, the exception is caught here, and the method returns true.
                Uri contentUri = FileProvider.getUriForFile(context, "weaver.fw.com.weaverlibrary.fileProvider", new File(file_path_end));
                openIntent.setDataAndType(contentUri, str);// 意图的type为文件的type
            }
            canRespose = WeaverUtil.isExistIntentCanResponseWithNoTost(openIntent, context);
            if (canRespose) {
                return true;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            // Any failure counts as "can open", so errors in this check never block the user.
            return true;
        }
        return false;
    }

    private static void copyFromAssets(AssetManager assetManager, String source, String dest, boolean isCover) throws IOException {
        File file = new File(dest);
        if (isCover || (!isCover && !file.exists())) {
            InputStream is = null;
            FileOutputStream fos = null;
            int count = 0;
            byte[] buffer = new byte[1024];
            try {
                is = assetManager.open(source);
                fos = new FileOutputStream(dest);
                // read returns -1 at end of stream, which ends the loop; a 0-byte read writes
                // nothing.
                while ((count = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, count);
                }
            } finally {
                // The nested finally still closes the input stream when closing the output stream
                // throws.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
        }
    }


}
