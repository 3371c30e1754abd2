/*
 * Holds a three-part dotted version such as 2.15.3 as major, minor and revision ints. It can be
 * built from ints or from a string, and a blank string, a missing part or a part the parser
 * rejects (fallback 0) leaves that part at 0. Versions are ordered part by part with compareTo, or
 * packed into one int by getVersionNo.
 */
package weaver.fw.com.common;

import com.zalmevel.platform.util.NumberUtils;
import com.zalmevel.platform.util.StringUtils;

public class MobileVersion {

    /**
     * 每段版本号在版本数值中所占的进位基数
     */
    private static int baseMod = 1000;

    /**
     * 主版本号！即大版本号
     */
    private int majorVer = 0;
    /**
     * 次版本号，即小版本号
     */
    private int minorVer = 0;
    /**
     * 修定版本！
     */
    private int revisionVer = 0;


    public MobileVersion() {

    }


    public MobileVersion(int majorVer, int minorVer, int revisionVer) {
        this.majorVer = majorVer;
        this.minorVer = minorVer;
        this.revisionVer = revisionVer;

    }


    public MobileVersion(String version) {

        if (StringUtils.isNotBlank(version)) {

            String[] vers = StringUtils.split(version, '.');

            if (vers.length > 0)
                this.majorVer = NumberUtils.toInt(vers[0], 0);
            if (vers.length > 1)
                this.minorVer = NumberUtils.toInt(vers[1], 0);

            if (vers.length > 2)
                this.revisionVer = NumberUtils.toInt(vers[2], 0);

        }
    }


    public static MobileVersion valueOf(String version) {

        return new MobileVersion(version);
    }



    @Override
    public String toString() {
        return "" + majorVer + "." + minorVer + "." + revisionVer;
    }

    /**
     * Each part is reduced modulo baseMod and placed in its own group of three digits: 2.15.3
     * gives (2*1000+15)*1000+3 = 2015003, and a part of 1000 or more wraps, so 1.1000.0 packs like
     * 1.0.0.
     */
    public int getVersionNo() {
        return (majorVer % baseMod * baseMod + minorVer % baseMod) * baseMod + revisionVer % baseMod;
    }


    /**
     * Only the sign of the result counts: the first part that differs decides, e.g. 1.2.9 against
     * 1.3.0 gives 2-3 = -1.
     */
    public int compareTo(MobileVersion version) {

        if (this.majorVer == version.majorVer) {


            if (this.minorVer == version.minorVer) {


                return this.revisionVer - version.revisionVer;

            } else
                return this.minorVer - version.minorVer;
        } else
            return this.majorVer - version.majorVer;

    }



    public int compareTo(String version) {
        return compareTo(new MobileVersion(version));
    }

}
