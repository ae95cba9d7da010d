/*
 * Implements ITransactionSQL by keeping one JDBC connection per instance, opened lazily by
 * getConnection and reopened if it is found closed. Both execute methods go through prepare, which
 * binds the text values. They then run the statement, wrap any result set in a
 * ResultSetDataHolder2 tagged with the database type parsed from the driver name, and close the
 * statement whether or not the run succeeds. All public methods lock the instance, so callers that
 * also lock it, as DBRoot does, never interleave with a running statement.
 */
package hiro.yoshioka.sql;

import hiro.yoshioka.sdh.DatabaseType;
import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.sql.params.ConnectionProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ITransactionSQL over one JDBC connection of a ConnectionProperties.
 */
public class TransactionSQL implements ITransactionSQL {
	private ConnectionProperties fProperties;
	private Connection fConnection;

	public TransactionSQL(ConnectionProperties properties) {
		fProperties = properties;
	}

	public synchronized Connection getConnection() throws SQLException {
		if (fConnection == null || fConnection.isClosed()) {
			try {
				// The drivers sit inside this bundle, where DriverManager does not look by itself.
				Class.forName(fProperties.getDriverName(), true, getClass().getClassLoader());
			} catch (ClassNotFoundException e) {
				throw new SQLException("No JDBC driver " + fProperties.getDriverName(), e);
			}
			fConnection = DriverManager.getConnection(fProperties.getURL(), fProperties.getAuthenticate().user,
					fProperties.getAuthenticate().password);
		}
		return fConnection;
	}

	public synchronized ResultSetDataHolder2 executePrepareQuery(String sql, String[] binds) throws SQLException {
		PreparedStatement st = prepare(sql, binds);
		try {
			return new ResultSetDataHolder2(st.executeQuery(), getDatabaseType());
		} finally {
			st.close();
		}
	}

	public synchronized ResultSetDataHolder2 execute(String sql, String[] binds) throws SQLException {
		PreparedStatement st = prepare(sql, binds);
		try {
			// execute returns false when the statement gives an update count instead of rows, so
			// such statements yield null.
			if (!st.execute()) {
				return null;
			}
			ResultSet rs = st.getResultSet();
			return new ResultSetDataHolder2(rs, getDatabaseType());
		} finally {
			st.close();
		}
	}

	private DatabaseType getDatabaseType() {
		return DatabaseType.parse(fProperties.getDriverName());
	}

	private PreparedStatement prepare(String sql, String[] binds) throws SQLException {
		PreparedStatement st = getConnection().prepareStatement(sql);
		try {
			// With no binds the parameter metadata is never queried.
			if (binds.length > 0) {
				// Each value goes in as the parameter's SQL type, so the driver converts the text.
				ParameterMetaData pm = st.getParameterMetaData();
				for (int i = 0; i < binds.length; i++) {
					// JDBC parameter indexes start at 1, so bind i goes to parameter i + 1.
					int type = pm.getParameterType(i + 1);
					if (binds[i] == null) {
						st.setNull(i + 1, type);
					} else {
						st.setObject(i + 1, binds[i], type);
					}
				}
			}
		} catch (SQLException e) {
			// The statement is closed here only on failure; on success the caller owns it and
			// closes it.
			st.close();
			throw e;
		}
		return st;
	}
}
