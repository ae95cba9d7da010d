package hiro.yoshioka.sql.engine;

import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.sql.params.ConnectionProperties;

import java.util.Date;

/**
 * One statement to run on a connection, and after the run its result or its error.
 */
public class TransactionRequest extends Request {
	private String fTitle;
	private String fStatement;
	private ConnectionProperties fConnectionProperties;
	private CommentInfo fCommentInfo;
	private Date fExecuteTime;
	private ResultSetDataHolder2 fRdh;
	private Throwable fException;

	public TransactionRequest(String title, String statement, ConnectionProperties properties) {
		fTitle = title;
		fStatement = statement;
		fConnectionProperties = properties;
		fCommentInfo = new CommentInfo(statement);
	}

	public String getTitle() {
		return fTitle;
	}

	public String getStatement() {
		return fStatement;
	}

	public ConnectionProperties getConnectionProperties() {
		return fConnectionProperties;
	}

	public CommentInfo getCommentInfo() {
		return fCommentInfo;
	}

	/** When the run started; null before. */
	public Date getExecuteTime() {
		return fExecuteTime;
	}

	/** The result set of the run, null for a statement without one or on an error. */
	public ResultSetDataHolder2 getRdh() {
		return fRdh;
	}

	/** The error of the run, null when it worked. */
	public Throwable getException() {
		return fException;
	}

	void done(Date executeTime, ResultSetDataHolder2 rdh, Throwable exception) {
		fExecuteTime = executeTime;
		fRdh = rdh;
		fException = exception;
	}
}
