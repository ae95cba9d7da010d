package hiro.yoshioka.ui.view;

import hiro.yoshioka.sdh.ResultSetDataHolder;

/**
 * A view showing the results of SQL statements, which can be run again and compared
 * (SelectAndDiffExecuteAction). Statements, holders and matching positions share one index.
 */
public interface IResultSetView {
	String getTitle();

	/** The statements that produced the shown results. */
	String[] getSQLStatements();

	/** The display string of the connection the statements ran on. */
	String getConnectionPropertiesDisplay();

	/** The shown holders, one per statement. */
	ResultSetDataHolder[] getResultSetDataHolders();

	/** Per statement, the holder column indexes that match the rows of two results. */
	int[][] getMatchingPos();
}
