/*
 * Base for chart descriptions: holds a public title and result data holder, trims numeric
 * parameters before parsing them, and prints the title in toString.
 */
package hiro.yoshioka.chart;

import hiro.yoshioka.sdh.ResultSetDataHolder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 抽象チャートインフォクラス
 */
public abstract class ChartInfo {

    protected final Log log = LogFactory.getLog(getClass());

    /**
     *  タイトル
     */
    public String title;

    public ResultSetDataHolder rdh;

    public ChartInfo(String title, ResultSetDataHolder rdh) {
        super();
        this.title = title;
        this.rdh = rdh;
    }

    /**
     * Spaces around the text are ignored, so " 3 " gives 3; a null argument or non-numeric text
     * throws instead of yielding a default.
     */
    protected int parseInt(String number) {
        return Integer.parseInt(number.trim());
    }

    @Override
    public String toString() {
        return new StringBuilder("TITLE:").append(title).toString();
    }

}
