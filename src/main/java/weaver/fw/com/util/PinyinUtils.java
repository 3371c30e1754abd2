/*
 * Converts a string to lowercase toneless pinyin, writing ü as v. Each character in U+4E00–U+9FA5
 * is replaced by its first reading, and every other character is copied unchanged.
 */
package weaver.fw.com.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {


	public static String getPingYin(String inputString) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);

		char[] input = null;

		// null, empty and the literal text "null" all map to "*".
		if(inputString ==null || inputString.length()<=0 || "null".equals(inputString)){
			return "*";
		}
		try {
			// Only outer whitespace is trimmed, so "  " returns "" rather than "*".
			input = inputString.trim().toCharArray();
		} catch (Exception e) {
			e.printStackTrace();
			return "*";
		}
		String output = "";

		try {
			for (int i = 0; i < input.length; i++) {
				String singlelanguage = Character.toString(input[i]);
				if (singlelanguage.matches("[\\u4E00-\\u9FA5]+")) {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
					// For a character with several readings only the first is used; if pinyin4j
					// returns null, the character itself is kept.
					output += (temp != null) ? temp[0] : singlelanguage;
				} else {
					output += Character.toString(input[i]);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// A format error ends the loop and returns the pinyin built so far.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			return "*";
		}

		return output;
	}
}
