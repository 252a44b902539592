// Stand-in for the hosted chat service's SDK helper that turns Chinese text into pinyin tokens;
// it hands the conversion on to pinyin4j.
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

public class HanziToPinyin {

    public static class Token {
        /** The pinyin of a Chinese character (lower case, no tone), or other text unchanged. */
        public String target;

        Token(String target) {
            this.target = target;
        }
    }

    private static HanziToPinyin instance;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private HanziToPinyin() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    /**
     * One token per Chinese character (its first reading); each run of other characters is one
     * token holding that text. "王a" gives "wang", "a".
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        StringBuilder other = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            String[] readings;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            if (readings == null || readings.length == 0) {
                other.append(c);
                continue;
            }
            if (other.length() > 0) {
                tokens.add(new Token(other.toString()));
                other.setLength(0);
            }
            tokens.add(new Token(readings[0]));
        }
        if (other.length() > 0) {
            tokens.add(new Token(other.toString()));
        }
        return tokens;
    }
}
