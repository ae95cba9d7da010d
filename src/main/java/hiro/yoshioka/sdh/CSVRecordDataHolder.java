package hiro.yoshioka.sdh;

import hiro.yoshioka.csveditor.dialog.CSVConfigDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Editable table of strings. Column 0 of every row is a HeaderData with the row number and the
 * row's edit status; its header is "ROW".
 */
public class CSVRecordDataHolder extends StringRecordDataHolder {

	private static final long serialVersionUID = 5030312632787305853L;

	private static final String ROW_COLUMN_NAME = "ROW";

	/**
	 * Row contents before their first edit, by row.
	 */
	private Map<StringRecordData[], String[]> fBackUps = new IdentityHashMap<StringRecordData[], String[]>();

	private Set<String> fNotNullColumns = new HashSet<String>();

	/**
	 * @param header
	 *            column names without the row-number column
	 */
	public CSVRecordDataHolder(String[] header) {
		super(withRowColumn(header));
	}

	private static String[] withRowColumn(String[] header) {
		String[] keys = new String[header.length + 1];
		keys[0] = ROW_COLUMN_NAME;
		System.arraycopy(header, 0, keys, 1, header.length);
		return keys;
	}

	/**
	 * Row-number cell: shows the number (from 1) followed by the status mark, e.g. "3*".
	 */
	public static class HeaderData extends StringRecordData {

		private static final long serialVersionUID = -1813226426662346307L;

		int fNo;

		HeaderType fType;

		boolean fInsert;

		HeaderData(int no, HeaderType type) {
			super("");
			fNo = no;
			fType = type;
			fInsert = HeaderType.INSERT.equals(type);
		}

		@Override
		public String getString() {
			return fNo + fType.getMark();
		}

		/**
		 * True for a row added here, whatever edits followed.
		 */
		public boolean insert() {
			return fInsert;
		}
	}

	private StringRecordData[] createRow(String[] values, HeaderType type) {
		StringRecordData[] cells = new StringRecordData[fKeys.length];
		cells[0] = new HeaderData(fRows.size() + 1, type);
		for (int i = 1; i < cells.length; i++) {
			cells[i] = new StringRecordData(i - 1 < values.length ? values[i - 1] : "");
		}
		return cells;
	}

	private void renumber() {
		for (int i = 0; i < fRows.size(); i++) {
			((HeaderData) fRows.get(i)[0]).fNo = i + 1;
		}
	}

	/**
	 * Appends a row of data values (without the row-number column). Missing values are empty,
	 * surplus ones are dropped.
	 */
	public void addRow(String[] row) {
		fRows.add(createRow(row, HeaderType.NO_EDITION));
	}

	public void addEmptyRow(int idx) {
		fRows.add(idx, createRow(new String[0], HeaderType.INSERT));
		renumber();
	}

	public void deleteRow(int idx) {
		fBackUps.remove(fRows.remove(idx));
		renumber();
	}

	/**
	 * Keeps the first of the rows that are equal in the named columns.
	 */
	public void distinct(String... columnNames) {
		int[] idx = new int[columnNames.length];
		for (int i = 0; i < idx.length; i++) {
			idx[i] = getKeyIndex(columnNames[i]);
		}
		Set<List<String>> seen = new HashSet<List<String>>();
		for (Iterator<StringRecordData[]> it = fRows.iterator(); it.hasNext();) {
			StringRecordData[] cells = it.next();
			List<String> values = new ArrayList<String>();
			for (int i : idx) {
				values.add(cells[i].getString());
			}
			if (!seen.add(values)) {
				it.remove();
				fBackUps.remove(cells);
			}
		}
		renumber();
	}

	/**
	 * @param idx
	 *            table column index (0 is the row-number column)
	 */
	public void deleteColumn(int idx) {
		fKeys = remove(fKeys, idx);
		for (int i = 0; i < fRows.size(); i++) {
			fRows.set(i, remove(fRows.get(i), idx));
		}
		fBackUps.clear();
	}

	private static <T> T[] remove(T[] array, int idx) {
		T[] ret = Arrays.copyOf(array, array.length - 1);
		System.arraycopy(array, idx + 1, ret, idx, array.length - idx - 1);
		return ret;
	}

	/**
	 * Inserts a column at table column idx; row i gets values[i], or "" past the values.
	 */
	public void insertColumn(int idx, String title, String[] values) {
		fKeys = insert(fKeys, idx, title);
		for (int i = 0; i < fRows.size(); i++) {
			String value = i < values.length ? values[i] : "";
			fRows.set(i, insert(fRows.get(i), idx, new StringRecordData(value)));
		}
		fBackUps.clear();
	}

	private static <T> T[] insert(T[] array, int idx, T value) {
		T[] ret = Arrays.copyOf(array, array.length + 1);
		System.arraycopy(array, idx, ret, idx + 1, array.length - idx);
		ret[idx] = value;
		return ret;
	}

	public void clearNotNullIdx() {
		fNotNullColumns.clear();
	}

	public void addNotNullIdx(String columnName) {
		fNotNullColumns.add(columnName);
	}

	public boolean isNotNullIdx(int idx) {
		return idx < fKeys.length && fNotNullColumns.contains(fKeys[idx]);
	}

	/**
	 * Saves row as it is, unless it was saved before: reseted compares with the row as it was before
	 * its first edit.
	 */
	public void createBackUp(int row) {
		StringRecordData[] cells = fRows.get(row);
		if (!fBackUps.containsKey(cells)) {
			fBackUps.put(cells, getRow(row));
		}
	}

	public void changeString(int row, int col, String value) {
		fRows.get(row)[col].setString(value);
	}

	/**
	 * True when the row equals its backup (or has none).
	 */
	public boolean reseted(int row) {
		String[] backUp = fBackUps.get(fRows.get(row));
		if (backUp == null) {
			return true;
		}
		String[] now = getRow(row);
		for (int i = 1; i < now.length; i++) {
			if (!now[i].equals(backUp[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * An inserted row stays INSERT unless it is deleted.
	 */
	public void changeStatus(int row, HeaderType type) {
		HeaderData header = (HeaderData) fRows.get(row)[0];
		if (header.fInsert && !HeaderType.DELETE.equals(type)) {
			type = HeaderType.INSERT;
		}
		header.fType = type;
	}

	/**
	 * Writes datum over the data cells from (row, col) on; cells outside the table are left out.
	 */
	public void pasteOverrideAt(int row, int col, String[][] datum) {
		for (int i = 0; i < datum.length && row + i < fRows.size(); i++) {
			int r = row + i;
			if (r < 0) {
				continue;
			}
			createBackUp(r);
			for (int j = 0; j < datum[i].length; j++) {
				if (col + j > 0 && col + j < fKeys.length) {
					changeString(r, col + j, datum[i][j]);
				}
			}
			changeStatus(r, reseted(r) ? HeaderType.NO_EDITION : HeaderType.UPDATE);
		}
	}

	/**
	 * Writes the data rows of cdh over the rows from row on.
	 */
	public void pasteOverrideAt(int row, CSVRecordDataHolder cdh) {
		String[][] datum = new String[cdh.getRowCount()][];
		for (int i = 0; i < datum.length; i++) {
			String[] cells = cdh.getRow(i);
			datum[i] = Arrays.copyOfRange(cells, 1, cells.length);
		}
		pasteOverrideAt(row, 1, datum);
	}

	/**
	 * A new holder with the same columns and copies of the given rows.
	 */
	public CSVRecordDataHolder createIncetanceByClipIndices(int[] indices) {
		CSVRecordDataHolder ret = new CSVRecordDataHolder(Arrays.copyOfRange(fKeys, 1, fKeys.length));
		copyRowsTo(ret, indices);
		return ret;
	}

	protected void copyRowsTo(CSVRecordDataHolder target, int[] indices) {
		for (int idx : indices) {
			String[] cells = getRow(idx);
			target.addRow(Arrays.copyOfRange(cells, 1, cells.length));
		}
	}

	/**
	 * CSV text with the config's separator, quote and line separator; a value holding one of
	 * those is quoted, with its quotes doubled.
	 */
	public String toCSV(CSVConfigDialog.MyCsvConfig config, boolean withRowColumn) {
		StringBuilder buf = new StringBuilder();
		appendLine(buf, fKeys, config, withRowColumn);
		for (int i = 0; i < fRows.size(); i++) {
			appendLine(buf, getRow(i), config, withRowColumn);
		}
		return buf.toString();
	}

	private static void appendLine(StringBuilder buf, String[] cells,
			CSVConfigDialog.MyCsvConfig config, boolean withRowColumn) {
		String quote = String.valueOf(config.getQuote());
		for (int i = withRowColumn ? 0 : 1; i < cells.length; i++) {
			if (i > (withRowColumn ? 0 : 1)) {
				buf.append(config.getSeparator());
			}
			String value = cells[i];
			if (value.indexOf(config.getSeparator()) >= 0 || value.contains(quote)
					|| value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0) {
				value = quote + value.replace(quote, quote + quote) + quote;
			}
			buf.append(value);
		}
		buf.append(config.getLineSeparator());
	}
}
