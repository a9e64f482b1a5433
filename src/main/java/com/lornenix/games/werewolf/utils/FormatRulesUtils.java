/*
 * Checks user nicknames against a length limit and an allowed character set. Length counts Latin-1
 * characters as half a word each.
 */
package com.lornenix.games.werewolf.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatRulesUtils {

    /**
     * 判断昵称是否合规,规则;2~14个字符包含汉字,字母,数字,_,-和空格，其他非法字符不允许。
     * @param context 上下文对象
     * @param nick 昵称
     * @return 判断结果
     */
    public static boolean isNickValid(Context context, String nick) {
        boolean result = false;
        if (context != null) {
            if (nick == null) {
                nick = "";
            }
            int size = getWordSize(nick);
            // Length is in words from getWordSize, so 2 to 14 words allows 3 to 28 Latin-1
            // characters; "ab" counts as 1 and is rejected.
            if (!nick.isEmpty() && size >= 2 && size <= 14) {
                StringBuffer sbf = new StringBuffer();
                sbf.append("^[a-zA-Z");
                sbf.append("\uD83C\uDC00-\uD83C\uDFFF\uD83D\uDC00-\uD83D\uDFFF\u2600-\u27FF");
                sbf.append("\u4E00-\u9FA5");
                sbf.append("0-9");
                sbf.append("_ -]+$");
                // result becomes true only when the nickname fully matches this character
                // class.
                if (nick.matches(sbf.toString())) {
                    result =  true;
                }
            }
        }
        return result;
    }

    public static int getWordSize(String str) {
        int size = 0;
        if(TextUtils.isEmpty(str)){
            return size;
        }
        // 单字节字符（\0 ~ \u00ff）按半个字计算
        Pattern p = Pattern.compile("[\0-\u00ff]",Pattern.CASE_INSENSITIVE
                |Pattern.UNICODE_CASE);
        Matcher matcher = p.matcher(str);
        int singleByteLen = 0;
        while(matcher.find()){
            singleByteLen++;
        }
        // Characters up to U+00FF count half, rounded up over all of them, and every other UTF-16
        // char counts one, so a surrogate pair counts two. "abc" gives 0 + 2 = 2, and one CJK
        // character plus "a" gives 1 + 1 = 2.
        size = str.length() -singleByteLen + (singleByteLen + 1)/2;
        return size;
    }
}
