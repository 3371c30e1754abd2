package com.zalmevel.platform.util;

/**
 * dp/px conversion of the platform screens: the same as weaver.fw.com.common.DensityUtil.
 */
public class DensityUtil extends weaver.fw.com.common.DensityUtil {
}
