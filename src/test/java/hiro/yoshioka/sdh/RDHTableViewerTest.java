/*
 * Shows a two-column typed holder in an RDHTableViewer inside a real shell and drives it as a user
 * would: cell edits go through the visible text editor and deletes through a DEL key-up event. The
 * first table column carries the row number plus any update or delete mark. The shell is disposed
 * after each test.
 */
package hiro.yoshioka.sdh;

import static org.junit.Assert.assertEquals;
import hiro.yoshioka.util.SQLDataType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

/**
 * Result grid: a typed ResultSetDataHolder in an RDHTableViewer, edited and deleted through it.
 */
public class RDHTableViewerTest {

	private Shell shell;

	@After
	public void tearDown() {
		shell.dispose();
	}

	private void edit(RDHTableViewer viewer, ResultSetDataHolder rdh, int row, int col, String value) {
		viewer.editElement(rdh.getStringRecordRow(row), col);
		// 1 - row selects the other of the two rows, which works only for rows 0 and 1.
		viewer.getTable().setSelection(1 - row); // a click on the other row ends the edit
		for (Control c : viewer.getTable().getChildren()) {
			// The visible Text child is taken to be the cell editor that editElement opened.
			if (c instanceof Text && c.isVisible()) {
				((Text) c).setText(value);
			}
		}
		viewer.applyEditorValue();
	}

	private void pressDel(Table table, int row) {
		table.setSelection(row);
		Event e = new Event();
		e.character = SWT.DEL;
		table.notifyListeners(SWT.KeyUp, e);
	}

	@Test
	public void showsEditsAndDeletesTypedRows() {
		shell = new Shell(Display.getDefault());
		shell.setLayout(new FillLayout());
		RDHTableViewer viewer = new RDHTableViewer(shell);
		ResultSetDataHolder rdh = new ResultSetDataHolder(new String[] { "ID", "NAME" },
				new SQLDataType[] { SQLDataType.INTEGER, SQLDataType.VARCHAR });
		rdh.addRow(new String[] { "1", "a" });
		rdh.addRow(new String[] { "2", "b" });
		viewer.setInputAdjustDatum(rdh);
		shell.setSize(400, 200);
		shell.open();
		Table table = viewer.getTable();

		assertEquals("ID", table.getColumn(1).getText());
		// ID is typed INTEGER and is expected right-aligned; the VARCHAR column stays
		// left-aligned.
		assertEquals(SWT.RIGHT, table.getColumn(1).getAlignment());
		assertEquals(SWT.LEFT, table.getColumn(2).getAlignment());
		assertEquals("b", table.getItem(1).getText(2));

		// without primary keys DEL changes nothing
		pressDel(table, 1);
		assertEquals("2", table.getItem(1).getText(0));

		// Once a primary key position is set, the same edits and DEL are expected to leave marks.
		rdh.setPkPositions(new int[] { 0 });
		edit(viewer, rdh, 0, 2, "z");
		assertEquals("z", table.getItem(0).getText(2));
		assertEquals("1" + HeaderType.UPDATE.getMark(), table.getItem(0).getText(0));
		// Restoring the original value clears the UPDATE mark again.
		edit(viewer, rdh, 0, 2, "a");
		assertEquals("1", table.getItem(0).getText(0));

		pressDel(table, 1);
		assertEquals("2" + HeaderType.DELETE.getMark(), table.getItem(1).getText(0));
	}
}
