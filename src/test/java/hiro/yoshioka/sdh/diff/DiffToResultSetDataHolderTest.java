/*
 * Checks DiffToResultSetDataHolder in two modes: comparing two holders row by row on a key column,
 * and reading a single change log whose Operation column holds I, U or D. Results are written into
 * the holders themselves as DifferenceStringData pairs, which kind reads back. They are also
 * summed into update, insert and delete counts.
 */
package hiro.yoshioka.sdh.diff;

import static org.junit.Assert.assertEquals;
import hiro.yoshioka.sdh.CSVRecordDataHolder;
import hiro.yoshioka.sdh.ResultSetDataHolder;
import hiro.yoshioka.sdh.StringRecordDataHolder;
import hiro.yoshioka.sdh.pair.DifferenceStringData;

import org.junit.Test;

/**
 * Diff of two holders by key columns, and of one holder by its Operation column.
 */
public class DiffToResultSetDataHolderTest {

	private static ResultSetDataHolder holder(String[] keys, String[]... rows) {
		// No column types are given, so these holders carry only names and text.
		ResultSetDataHolder rdh = new ResultSetDataHolder(keys, null);
		for (String[] row : rows) {
			rdh.addRow(row);
		}
		return rdh;
	}

	private static DiffElementType kind(StringRecordDataHolder h, int row, int col) {
		return ((DifferenceStringData) h.getPair(row, col)).fDifferenceKind;
	}

	@Test
	public void twoSided() {
		String[] keys = { "ID", "NAME" };
		ResultSetDataHolder left = holder(keys, new String[] { "1", "a" }, new String[] { "2", "b" },
				new String[] { "3", "c" });
		ResultSetDataHolder right = holder(keys, new String[] { "1", "a" }, new String[] { "2", "x" },
				new String[] { "4", "d" });
		DiffToResultSetDataHolder differ = new DiffToResultSetDataHolder();
		// Key column 1 is ID: rows with IDs 1 and 2 match across the two sides, while 3 and 4 each
		// appear on one side only.
		differ.diffConfigure(left, right, new int[] { 1 });
		differ.diff();

		assertEquals(DiffElementType.NO_CHANGE, kind(left, 0, 2));
		assertEquals(DiffElementType.CHANGE, kind(left, 1, 2));
		// Each side's pair shows the other side's value, so left holds "b" and shows "[x]".
		assertEquals("[x]", left.getPair(1, 2).toString());
		assertEquals("[b]", right.getPair(1, 2).toString());
		assertEquals(DiffElementType.ADDITION, kind(left, 2, 0));
		assertEquals(DiffElementType.ADDITION, kind(right, 2, 0));
		assertEquals(1, differ.getSumUpdate());
		assertEquals(1, differ.getSumInsert());
		assertEquals(1, differ.getSumDelete());
		// Each count is printed zero-padded to three digits.
		assertEquals("Update:001 Insert:001 Delete:001", differ.getDiffInfomation());
	}

	@Test
	public void oneSidedByOperation() {
		CSVRecordDataHolder log = new CSVRecordDataHolder(new String[] { "R", "Operation", "X", "Y", "A" });
		log.addRow(new String[] { "1", "I", "", "", "p" });
		log.addRow(new String[] { "2", "U", "", "", "old" });
		log.addRow(new String[] { "3", "D", "", "", "new" });
		DiffToResultSetDataHolder differ = new DiffToResultSetDataHolder();
		differ.diffConfigure(log);
		differ.diff();

		assertEquals(DiffElementType.ADDITION, kind(log, 0, 3));
		assertEquals(DiffElementType.CHANGE, kind(log, 1, 3));
		assertEquals(DiffElementType.DELETION, kind(log, 2, 3));
		assertEquals(DiffElementType.CHANGE, kind(log, 1, 5));
		assertEquals("[new]", log.getPair(1, 5).toString());
		assertEquals(DiffElementType.NO_CHANGE, kind(log, 0, 5));
		assertEquals("Update:001 Insert:001 Delete:001", differ.getDiffInfomation());
	}
}
