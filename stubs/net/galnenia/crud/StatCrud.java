/*
 * Stand-in for the maker's net.galnenia.crud view library (served by no registry): a plain holder
 * for what the Groovy builder sets and reads; the library's renderer is not rebuilt.
 */
package net.galnenia.crud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatCrud {

    /** Each stat as [title, field, total]. */
    public final List<List<String>> stats = new ArrayList<List<String>>();

    public void addStat(String title, String field, String total) {
        stats.add(Arrays.asList(title, field, total));
    }
}
