/*
 * Drives the Results view's input line inside a live workbench: type fills the line and sends
 * Enter, and the tests then poll the page until the matching result view appears, giving up after
 * about 10 s. Tables are created directly through the view's connection under fresh names, so each
 * test reads only its own rows. The tests cover table-name lookup, chart results, statements that
 * return no rows, the list selecting its views, and errors.
 */
package hiro.yoshioka.ui.view;

import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.*;
import static org.junit.Assert.*;

import hiro.yoshioka.sql.ITransactionSQL;
import hiro.yoshioka.sql.engine.SQLServerThread;
import hiro.yoshioka.sql.ui.editor.action.Messages;
import hiro.yoshioka.sql.util.SQLHistroyManager;
import hiro.yoshioka.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IViewReference;
import org.junit.Before;
import org.junit.Test;

/**
 * The input line of the Results view runs tables and statements through GeneralTableShowRequest.
 */
public class ResultListsViewInWorkbench {
	/**
	 * View id of plain result views, used to count them and find them.
	 */
	private static final String RSV = ResultSetView.class.getName();
	private ResultListsView view;
	private ITransactionSQL sql;

	@Before
	public void setUp() throws Exception {
		view = ui(() -> (ResultListsView) page().showView(ResultListsView.class.getName()));
		sql = SQLServerThread.getSQLServer().getTransactionSQL(SQLServerThread.getSQLServer()
				.getConnectionSettingBean().getConnectionPropertiesByDisplay(ui(() -> view.fConnectionCombo.getText())));
	}

	/** Types text in the input line and presses Enter. */
	private void type(String text) throws Exception {
		// The view is activated and the input field forced to focus before Enter is sent as a
		// KeyDown carrying CR.
		ui(() -> {
			page().activate(view);
			view.getSite().getShell().forceActive();
			view.fInput.forceFocus();
			view.fInput.setText(text);
			Event e = new Event();
			e.character = SWT.CR;
			e.keyCode = SWT.CR;
			view.fInput.notifyListeners(SWT.KeyDown, e);
			return null;
		});
	}

	private String newTable(String values) throws Exception {
		// Taking nanoTime modulo 10^9 keeps table names from clashing across runs.
		String t = "T" + System.nanoTime() % 1000000000L;
		sql.execute("CREATE TABLE " + t + " (ID INT PRIMARY KEY, NAME VARCHAR(10))", StringUtil.EMPTY_STRING_ARRAY);
		sql.execute("INSERT INTO " + t + " VALUES " + values, StringUtil.EMPTY_STRING_ARRAY);
		return t;
	}

	/** The views of that id (with that part name unless null). */
	private List<SingleResultSetView> views(String viewId, String partName) throws Exception {
		return ui(() -> {
			List<SingleResultSetView> list = new ArrayList<SingleResultSetView>();
			for (IViewReference ref : page().getViewReferences()) {
				if (ref.getId().equals(viewId)) {
					// getView(true) restores views not yet created, so each one can be cast and
					// its part name read.
					SingleResultSetView v = (SingleResultSetView) ref.getView(true);
					if (partName == null || partName.equals(v.getPartName()))
						list.add(v);
				}
			}
			return list;
		});
	}

	private SingleResultSetView waitView(String viewId, String partName) throws Exception {
		// 100 polls of 100 ms each give about 10 s before failing.
		for (int i = 0; i < 100; i++) {
			List<SingleResultSetView> list = views(viewId, partName);
			if (!list.isEmpty()) {
				return list.get(0);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no view " + partName);
	}

	@Test
	public void tableNameOpensItsRowsWithNamesAndKeysAndIsInHistory() throws Exception {
		String t = newTable("(1, 'a'), (2, NULL)");
		// The name is typed in lower case, and the view is expected under the name as created.
		type(t.toLowerCase());
		SingleResultSetView rv = waitView(RSV, t);
		ui(() -> {
			Table grid = rv.getViewer().getTable();
			assertEquals(2, grid.getItemCount());
			// Grid column 0 is the row mark, so NAME is column 2.
			assertEquals("a", grid.getItem(0).getText(2));
			assertEquals(t, rv.getInput().getTableNameE());
			// ID is the primary key, at column position 0.
			assertArrayEquals(new int[] { 0 }, rv.getInput().getPkPositions());
			grid.setSelection(1);
			Event e = new Event();
			e.character = SWT.DEL;
			// DEL sent as KeyUp marks the selected second row by appending "-" to its first value.
			grid.notifyListeners(SWT.KeyUp, e);
			assertEquals("2-", rv.getInput().getStringRecordRow(1)[0].getString());

			// The newest history entry comes first and is titled with the table name. The History
			// view shows that title in its column 2.
			assertEquals(t, SQLHistroyManager.getInstance().getStatements()[0].getTitle());
			HistoryView history = (HistoryView) page().findView(HistoryView.ID);
			assertEquals(t, history.getViewer().getTable().getItem(0).getText(2));
			return null;
		});
	}

	@Test
	public void chartCommentOpensAChartResultView() throws Exception {
		// The trailing "Chart: V" comment makes the statement open a chart view instead of a plain
		// result view.
		String statement = "SELECT ID, ID * 10 AS V FROM " + newTable("(1, 'a')") + " /* Chart: V */";
		type(statement);
		SingleResultSetView rv = waitView(ChartResultSetView.class.getName(), statement);
		assertTrue(rv.getViewer().supportChart());
		assertEquals(1, rv.getInput().getRowCount());
		// No plain result view opens for the same statement.
		assertTrue(views(RSV, statement).isEmpty());
	}

	@Test
	public void statementsWithoutResultOpenNoViewAndTheListShowsResultViews() throws Exception {
		String t = "T" + System.nanoTime() % 1000000000L;
		int before = views(RSV, null).size();
		type("CREATE TABLE " + t + " (ID INT)");
		type("INSERT INTO " + t + " VALUES (5)");
		// the queued statements are done before the table name is looked up
		for (int i = 0; i < 100; i++) {
			try {
				// Errors are swallowed while the table does not exist yet. Polling stops once the
				// inserted row is visible, or after about 10 s.
				if (sql.executePrepareQuery("SELECT * FROM " + t, StringUtil.EMPTY_STRING_ARRAY).getRowCount() == 1)
					break;
			} catch (Exception e) {
			}
			Thread.sleep(100);
		}
		type(t);
		SingleResultSetView rv = waitView(RSV, t);
		// CREATE and INSERT opened no view; only the table lookup added one.
		assertEquals(before + 1, views(RSV, null).size());
		assertEquals(1, rv.getInput().getRowCount());
		ui(() -> {
			page().activate(view);
			Table list = view.fResultViewer.getTable();
			// Selecting the table's row in the list, with a Selection event as a click sends, must
			// activate its result view.
			for (int i = 0; i < list.getItemCount(); i++) {
				if (list.getItem(i).getText().equals(t)) {
					list.setSelection(i);
					Event e = new Event();
					e.item = list.getItem(i);
					list.notifyListeners(SWT.Selection, e);
				}
			}
			assertSame(rv, page().getActivePart());
			return null;
		});
	}

	@Test
	public void wrongStatementShowsTheErrorAndOpensNoView() throws Exception {
		int before = views(RSV, null).size();
		type("SELEC 1");
		// A wrong statement brings up the SQL error dialog, found by its title, and it is closed
		// before the view count is checked.
		Shell dialog = waitForShell(Messages.getString("SQLError"));
		ui(() -> {
			dialog.close();
			return null;
		});
		assertEquals(before, views(RSV, null).size());
	}
}
