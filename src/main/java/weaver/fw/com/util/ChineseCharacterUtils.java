package weaver.fw.com.util;

/**
 * Description: 中文字符工具类
 */
public class ChineseCharacterUtils {
    /**
     * Description: 给定的字符串【必须】全部都是汉字并且长度最少length长度
     * @param str
     * @param length
     * @return boolean
     */
    public static boolean isAllChineseCharacterAtLeast(String str, Integer length) {
        String regex = "+$";
        if (null != length && length > 0) {
            regex = "{" + length + ",}$";
        }
        return null != str && str.matches("^[\u4e00-\u9fa5]" + regex);
    }
}
