package hiro.yoshioka.preferences;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

/**
 * Menu action "Scenario Test...": opens the modeless SQTExecutionDialog. The dialog is kept, so
 * opening it again shows the last scenario file.
 */
public class ScenarioTestAction implements IWorkbenchWindowActionDelegate {

    private IWorkbenchWindow fWindow;

    private SQTExecutionDialog fDialog;

    public void init(IWorkbenchWindow window) {
        fWindow = window;
    }

    public void run(IAction action) {
        if (fDialog == null) {
            fDialog = new SQTExecutionDialog(fWindow.getShell());
        }
        fDialog.open();
    }

    public void selectionChanged(IAction action, ISelection selection) {
    }

    public void dispose() {
    }
}
