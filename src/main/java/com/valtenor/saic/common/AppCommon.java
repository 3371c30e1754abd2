/*
 * Central static store shared across the app. It holds bundle keys for passing data between
 * screens, int codes for handler messages, a shared-preferences key and cache directory paths. It
 * also holds mutable static fields (context, application, window sizes, a map) that other code
 * must assign before they are read.
 */
package com.valtenor.saic.common;

import android.content.Context;
import android.os.Environment;

import java.util.Map;

import weaver.fw.com.WeaverApplication;

/**
* @describe: 在这里存一些不会经常修改的变量
*/
public class AppCommon {
    /**
     * Null until assigned; being static, it outlives any single screen.
     */
    public static Context APP_CONTEXT ;  // 全局上下文；
    public static WeaverApplication mApplication;
    // 活动的传递key设置;
    public final static String ACTIVITY_TRANSMIT_OBJECT_BUNDLE_KEY_01 = "transmit_bundle_key_01";
    public final static String ACTIVITY_TRANSMIT_OBJECT_BUNDLE_KEY_02 = "transmit_bundle_key_02" ;
    public final static String ACTIVITY_TRANSMIT_OBJECT_BUNDLE_KEY_03 = "transmit_bundle_key_03";
    public final static String ACTIVITY_TRANSMIT_OBJECT_BUNDLE_KEY_04 = "transmit_bundle_key_04";
    public final static String ACTIVITY_TRANSMIT_OBJECT_BUNDLE_KEY_05 = "transmit_bundle_key_05";
    public final static String ACTIVITY_TRANSMIT_OBJECT_BUNDLE_KEY_06 = "transmit_bundle_key_06";
    public final static String ACTIVITY_TRANSMIT_OBJECT_BUNDLE_KEY_07 = "transmit_bundle_key_07";
    public final static String ACTIVITY_TRANSMIT_OBJECT_BUNDLE_KEY_08 = "transmit_bundle_key_08";
    /**
     * 公共handler_key
     **/
    public final static int FRG_ACT_FOR_DISCOVER_DYNAMIC_UPDATE_DATA = 2010; // 发现刷新；
    public final static int FRG_ACT_FOR_DISCOVER_DYNAMIC_ADD_DATA = 2020;
    public final static int FRG_ACT_FOR_HIDE_FULLSCEEN = 2030;
    public final static int FRG_ACT_FOR_UPDATE_COMMONFUNCTION_REFRESH = 2030;
    public final static String ACTIVITY_TRANSMIT_OBJECT_BUNDLE_KEY_09 = "transmit_bundle_key_09";
    /**
     * These three stay 0 until set, so code that reads them early gets 0 rather than a real size.
     */
    public static int windowHeight = 0;
    public static int windowWidth  = 0;
    public static int statusBarHeight  = 0;
    /**
     * 用于简单的【类型、id、等】的传递；
     */
    public static Map<String,Object> forJsonList;
    /**
     * 判断隐私协议用户同意协议标志位;
     */
    public final static String SHAREDPREF_APP_JUDGE_PRIVACY_AGREEMENT = "sharedpref_app_judge_privacy_agreement";
    /**
     * 项目文件夹
     */
    public final static String PROJECT_FILE_DIR =  Environment.getExternalStorageDirectory().getPath()+"/Android/data/" +"weaver.fw.com.weaverlibrary/cache/file/";
    /**
     * 项目文件夹\frescoCache
     */
    public final static String PROJECT_FILE_DIR_FRESCO_CACHE = PROJECT_FILE_DIR +"frescoCache/";
}
