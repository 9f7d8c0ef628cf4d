/*
 * Reports whether the text contains any of the listed words.
 */
package com.veldenix.mxrbapw.com.util;

/**
 * Text checks for user input (NoteEditActivity).
 */
public class StringUtils {
    private static final String[] SENSITIVE_WORDS = {"赌博", "色情", "毒品", "枪支", "诈骗", "代开发票"};

    public static boolean hasSensitiveWord(String text) {
        for (String word : SENSITIVE_WORDS) {
            // Plain substring match: the word counts even inside a longer phrase, and a null text
            // throws.
            if (text.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
