/*
 * Thin wrapper over a wallet and red-packet SDK that fills in Constants.redPacketToken and the
 * configured contact user name on every call. initWalletSDK registers the JrmfUserInfoProvider
 * singleton, which the SDK queries for a user's avatar path and nickname. The send methods start
 * the SDK screens, and resolveIntentDataForSendResult reads the sent envelope back from the
 * returned Intent. The open methods pass the caller's grab callback and entrance listener straight
 * through.
 */
package com.zalmevel.platform.delegate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import com.velnetor.rplib.JrmfRpClient;
import com.velnetor.rplib.bean.EnvelopeBean;
import com.velnetor.rplib.utils.callback.GrabRpCallBack;
import com.velnetor.tools.interfaces.IEntranceListener;
import com.velnetor.tools.interfaces.IJrmfUserInfoProvider;
import com.velnetor.tools.interfaces.IUserInfoListener;
import com.welreria.tongxing.wallet.wrapper.TongXingWalletUtils;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtils;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;

import io.rong.imlib.model.UserInfo;

import weaver.fw.com.WeaverApplication;

public class LibWalletDelegate {

    public static void initWalletSDK(Context activtiy,String appId,String appKey){
        // The same provider instance is handed over on every init, so repeated calls share one
        // provider.
        TongXingWalletUtils.initBaseClient(activtiy,appId,appKey,false,true, JrmfUserInfoProvider.getInstance());
    }
    public static void openWallet(Activity activtiy){
        // The user id comes from the "current_msg_userId" preference and falls back to "" if it
        // was never stored. WeaverApplication.config and its contacts must be non-null here, or
        // the call throws before reaching the SDK.
        TongXingWalletUtils.openWallet(activtiy,
                RongContext.getInstance().sharedPreferences.getString("current_msg_userId", ""),
                Constants.redPacketToken,  WeaverApplication.config.contacts.userName, "",new IEntranceListener() {

                    @Override
                    public void onEnterResult(String code,String enterErrorMsg) {
                        switch (code) {
                            case "S_0001":
                                break;

                            case "S_0002":
                                break;

                            case "S_0003":
                                break;

                            case "S_0004":
                                break;

                            case "U_0001":
                                break;

                            case "S_0099":
                                break;

                            default:
                                break;
                        }
                    }
                });
    }
    public static void sendGroupRPForResult(Activity activtiy,String userId,int money,String remark){
        // Unlike openWallet, the sender id comes from RongIM's current user id rather than the
        // stored preference; money is passed through unchanged.
        JrmfRpClient.sendGroupEnvelopeForResult(activtiy,userId, RongIM.getInstance().getCurrentUserId(),Constants.redPacketToken,money,
                WeaverApplication.config.contacts.userName, remark,0,new IEntranceListener(){
                    @Override
                    public void onEnterResult(String code,String enterErrorMsg) {
                        switch (code) {
                            case "S_0001":
                                break;

                            case "S_0002":
                                break;

                            case "S_0003":
                                break;

                            case "S_0004":
                                break;

                            case "U_0001":
                                break;

                            case "S_0099":
                                break;

                            default:
                                break;
                        }
                    }
                });
    }
    public static void sendSingleRPForResult(Activity activtiy,String userId,String remark){
        // Same sender and token source as the group send, but with no amount argument.
        JrmfRpClient.sendSingleEnvelopeForResult(activtiy,userId,RongIM.getInstance().getCurrentUserId(),Constants.redPacketToken,
                WeaverApplication.config.contacts.userName,
                remark , 1,new IEntranceListener(){
                    @Override
                    public void onEnterResult(String code,String enterErrorMsg) {
                        switch (code) {
                            case "S_0001":
                                break;

                            case "S_0002":
                                break;

                            case "S_0003":
                                break;

                            case "S_0004":
                                break;

                            case "U_0001":
                                break;

                            case "S_0099":
                                break;

                            default:
                                break;
                        }
                    }
                });
    }
    public static void openGroupRP(Activity activtiy,String envelopeId,String sendId,String receiveId, GrabRpCallBack grabRpCallBack,IEntranceListener iEntranceListener){
        // The caller supplies the envelope, sender and receiver ids and both callbacks; only the
        // token and user name are added here.
        JrmfRpClient.openGroupRp(activtiy,envelopeId, Constants.redPacketToken,WeaverApplication.config.contacts.userName,sendId, receiveId, grabRpCallBack, iEntranceListener);
    }
    public static void openSingleRP(Activity activtiy,final String envelopeId,String sendId,String receiveId, GrabRpCallBack grabRpCallBack,IEntranceListener iEntranceListener){
        JrmfRpClient.openSingleRp(activtiy,envelopeId, Constants.redPacketToken,WeaverApplication.config.contacts.userName,sendId, receiveId, grabRpCallBack,iEntranceListener);
    }

    public static EnvelopeBean resolveIntentDataForSendResult(Intent data){
       // Returns whatever the SDK decodes from the result Intent; nothing is checked here.
       return JrmfRpClient.getEnvelopeInfo(data);
    }


    /**
     * Supplies avatar and nickname lookups to the SDK from the chat library's user cache; it is a
     * singleton through the holder class below.
     */
    public static class JrmfUserInfoProvider implements IJrmfUserInfoProvider {

        public static JrmfUserInfoProvider getInstance() {
            return JrmfUserInfoProvider.JrmfUserInfoProviderHolder.instance;
        }

        /**
         * JVM class initialization creates the single instance on the first getInstance call, with
         * no explicit locking.
         */
        private static class JrmfUserInfoProviderHolder {
            private static final JrmfUserInfoProvider instance = new JrmfUserInfoProvider();
        }

        private JrmfUserInfoProvider() {
        }

        @Override
        public void getUserInfo(String userId, IUserInfoListener listener) {
            // A null or empty userId means the listener is never called.
            if(StringUtils.isNotEmpty(userId)){
                try {
                    // A user not yet cached, a missing portrait or an avatar missing from the
                    // disk cache yields empty values; any other failure is swallowed.
                    RongUserInfoManager userInfoManager = RongUserInfoManager.getInstance();
                    UserInfo userInfo = userInfoManager.getUserInfo(userId);
                    String headImgUrl ="";
                    // A user missing from the cache gives an empty nickname and a null portrait
                    // URI, so the listener receives two empty strings.
                    String nickName = userInfo == null ? "" : userInfo.getName();
                    Uri u = userInfo == null ? null : userInfo.getPortraitUri();
                    if (u != null && u.toString().startsWith("http")) {
                        // 网络头像取本地磁盘缓存的文件路径
                        File cached = ImageLoader.getInstance().getDiskCache().get(u.toString());
                        headImgUrl = cached == null ? "" : cached.getPath();
                    }else{
                        headImgUrl = u == null ? "" : u.getPath();
                    }
                    // The listener takes the avatar path first and the nickname second.
                    listener.onCallBack( headImgUrl,nickName);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
