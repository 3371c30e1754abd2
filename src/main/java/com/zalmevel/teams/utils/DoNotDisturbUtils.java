package com.zalmevel.teams.utils;

import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imlib.module.DisturbSession;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The do-not-disturb settings known on this device: which conversations may disturb (remind), as
 * setConversationDisturbCfg stores them, and the daily quiet period.
 */
public class DoNotDisturbUtils {

    private static final Set<String> sDisturbKeys = new HashSet<>();
    private static int sStartMinuteOfDay;
    private static int sEndMinuteOfDay;
    private static int sDisturbType;

    private static String key(ChatTarget target) {
        if (target.getConversationType() == ConversationType.GROUP) {
            return "g_" + target.getGroupId();
        } else if (target.getConversationType() == ConversationType.SYSTEM) {
            return "s_" + target.getSysGroupId();
        }
        return "u_" + target.getrCid() + "_" + target.getrUid();
    }

    private static String key(DisturbSession session) {
        if (session.getSession_type() == 2) {
            return "g_" + session.getGroup_id();
        } else if (session.getSession_type() == 1) {
            return "u_" + session.getCid() + "_" + session.getUid();
        }
        return "s_" + session.getGroup();
    }

    /** Replaces the cached settings with the server's list; remind 1 means muted, 0 reminding. */
    public static synchronized void cacheDisturbSetting(List<DisturbSession> list) {
        sDisturbKeys.clear();
        if (list == null) {
            return;
        }
        for (DisturbSession session : list) {
            if (session.getRemind() == 0) {
                sDisturbKeys.add(key(session));
            }
        }
    }

    public static synchronized void modifyDisturbSetting(ChatTarget target, boolean disturb) {
        if (disturb) {
            sDisturbKeys.add(key(target));
        } else {
            sDisturbKeys.remove(key(target));
        }
    }

    public static synchronized boolean isDisturb(ChatTarget target) {
        return sDisturbKeys.contains(key(target));
    }

    public static synchronized void modifyDisturbTimeSetting(int startHour, int startMinute, int endHour,
                                                             int endMinute, int disturbType) {
        sStartMinuteOfDay = startHour * 60 + startMinute;
        sEndMinuteOfDay = endHour * 60 + endMinute;
        sDisturbType = disturbType;
    }

    /** True inside the quiet period (which may run over midnight); type 0 switches it off. */
    public static synchronized boolean isInDisturbTime(long timeMillis) {
        if (sDisturbType == 0 || sStartMinuteOfDay == sEndMinuteOfDay) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (sStartMinuteOfDay < sEndMinuteOfDay) {
            return minute >= sStartMinuteOfDay && minute < sEndMinuteOfDay;
        }
        return minute >= sStartMinuteOfDay || minute < sEndMinuteOfDay;
    }
}
