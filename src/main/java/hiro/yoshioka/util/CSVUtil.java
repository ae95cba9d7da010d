package hiro.yoshioka.util;

import hiro.yoshioka.csveditor.dialog.CSVConfigDialog.MyCsvConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * CSV parsing. A value that starts with the quote character runs to the next single quote
 * character and may hold separators, line breaks and doubled quote characters (one quote each).
 */
public class CSVUtil {

	/**
	 * TAB separated, double quotes.
	 */
	public static final MyCsvConfig QUOTE_DOUBLE_QUOTE_SEPARATE_TAB = new MyCsvConfig(
			'\t', '"');

	/**
	 * Separators getFrequentlyAppearingSeparetor chooses from; the first wins a tie.
	 */
	private static final char[] SEPARATOR_CANDIDATES = { '\t', ',' };

	private CSVUtil() {
	}

	/**
	 * The candidate separator that appears most often in sample.
	 */
	public static char getFrequentlyAppearingSeparetor(String sample) {
		char ret = SEPARATOR_CANDIDATES[0];
		int max = -1;
		for (char c : SEPARATOR_CANDIDATES) {
			int count = 0;
			for (int i = 0; i < sample.length(); i++) {
				if (sample.charAt(i) == c) {
					count++;
				}
			}
			if (count > max) {
				max = count;
				ret = c;
			}
		}
		return ret;
	}

	public static String[][] split(File file, String encoding,
			MyCsvConfig config) {
		return split(FileUtil.getText(file, encoding), config);
	}

	public static String[][] split(String text, MyCsvConfig config) {
		String[][] rows = split(text, config.getSeparator(), config.getQuote());
		for (String[] row : rows) {
			for (int i = 0; i < row.length; i++) {
				switch (config.getBreakString()) {
				case EMPTY_STRING:
					row[i] = row[i].replaceAll("\r\n|\r|\n", "");
					break;
				case ESCAPE:
					row[i] = row[i].replaceAll("\r\n|\r|\n", "\\\\n");
					break;
				default:
				}
			}
		}
		return rows;
	}

	/**
	 * Splits clipboard text: rows by line, cells by TAB, double quotes.
	 */
	public static String[][] splitByTAB_quoteDouble(String text) {
		return split(text, '\t', '"');
	}

	/**
	 * A line break at the very end of text starts no further row.
	 */
	private static String[][] split(String text, char separator, char quote) {
		List<String[]> rows = new ArrayList<String[]>();
		List<String> row = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		boolean cellStart = true;
		int len = text.length();
		for (int i = 0; i < len; i++) {
			char c = text.charAt(i);
			if (quoted) {
				if (c == quote) {
					if (i + 1 < len && text.charAt(i + 1) == quote) {
						cell.append(quote);
						i++;
					} else {
						quoted = false;
					}
				} else {
					cell.append(c);
				}
			} else if (c == quote && cellStart) {
				quoted = true;
				cellStart = false;
			} else if (c == separator) {
				row.add(cell.toString());
				cell.setLength(0);
				cellStart = true;
			} else if (c == '\r' || c == '\n') {
				if (c == '\r' && i + 1 < len && text.charAt(i + 1) == '\n') {
					i++;
				}
				row.add(cell.toString());
				rows.add(row.toArray(new String[row.size()]));
				row.clear();
				cell.setLength(0);
				cellStart = true;
			} else {
				cell.append(c);
				cellStart = false;
			}
		}
		if (!cellStart || cell.length() > 0 || !row.isEmpty()) {
			row.add(cell.toString());
			rows.add(row.toArray(new String[row.size()]));
		}
		return rows.toArray(new String[rows.size()][]);
	}
}
