/*
 * Inside a live workbench, a WARN message is logged through commons-logging before the Console
 * view is brought forward. The test then checks that the message appears in the view's text with
 * the level and logger name, and that its style uses the WARN colours from the handler's colour
 * map.
 */
package hiro.yoshioka.util.logging;

import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.page;
import static hiro.yoshioka.wolfdbmanager.WorkbenchUtil.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.custom.StyleRange;
import org.junit.Test;

/**
 * Console view: the program's log shown coloured by level.
 */
public class ConsoleViewInWorkbench {

	@Test
	public void warnLoggedThroughCommonsLoggingShowsInWarnColours() throws Exception {
		// The console view reference already exists before it is shown.
		assertTrue(ui(() -> page().findViewReference(ConsoleView.ID) != null));
		// logged while the view still stands behind Results: it was created at start
		LogFactory.getLog(ConsoleViewInWorkbench.class).warn("console check");
		ConsoleView view = ui(() -> (ConsoleView) page().showView(ConsoleView.ID));

		String text = ui(() -> view.fText.getText());
		assertTrue(text, text.contains(" WARN ConsoleViewInWorkbench [console check]"));
		// The style at the message's offset carries the WARN foreground and background colours
		// from the handler's map.
		StyleRange range = ui(() -> view.fText.getStyleRangeAtOffset(text.indexOf("console check")));
		assertEquals(view.fHandler.fColorMap.get("WARN_F"), range.foreground);
		assertEquals(view.fHandler.fColorMap.get("WARN_B"), range.background);
	}
}
