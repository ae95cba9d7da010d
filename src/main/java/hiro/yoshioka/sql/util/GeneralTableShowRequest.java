/*
 * Shows the result of a finished table query. When the request reports completion, called_done
 * passes this object to Application.exec, and run then opens a result or chart view, labels the
 * result data holder with table names and key positions, and records the statement in history. The
 * caller sets fIDBTable, or tableNameE and tableName, and optionally pkPositions before
 * completion, because run reads them at that point. updFlg is copied onto the data holder as its
 * for-update mode. Any failure inside run is shown in an error dialog and logged, not thrown.
 */
package hiro.yoshioka.sql.util;

import hiro.yoshioka.sql.engine.Request;
import hiro.yoshioka.sql.engine.RequestAdaptor;
import hiro.yoshioka.sql.engine.SQLOperationType;
import hiro.yoshioka.sql.engine.TransactionRequest;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.resource.IDBTable;
import hiro.yoshioka.sql.ui.editor.action.Messages;
import hiro.yoshioka.ui.view.ChartResultSetView;
import hiro.yoshioka.ui.view.HistoryView;
import hiro.yoshioka.ui.view.ResultSetView;
import hiro.yoshioka.wolfdbmanager.Application;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.swt.widgets.Display;

public class GeneralTableShowRequest extends RequestAdaptor implements Runnable {
  protected transient Log fLogger = LogFactory.getLog(this.getClass());
  TransactionRequest fTransactionRequest;
  private boolean updFlg;
  public IDBTable fIDBTable;
  public String tableNameE;
  public String tableName;
  public int[] pkPositions;

  public GeneralTableShowRequest(TransactionRequest req, boolean updFlg) {
    fTransactionRequest = req;
    this.updFlg = updFlg;
  }

  @Override
  public void called_done(Request request, SQLOperationType operation, ConnectionProperties properteis, Object object) {
    fLogger.info("start General called done.");
    Application.exec(this);
    fLogger.info("start General called ended.");
  }

  @Override
  public void run() {
    fLogger.info("start run.");
    try {
      // An error from the transaction is reported but does not stop the run; only a missing data
      // holder ends it below.
      if (fTransactionRequest.getException() != null)
        Application.openErrorDialog(Display.getCurrent().getActiveShell(), Messages.getString("SQLError"),
            fTransactionRequest.getException());// XXX null ok?
      fLogger.info("start run.aaaaaaaaaaaaa");
      if (fTransactionRequest.getRdh() == null) {
        fLogger.warn("fTransactionRequest.getRdh=null");
        return;
      }

      fLogger.info("start run.aaaaaaaaaaaaa vvvvvvvvvvvvvv");
      // 表への設定類は、制限項目ではない。SQLを使っての更新そして、新しいスキーマを使ってコンペアをする場合もあるからだ。(もうすこし考えてみる...)
      fTransactionRequest.getRdh().setForUpdate(updFlg);

      // Chart results first close any open view with the same title and then take the data holder
      // plus comment info, while plain results take the whole transaction request.
      if (fTransactionRequest.getCommentInfo().supportChartResultSet) {
        // グラフ表示部が表示されていたら、その内容を削除する。
        Application.closeView(fTransactionRequest.getTitle());

        ChartResultSetView part = Application
            .showAndCreateChartRstView(fTransactionRequest.getTitle());
        part.setPartName(fTransactionRequest.getTitle());
        part.setInput(fTransactionRequest.getRdh(), fTransactionRequest.getCommentInfo());
        part.showBusy(true);
      } else {
        ResultSetView part = Application.showAndCreateRstView(fTransactionRequest.getTitle());
        part.setPartName(fTransactionRequest.getTitle());
        part.setInput(fTransactionRequest);
        part.showBusy(true);
      }
      // Without a table object, the plain name fields label the result; with one, the names come
      // from the table and the connecting user.
      fLogger.info("start run.adddfeeeeeeeeeeeeeeeeeee");
      // テーブル名の設定
      if (this.fIDBTable == null) {
        fTransactionRequest.getRdh().setTableNameE(tableNameE);
        fTransactionRequest.getRdh().setTableName(tableName);
      } else {
        fTransactionRequest.getRdh().setNamedInformationFromIDBTable(fIDBTable,
            fTransactionRequest.getConnectionProperties().getAuthenticate().user);
        // Key positions set by the caller take precedence over the table's own.
        if (pkPositions == null)
          pkPositions = this.fIDBTable.getPkPositions();
      }
      System.out.println("dbtablepkPositions=" + pkPositions);
      fTransactionRequest.getRdh().setPkPositions(pkPositions);

      // If the history view is found, it is reset so it lists the statement just added.
      SQLHistroyManager.getInstance().addStatement(fTransactionRequest);
      HistoryView history = (HistoryView) Application.findActiveView(HistoryView.ID);
      if (history != null)
        history.resetHistory();
    } catch (Throwable e) {
      Application.openErrorDialog(null, "Error retuen...", e);
      fLogger.error("", e);
    }
    fLogger.info("start run. end.");
  }
}
