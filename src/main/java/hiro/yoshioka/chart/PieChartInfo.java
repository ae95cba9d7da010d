/*
 * Describes a pie chart by the column positions of slice labels and slice values plus an optional
 * count, built either from a string array or from explicit values; the array form leaves the data
 * holder null.
 */
package hiro.yoshioka.chart;

import hiro.yoshioka.sdh.ResultSetDataHolder;

/**
 * パイチャートを表現する
 */
public class PieChartInfo extends ChartInfo {

    public int titleIndex;

    public int valueIndex;

    public int topCout;

    /**
     * @param params 
     * 0番目にタイトル、1番目以降　titleIndex,valueIndex(,topCout)の順の配列
     */
    public PieChartInfo(String[] params) {
        // Needs at least three elements, or ArrayIndexOutOfBoundsException is thrown. For
        // {"Sales", " 1", "4"} this gives titleIndex 1, valueIndex 4 and topCout 0, since a fourth
        // element is read only when present.
        super(params[0], null);
        this.titleIndex = parseInt(params[1]);
        this.valueIndex = parseInt(params[2]);
        if (params.length > 3) {
            topCout = parseInt(params[3]);
        }
    }

    public PieChartInfo(String title, ResultSetDataHolder rdh,
            int titleIndex, int valueIndex, int topCout) {
        super(title, rdh);
        this.titleIndex = titleIndex;
        this.valueIndex = valueIndex;
        this.topCout = topCout;
    }
    
    @Override
    public String toString() {
        // topCout does not appear in this text.
        return new StringBuilder(getClass().getName()).append(" [")
                .append(super.toString()).append(" titleIndex:")
                .append(titleIndex).append(" valueIndex:")
                .append(valueIndex).append("] ").toString();
    }
}
