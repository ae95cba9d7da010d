/*
 * Runs inside a live workbench: statements go straight to the database through the transaction of
 * the connection chosen in the Results view, and views are opened and driven through their own
 * actions on the display thread. Each test creates a uniquely named table of three rows, changes
 * it between runs, and waits by polling (waitFor) until views, list rows or labels appear. The
 * diff view's input is a pair of holders, left at [0][0] and right at [1][0], and re-running
 * shifts the old right side to the left. Its info label reports counts of updated, inserted and
 * deleted rows.
 */
package hiro.yoshioka.ui.view;

import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.*;
import static org.junit.Assert.*;

import hiro.yoshioka.preferences.CompareDialog;
import hiro.yoshioka.sdh.ResultSetDataHolder;
import hiro.yoshioka.sql.ITransactionSQL;
import hiro.yoshioka.sql.engine.SQLServerThread;
import hiro.yoshioka.util.StringUtil;
import hiro.yoshioka.vaction.SelectAndDiffExecuteAction;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SwtCallable;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPart2;
import org.junit.Before;
import org.junit.Test;

/** Compare two results chosen in the Results view, and re-run a result to see what changed. */
public class DiffResultSetViewInWorkbench {
	/**
	 * The Results view, the transaction for its selected connection, and the table name this test
	 * created.
	 */
	private ResultListsView list;
	private ITransactionSQL sql;
	private String t;

	@Before
	public void setUp() throws Exception {
		list = ui(() -> (ResultListsView) page().showView(ResultListsView.class.getName()));
		sql = SQLServerThread.getSQLServer().getTransactionSQL(SQLServerThread.getSQLServer()
				.getConnectionSettingBean().getConnectionPropertiesByDisplay(ui(() -> list.fConnectionCombo.getText())));
		// Taking nanoTime modulo 10^9 gives a fresh table name for each test, so tables left by
		// earlier runs do not clash.
		t = "D" + System.nanoTime() % 1000000000L;
		run("CREATE TABLE " + t + " (ID INT PRIMARY KEY, NAME VARCHAR(10))");
		run("INSERT INTO " + t + " VALUES (1, 'a'), (2, 'b'), (3, 'c')");
	}

	private void run(String statement) throws Exception {
		// Runs directly on the connection, outside the UI, so the views see the change only when
		// they run again.
		sql.execute(statement, StringUtil.EMPTY_STRING_ARRAY);
	}

	/** Runs the text as Enter in the Results view's input line does; waits for its result view. */
	private ResultSetView open(String text) throws Exception {
		ui(() -> {
			list.pressEnter(text);
			return null;
		});
		// The opened view is found by a part name equal to the typed text.
		return (ResultSetView) waitFor(() -> view(ResultSetView.class.getName(), text, null));
	}

	/** The open view of that id whose part name (when given) and secondary id (when given) are those. */
	private static IViewPart view(String id, String partName, String secondaryId) {
		for (IViewReference ref : page().getViewReferences()) {
			// getPart(false) skips views that were never restored instead of creating them.
			if (ref.getId().equals(id) && ref.getPart(false) != null
					&& (partName == null || partName.equals(((IWorkbenchPart2) ref.getPart(false)).getPartName()))
					&& (secondaryId == null || secondaryId.equals(ref.getSecondaryId()))) {
				return ref.getView(false);
			}
		}
		return null;
	}

	/** The row of the Results list that stands for that view, or null. */
	private TableItem item(IViewPart v) {
		for (TableItem item : list.fResultViewer.getTable().getItems()) {
			// Each list row carries the view reference it stands for as its data.
			if (((IViewReference) item.getData()).getPart(false) == v) {
				return item;
			}
		}
		return null;
	}

	/** Polls c on the display thread until it gives non-null (20 s at most). */
	private static <T> T waitFor(SwtCallable<T, Exception> c) throws Exception {
		for (int i = 0; i < 200; i++) {
			T found = ui(c);
			if (found != null) {
				return found;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/** Runs the plugin.xml action with that id in the view's tool bar, as a click does. */
	private static void click(IViewPart view, String actionId) {
		// Run asynchronously because the action may open a modal dialog, which would block a
		// synchronous call until it closed.
		async(() -> ((ActionContributionItem) view.getViewSite().getActionBars().getToolBarManager().find(actionId))
				.getAction().run());
	}

	private static String info(DiffResultSetView view) throws Exception {
		// The first Label in the view's composite carries the change counts.
		return waitFor(() -> find(view.fComposite, Label.class).get(0).getText());
	}

	@Test
	public void compareTwoChosenResults() throws Exception {
		ResultSetView before = open(t);
		run("UPDATE " + t + " SET NAME = 'x' WHERE ID = 2");
		run("INSERT INTO " + t + " VALUES (4, 'd'), (5, 'e')");
		// Against rows 1, 2, 3 this gives one update (2), two inserts (4, 5) and one delete (1).
		run("DELETE FROM " + t + " WHERE ID = 1");
		ResultSetView after = open("SELECT * FROM " + t);
		// The compare action works on list rows, so the list must show the second view first.
		waitFor(() -> item(after));
		ui(() -> {
			// chosen in the list as clicks choose them: before, then after
			Table table = list.fResultViewer.getTable();
			table.deselectAll();
			for (ResultSetView v : new ResultSetView[] { before, after }) {
				Event e = new Event();
				e.item = item(v);
				// Each selection is announced with a Selection event, as a click would send, so
				// the list's listener sees before chosen first and after second.
				table.select(table.indexOf((TableItem) e.item));
				table.notifyListeners(SWT.Selection, e);
			}
			return null;
		});
		click(list, "hiro.yoshioka.vaction.ResultSetCompareAction");
		Shell dialog = waitFor(() -> {
			for (Shell s : display().getShells()) {
				if (s.isVisible() && s.getData() instanceof CompareDialog) {
					return s;
				}
			}
			return null;
		});
		ui(() -> {
			for (TableItem item : find(dialog, Table.class).get(0).getItems()) {
				// Only ID is checked, so rows are matched by ID.
				item.setChecked(item.getText().equals("ID"));
			}
			return null;
		});
		press(dialog, IDialogConstants.OK_LABEL);
		DiffResultSetView diff = (DiffResultSetView) waitFor(() -> view(DiffResultSetView.class.getName(),
				t + "⇔SELECT * FROM " + t, null));
		assertEquals("Update:001 Insert:002 Delete:001", info(diff));
		// The first chosen result sits on the left.
		assertSame(before.getInput(), ui(() -> diff.getInput()[0][0]));

		// re-run compares the right-hand result with a fresh run of its statement
		run("INSERT INTO " + t + " VALUES (9, 'z')");
		click(diff, SelectAndDiffExecuteAction.ID);
		// Waits until the right side is no longer the old result, meaning the re-run has finished.
		ResultSetDataHolder[][] dm = waitFor(() -> diff.getInput()[1][0] != after.getInput() ? diff.getInput() : null);
		assertSame(after.getInput(), dm[0][0]);
		// Only row 9 differs between the shifted left side and the fresh run.
		assertEquals("Update:000 Insert:001 Delete:000", info(diff));
	}

	@Test
	public void rerunShowsTheChangeAndAgainComparesWithTheNewest() throws Exception {
		ResultSetView result = open(t);
		run("UPDATE " + t + " SET NAME = 'x' WHERE ID = 2");
		click(result, SelectAndDiffExecuteAction.ID);
		// A diff opened from a result view is found by its secondary id, which is the table name.
		DiffResultSetView diff = (DiffResultSetView) waitFor(() -> view(DiffResultSetView.class.getName(), null, t));
		assertEquals("Update:001 Insert:000 Delete:000", info(diff));
		ResultSetDataHolder first = ui(() -> diff.getInput()[1][0]);

		run("INSERT INTO " + t + " VALUES (9, 'z')");
		click(diff, SelectAndDiffExecuteAction.ID);
		ResultSetDataHolder[][] dm = waitFor(() -> diff.getInput()[1][0] != first ? diff.getInput() : null);
		// After the second re-run, the previous right side has become the left side.
		assertSame(first, dm[0][0]);
		assertEquals("Update:000 Insert:001 Delete:000", info(diff));
		// The part name is built from the creation times of both holders, formatted as
		// hour:minute:second.
		assertEquals(String.format("Compare [%tT ⇔ %tT]", dm[0][0].createTime, dm[1][0].createTime),
				ui(() -> diff.getPartName()));

		// a statement that fails ends the re-run with its error, shown to the user; the view keeps
		// its result
		IStatus[] done = new IStatus[1];
		String[] name = new String[1];
		// One-element arrays let the anonymous listener hand the job's name and result back to the
		// test thread.
		IJobChangeListener listener = new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				if (event.getJob().getName().startsWith("SELECTION TABLES")) {
					name[0] = event.getJob().getName();
					done[0] = event.getResult();
				}
			}
		};
		// Registered before the click so the re-run job's done event cannot be missed.
		Job.getJobManager().addJobChangeListener(listener);
		// With the table gone, the re-run's statement fails.
		run("DROP TABLE " + t);
		click(diff, SelectAndDiffExecuteAction.ID);
		waitFor(() -> done[0]);
		Job.getJobManager().removeJobChangeListener(listener);
		assertEquals(IStatus.ERROR, done[0].getSeverity());
		// The error dialog is titled with the failed job's name.
		Shell error = waitForShell(name[0]);
		ui(() -> {
			error.close();
			return null;
		});
		// The failed re-run leaves the right side as it was.
		assertSame(dm[1][0], ui(() -> diff.getInput()[1][0]));
	}
}
