/*
 * Compares two result views selected in a result list. The dialog, configured with the selected
 * views, lets the user pick the columns to match. On confirmation the first two views' data are
 * diffed and shown in a new diff view. Any failure is only logged.
 */
package hiro.yoshioka.vaction;

import hiro.yoshioka.preferences.CompareDialog;
import hiro.yoshioka.sdh.diff.DiffToResultSetDataHolder;
import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.ui.view.DiffResultSetView;
import hiro.yoshioka.ui.view.IResultSetView;
import hiro.yoshioka.ui.view.ResultListsView;
import hiro.yoshioka.ui.view.SingleResultSetView;
import hiro.yoshioka.wolfdbmanager.Application;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ResultSetCompareAction implements IViewActionDelegate {
  protected transient Log fLogger = LogFactory.getLog(this.getClass());
  private ResultListsView fView;

  public void init(IViewPart view) {
    // The cast means this delegate must be attached to a ResultListsView.
    fView = (ResultListsView) view;
  }

  public void run(IAction action) {
    try {
      SingleResultSetView[] views = fView.getSelectedResultSetView();

      CompareDialog dialog = new CompareDialog(Display.getCurrent().getActiveShell());
      dialog.configure(views);// XXX input is null　OK?
      // The compare runs only when the dialog is confirmed.
      if (dialog.open() == CompareDialog.OK) {
        // The first selected view's data is the base side and the second's the compared side,
        // matched on the columns checked in the dialog.
        DiffToResultSetDataHolder differ = new DiffToResultSetDataHolder();

        ResultSetDataHolder2 dataL = views[0].getInput();
        ResultSetDataHolder2 dataR = views[1].getInput();
        //  液右の　getTitle() がNullとなる。　OK?
        differ.diffConfigure(dataL, dataR, dialog.getCheckIndexes());
        differ.diff();// TODO: Threadにする!!!!

        // titileの解析を、ここでおこなう。
        String secondId = views[0].getPartName() + "⇔" + views[1].getPartName();

        // The diff view's id and title join both part names; for example, "A" and "B" give "A⇔B".
        DiffResultSetView view = Application.showAndCreateDiffRstView(secondId);
        view.setPartName(secondId);

        view.setInput(new DiffToResultSetDataHolder[] { differ }, true);
        // 再実行して比較できるよう、右側のビューからコンテクスト情報の転写
        if (views[1] instanceof IResultSetView) {
          IResultSetView right = (IResultSetView) views[1];
          view.setConnectionPropertiesDisplay(right.getConnectionPropertiesDisplay());
          view.setSQLStatements(right.getSQLStatements());
          // Wrapped as a single row because this view holds one diff, and
          // SelectAndDiffExecuteAction reads one matching row per SQL statement when it runs from
          // this view.
          view.setMatchingPos(new int[][] { dialog.getCheckIndexes() });
        }
      }
    } catch (Throwable e) {
      fLogger.error("", e);
    }
  }

  public void selectionChanged(IAction action, ISelection selection) {
  }
}
