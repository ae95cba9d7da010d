/*
 * Workbench tests that drive the CSV sheet editor as a user would. Each test opens a sheet, starts
 * a toolbar action through its contribution item, answers any dialog by button label, and then
 * polls until the editor's input shows the change. Widget access goes through ui on the display
 * thread. Actions are started with async, so a modal dialog they open does not block the test
 * thread. Input rows carry the row-number cell first, and data strips it.
 */
package hiro.yoshioka.csveditor;

import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.async;
import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.editor;
import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.find;
import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.page;
import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.press;
import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.ui;
import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.waitForShell;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import hiro.yoshioka.wolfdbmanager.WorkbenchUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

public class CSVRDHViewInWorkbench {

	@Test
	public void sheetsGivenAtStartOpenWithHeaderAndRows() throws Exception {
		// These sheets are expected to be open already as files given at start; the key begins
		// with the ROW column ahead of the file's own headers.
		CSVRDHView tab = (CSVRDHView) editor("sheet_tab.csv");
		assertArrayEquals(new String[] { "ROW", "id", "name", "city" }, tab.getInput().getKey());
		assertArrayEquals(new String[] { "2", "Bob", "Osaka" }, data(tab, 1));
		CSVRDHView comma = (CSVRDHView) editor("sheet_comma.csv");
		assertArrayEquals(new String[] { "ROW", "id", "name" }, comma.getInput().getKey());
		assertArrayEquals(new String[] { "3", "Carol" }, data(comma, 2));
		// The item count is read on the display thread; the comma sheet has three data rows.
		assertEquals(3, (int) ui(() -> comma.fViewer.getTable().getItemCount()));
	}

	@Test
	public void deleteColumnRemovesTheChosenCellsColumn() throws Exception {
		CSVRDHView view = open("id\tname\tcity\n1\tAlice\tTokyo\n");
		// Column 2 in table coordinates is "name" because column 0 holds ROW; the click picks the
		// column that Delete Column removes.
		clickCell(view, 0, 2);
		run(view, "Delete Column");
		// The confirmation dialog is titled like the action; waitForShell blocks until it appears.
		press(waitForShell("Delete Column"), "Yes");
		// The key shrinks from 4 to 3 entries once the deletion is applied.
		waitFor(() -> view.getInput().getKey().length == 3);
		assertArrayEquals(new String[] { "ROW", "id", "city" }, view.getInput().getKey());
		assertArrayEquals(new String[] { "1", "Tokyo" }, data(view, 0));
	}

	@Test
	public void addRowBeforeInsertsAnEmptyRowAtTheChosenRow() throws Exception {
		CSVRDHView view = open("id\tname\n1\tAlice\n2\tBob\n");
		// With row 1 (Bob) chosen, Before inserts the empty row at index 1 and pushes Bob to index
		// 2.
		clickCell(view, 1, 1);
		run(view, "Add Row");
		// The Add Row dialog is matched by an empty title.
		Shell dialog = waitForShell("");
		press(dialog, "Before");
		press(dialog, "OK");
		waitFor(() -> view.getInput().getRowCount() == 3);
		assertArrayEquals(new String[] { "", "" }, data(view, 1));
		assertArrayEquals(new String[] { "2", "Bob" }, data(view, 2));
	}

	@Test
	public void csvSettingsWithAnotherSeparatorReloadsTheSheet() throws Exception {
		// Read with tabs, the key has 4 entries: ROW, id, name and "note,x".
		CSVRDHView view = open("id\tname\tnote,x\n1\tAlice\tA,B\n2\tBob\tC,D\n");
		assertEquals(4, view.getInput().getKey().length);
		run(view, "CSV Settings");
		Shell dialog = waitForShell("");
		ui(() -> {
			// Index 0 of the dialog's first combo is expected to be the comma separator.
			find(dialog, Combo.class).get(0).select(0); // Comma
			return null;
		});
		press(dialog, "OK");
		waitFor(() -> view.getInput().getKey().length == 3);
		assertArrayEquals(new String[] { "ROW", "id\tname\tnote", "x" }, view.getInput().getKey());
		// With comma as separator, the line "2\tBob\tC,D" splits only at its comma, into
		// "2\tBob\tC" and "D".
		assertArrayEquals(new String[] { "2\tBob\tC", "D" }, data(view, 1));
	}

	@Test
	public void jsActionDropsItsColumnsAndKeepsOneRowPerCategory() throws Exception {
		// After Run, author and body are gone and two rows remain; the test fixes only the second
		// one (web) and leaves open which db row stays.
		CSVRDHView view = open("author,categories,title,body\n"
				+ "a,db,t1,x\nb,db,t2,y\nc,web,t3,z\n");
		run(view, "Run");
		waitFor(() -> view.getInput().getKey().length == 3);
		assertArrayEquals(new String[] { "ROW", "categories", "title" }, view.getInput().getKey());
		assertEquals(2, view.getInput().getRowCount());
		assertArrayEquals(new String[] { "web", "t3" }, data(view, 1));
	}

	/** A copy of content in a new .csv file, opened as a file given at start. */
	static CSVRDHView open(String content) throws Exception {
		// Every call creates a new temp file, so each test opens its own editor on a distinct file
		// name.
		File file = File.createTempFile("sheet", ".csv");
		file.deleteOnExit();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return (CSVRDHView) WorkbenchUtil.open(file);
	}

	static String[] data(CSVRDHView view, int row) {
		String[] cells = view.getInput().getRow(row);
		// Drops cell 0, the row-number cell, so expected arrays list only the file's values.
		return Arrays.copyOfRange(cells, 1, cells.length);
	}

	/** A left click on the cell, as the viewer's mouse listener sees it. */
	static void clickCell(CSVRDHView view, int row, int col) throws Exception {
		ui(() -> {
			page().activate(view);
			Table table = view.fViewer.getTable();
			// The click lands in the cell's centre, so the mouse listener maps the point back to
			// this row and column.
			Rectangle b = table.getItem(row).getBounds(col);
			Event e = new Event();
			e.x = b.x + b.width / 2;
			e.y = b.y + b.height / 2;
			e.button = 1;
			// notifyListeners hands the event straight to the table's listeners without moving the
			// real pointer.
			table.notifyListeners(SWT.MouseDown, e);
			return null;
		});
	}

	/** Starts the toolbar action with that label (JsAction: "Run") on view; it may open a modal dialog. */
	static void run(CSVRDHView view, String label) throws Exception {
		IAction action = ui(() -> {
			page().activate(view);
			// Activation comes first so the shared editor action bars are connected to this editor
			// before its toolbar items are read.
			for (IContributionItem item : view.getEditorSite().getActionBars().getToolBarManager().getItems()) {
				if (item instanceof ActionContributionItem
						&& label.equals(((ActionContributionItem) item).getAction().getText())) {
					return ((ActionContributionItem) item).getAction();
				}
			}
			throw new AssertionError("no toolbar action " + label);
		});
		// ui would block until a modal dialog closed, so the action is queued with async and the
		// test goes on to press the dialog's buttons.
		async(action::run);
	}

	static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
		// Polls up to 100 times at 100 ms (about 10 seconds) and then returns without failing; a
		// condition still false shows up in the next assertion.
		for (int i = 0; i < 100 && !ui(() -> condition.getAsBoolean()); i++) {
			Thread.sleep(100);
		}
	}
}
