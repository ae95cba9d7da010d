/*
 * Drives the Excel definition dialog through the running workbench. It fires the menu item, polls
 * for the dialog's shell, fills the file list and the four cell fields, presses Preview and reads
 * the multi-line text. Every widget access runs on the display thread through asyncExec or
 * syncExec, while the test thread only sleeps and asserts. Values leave the UI thread through
 * one-element arrays.
 */
package hiro.yoshioka.preferences;

import hiro.yoshioka.wolfdbmanager.WorkbenchUtil;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs inside the workbench (non-UI thread). */
public class ReadExcelDefinitionDialogInWorkbench {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void menuActionOpensDialogAndPreviewShowsStatements() throws Exception {
		File book = CommentDDLTest.writeDefinition(tmp.newFile("def.xls"));
		Display display = PlatformUI.getWorkbench().getDisplay();
		// asyncExec returns at once, so this thread can go on to poll while the menu handler is
		// still running on the UI thread.
		display.asyncExec(() -> {
			Shell window = PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
			WorkbenchUtil.menuItem(window.getMenuBar(), "Comment DDL from Excel").notifyListeners(SWT.Selection, new Event());
		});
		Shell[] dialog = new Shell[1];
		// Up to 100 polls 100 ms apart give the dialog about 10 seconds to appear; its shell is
		// recognised by having the dialog object as its data.
		for (int i = 0; i < 100 && dialog[0] == null; i++) {
			Thread.sleep(100);
			display.syncExec(() -> {
				for (Shell s : display.getShells()) {
					if (s.getData() instanceof ReadExcelDefinitionDialog) {
						dialog[0] = s;
					}
				}
			});
		}
		assertNotNull("dialog not opened by the menu action", dialog[0]);

		String[] preview = new String[1];
		display.syncExec(() -> {
			Shell s = dialog[0];
			find(s, List.class, null).setItems(new String[] { book.getPath() });
			find(s, Text.class, Messages.ReadExcelDefinitionDialog_LogicalTableName).setText("C2");
			find(s, Text.class, Messages.ReadExcelDefinitionDialog_PhysicalTableName).setText("C3");
			find(s, Text.class, Messages.ReadExcelDefinitionDialog_LogicalColumnName).setText("B");
			find(s, Text.class, Messages.ReadExcelDefinitionDialog_PhysicalColumnName).setText("C");
			for (Button b : WorkbenchUtil.find(s, Button.class)) {
				if (Messages.ReadExcelDefinitionDialog_Preview.equals(b.getText())) {
					b.notifyListeners(SWT.Selection, new Event());
				}
			}
			for (Text t : WorkbenchUtil.find(s, Text.class)) {
				// Only the preview area is expected to carry the SWT.MULTI style, so its text is
				// taken as the preview.
				if ((t.getStyle() & SWT.MULTI) != 0) {
					preview[0] = t.getText();
				}
			}
			((ReadExcelDefinitionDialog) s.getData()).close();
		});
		assertTrue(preview[0], preview[0].contains("COMMENT ON TABLE EMP IS 'Employee';"));
		assertTrue(preview[0], preview[0].contains("COMMENT ON COLUMN EMP.LAST_COL IS 'Last';"));
	}


	/** the first control of type, or the one right after the label with labelText */
	private static <T extends Control> T find(Composite parent, Class<T> type, String labelText) {
		// Controls are visited in the order WorkbenchUtil.find returns them, and previous holds
		// the one just before. A field is therefore matched by the Label that comes right ahead of
		// it, and null is returned when nothing matches.
		Control previous = null;
		for (Control c : WorkbenchUtil.find(parent, Control.class)) {
			if (type.isInstance(c) && (labelText == null
					|| previous instanceof Label && labelText.equals(((Label) previous).getText()))) {
				return type.cast(c);
			}
			previous = c;
		}
		return null;
	}
}
