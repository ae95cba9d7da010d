/*
 * Re-runs the SQL statements behind a result view and diffs each fresh result against the data the
 * view already holds. run schedules a user-visible MyJob. Its background run executes the
 * statements in order, builds one diff per statement, stores them in fResult, and then passes
 * itself to Application.exec, whose Runnable run shows the diffs. The view's SQL statements,
 * result data holders and matching positions are read by the same index, so they must line up. Any
 * failure stops the job, opens an error dialog and returns an error status.
 */
package hiro.yoshioka.vaction;

import hiro.yoshioka.sdh.ResultSetDataHolder;
import hiro.yoshioka.sdh.diff.DiffToResultSetDataHolder;
import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.sql.ITransactionSQL;
import hiro.yoshioka.sql.engine.SQLServerThread;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.ui.view.DiffResultSetView;
import hiro.yoshioka.ui.view.IResultSetView;
import hiro.yoshioka.util.StringUtil;
import hiro.yoshioka.wolfdbmanager.Application;

import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

/**
 * 項目の実行時の動作。
 */
public class SelectAndDiffExecuteAction implements IViewActionDelegate {
  public static String ID = "SelectAndDiffExecuteActionID";
  protected Log fLogger = LogFactory.getLog(this.getClass());
  IResultSetView fIView;

  public void init(IViewPart view) {
    // The cast requires the hosting view to implement IResultSetView.
    fIView = (IResultSetView) view;// FIXME: casting check.
  }

  /*
   * (非 Javadoc)
   * @see org.eclipse.ui.IViewActionDelegate#run(org.eclipse.jface.action.IAction)
   */
  public void run(IAction action) {
    MyJob job = new MyJob(fIView.getTitle());
    job.setUser(true);
    job.schedule();
  }

  public void selectionChanged(IAction action, ISelection selection) {}

  class MyJob extends Job implements Runnable {
    DiffToResultSetDataHolder[] fResult;

    public MyJob(String name) {
      super("SELECTION TABLES [" + name + "]");
      // Starts empty so that fResult is not null before the job finishes.
      fResult = new DiffToResultSetDataHolder[0];
    }

    protected IStatus run(IProgressMonitor monitor) {
      IStatus ret = Status.CANCEL_STATUS;
      try {
        // executeTabelに設定されているSQL文を取得する
        String[] execution_sql = fIView.getSQLStatements();
        // One unit per statement, plus one for the final hand-off to the view.
        monitor.beginTask("EXECUTE SELECTION", execution_sql.length + 1);// XXX:ハードコード

        // TODO:　ここにSQL実行なのだけれど、実際に発行された回数もログにおとさなければならない。
        ArrayList<DiffToResultSetDataHolder> rList = new ArrayList<DiffToResultSetDataHolder>();
        for (int i = 0; i < execution_sql.length; i++) {
          // 実行接続情報の取得
          String disp = fIView.getConnectionPropertiesDisplay();
          // The connection settings are looked up on each pass from the view's display string, so
          // every statement runs with the same settings.
          ConnectionProperties p = SQLServerThread.getSQLServer().getConnectionSettingBean()
              .getConnectionPropertiesByDisplay(disp);
          ITransactionSQL sql = SQLServerThread.getSQLServer().getTransactionSQL(p);
          ResultSetDataHolder2 rdh = null;
          try {
            monitor.setTaskName("SELECT " + fIView.getResultSetDataHolders()[i].getTableNameE());
            rdh = sql.executePrepareQuery(execution_sql[i], StringUtil.EMPTY_STRING_ARRAY);

            // The fresh result takes the table and schema names of the data it is compared
            // against, so both sides of the diff are labelled alike.
            rdh.setTableName(fIView.getResultSetDataHolders()[i].getTableName());
            rdh.setTableNameE(fIView.getResultSetDataHolders()[i].getTableNameE());
            rdh.setSchemaNameE(fIView.getResultSetDataHolders()[i].getSchemaNameE());
            monitor.worked(1);
          } catch (SQLException e) {
            fLogger.warn(e);
            // A failed statement ends the job with its error; the views keep what they show.
            throw e;
          }

          p.getDBRootResource().getCurrentSchema();
          DiffToResultSetDataHolder differ = new DiffToResultSetDataHolder();
          int[] dp = fIView.getMatchingPos()[i];
          // An empty matching row defaults to a single {0}. The key check below still reads the
          // original empty row, so this default never becomes key positions.
          if (dp.length == 0) {
            dp = new int[1];
          }
          for (int m = 0; m < dp.length; m++) {
            fLogger.info("Compare Key->" + dp[m]);
          }
          // Matching positions become primary-key positions only when the result has none and the
          // view gave keys, each lowered by one; for example, {1, 3} becomes {0, 2}.
          if ((rdh.getPkPositions() == null || rdh.getPkPositions().length == 0)
              && fIView.getMatchingPos()[i].length > 0) {
            int[] pkPositions = new int[dp.length];
            for (int n = 0; n < dp.length; n++) {
              pkPositions[n] = dp[n] - 1;
            }
            rdh.setPkPositions(pkPositions);

          }

          // The view's existing data is the left side and the new query result the right.
          differ.diffConfigure(fIView.getResultSetDataHolders()[i], rdh, dp);
          differ.diff();
          rList.add(differ);
        }
        fResult = rList.toArray(new DiffToResultSetDataHolder[rList.size()]);
        monitor.setTaskName("Result");
        monitor.worked(1);
        // The views are updated in run() below, only after all diffs are built.
        Application.exec(this);

        return Status.OK_STATUS;
      } catch (Throwable e) {
        fLogger.warn(e);
        Application.openErrorDialog(null, getName(), e);
        ret = new Status(IStatus.ERROR, Application.PLUGIN_ID, String.valueOf(e.getMessage()), e);
      }
      return ret;
    }

    /**
     * When the view is itself a diff view, its input and title are replaced in place. %tT prints
     * each side's first creation time as hour:minute:second, which gives, for example, "Compare
     * [10:15:30 ⇔ 10:16:02]".
     */
    public void run() {
      // 実行するとき、親のViewが同じで、表形式のときとDiffの時と異なるときに見つまる。
      if (fIView instanceof DiffResultSetView) {
        ((DiffResultSetView) fIView).setInput(fResult, true);
        ResultSetDataHolder[][] dm = ((DiffResultSetView) fIView).getInput();// ここがやや危険かも...
        String title = String.format("%tT ⇔ %tT", dm[0][0].createTime, dm[1][0].createTime);
        ((DiffResultSetView) fIView).setPartName("Compare [" + title + "]");
      } else {
        // Otherwise a new diff view opens under the view's title, with its title timed from the
        // left data and the first diff's right side.
        DiffResultSetView view = Application.showAndCreateDiffRstView(fIView.getTitle());
        String title = String.format("%tT ⇔ %tT", fIView.getResultSetDataHolders()[0].createTime,
            ((ResultSetDataHolder) fResult[0].getRightTarget()).createTime);
        view.setPartName("Compare [" + title + "]");
        view.setInput(fResult, true);
        // フリップフロップSQL表示をできるようにコンテクスト情報の転写
        view.setConnectionPropertiesDisplay(fIView.getConnectionPropertiesDisplay());
        // These copied values are what MyJob reads when this action runs again from the new diff
        // view.
        view.setSQLStatements(fIView.getSQLStatements());
        view.setMatchingPos(fIView.getMatchingPos());
      }
    }
  };
}
