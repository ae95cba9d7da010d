package hiro.yoshioka.ui.view;

import hiro.yoshioka.sql.engine.TransactionRequest;

/**
 * The result of a request (one view per title).
 */
public class ResultSetView extends SingleResultSetView {
	protected TransactionRequest fTransactionRequest;

	public void setInput(TransactionRequest request) {
		fTransactionRequest = request;
		setInput(request.getRdh());
	}
}
