/*
 * Workbench menu delegate that opens a new ReadExcelDefinitionDialog on each run, parented to the
 * window's shell. init stores the window and must come before run; selection changes and disposal
 * need no handling.
 */
package hiro.yoshioka.preferences;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Menu action "Comment DDL from Excel...": opens the ReadExcelDefinitionDialog.
 */
public class CommentDDLAction implements IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow fWindow;

	@Override
	public void init(IWorkbenchWindow window) {
		this.fWindow = window;
	}

	@Override
	public void run(IAction action) {
		new ReadExcelDefinitionDialog(fWindow.getShell()).open();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

	@Override
	public void dispose() {
	}
}
