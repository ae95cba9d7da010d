package hiro.yoshioka.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

public class ConsoleViewInWorkbench {

	@Test
	public void warnLoggedThroughCommonsLoggingShowsInWarnColours() throws Exception {
		final ConsoleView[] view = new ConsoleView[1];
		Display.getDefault().syncExec(() -> {
			try {
				view[0] = (ConsoleView) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
						.getActivePage().showView(ConsoleView.ID);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		LogFactory.getLog(ConsoleViewInWorkbench.class).warn("console check");

		final String[] text = new String[1];
		final StyleRange[] range = new StyleRange[1];
		Display.getDefault().syncExec(() -> {
			text[0] = view[0].fText.getText();
			range[0] = view[0].fText.getStyleRangeAtOffset(text[0].indexOf("console check"));
		});
		assertTrue(text[0], text[0].contains(" WARN ConsoleViewInWorkbench [console check]"));
		assertEquals(view[0].fHandler.fColorMap.get("WARN_F"), range[0].foreground);
		assertEquals(view[0].fHandler.fColorMap.get("WARN_B"), range[0].background);
	}
}
