/*
 * Tests the CSV sheet view in a plain SWT shell, without the workbench. setUp builds the view in a
 * 900x400 shell and loads a tab-separated sheet whose first column is ROW, and each test then
 * drives the view's viewer directly. Layout actions are checked through column widths. Edits are
 * checked through the input rows and the marks in the row-number cell, where an edited row shows
 * "n*" and a deleted one "n-". flush pumps pending display events so that bounds are read after
 * layout.
 */
package hiro.yoshioka.csveditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hiro.yoshioka.csveditor.jsAction.JsAction;
import hiro.yoshioka.sdh.CDHTableViewer;
import hiro.yoshioka.util.StringUtil;
import hiro.yoshioka.util.Util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CSVRDHViewTest {

	/**
	 * Row 1's long name makes the name column's data wider than its header, which the width checks
	 * depend on.
	 */
	static final String CSV = "ROW\tid\tname\tcategories\tauthor\tn\n"
			+ "1\t1\tapple with a rather long name for its column\tfruit\tx\t10\n"
			+ "2\t2\tbanana\tfruit\ty\t9\n" + "3\t3\tcarrot\tveg\tz\t100\n";

	Shell shell;
	CSVRDHView view;
	Table table;

	@Before
	public void setUp() {
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		shell.setSize(900, 400);
		view = new CSVRDHView();
		view.createPartControl(shell);
		shell.open();
		view.refreshFromString(CSV);
		shell.layout(true, true);
		table = view.fViewer.getTable();
	}

	void flush() {
		// Dispatches queued events until none remain; it never sleeps or waits.
		while (shell.getDisplay().readAndDispatch()) {
		}
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	String[] headers() {
		TableColumn[] cols = table.getColumns();
		String[] ret = new String[cols.length];
		for (int i = 0; i < cols.length; i++) {
			ret[i] = cols[i].getText();
		}
		return ret;
	}

	int width(int col) {
		return table.getColumn(col).getWidth();
	}

	@Test
	public void sheetShowsReducesAndLaysOut() {
		assertArrayEquals(new String[] { "ROW", "id", "name", "categories", "author", "n" }, headers());
		assertEquals(3, table.getItemCount());
		assertEquals("banana", table.getItem(1).getText(2));

		// JsAction removes the author column and one fruit row, so carrot moves up to index 1.
		new JsAction(view).run();
		assertArrayEquals(new String[] { "ROW", "id", "name", "categories", "n" }, headers());
		assertEquals(2, table.getItemCount());
		assertEquals("carrot", table.getItem(1).getText(2));

		int headerWidth = width(2);
		// adjustDatum widens columns to fit their data, so the long name exceeds the width
		// measured just before.
		view.adjustDatum();
		assertTrue(width(2) > headerWidth);
		view.adjustArea();
		int sum = 0;
		for (TableColumn c : table.getColumns()) {
			sum += c.getWidth();
		}
		Rectangle b = table.getBounds();
		// adjustArea spreads the columns over the table: their sum must not exceed its width and
		// must come within the borders, the vertical scrollbar and one pixel per column of it.
		assertTrue(sum + " of " + b.width, sum <= b.width && sum > b.width - 2 * table.getBorderWidth()
				- table.getVerticalBar().getSize().x - table.getColumnCount());
		view.adjustHeader();
		// adjustHeader restores the column to the width it had after loading.
		assertEquals(headerWidth, width(2));
	}

	@Test
	public void editSortCopyAndPaste() {
		CDHTableViewer v = view.fViewer;
		// Starts editing row 1, column 2 (banana).
		v.editElement(v.getElementAt(1), 2);
		// Selecting another row ends the edit; applyEditorValue then commits the text set just
		// below.
		table.setSelection(0); // a click on another row ends the edit
		for (Control c : table.getChildren()) {
			if (c instanceof Text) {
				((Text) c).setText("pear");
			}
		}
		v.applyEditorValue();
		assertEquals("pear", view.getInput().getRow(1)[2]);
		// The row-number cell gains '*' once the row is changed.
		assertEquals("2*", table.getItem(1).getText(0));

		// the sheet's own table is virtual and has no header sorting; a plain viewer sorts
		CDHTableViewer plain = new CDHTableViewer(shell);
		plain.setInputAdjustHeader(view.getInput());
		// A selection event on the header of column 5 (n) sorts the rows; 9, 10, 100 is numeric
		// order, since text order would put "10" and "100" before "9".
		plain.getTable().getColumn(5).notifyListeners(SWT.Selection, new Event());
		assertEquals("9", plain.getTable().getItem(0).getText(5));
		assertEquals("100", plain.getTable().getItem(2).getText(5));

		table.setSelection(new int[] { 1, 2 });
		String nl = StringUtil.LINE_SEPARATOR;
		// The copied text leaves out the ROW column, separates cells with tabs and ends each row
		// with the line separator.
		assertEquals("2\tpear\tfruit\ty\t9" + nl + "3\tcarrot\tveg\tz\t100" + nl, v.getClipDataByString());

		// Pending layout events are handled first so the cell bounds are current.
		flush();
		Rectangle cell = table.getItem(1).getBounds(3);
		Event e = new Event();
		e.x = cell.x + 2;
		e.y = cell.y + 2;
		e.button = 1;
		// The click on row 1, column 3 (categories) sets where the paste begins.
		table.notifyListeners(SWT.MouseDown, e);
		Util.getClipboard().setContents(new Object[] { "P\tQ\nR\tS\tT\tbeyond\n" },
				new Transfer[] { TextTransfer.getInstance() });
		// The paste starts at the clicked cell: P and Q fill categories and author of row 1, R, S
		// and T fill categories through n of row 2, and "beyond", past the last column, is
		// dropped.
		v.doOperation(CDHTableViewer.PASTE);
		assertArrayEquals(new String[] { "2", "pear", "P", "Q", "9" }, tail(view.getInput().getRow(1)));
		assertArrayEquals(new String[] { "3", "carrot", "R", "S", "T" }, tail(view.getInput().getRow(2)));
		// Row 2 is marked as changed too.
		assertEquals("3*", table.getItem(2).getText(0));

		// on the sorted viewer a cell paste and DEL reach the rows shown, not the holder's rows
		// at the same index
		plain.refresh();
		flush();
		cell = plain.getTable().getItem(1).getBounds(2);
		e.x = cell.x + 2;
		e.y = cell.y + 2;
		plain.getTable().notifyListeners(SWT.MouseDown, e);
		Util.getClipboard().setContents(new Object[] { "fig" }, new Transfer[] { TextTransfer.getInstance() });
		// Sorted by n (9, 10, T), item 1 is the input's row 0, so "fig" replaces that row's name.
		plain.doOperation(CDHTableViewer.PASTE_IN_A_CELL);
		assertEquals("fig", view.getInput().getRow(0)[2]);
		plain.getTable().setSelection(0);
		Event del = new Event();
		del.character = SWT.DEL;
		// DEL arrives as a KeyUp carrying the DEL character; the first row shown, input row 1,
		// gets the '-' mark.
		plain.getTable().notifyListeners(SWT.KeyUp, del);
		assertEquals("2-", plain.getTable().getItem(0).getText(0));
		assertEquals("1*", plain.getTable().getItem(1).getText(0));
	}

	static String[] tail(String[] row) {
		// Drops the ROW cell.
		return java.util.Arrays.copyOfRange(row, 1, row.length);
	}
}
