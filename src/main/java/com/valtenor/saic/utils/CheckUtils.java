/*
 * Static helpers for checking and formatting input: emptiness and numeric checks, length limits,
 * regex checks for phone and email, membership tests, file-extension tests, query-string lookup,
 * version comparison, keyword highlighting and relative-time labels. Several checks treat null or
 * empty strings as failing and turn parse exceptions into false. The relative-time path runs from
 * getDynamicSendIssueTime(long) through getFormatedDateTime to getDynamicSendIssueTime(String),
 * which uses getMillisecond and IsToday. IsToday reads dates with a per-thread "yyyy-MM-dd"
 * formatter held in DateLocal, which is the class's only state.
 */
package com.valtenor.saic.utils;

import android.text.TextUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 校验工具
 * <p/>
 * 判断字符串为空或null 、是否为数字(金额) 等等验证
 */
public class CheckUtils {

    /**
     * 判断字符串为空或null
     */
    public static boolean isEmpty(String strption) {
        // A string of only spaces counts as non-empty.
        return null == strption || "".equals(strption);
    }

    /**
     * 使用正则表达式验证数据
     *
     * @param data    需要验证的数据
     * @param pattern 使用的正则表达式
     * @return true：正则验证通过
     */
    public static boolean matches(String data, String pattern) {
        if (isEmpty(data))
            return false;
        // String.matches requires the whole string to match, not just part of it.
        return data.matches(pattern);
    }

    /**
     * 验证字符是否是金额类型
     *
     * @param money
     * @return
     */
    public static boolean isMoney(String money) {
        if (isEmpty(money))
            return false;
        try {
            // Double.valueOf trims surrounding whitespace and also accepts forms such as "1e3",
            // "NaN", "Infinity" and a trailing "f" or "d", so all of these pass as money.
            Double.valueOf(money);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 验证数字是否为Integer类型
     *
     * @param integer
     * @return
     */
    public static boolean isInteger(String integer) {
        if (isEmpty(integer))
            return false;
        try {
            // Values outside the int range, such as "2147483648", throw inside the try and give
            // false.
            Integer.valueOf(integer);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 验证数字是否为Long类型
     *
     * @param l
     * @return
     */
    public static boolean isLong(String l) {
        if (isEmpty(l))
            return false;
        try {
            Long.valueOf(l);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public static boolean isNumeric(String str) {
        // Because \d* allows zero digits, "", "+" and "-" also match. A null str throws here,
        // since there is no empty check.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 使用java正则表达式去掉多余的.与0
     * *
     */
    public static String subZeroAndDot(String str) {
        // Only strings with a dot after the first character are trimmed, so "100" keeps its zeros.
        // Examples: "12.500" becomes "12.5", and "3.00" becomes "3." and then "3".
        if (str.indexOf(".") > 0) {
            // The reluctant quantifier is still anchored at the end, so every trailing zero is
            // removed.
            str = str.replaceAll("0+?$", "");//去掉多余的0
            str = str.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return str;
    }

    /**
     * 验证数字是否为Double类型
     *
     * @param d
     * @return
     */
    public static boolean isDouble(String d) {
        if (isEmpty(d))
            return false;
        try {
            Double.valueOf(d);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 控制字符长度不可超过maxLength
     *
     * @param str
     * @param maxLength
     * @return
     */
    public static boolean isOverLength(String str, int maxLength) {
        if (isEmpty(str)) {
            return false;
        }
        if (str.length() > maxLength) {
            return true;
        }
        return false;
    }

    /**
     * 控制Number的位数不可超过maxLength
     *
     * @param num
     * @param maxLength
     * @return
     */
    public static boolean isOverLength(Double num, int maxLength) {
        if (null == num) {
            return false;
        }
        // Uses the default locale, drops grouping separators and rounds away the fraction, so only
        // integer digits and any minus sign are counted. 12345.6 formats as "12346", which is 5
        // characters.
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setGroupingUsed(false);
        formatter.setMaximumFractionDigits(0);
        formatter.setMinimumFractionDigits(0);
        String format = formatter.format(num.doubleValue());
        if (format.length() > maxLength) {
            return true;
        }
        return false;
    }

    /**
     * 验证是基本类型
     */
    public static boolean isBaseType(Object o) {
        // A null argument fails every instanceof test, so it gives false.
        if (o instanceof Integer || o instanceof Double || o instanceof String
                || o instanceof Character || o instanceof Byte
                || o instanceof Long || o instanceof Float
                || o instanceof Boolean || o instanceof Short) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 验证字符串是否在集合中
     */
    public static boolean isInList(String string, List<String> list) {
        boolean flag = false;
        // The string argument must not be null, because equals is called on it. Null list entries
        // are fine.
        for (String val : list) {
            if (string.equals(val)) {
                flag = true;
                return flag;
            }
        }
        return flag;
    }

    /**
     * 验证对象是否在集合中
     */
    public static <T> boolean isInList(T t, List<T> list) {
        boolean flag = false;
        // As above, t must not be null. Equality is decided by T's equals.
        for (T val : list) {
            if (t.equals(val)) {
                flag = true;
                return flag;
            }
        }
        return flag;
    }

    /**
     * 验证对象是否在数组中
     */
    public static <T> boolean isInArray(T t, T[] arr) {
        boolean flag = false;
        // arr and t must both be non-null. flag stays false, so reaching the end means no match
        // was found.
        for (int i = 0; i < arr.length; i++) {
            if (t.equals(arr[i])) {
                return true;
            }
        }
        return flag;
    }

    /**
     * 检查文件是不是图片类型
     */
    public static boolean checkIsImage(String imgPathFullName) {
        if (imgPathFullName == null || imgPathFullName.length() <= 4) {
            return false;
        }
        // Each test looks at the last 4 lowercased characters, which amounts to an ends-with check
        // for a 4-character extension. jpeg and tiff look at the last 5 and need a length over 5.
        // A name of 4 or fewer characters, such as ".jpg" on its own, was already rejected above.
        return imgPathFullName.toLowerCase()
                .substring(imgPathFullName.length() - 4).contains(".jpg")
                || imgPathFullName.toLowerCase()
                .substring(imgPathFullName.length() - 4).contains(".png")
                || imgPathFullName.toLowerCase()
                .substring(imgPathFullName.length() - 4).contains(".bmp")
                || imgPathFullName.toLowerCase()
                .substring(imgPathFullName.length() - 4).contains(".gif")
                || imgPathFullName.toLowerCase()
                .substring(imgPathFullName.length() - 4).contains(".psd")
                || imgPathFullName.toLowerCase()
                .substring(imgPathFullName.length() - 4).contains(".swf")
                || imgPathFullName.toLowerCase()
                .substring(imgPathFullName.length() - 4).contains(".svg")
                || imgPathFullName.toLowerCase()
                .substring(imgPathFullName.length() - 4).contains(".pcx")
                || imgPathFullName.toLowerCase()
                .substring(imgPathFullName.length() - 4).contains(".dxf")
                || imgPathFullName.toLowerCase()
                .substring(imgPathFullName.length() - 4).contains(".wmf")
                || imgPathFullName.toLowerCase()
                .substring(imgPathFullName.length() - 4).contains(".emf")
                || imgPathFullName.toLowerCase()
                .substring(imgPathFullName.length() - 4).contains(".lic")
                || imgPathFullName.toLowerCase()
                .substring(imgPathFullName.length() - 4).contains(".eps")
                || imgPathFullName.toLowerCase()
                .substring(imgPathFullName.length() - 4).contains(".tga")
                || (imgPathFullName.length() > 5 && (imgPathFullName
                .toLowerCase().substring(imgPathFullName.length() - 5)
                .contains(".jpeg") || imgPathFullName.toLowerCase()
                .substring(imgPathFullName.length() - 5)
                .contains(".tiff")));
    }

    public static boolean checkIsVideo(String videoPathFullName) {
        if (videoPathFullName == null || videoPathFullName.length() <= 4) {
            return false;
        }
        // Only the mp4 extension is recognised, in any letter case.
        return videoPathFullName.toLowerCase()
                .substring(videoPathFullName.length() - 4).contains(".mp4");
    }


    /* 判断Object是否不为空或null，判断String是否为空则使用isEmpt */
    public static boolean isNotEmptyOrNull(Object object) {
        if (object == null){
            return false;
        }
        // Any non-null object other than a String counts as non-empty, even an empty collection.
        if (!(object instanceof String)){
            return true;
        }
        if (("").equals(object) || ((String) object).isEmpty()){
            return false;
        }
        return true;
    }

    //计算2的乘方
    public static int calculate(int i) {
        // Returns 2 to the power i, with 1 for any i of 0 or less. calculate(3) is 2*2*2*1 = 8.
        // From i = 31 on, the int product wraps: it gives Integer.MIN_VALUE at 31 and 0 from 32.
        if (i <= 0) {
            return 1;
        } else {
            return 2 * calculate(i - 1);
        }
    }

    /**
     * 验证手机号码
     *
     * @param phoneStr 手机号码
     * @return true:有效
     */
    public static boolean isMobileNO(String phoneStr) {
        // Accepts 11 digits starting with 13, 15 (but not 154), 17 or 18. A null phoneStr throws.
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(phoneStr);
        return m.matches();
    }

    /**
     * 电子邮箱validate
     */
    public static boolean isEmail(String inputStr) {
        // The domain is either dotted labels or a bracketed numeric address, followed by a 2–4
        // letter or 1–3 digit ending. A null input throws.
        Pattern p = Pattern
                .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher m = p.matcher(inputStr);
        return m.matches();
    }

    /**
     * 根据key从一个get方式的string链接中（形如request.getQueryString()）找到key中的value
     *
     * @param getString
     * @param key
     * @return
     */
    public static String getValueByName(String getString, String key) {
        String value = "";
        // With no question mark, indexOf gives -1 and the whole string is searched. The first
        // parameter named key is used, and "" is returned when none is.
        getString = getString.substring(getString.indexOf("?") + 1);
        String[] urlParam = getString.split("&");
        for (String item : urlParam) {
            // Matching on key plus "=" stops key "b" from matching a parameter such as "ab=3". The
            // value is returned as-is, without URL decoding. For "x?a=1&b=2" and key "b", the
            // result is "2".
            if (item.startsWith(key + "=")) {
                value = item.substring(key.length() + 1);
                break;
            }
        }
        return value;
    }

    /**
     * Per-thread holder for the "yyyy-MM-dd" formatter that getDateFormat creates lazily.
     */
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();

    /**
     * 判断是否是今日
     *
     * @param dateStr 时间字符串如(yyyy-MM-dd HH:mm:ss)
     * @return
     * @throws ParseException
     */
    public static boolean IsToday(String dateStr) throws ParseException {
        Calendar current = Calendar.getInstance();
        current.setTime(new Date(System.currentTimeMillis()));

        Calendar today = Calendar.getInstance();    //今天
        // parse(String) reads only the leading "yyyy-MM-dd" and ignores any time after it. Text
        // that does not start with a date throws ParseException to the caller.
        today.setTime(getDateFormat().parse(dateStr));
        // Comparing day of year together with year, both in the default time zone, decides whether
        // the date is the same calendar day as now.
        int diffDay = today.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR);
        //今年  并且  时间差为0
        return today.get(Calendar.YEAR) == current.get(Calendar.YEAR)
                && diffDay - 0 == 0;
    }

    public static SimpleDateFormat getDateFormat() {
        if (null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return DateLocal.get();
    }

    public static String getDynamicSendIssueTime(long createTime) {
        String strCreateTime = "";
        if (createTime > 0) {
            // A value of 10 digits or fewer is taken as seconds and multiplied by 1000. A 13-digit
            // value is used as milliseconds. A zero or negative createTime gives "".
            strCreateTime = getFormatedDateTime(
                    "yyyy-MM-dd HH:mm:ss",
                    (String.valueOf(createTime).length() <= 10 ? createTime * 1000L
                            : createTime));
            strCreateTime = CheckUtils.getDynamicSendIssueTime(strCreateTime);
        }
        return strCreateTime;
    }
    public static String getFormatedDateTime(String DateTimeFormat, long DateTime) {
        String timeString = null;
        // A null or empty pattern returns null. Otherwise a new formatter in the default locale
        // and time zone is used.
        if (DateTimeFormat == null || "".equals(DateTimeFormat)
                ) {
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(DateTimeFormat);
            Date date = new Date(DateTime);
            timeString = sdf.format(date);
        }
        return timeString;
    }
    public static String getDynamicSendIssueTime(String createTime) {
        String strCreateTime = "";
        try {
            if (CheckUtils.isNotEmptyOrNull(createTime)) {
                Long NowTime = System.currentTimeMillis();
                long longCreateTime = getMillisecond(createTime,
                        "yyyy-MM-dd HH:mm:ss");
                // Counts the colon-separated fields in the time part. Input without a space throws
                // here, the exception is caught, and the result is "".
                int timeGet = createTime.split(" ")[1].split(":").length;
                // Whole 24-hour periods elapsed, truncated toward zero. This can differ from the
                // calendar-day check below.
                int day = Double.valueOf((NowTime - longCreateTime)
                        / (24 * 60 * 60 * 1000.0)).intValue();

                if (CheckUtils.IsToday(createTime)) {
                    // 今天的
                    Double hour = (NowTime - longCreateTime)
                            / (60 * 60 * 1000.0);
                    // Up to and including exactly one hour is shown in minutes, so 60 minutes
                    // gives "60分钟前".
                    if (hour.compareTo(1.0) <= 0) { // 在一小时之内的
                        Double minute = (NowTime - longCreateTime)
                                / (60 * 1000.0);
                        // For one minute or more, (int) floor(minute*10) / 10 uses integer
                        // division, which amounts to floor(minute). For example, 5.67 gives 56 /
                        // 10 = 5, shown as "5分钟前".
                        if (minute.compareTo(1.0) < 0) {
                            strCreateTime = "刚刚";
                        } else {
                            // 向下取整得到分钟数
                            strCreateTime = ((int) Math
                                    .floor(minute * 10) / 10)
                                    + "分钟前";
                        }
                    } else { // 超过一小时
                        // Hours are rounded to the nearest whole hour, so 1.4 hours shows "1小时前"
                        // and 1.6 hours shows "2小时前".
                        int hourValue = (int) Math.round(hour);
                        strCreateTime = hourValue + "小时前";
                    }
                } else {
                    // A post from 23:00 yesterday, seen at 08:00, has day 0. It is not today and
                    // not in 1–3, so it falls through to the "MM-dd" label.
                    if (day >= 1 && day <= 3) {
                        strCreateTime = day + "天前";
                    } else {
                        // Only a full H:m:s time part gets the "MM-dd" label. Any other case
                        // leaves "".
                        if (timeGet == 3) {
                            strCreateTime = createTime.split(" ")[0].split("-")[1] + "-" +
                                    createTime.split(" ")[0].split("-")[2];
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strCreateTime;
    }

    public static long getMillisecond(String longTime, String DateTimeFormat) {
        long timeString = 0;
        // A null or empty time or pattern gives 0, and a failed parse also gives 0.
        if (longTime == null || "".equals(longTime)
                || DateTimeFormat == null || "".equals(DateTimeFormat)) {
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(DateTimeFormat);

            try {
                timeString = sdf.parse(longTime).getTime();
            } catch (ParseException e) {
                timeString = 0;
                e.printStackTrace();
            }
        }
        return timeString;
    }


    /*把同一个key的放在一起*/
    @SuppressWarnings("unchecked")
    public static <V> Map<String, V> change(ArrayList<Map<String, String>> mapList, String searchKey) {
        Map<String, V> resultMap = new HashMap<String, V>();
        Set<String> finishSet = new HashSet<String>();
        for (Map<String, String> currentMap : mapList) {
            // The first pass collects the distinct values of searchKey. Each map must contain the
            // key, because the second pass calls equals on its value.
            finishSet.add(currentMap.get(searchKey));
        }

        for (String getFinishM : finishSet) {
            List<Map<String, String>> getFinishL = new ArrayList<Map<String, String>>();
            for (Map<String, String> currentMap : mapList) {
                // Every map is rescanned for each distinct value, so the cost is the number of
                // distinct values times the number of maps.
                if (currentMap.get(searchKey).equals(getFinishM)) {
                    getFinishL.add(currentMap);
                }
            }
            // The unchecked cast means a caller's V must really accept a List of maps. Otherwise a
            // ClassCastException appears at the caller, not here.
            resultMap.put(getFinishM, (V) getFinishL);
        }
        return resultMap;
    }

    /**
     * 比较两个list是否相同
     *
     * @param one
     * @param two
     * @return
     */

    public static <T> boolean compareList(List<T> one, List<T> two) {

        // Lists match when sizes agree and each element of two equals an element of one not yet
        // matched. Order is not compared, repeat counts are, and two must not be null.
        if (one == null) {
            return false;
        }

        if (one.size() != two.size()) {
            return false;
        }
        // The copy leaves one unchanged. remove takes out one equal element per match, so [a,a,b]
        // against [a,b,b] fails on the second b.
        List<T> rest = new ArrayList<>(one);
        for (T two_t2 : two) {
            if (!rest.remove(two_t2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 根据版本号检测当前版本是否需要升级
     *
     * @param currentVersion 当前版本号
     * @param newVersion     新版本号
     * @return true：新版本号大于当前版本号
     */
    public static boolean compareVersions(String currentVersion,
                                          String newVersion) {
        if (TextUtils.equals(currentVersion, "") || TextUtils.equals(newVersion, "")) {
            return false;
        }
        // arrayV1 holds the new version's parts and arrayV2 the current one's. Any non-numeric
        // part makes parseInt throw NumberFormatException.
        String arrayV1[] = newVersion.split("\\.");
        String arrayV2[] = currentVersion.split("\\.");
        // 如果两个版本号数正来自同一个分支,正常比较
        if (arrayV1.length == arrayV2.length) {
            for (int i = 0; i < arrayV1.length; i++) {
                // Parts are compared as numbers, not as text, so new "1.10" beats current "1.9".
                // Fully equal versions fall through to false.
                if (Integer.parseInt(arrayV1[i]) > Integer.parseInt(arrayV2[i])) {
                    return true;
                } else if (Integer.parseInt(arrayV1[i]) < Integer.parseInt(arrayV2[i])) {
                    return false;
                }
            }
        } else {
            // 如果两个版本号不在同一个分支,例如1.4与1.4.1
            if (arrayV1.length > arrayV2.length) {
                for (int i = 0; i < arrayV2.length; i++) {
                    if (Integer.parseInt(arrayV1[i]) > Integer
                            .parseInt(arrayV2[i])) {
                        return true;
                    } else if (Integer.parseInt(arrayV1[i]) < Integer
                            .parseInt(arrayV2[i])) {
                        return false;
                    } else {
                        // When the shared parts are equal, the new version wins only if one of its
                        // extra parts is non-zero. Current "1.4" against new "1.4.1" gives true,
                        // and against "1.4.0" gives false.
                        if (Integer.parseInt(arrayV1[i]) == Integer
                                .parseInt(arrayV2[i])
                                && i == arrayV2.length - 1) {
                            for (int j = i + 1; j < arrayV1.length; j++) {
                                if (Integer.parseInt(arrayV1[j]) != 0) {
                                    return true;
                                } else if (j == arrayV1.length - 1) {
                                    return false;
                                }
                            }
                            return true;
                        }
                    }
                }
            } else {
                // When the new version has fewer parts and they equal the current version's
                // leading parts, the result is false. New "2" against current "2.1" is an example.
                for (int i = 0; i < arrayV1.length; i++) {
                    if (Integer.parseInt(arrayV1[i]) > Integer
                            .parseInt(arrayV2[i])) {
                        return true;
                    } else if (Integer.parseInt(arrayV1[i]) < Integer
                            .parseInt(arrayV2[i])) {
                        return false;
                    } else {
                        if (Integer.parseInt(arrayV1[i]) == Integer
                                .parseInt(arrayV2[i])
                                && (arrayV1.length != 1
                                && i == arrayV1.length - 1)) {
                            return false;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 得到所有含有关键字的内容，关键字用font标签标出
     *
     * @param text 文本
     * @param key  关键字
     * @return 拼接结果
     */
    public static StringBuffer addChild(String text, List<String> key, StringBuffer stringBufferResult) {
        int length = text.length();
        String kStr = "";
        // Keys missing from text are removed from the caller's list in place. After the final
        // recursive call, only keys found in the last remaining tail are left in it.
        for (int i = key.size() - 1; i >= 0; i--) {
            int indexAt = text.indexOf(key.get(i));
            if (indexAt == -1) {
                //字符串中不存在key中的第i个关键字，这种情况下，要剔除该关键字
                key.remove(i);
            } else if (indexAt < length) {
                // The strict comparison keeps the earliest match. On a tie, the key with the
                // higher list index wins, because the loop runs from the end of the list.
                length = indexAt;
                kStr = key.get(i);
            }
        }
        if (length == text.length()) {
            stringBufferResult.append(text);
        } else {
            stringBufferResult.append(text.substring(0, length));
            // For text "abcab" with keys [b, c], the earliest match is "b" at 1. "a" is appended,
            // then "b" is wrapped in the tag.
            stringBufferResult.append("<font color='#001200'>" + text.substring(length, length + kStr.length()) + "</font>");
            // Recursion continues on the text after the match, so every later occurrence of any
            // surviving key is wrapped too. For "abcab" that means "c" and then the final "b".
            addChild(text.substring(length + kStr.length(), text.length()), key, stringBufferResult);
        }
        return stringBufferResult;
    }
}
