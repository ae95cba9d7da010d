package hiro.yoshioka.sql;

import hiro.yoshioka.sdh2.ResultSetDataHolder2;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * JDBC operations of one connection.
 */
public interface ITransactionSQL {
	/** The open JDBC connection, opened on first use. */
	public Connection getConnection() throws SQLException;

	/**
	 * Runs sql as a PreparedStatement with binds as its parameters (in order) and returns its
	 * result set.
	 */
	public ResultSetDataHolder2 executePrepareQuery(String sql, String[] binds) throws SQLException;

	/**
	 * Runs sql as a PreparedStatement with binds as its parameters; its result set, or null when
	 * it has none (DDL, INSERT, UPDATE...).
	 */
	public ResultSetDataHolder2 execute(String sql, String[] binds) throws SQLException;
}
