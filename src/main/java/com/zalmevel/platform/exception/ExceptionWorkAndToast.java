/*
 * Shows an exception to the user as a toast, choosing the text in order: when the context is a
 * BaseActivity and "42001" follows the first colon of the message, the message is shown and the
 * account is logged out; network-type exceptions get the localized net_error text; anything else
 * shows its raw message.
 */
package com.zalmevel.platform.exception;

import android.content.Context;

import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.util.ActivityUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import weaver.fw.com.util.LanguageUtil;

public class ExceptionWorkAndToast {
    public static void ExceptionToast(Context context, Exception exception){
        try {
            String exceptionMessage = exception.getMessage();
            //错误码为42001时,提示并退出账号
            if ((context instanceof BaseActivity) && "42001".equals(ActivityUtil.getStringFromArray(exceptionMessage.split(":"), 1))){
                ActivityUtil.DisplayToast(context, exceptionMessage);
                ((BaseActivity)context).baseLogOut();
                return;
            }
            //如果是网络相关的异常,给用户友好提示信息
            if (exception instanceof UnknownHostException || exception instanceof TimeOutException
                 || exception instanceof SocketTimeoutException || exception instanceof ConnectException){
                ActivityUtil.DisplayToast(context, LanguageUtil.getText(context,"net_error"));
                return;
            }
            //显示异常信息
            ActivityUtil.DisplayToast(context, exceptionMessage);
        }catch (Exception e){
            e.printStackTrace();
            ActivityUtil.DisplayToast(context, LanguageUtil.getText(context,"net_error"));
        }
    }
}
