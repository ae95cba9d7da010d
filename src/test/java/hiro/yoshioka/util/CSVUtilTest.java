/*
 * Checks CSV parsing: the separator is guessed from the text, quoted values are split under a
 * configured quote and separator, and the clipboard splitter handles tab-separated text with
 * quotes.
 */
package hiro.yoshioka.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import hiro.yoshioka.csveditor.dialog.CSVConfigDialog.MyCsvConfig;

import org.junit.Test;

public class CSVUtilTest {

	@Test
	public void quotedValuesAndSeparatorGuess() {
		MyCsvConfig comma = new MyCsvConfig(CSVUtil.QUOTE_DOUBLE_QUOTE_SEPARATE_TAB);
		// The comma wins, 4 to 1: the only tab sits inside a quoted value. The second sample has 2
		// tabs against 1 comma.
		comma.setSeparator(CSVUtil.getFrequentlyAppearingSeparetor("a,b,c\n1,\"x\ty\",3\n"));
		assertEquals(',', comma.getSeparator());
		assertEquals('\t', CSVUtil.getFrequentlyAppearingSeparetor("a\tb\tc,d\n"));

		// One quoted value keeps its comma, doubled quotes and CRLF, while a trailing empty field
		// stays as "". With the header, that makes 3 rows.
		String[][] rows = CSVUtil.split("id,text,n\r\n1,\"a,b \"\"q\"\"\r\nnext\",\r\n2,,x\r\n", comma);
		assertEquals(3, rows.length);
		assertArrayEquals(new String[] { "1", "a,b \"q\"\r\nnext", "" }, rows[1]);
		assertArrayEquals(new String[] { "2", "", "x" }, rows[2]);

		// clipboard text: TAB separated, a quote inside an unquoted value stays
		String[][] clip = CSVUtil.splitByTAB_quoteDouble("5\" disk\t\"x\ny\"\n");
		assertEquals(1, clip.length);
		assertArrayEquals(new String[] { "5\" disk", "x\ny" }, clip[0]);
	}
}
