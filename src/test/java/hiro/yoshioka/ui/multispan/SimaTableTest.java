/*
 * Drives a SimaTable built on a ResultSetDataHolder through the actions bound to its keys and
 * through its cell renderers. press looks up the action registered for a key stroke and runs it
 * without real key dispatch. background reads the colour a cell would be painted with. Copy and
 * paste go through the system clipboard, which all copy and paste tests share.
 */
package hiro.yoshioka.ui.multispan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import hiro.yoshioka.sdh.ResultSetDataHolder;
import hiro.yoshioka.sdh.diff.DiffToResultSetDataHolder;
import hiro.yoshioka.util.SQLDataType;
import hiro.yoshioka.util.StringUtil;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Swing grid of a result holder: Excel-like keys and cell colours.
 */
public class SimaTableTest {

	/**
	 * The desktop's own clipboard is read and written here, so these tests need a display and
	 * replace its contents.
	 */
	private final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

	/**
	 * Each row array is added to the holder in order before the table is built on it.
	 */
	private static SimaTable table(SQLDataType[] types, String[] keys, String[]... rows) {
		ResultSetDataHolder rdh = new ResultSetDataHolder(keys, types);
		for (String[] row : rows) {
			rdh.addRow(row);
		}
		return new SimaTable(rdh);
	}

	/**
	 * Three typed rows (1,a), (2,b), (3,c).
	 */
	private static SimaTable typed() {
		return table(new SQLDataType[] { SQLDataType.INTEGER, SQLDataType.VARCHAR },
				new String[] { "ID", "NAME" }, new String[] { "1", "a" }, new String[] { "2", "b" },
				new String[] { "3", "c" });
	}

	/** Sends the key through the binding the table registered for it. */
	private static void press(SimaTable t, String key) {
		KeyStroke ks = KeyStroke.getKeyStroke(key);
		// The action is found through the focused input map, the same map a key press in the
		// focused table would use.
		Action a = t.getActionMap().get(t.getInputMap(JComponent.WHEN_FOCUSED).get(ks));
		SwingUtilities.notifyAction(a, ks, new KeyEvent(t, KeyEvent.KEY_PRESSED, 0,
				ks.getModifiers(), ks.getKeyCode(), KeyEvent.CHAR_UNDEFINED), t, ks.getModifiers());
	}

	private static Color background(SimaTable t, int row, int col) {
		// prepareRenderer applies the table's per-cell colouring, so its background is what
		// painting would show.
		return t.prepareRenderer(t.getCellRenderer(row, col), row, col).getBackground();
	}

	@Test
	public void copyGivesTabTextWithALinePerRow() throws Exception {
		SimaTable t = typed();
		// View column 0 holds the row mark, so view columns 1–2 are ID and NAME. Rows 1–2 are rows
		// 2 and 3, and every copied row, the last one too, ends with the line separator.
		t.setRowSelectionInterval(1, 2);
		t.setColumnSelectionInterval(1, 2);
		press(t, "ctrl C");
		String ls = StringUtil.LINE_SEPARATOR;
		assertEquals("2\tb" + ls + "3\tc" + ls, clipboard.getData(DataFlavor.stringFlavor));
	}

	@Test
	public void pasteOverwritesCellsFromTheSelectedCellWithinTheTable() throws Exception {
		SimaTable t = typed();
		clipboard.setContents(new StringSelection("x\ty\nz\tw\nq\tr"), null);
		// Paste starts at row 1, the NAME column. NAME is the last column, so only the first field
		// of each line fits, and only two rows remain, so the third line is dropped. Changed rows
		// get "*" after their first value, and the row count stays 3.
		t.changeSelection(1, 2, false, false);
		press(t, "ctrl V");
		assertArrayEquals(new String[] { "1", "1", "a" }, t.getResultSetDataHolder().getRow(0));
		assertArrayEquals(new String[] { "2*", "2", "x" }, t.getResultSetDataHolder().getRow(1));
		assertArrayEquals(new String[] { "3*", "3", "z" }, t.getResultSetDataHolder().getRow(2));
		assertEquals(3, t.getRowCount());
	}

	@Test
	public void deleteMarksTheSelectedRows() {
		SimaTable t = typed();
		t.addRowSelectionInterval(0, 0);
		t.addRowSelectionInterval(2, 2);
		// DELETE marks rows instead of removing them: a "-" is appended to the first value of each
		// selected row, and unselected row 2 is untouched.
		press(t, "DELETE");
		assertEquals("1-", t.getValueAt(0, 0));
		assertEquals("2", t.getValueAt(1, 0));
		assertEquals("3-", t.getValueAt(2, 0));
	}

	@Test
	public void diffedCellsGetTheirKindColoursAndEmptyCellsTheNullColour() {
		// The Operation column holds I, U and D. The last row has an empty X to check the
		// empty-cell colour.
		SimaTable t = table(null, new String[] { "R", "Operation", "X" }, new String[] { "1", "I", "a" },
				new String[] { "2", "U", "b" }, new String[] { "3", "D", "c" },
				new String[] { "4", "I", "" });
		DiffToResultSetDataHolder differ = new DiffToResultSetDataHolder();
		// The differ is set up on the same holder the table shows, so its result affects this
		// table's colours.
		differ.diffConfigure(t.getResultSetDataHolder());
		differ.diff();
		// Without diff support, the differ's result does not change the colours.
		assertNotEquals(Color.MAGENTA, background(t, 0, 3));

		t.setSupportDiff(true);
		// View column 3 is X. Insert, update and delete rows get magenta, red and light gray, an
		// empty cell gets the fixed colour checked below, and the Operation column keeps the table
		// background.
		assertEquals(Color.MAGENTA, background(t, 0, 3));
		assertEquals(Color.RED, background(t, 1, 3));
		assertEquals(Color.LIGHT_GRAY, background(t, 2, 3));
		assertEquals(new Color(146, 181, 169), background(t, 3, 3));
		assertEquals(t.getBackground(), background(t, 0, 2));
	}
}
