/* Stand-in for the Umeng share SDK (com.umeng.socialize, plain): the share targets the project names, with the
 * package of the host app each one hands on to. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), QQ("com.tencent.mobileqq"), SINA("com.sina.weibo");

    private final String hostPackage;

    SHARE_MEDIA(String hostPackage) {
        this.hostPackage = hostPackage;
    }

    public String getHostPackage() {
        return hostPackage;
    }
}
