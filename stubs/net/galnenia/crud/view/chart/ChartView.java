/*
 * Stand-in for the maker's net.galnenia.crud view library (served by no registry): a plain holder
 * for what the Groovy builder sets and reads; the library's renderer is not rebuilt.
 */
package net.galnenia.crud.view.chart;

import java.util.ArrayList;
import java.util.List;

import net.galnenia.crud.view.CrudView;

public class ChartView extends CrudView {

    public final List<Serie> series = new ArrayList<Serie>();

    public void addSerie(Serie serie) {
        series.add(serie);
    }
}
