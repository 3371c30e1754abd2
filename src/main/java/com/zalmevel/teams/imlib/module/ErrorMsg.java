package com.zalmevel.teams.imlib.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error code and its text as the engine or the client reports it; code 0 is success.
 */
public class ErrorMsg implements Parcelable {
    private int errorCode;
    private String errorMsg;

    public ErrorMsg() {
    }

    public ErrorMsg(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public static final ErrorMsg PARAM_ERROR_MSG = new ErrorMsg(-1001, "参数错误");
    public static final ErrorMsg IPC_DISCONNECT = new ErrorMsg(-1002, "IM服务未连接");
    public static final ErrorMsg NEED_LOGIN = new ErrorMsg(-1003, "请先登录");
    public static final ErrorMsg SYNC_USER_INFO_ERROR = new ErrorMsg(-1004, "同步用户信息失败");
    public static final ErrorMsg FILE_UPLOAD_ERROR = new ErrorMsg(-1005, "文件上传失败");

    @Override
    public String toString() {
        return "ErrorMsg{" + errorCode + ", " + errorMsg + "}";
    }

    protected ErrorMsg(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(errorCode);
        dest.writeValue(errorMsg);
    }

    @SuppressWarnings("unchecked")
    public void readFromParcel(Parcel in) {
        Object errorCode0 = in.readValue(getClass().getClassLoader());
        errorCode = errorCode0 == null ? 0 : (Integer) errorCode0;
        errorMsg = (String) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<ErrorMsg> CREATOR = new Creator<ErrorMsg>() {
        @Override
        public ErrorMsg createFromParcel(Parcel source) {
            return new ErrorMsg(source);
        }

        @Override
        public ErrorMsg[] newArray(int size) {
            return new ErrorMsg[size];
        }
    };
}
