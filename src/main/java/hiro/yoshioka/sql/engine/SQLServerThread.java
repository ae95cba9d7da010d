/*
 * Runs SQL requests on a single daemon thread: execute queues a TransactionRequest, and run takes
 * requests in order and executes each on the ITransactionSQL cached for its ConnectionProperties.
 * It then stores the outcome on the request and calls the request's listeners. The server is a
 * lazily started singleton whose connection settings are read once from the workspace folder.
 * Requests are handled one at a time, so a slow statement delays all that follow it.
 */
package hiro.yoshioka.sql.engine;

import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.sql.ITransactionSQL;
import hiro.yoshioka.sql.TransactionSQL;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.params.ConnectionSettingBean;
import hiro.yoshioka.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The SQL worker: runs the requests one after another, each on its connection, then tells each
 * request's listeners.
 */
public class SQLServerThread extends Thread {
	private static SQLServerThread fServer;
	protected Log fLogger = LogFactory.getLog(this.getClass());
	private LinkedBlockingQueue<TransactionRequest> fQueue = new LinkedBlockingQueue<TransactionRequest>();
	/**
	 * Keyed by ConnectionProperties, which defines no equals, so only the same instance finds its
	 * cached transaction.
	 */
	private Map<ConnectionProperties, ITransactionSQL> fTransactions = new HashMap<ConnectionProperties, ITransactionSQL>();
	private ConnectionSettingBean fConnectionSettingBean;

	private SQLServerThread(ConnectionSettingBean bean) {
		super("SQLServerThread");
		setDaemon(true);
		fConnectionSettingBean = bean;
	}

	/** The server, started on first call with the connections of ConnectionSettingBean.getFolder(). */
	public static synchronized SQLServerThread getSQLServer() {
		if (fServer == null) {
			ConnectionSettingBean bean;
			try {
				bean = ConnectionSettingBean.load(ConnectionSettingBean.getFolder());
			} catch (Exception e) {
				// A settings file that cannot be read leaves the server running with no
				// connections instead of failing the call.
				LogFactory.getLog(SQLServerThread.class).error("connections.properties", e);
				bean = new ConnectionSettingBean();
			}
			fServer = new SQLServerThread(bean);
			fServer.start();
		}
		return fServer;
	}

	public ConnectionSettingBean getConnectionSettingBean() {
		return fConnectionSettingBean;
	}

	public synchronized ITransactionSQL getTransactionSQL(ConnectionProperties properties) {
		ITransactionSQL sql = fTransactions.get(properties);
		if (sql == null) {
			sql = new TransactionSQL(properties);
			fTransactions.put(properties, sql);
		}
		return sql;
	}

	/** Queues the request; it runs after those queued before it. */
	public void execute(TransactionRequest request) {
		fQueue.add(request);
	}

	@Override
	public void run() {
		while (true) {
			TransactionRequest request;
			try {
				// Blocks until a request arrives; an interrupt ends the thread.
				request = fQueue.take();
			} catch (InterruptedException e) {
				return;
			}
			ResultSetDataHolder2 rdh = null;
			Throwable error = null;
			Date time = new Date();
			try {
				rdh = getTransactionSQL(request.getConnectionProperties()).execute(request.getStatement(),
						StringUtil.EMPTY_STRING_ARRAY);
			} catch (Throwable e) {
				fLogger.warn(request.getStatement(), e);
				error = e;
			}
			// The request is completed before its listeners run, so they can read its result or
			// error from it.
			request.done(time, rdh, error);
			// A failed request also has no holder and is reported as EXECUTE.
			SQLOperationType type = rdh == null ? SQLOperationType.EXECUTE : SQLOperationType.SELECT;
			for (RequestAdaptor listener : request.getRequestListeners()) {
				// A listener that throws is logged and skipped, so the other listeners and the
				// loop go on.
				try {
					listener.called_done(request, type, request.getConnectionProperties(), rdh);
				} catch (Throwable e) {
					fLogger.error("", e);
				}
			}
		}
	}
}
