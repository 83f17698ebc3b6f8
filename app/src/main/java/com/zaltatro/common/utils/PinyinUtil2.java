package com.zaltatro.common.utils;

/**
 * Pinyin of a song name for the local search: the full form and the initials form, and either as
 * phone keypad digits (abc 2, def 3 ... wxyz 9).
 */
public class PinyinUtil2 {

    private static final String KEYPAD = "22233344455566677778889999";

    /** [0] the full pinyin, [1] the first letter of each character's pinyin. */
    public static String[] toPinyin(String text) {
        StringBuilder full = new StringBuilder();
        StringBuilder simple = new StringBuilder();
        if (text != null) {
            for (char c : text.toCharArray()) {
                String pinyin = PinyinUtil.pinyinOf(c);
                if (pinyin == null) {
                    pinyin = String.valueOf(Character.toLowerCase(c));
                }
                full.append(pinyin);
                if (pinyin.length() > 0 && !Character.isWhitespace(pinyin.charAt(0))) {
                    simple.append(pinyin.charAt(0));
                }
            }
        }
        return new String[]{full.toString(), simple.toString()};
    }

    /** Letters as keypad digits; digits stay, anything else is left out. */
    public static String toDigit(char[] chars) {
        StringBuilder sb = new StringBuilder();
        for (char c : chars) {
            char lower = Character.toLowerCase(c);
            if (lower >= 'a' && lower <= 'z') {
                sb.append(KEYPAD.charAt(lower - 'a'));
            } else if (c >= '0' && c <= '9') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
