/*
 * Defines the int codes 0 to 8 for a user's presence, from offline through push, and an IntDef
 * over exactly these values so lint can flag other ints where the annotation is applied; retention
 * is source-only.
 */
package com.zalmevel.teams.constant;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({OnlineStatus.OFF_LINE, OnlineStatus.ON_LINE, OnlineStatus.LEAVE, OnlineStatus.BUSY, OnlineStatus.RIGHT_BACK, OnlineStatus.HIDE, OnlineStatus.DONT_DISTURB, OnlineStatus.Q_ME, OnlineStatus.PUSH})
@Retention(RetentionPolicy.SOURCE)
public @interface OnlineStatus {
    //离线
    int OFF_LINE = 0;
    //在线
    int ON_LINE = 1;
    //离开
    int LEAVE = 2;
    //忙碌
    int BUSY = 3;
    //马上回来
    int RIGHT_BACK = 4;
    //隐身
    int HIDE = 5;
    //勿扰
    int DONT_DISTURB = 6;
    //Q我吧
    int Q_ME = 7;
    //PUSH
    int PUSH = 8;
}
