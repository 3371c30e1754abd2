/*
 * Tests bits of a feature-flag value against masks; a feature is enabled only when all of its mask
 * bits are set.
 */
package com.zalmevel.teams.constant;

public class EnableFlagMask {

    /**
     * 是否允许音视频呼叫
     */
    public static final long MASK_AV_CALL = 0x2;

    public static final long MASK_CUSTOM_SYSGROUP = 0x2;

    /**
     * Null or non-numeric input returns false; "6" gives 6&2=2, which is true, while "4" is false.
     */
    public static boolean isAvCallEnabled(String flag){
        try{
            return enabled(Long.valueOf(flag),MASK_AV_CALL);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isCustomSysGroupEnabled(long flag){
        return enabled(flag,MASK_CUSTOM_SYSGROUP);
    }

    private static boolean enabled(long flag,long mask){
        return (flag & mask) == mask;
    }
}
