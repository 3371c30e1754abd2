package com.welreria.tongxing.wallet.wrapper;

import android.app.Activity;
import android.content.Context;

import com.velnetor.tools.JrmfClient;
import com.velnetor.tools.interfaces.IEntranceListener;
import com.velnetor.tools.interfaces.IJrmfUserInfoProvider;
import com.velnetor.walletlib.JrmfWalletClient;

/**
 * 通行钱包
 * <p>
 * 使用前需要调用 TongXingWalletUtils.initBaseClient()
 */
public class TongXingWalletUtils {
    /**
     * 钱包初始化
     * 钱包基础客户端初始化
     */
    public static void initBaseClient(Context context,
                                      String appId,
                                      String appKey,
                                      boolean bActiveVersion,
                                      boolean tintStatusBar,
                                      IJrmfUserInfoProvider listener) {
        // 测试环境
        JrmfClient.isDebug(bActiveVersion);
        // isDebug runs before init, and the listener is registered after it; bActiveVersion passes
        // straight into isDebug.
        JrmfClient.init(context, appId, appKey);
        // app沉浸式主题
        JrmfClient.setTintStatusBar(tintStatusBar);
        // 注册用户信息提供者
        JrmfClient.registJrmfUserInfoProvider(listener);
    }

    /**
     * 打开钱包
     *
     * @param activity     请求页面
     * @param userId       外部用户标识
     * @param username     用户昵称
     * @param mobileNumber 用户手机号
     * @param realName     用户实名
     * @param listener     钱包监听
     */
    public static void openWallet(Activity activity,
                                  String userId,
                                  String username,
                                  String mobileNumber,
                                  String realName,
                                  IEntranceListener listener) {
        // initBaseClient must run first, as the class comment requires. The wallet takes no real
        // name and no avatar here.
        JrmfWalletClient.intentWallet(activity, username, "", userId, mobileNumber, listener);
    }

}
