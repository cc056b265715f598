/*
 * Derives a one-character grouping key for a name using the pinyin4j library, with "#" as the
 * fallback for null, blank or unconvertible names. The output format asks for upper-case pinyin
 * without tones.
 */
package com.brirebex.musicclient.pinyin;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.PinyinHelper;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.brirebex.musicclient.util.LogUtil;

@SuppressLint("DefaultLocale") public class PinyinInitials {
    // Upper-case first pinyin letter of a non-ASCII first character, otherwise the first character itself.
    public static String firstLetter(String name) {
        if (name == null) {
            return "#";
        }
        String initial = "";
        // Trimming means a name of only spaces gives an empty array and so returns "#".
        char[] nameChar = name.trim().toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // Chars above 128 go through the pinyin lookup, and only the first letter of the first
        // reading is kept, so a character whose first reading is ZHANG gives "Z".
        if (nameChar.length > 0 && nameChar[0] > 128) {
            try {
                initial += PinyinHelper.toHanyuPinyinStringArray(nameChar[0], defaultFormat)[0].charAt(0);
            } catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {

                e.printStackTrace();
                return "#";
            } catch (NullPointerException e) {
                if (!TextUtils.isEmpty(name)) {
                    LogUtil.error("null pointer exception", "eeeee");
                    return "#";
                }
            }
        } else if (nameChar.length > 0) {
            initial += nameChar[0];
        } else {
            return "#";
        }
        // Upper-casing uses the default locale and matters for the other branch: "abc" gives "A",
        // while "7up" gives "7".
        return initial.toUpperCase();
    }

}
