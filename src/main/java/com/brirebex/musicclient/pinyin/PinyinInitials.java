package com.brirebex.musicclient.pinyin;

import a.a.a.a.b;
import a.a.a.a.c;
import a.a.a.i;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.brirebex.musicclient.util.LogUtil;

@SuppressLint("DefaultLocale") public class PinyinInitials {
    // Upper-case first pinyin letter of a non-ASCII first character, otherwise the first character itself.
    public static String firstLetter(String name) {
        // A null name maps to "#", the same bucket as empty or unconvertible input.
        if (name == null) {
            return "#";
        }
        String initial = "";
        char[] nameChar = name.trim().toCharArray();
        b defaultFormat = new b();
        defaultFormat.a(a.a.a.a.a_2.a);
        defaultFormat.a(c.b);
        // Only characters above 128 go through pinyin conversion; an ASCII first character is used
        // as is, so "abc" gives "A".
        if (nameChar.length > 0 && nameChar[0] > 128) {
            try {
                // Only the first letter of the first reading is kept.
                initial += i.a(nameChar[0], defaultFormat)[0].charAt(0);
            } catch (a.a.a.a.a.a_2 e) {

                e.printStackTrace();
                return "#";
            } catch (NullPointerException eee) {
                // After trim, name is non-empty here, so this branch always returns "#".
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
        return initial.toUpperCase();
    }

}
