/*
 * Records which map-SDK privacy consents have been confirmed and passes each new consent on to the
 * location, map and search SDKs. The options are bit flags combined in one static int.
 * agreeConfirmed skips options whose bits are all set, calls the matching SDK updates with true,
 * then sets those bits. OPTION_CLEAN resets the flags and reports false to all three SDKs. The
 * flags are held only in memory.
 */
package com.welreria.tongxing.amap.wrapper;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsPrivacy;
import com.amap.api.services.core.ServiceSettings;

/**
 * 地图SDK各组件隐私政策同意确认工具类
 */
public class PrivacyAgreementOperations {

  /**
   * 隐私政策同意确认选项类型
   */
  public enum PrivacyOptions {
    OPTION_CLEAN(0),
    OPTION_LOCATION(1),
    OPTION_MAP(2),
    OPTION_SERVICE(4),
    /**
     * OPTION_ALL is 1|2|4 = 7, so it counts as set only after all three single options are set.
     */
    OPTION_ALL(OPTION_LOCATION.getValue() | OPTION_MAP.getValue() | OPTION_SERVICE.getValue()),
    ;
    private final int value;
    PrivacyOptions(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }
  }

  // 隐私政策同意确认选项（可组合）
  private static int sOptions;


  private static void cleanAllOption() {
    sOptions = PrivacyOptions.OPTION_CLEAN.getValue();
  }

  private static void setOption(PrivacyOptions option) {
    sOptions |= option.getValue();
  }

  private static boolean isOptionSetted(PrivacyOptions option) {
    // Every bit of the option must be present. For example, sOptions 3 (location and map) & 7 = 3,
    // which is not 7, so OPTION_ALL is still unset.
    return (sOptions & option.getValue()) == option.getValue();
  }

  private static void clearOption(PrivacyOptions option) {
    sOptions &= (~option.getValue());
  }

  /**
   * 高德定位库
   * @param context
   * @param isContains
   */
  private static void locationPrivacyAgreeConfirm(Context context, boolean isContains) {
    // The same value goes to both show arguments and to agree, so true marks the policy as shown
    // and accepted, and false withdraws both.
    AMapLocationClient.updatePrivacyShow(context,isContains,isContains );
    AMapLocationClient.updatePrivacyAgree(context, isContains);
  }

  /**
   * 地图SDK
   * @param context
   * @param isContains
   */
  private static void mapPrivacyAgreeConfirm(Context context,boolean isContains) {
    MapsPrivacy.updatePrivacyShow(context,isContains,isContains);
    MapsPrivacy.updatePrivacyAgree(context,isContains);
  }

  /**
   * 搜索服务SDK
   * @param context
   * @param isContains
   */
  private static void servicePrivacyAgreeConfirm(Context context, boolean isContains) {
    ServiceSettings.updatePrivacyShow(context,isContains,isContains );
    ServiceSettings.updatePrivacyAgree(context,isContains);
  }

  /**
   * 高德定位库、地图SDK、搜索服务SDK
   * @param context
   * @param isContains
   */
  private static void allPrivacyAgreeConfirmed(Context context, boolean isContains) {
    locationPrivacyAgreeConfirm(context, isContains);
    mapPrivacyAgreeConfirm(context, isContains);
    servicePrivacyAgreeConfirm(context, isContains);
  }

  /**
   * 同意隐私政策的确认方法
   * @param context
   * @param option
   */
  public static void agreeConfirmed(Context context, PrivacyOptions option) {
    if (option == PrivacyOptions.OPTION_CLEAN) {
      cleanAllOption();
      allPrivacyAgreeConfirmed(context, false);
      return;
    }

    // A repeated request does not call the SDKs again.
    if (isOptionSetted(option)) {
      return;
    }

    if (option == PrivacyOptions.OPTION_LOCATION) {
      locationPrivacyAgreeConfirm(context, true);
    } else if(option == PrivacyOptions.OPTION_MAP) {
      mapPrivacyAgreeConfirm(context, true);
    } else if(option == PrivacyOptions.OPTION_SERVICE) {
      servicePrivacyAgreeConfirm(context, true);
    } else if(option == PrivacyOptions.OPTION_ALL) {
      allPrivacyAgreeConfirmed(context, true);
    };

    // After OPTION_ALL, sOptions is 7, so any later single option returns early at the check
    // above.
    setOption(option);
  }

}
