/*
 * A singleton created lazily by the holder class, wrapping a pinyin4j output format that is fixed
 * once in the constructor. toPinyinTokens walks the text one character at a time and asks toPinyin
 * about each. A null answer adds the character to a pending run. A reading first flushes that run
 * as a token of its own, then adds the reading. A last flush after the loop keeps trailing text.
 */
package com.wellenia.tech.utils;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Turns a name into pinyin tokens for sorting and searching: each hanzi becomes one token with its
 * first reading (lower case, no tone), and each run of other characters stays one token as it is.
 * The hanzi-to-pinyin work is done by pinyin4j.
 */
public class PinyinHelper {

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as "v", so a syllable such as lü comes out as "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * A null or empty text gives an empty list.
     */
    public ArrayList<PinyinToken> toPinyinTokens(String text) {
        ArrayList<PinyinToken> tokens = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return tokens;
        }
        StringBuilder other = new StringBuilder();
        // For example, "Ab张c" gives the tokens "Ab", "zhang" and "c"; digits, spaces and
        // punctuation stay inside the runs.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String pinyin = toPinyin(c);
            if (pinyin == null) {
                other.append(c);
            } else {
                if (other.length() > 0) {
                    tokens.add(new PinyinToken(other.toString()));
                    other.setLength(0);
                }
                tokens.add(new PinyinToken(pinyin));
            }
        }
        if (other.length() > 0) {
            tokens.add(new PinyinToken(other.toString()));
        }
        return tokens;
    }

    /**
     * The first reading of a hanzi, or null for any other character.
     */
    private String toPinyin(char c) {
        try {
            String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            // A character with several readings keeps only the first one pinyin4j lists; null or
            // no readings means the character is not treated as hanzi.
            return readings == null || readings.length == 0 ? null : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A format error here would not fail the call; the character is simply kept as other
            // text.
            return null;
        }
    }

    public static class PinyinToken {
        public final String pinyin;

        PinyinToken(String pinyin) {
            this.pinyin = pinyin;
        }
    }

    private static class InstanceHolder {
        private static final PinyinHelper instance = new PinyinHelper();
    }
}
