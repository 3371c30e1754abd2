/*
 * Parses strings into float, int, long and double, returning a caller-given default (zero in the
 * one-argument overloads) when the input is null or fails to parse. isNumber is a separate
 * character-by-character check for Java-style numeric literals such as hex, octal, exponent and
 * type-suffixed forms. It never calls the parsers, so it can accept text they reject:
 * isNumber("12L") is true while toLong("12L") returns the default.
 */
package com.zalmevel.platform.util;

import android.text.TextUtils;

/**
 * 把String转换成数字并且在解析失败时返回默认值
 */
public class NumberUtils {

    public static float toFloat(String str) {
        // Delegates with 0 as the default, so a parse failure and a real "0" both come back as 0.
        return toFloat(str, 0);
    }

    public static float toFloat(String str, float defaultValue) {
        if (str == null)
            return defaultValue;
        try {
            // Only format errors are caught and mapped to the default, e.g. toFloat("abc", 1f)
            // returns 1f.
            return Float.parseFloat(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int toInt(String str) {
        return toInt(str, 0);
    }

    public static int toInt(String str, int defaultValue) {
        if (str == null)
            return defaultValue;
        try {
            // Integer.parseInt takes only an optional sign and decimal digits, so "1.5" or a value
            // beyond int range returns the default rather than being truncated.
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static long toLong(String str) {
        return toLong(str, 0L);
    }

    public static long toLong(String str, long defaultValue) {
        if (str == null)
            return defaultValue;
        try {
            // Text past the long range, such as "9223372036854775808", throws and falls back to
            // the default.
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double toDouble(String str) {
        return toDouble(str, 0.0D);
    }

    public static double toDouble(String str, double defaultValue) {
        if (str == null)
            return defaultValue;
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        char[] chars = str.toCharArray();
        int sz = chars.length;
        int i = 0;

        // One leading minus is skipped and every later check starts at i, so "-" alone ends with
        // no digit found and returns false.
        if (chars[i] == '-')
            i++;
        // A leading 0 followed by x or only digits takes the hex or octal path, e.g. "019" is
        // false.
        if ((sz > i + 1) && (chars[i] == '0')) {
            // Hex form: "0x1F" passes, while "0x" with nothing after the prefix returns false.
            if ((chars[(i + 1)] == 'x') || (chars[(i + 1)] == 'X')) {
                i += 2;
                if (i == sz) {
                    return false;
                }
                while (i < chars.length) {
                    if (((chars[i] >= '0') && (chars[i] <= '9')) || ((chars[i] >= 'a') && (chars[i] <= 'f')) || ((chars[i] >= 'A') && (chars[i] <= 'F'))) {
                        i++;
                        continue;
                    }
                    return false;
                }
                return true;
            }

            // j walks the run of decimal digits after the leading zero. Only if that run reaches
            // the end is the string treated as octal, so "0.5" falls through to the decimal check
            // below.
            int j = i + 1;
            while ((j < chars.length) && (chars[j] >= '0') && (chars[j] <= '9')) {
                j++;
            }
            if (j == chars.length) {
                for (int k = i + 1; k < chars.length; k++) {
                    if ((chars[k] < '0') || (chars[k] > '7')) {
                        return false;
                    }
                }
                return true;
            }
        }

        boolean hasDecPoint = false;
        boolean hasExp = false;
        boolean allowSigns = false;
        // The loop stops before the last character, which is judged afterwards so that a type
        // suffix is allowed only in that position.
        sz--;
        boolean foundDigit = false;
        for (; (i < sz) || ((i < sz + 1) && (allowSigns) && (!foundDigit)); i++) {
            if ((chars[i] >= '0') && (chars[i] <= '9')) {
                allowSigns = false;
                foundDigit = true;
            } else if (chars[i] == '.') {
                if ((hasDecPoint) || (hasExp)) {
                    return false;
                }
                hasDecPoint = true;
            } else if ((chars[i] == 'e') || (chars[i] == 'E')) {
                if (hasExp) {
                    return false;
                }
                if (!foundDigit) {
                    return false;
                }
                hasExp = true;
                allowSigns = true;
            } else if ((chars[i] == '+') || (chars[i] == '-')) {
                if (!allowSigns) {
                    return false;
                }
                allowSigns = false;
                foundDigit = false;
            } else {
                return false;
            }
        }
        // Trace for "1.5e-3": the loop reads 1 . 5 e -, clearing foundDigit at the sign, and the
        // final '3' returns true.
        if (i < chars.length) {
            if ((chars[i] >= '0') && (chars[i] <= '9')) {
                return true;
            }
            if ((chars[i] == 'e') || (chars[i] == 'E')) {
                return false;
            }
            if (chars[i] == '.') {
                return (hasDecPoint) || (hasExp) ? false : foundDigit;
            }
            // d, D, f and F suffixes need a digit and no pending exponent sign. l and L also
            // reject any decimal point or exponent, so "1.5L" is false.
            if ((!allowSigns) && ((chars[i] == 'd') || (chars[i] == 'D') || (chars[i] == 'f') || (chars[i] == 'F'))) {
                return foundDigit;
            }
            if ((chars[i] == 'l') || (chars[i] == 'L')) {
                return (foundDigit) && (!hasExp) && (!hasDecPoint);
            }
            return false;
        }
        // Reached when no character remains after the loop, as for "-" alone.
        return (!allowSigns) && (foundDigit);
    }
}
