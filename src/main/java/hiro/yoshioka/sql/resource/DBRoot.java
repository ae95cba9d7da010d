/*
 * Reads schema, table and key metadata for one connection, using the connection of the
 * ITransactionSQL cached by the server thread. Each read locks that ITransactionSQL, whose own
 * methods synchronize on it, so metadata reads never run while the server executes a statement on
 * the same connection. getTable finds the stored name among the current schema's tables and builds
 * a fixed IDBTable from it.
 */
package hiro.yoshioka.sql.resource;

import hiro.yoshioka.sql.ITransactionSQL;
import hiro.yoshioka.sql.engine.SQLServerThread;
import hiro.yoshioka.sql.params.ConnectionProperties;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Root of the database resources of a connection, read from its DatabaseMetaData.
 */
public class DBRoot {
	private ConnectionProperties fProperties;

	public DBRoot(ConnectionProperties properties) {
		fProperties = properties;
	}

	/** The transaction of the connection; the engine runs statements holding its lock. */
	private ITransactionSQL getTransactionSQL() {
		return SQLServerThread.getSQLServer().getTransactionSQL(fProperties);
	}

	/** Schema the connection works in. */
	public String getCurrentSchema() throws SQLException {
		ITransactionSQL sql = getTransactionSQL();
		synchronized (sql) {
			return sql.getConnection().getSchema();
		}
	}

	/** Names of the tables of the current schema. */
	public String[] getTableNames() throws SQLException {
		ITransactionSQL sql = getTransactionSQL();
		synchronized (sql) {
			Connection con = sql.getConnection();
			List<String> names = new ArrayList<String>();
			// Only entries of type TABLE in the connection's current schema are listed.
			ResultSet rs = con.getMetaData().getTables(null, con.getSchema(), "%", new String[] { "TABLE" });
			try {
				while (rs.next()) {
					names.add(rs.getString("TABLE_NAME"));
				}
			} finally {
				rs.close();
			}
			return names.toArray(new String[names.size()]);
		}
	}

	/** The table of the current schema whose name is name in any case, or null. */
	public IDBTable getTable(String name) throws SQLException {
		for (String table : getTableNames()) {
			// Matching ignores case, but the table is built with the name as stored, which the
			// metadata calls need.
			if (table.equalsIgnoreCase(name)) {
				return createTable(table);
			}
		}
		return null;
	}

	private IDBTable createTable(final String name) throws SQLException {
		ITransactionSQL sql = getTransactionSQL();
		synchronized (sql) {
			Connection con = sql.getConnection();
			final String schema = con.getSchema();
			DatabaseMetaData meta = con.getMetaData();
			TreeMap<Integer, String> columns = new TreeMap<Integer, String>();
			ResultSet rs = meta.getColumns(null, schema, name, "%");
			try {
				while (rs.next()) {
					// The table name acts as a search pattern in which underscores and percents
					// can match other tables, so rows of other tables are dropped.
					if (name.equals(rs.getString("TABLE_NAME"))) {
						// Keyed by ORDINAL_POSITION, so the TreeMap gives the columns in table
						// order whatever order the driver returns.
						columns.put(rs.getInt("ORDINAL_POSITION"), rs.getString("COLUMN_NAME"));
					}
				}
			} finally {
				rs.close();
			}
			List<String> columnNames = new ArrayList<String>(columns.values());
			TreeMap<Integer, Integer> pks = new TreeMap<Integer, Integer>();
			rs = meta.getPrimaryKeys(null, schema, name);
			try {
				while (rs.next()) {
					// Keyed by KEY_SEQ; a name not among the columns gives -1. With columns ID,
					// NAME, CODE and key (CODE, ID), the positions are [2, 0].
					pks.put(rs.getInt("KEY_SEQ"), columnNames.indexOf(rs.getString("COLUMN_NAME")));
				}
			} finally {
				rs.close();
			}
			final int[] pkPositions = new int[pks.size()];
			int i = 0;
			for (int pos : pks.values()) {
				pkPositions[i++] = pos;
			}
			return new IDBTable() {
				public String getName() {
					return name;
				}

				public String getSchemaName() {
					return schema;
				}

				public int[] getPkPositions() {
					return pkPositions;
				}
			};
		}
	}
}
