/*
 * Stand-in for the maker's net.galnenia.commons library (served by no registry): the conversion
 * check that this project calls.
 */
package net.galnenia.commons.util;

public class DataConvert {

    /** True for an optionally signed run of decimal digits. */
    public static boolean isInteger(String s) {
        return s != null && s.matches("[-+]?\\d+");
    }
}
