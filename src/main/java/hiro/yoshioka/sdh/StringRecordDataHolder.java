package hiro.yoshioka.sdh;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Header keys and rows of cells. Index 0 of the keys and of every row is the row-number/status
 * column; data columns start at 1.
 */
public abstract class StringRecordDataHolder implements Serializable {

	private static final long serialVersionUID = -4523125017002926736L;

	protected String[] fKeys;

	protected List<StringRecordData[]> fRows = new ArrayList<StringRecordData[]>();

	/**
	 * @param keys
	 *            header names including the row-number column at 0
	 */
	protected StringRecordDataHolder(String[] keys) {
		fKeys = keys;
	}

	public String[] getKey() {
		return fKeys;
	}

	public int getRowCount() {
		return fRows.size();
	}

	/**
	 * The rows themselves, so a viewer element stays the same object across refreshes.
	 */
	public StringRecordData[][] getStringRecordData() {
		return fRows.toArray(new StringRecordData[fRows.size()][]);
	}

	public StringRecordData[] getStringRecordRow(int row) {
		return fRows.get(row);
	}

	public String[] getRow(int row) {
		StringRecordData[] cells = fRows.get(row);
		String[] ret = new String[cells.length];
		for (int i = 0; i < cells.length; i++) {
			ret[i] = cells[i].getString();
		}
		return ret;
	}

	public StringRecordPairData getPair(int row, int col) {
		return fRows.get(row)[col].getPair();
	}

	/**
	 * Every cell gets its own copy of pair.
	 */
	public void setPairAll(StringRecordPairData pair) {
		for (StringRecordData[] cells : fRows) {
			for (StringRecordData cell : cells) {
				cell.setPair(pair.createCopy());
			}
		}
	}

	/**
	 * Column index of columnName (case ignored).
	 * 
	 * @throws IllegalArgumentException
	 *             when no column has that name
	 */
	protected int getKeyIndex(String columnName) {
		for (int i = 0; i < fKeys.length; i++) {
			if (fKeys[i].equalsIgnoreCase(columnName)) {
				return i;
			}
		}
		throw new IllegalArgumentException("no column[" + columnName + "]");
	}

	public String getStringData(int row, String columnName) {
		return fRows.get(row)[getKeyIndex(columnName)].getString();
	}

	/**
	 * 0 when the cell is empty; unreadable text throws NumberFormatException.
	 */
	public int getIntDataDefaultZero(int row, String columnName) {
		String str = getStringData(row, columnName).trim();
		if (str.length() == 0) {
			return 0;
		}
		return Integer.parseInt(str);
	}
}
