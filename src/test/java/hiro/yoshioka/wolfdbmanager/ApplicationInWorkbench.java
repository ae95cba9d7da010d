/*
 * Checks that an error passed to Application.openErrorDialog from this non-UI thread, with a null
 * shell, shows up as a visible dialog whose labels contain the throwable's string form. The test
 * then closes that dialog.
 */
package hiro.yoshioka.wolfdbmanager;

import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.find;
import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.press;
import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.ui;
import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.waitForShell;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class ApplicationInWorkbench {

	@Test
	public void errorFromNonUiThreadShowsDialogWithTheThrowable() throws Exception {
		// The call is made off the display thread, and waitForShell polls for up to 10 s until the
		// dialog appears.
		Application.openErrorDialog(null, "Run failed", new IllegalStateException("no connection"));
		Shell dialog = waitForShell("Run failed");
		String text = ui(() -> {
			StringBuilder sb = new StringBuilder();
			// Label texts are read inside ui because SWT widgets may only be touched on the
			// display thread; find also searches nested composites.
			find(dialog, Label.class).forEach(l -> sb.append(l.getText()).append('\n'));
			return sb.toString();
		});
		// OK is pressed before the assertion, so a failing check does not leave a modal dialog
		// open for the tests that follow.
		press(dialog, "OK");
		assertTrue(text, text.contains("java.lang.IllegalStateException: no connection"));
	}
}
