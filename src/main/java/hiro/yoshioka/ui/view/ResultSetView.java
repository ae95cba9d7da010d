package hiro.yoshioka.ui.view;

import hiro.yoshioka.sdh.ResultSetDataHolder;
import hiro.yoshioka.sql.engine.TransactionRequest;

/**
 * The result of a request (one view per title).
 */
public class ResultSetView extends SingleResultSetView implements IResultSetView {
	protected TransactionRequest fTransactionRequest;

	public void setInput(TransactionRequest request) {
		fTransactionRequest = request;
		setInput(request.getRdh());
	}

	public String[] getSQLStatements() {
		return new String[] { fTransactionRequest.getStatement() };
	}

	public String getConnectionPropertiesDisplay() {
		return fTransactionRequest.getConnectionProperties().getDisplayString();
	}

	public ResultSetDataHolder[] getResultSetDataHolders() {
		return new ResultSetDataHolder[] { getInput() };
	}

	/** The primary-key positions as holder columns (column 0 is the row number). */
	public int[][] getMatchingPos() {
		int[] pk = getInput().getPkPositions();
		int[] pos = new int[pk.length];
		for (int i = 0; i < pk.length; i++) {
			pos[i] = pk[i] + 1;
		}
		return new int[][] { pos };
	}
}
