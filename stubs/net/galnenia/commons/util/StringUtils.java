/*
 * Stand-in for the maker's net.galnenia.commons library (served by no registry): the string
 * helper that this project calls.
 */
package net.galnenia.commons.util;

public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
