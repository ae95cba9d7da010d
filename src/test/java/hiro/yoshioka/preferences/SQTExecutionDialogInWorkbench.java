/*
 * Exercises the scenario test dialog inside the running workbench, opening it from its menu and
 * pressing its buttons on the display thread while the test thread sleeps and polls. The run test
 * borrows ScenarioRunnerTest's scenario workbook and local HTTP page, so the class-level teardown
 * stops that shared server. Private fields are read by reflection, both to preset the remembered
 * scenario and to wait on the runner thread.
 */
package hiro.yoshioka.preferences;

import hiro.yoshioka.wolfdbmanager.WorkbenchUtil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import hiro.yoshioka.selenium.ScenarioRunnerTest;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs inside the workbench (non-UI thread); Run needs chromium as ScenarioRunnerTest does. */
public class SQTExecutionDialogInWorkbench {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Taken when JUnit creates the test instance, so the workbench must already be running at that
	 * point.
	 */
	final Display display = PlatformUI.getWorkbench().getDisplay();

	@AfterClass
	public static void stopServer() {
		ScenarioRunnerTest.stopServer();
	}

	/** clicks the menu item "Scenario Test" and waits for the dialog */
	SQTExecutionDialog openByMenu() throws Exception {
		display.asyncExec(() -> {
			Shell window = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
			WorkbenchUtil.menuItem(window.getMenuBar(), "Scenario Test").notifyListeners(SWT.Selection, new Event());
		});
		SQTExecutionDialog[] dialog = new SQTExecutionDialog[1];
		for (int i = 0; i < 100 && dialog[0] == null; i++) {
			Thread.sleep(100);
			display.syncExec(() -> {
				for (Shell s : display.getShells()) {
					// isVisible keeps a shell whose dialog object exists but is not shown from
					// being taken as the opened dialog.
					if (s.getData() instanceof SQTExecutionDialog && s.isVisible()) {
						dialog[0] = (SQTExecutionDialog) s.getData();
					}
				}
			});
		}
		assertNotNull("dialog not opened by the menu action", dialog[0]);
		return dialog[0];
	}

	void press(SQTExecutionDialog dialog, int id) {
		// buttonPressed is called directly with the button id, without going through an SWT event.
		display.syncExec(() -> dialog.buttonPressed(id));
	}

	/** closes after the red-status timers (600 and 1500 ms) of the last status update */
	void close(SQTExecutionDialog dialog) throws Exception {
		Thread.sleep(1600);
		display.syncExec(() -> dialog.close());
	}

	boolean runEnabled(SQTExecutionDialog dialog) throws Exception {
		// Looks up the Run button by its label; get() throws if no button carries that label.
		return WorkbenchUtil.ui(() -> WorkbenchUtil.find(dialog.getShell(), Button.class).stream()
				.filter(b -> b.getText().equals(SQTExecutionDialog.EXEC_LABEL)).findFirst().get().isEnabled());
	}

	@Test
	public void runFillsTreeAndStatusLine() throws Exception {
		SQTExecutionDialog dialog = openByMenu();
		// Run with no scenario chosen starts nothing and stays usable
		press(dialog, SQTExecutionDialog.EXEC_ID);
		assertTrue(runEnabled(dialog));
		// the scenario chosen before the dialog was closed comes back on the next open
		Field last = SQTExecutionDialog.class.getDeclaredField("last_scenario_file");
		last.setAccessible(true);
		// Sets the remembered scenario directly; the next open is expected to return the same
		// dialog object, still holding it.
		last.set(dialog, ScenarioRunnerTest.writeScenario(tmp.newFile("scenario.xls"),
				ScenarioRunnerTest.startServer(), null));
		close(dialog);
		assertEquals(dialog, openByMenu());

		press(dialog, SQTExecutionDialog.EXEC_ID);
		// 8 and 9 are the runs and counted cases that ScenarioRunnerTest expects for this sheet:
		// nine described rows with a known command, one of which is jumped over.
		String expected = String.format(Messages.SQTExecutionDialog_RunsTitle, 8, 9);
		String[] status = new String[1];
		// Polls up to 600 times at 100 ms, about a minute, until the status line shows that text.
		for (int i = 0; i < 600 && !expected.equals(status[0]); i++) {
			Thread.sleep(100);
			display.syncExec(() -> status[0] = dialog.runStatus.getText());
		}
		assertEquals(expected, status[0]);
		Field thread = SQTExecutionDialog.class.getDeclaredField("scenario_runner_thread");
		thread.setAccessible(true);
		((Thread) thread.get(dialog)).join(60000);
		display.syncExec(() -> {
			// The one error is the "wrong" inspection. Row 0 showing "target" and row 2 showing
			// "error" match the newest-first order of the runner's results.
			assertEquals(Messages.SQTExecutionDialog_ErrorsCount + 1, dialog.errorStatus.getText());
			assertEquals(8, dialog.treeViewer.getTree().getItemCount());
			assertEquals("target", dialog.treeViewer.getTree().getItem(0).getText(1));
			assertEquals("error", dialog.treeViewer.getTree().getItem(2).getText(5));
		});
		assertTrue(runEnabled(dialog));
		close(dialog);
	}

	@Test
	public void sampleSheetIsCopiedToATemporaryFile() throws Exception {
		File dir = new File(System.getProperty("java.io.tmpdir"));
		// Names present before the press are recorded, so only a copy made during this test is
		// picked up.
		Set<String> before = new HashSet<>(Arrays.asList(dir.list()));
		SQTExecutionDialog dialog = openByMenu();
		press(dialog, SQTExecutionDialog.SampleSheet_ID);
		close(dialog);
		File copy = null;
		for (File f : dir.listFiles()) {
			if (f.getName().startsWith("scenario_sample") && !before.contains(f.getName())) {
				copy = f;
			}
		}
		assertNotNull("no scenario_sample*.xls in " + dir, copy);
		try (InputStream in = EXCELPreferencePage.class.getResourceAsStream("sample_scenario.xls")) {
			// The copy must equal the bundled sample_scenario.xls byte for byte.
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(copy.toPath()));
		}
	}
}
