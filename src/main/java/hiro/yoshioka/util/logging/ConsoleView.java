/*
 * Console view: a read-only, scrollable StyledText with a Log4JLoggingHandler that writes coloured
 * log output into it.
 */
package hiro.yoshioka.util.logging;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Console: プログラムのログ(commons-logging → log4j)をレベルごとの色で表示するビュー。
 */
public class ConsoleView extends ViewPart {

	/**
	 * The view ID is the fully qualified class name.
	 */
	public static final String ID = ConsoleView.class.getName();

	StyledText fText;

	Log4JLoggingHandler fHandler;

	public void createPartControl(Composite parent) {
		fText = new StyledText(parent, SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		fHandler = new Log4JLoggingHandler();
		fHandler.setStyledText(fText);
	}

	public void setFocus() {
		fText.setFocus();
	}
}
