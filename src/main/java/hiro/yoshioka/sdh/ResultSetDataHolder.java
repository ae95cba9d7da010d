package hiro.yoshioka.sdh;

import hiro.yoshioka.sql.resource.IDBTable;
import hiro.yoshioka.util.SQLDataType;
import hiro.yoshioka.util.SQLUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;

/**
 * Query result: a CSVRecordDataHolder whose data columns carry SQL types.
 */
public class ResultSetDataHolder extends CSVRecordDataHolder {

	private static final long serialVersionUID = -7420219003290891924L;

	/**
	 * Column types; null when the types are not known.
	 */
	public RDHMeta meta;

	public Date createTime = new Date();

	private DatabaseType fDatabaseType = DatabaseType.UNKNOWN;

	private int[] fPkPositions;

	private boolean fForUpdate;

	private String fTableName;

	private String fTableNameE;

	private String fSchemaNameE;

	/**
	 * @param keys
	 *            column names without the row-number column
	 * @param types
	 *            their SQL types, or null when unknown
	 */
	public ResultSetDataHolder(String[] keys, SQLDataType[] types) {
		super(keys);
		if (types != null) {
			meta = new RDHMeta(getKey(), types);
		}
	}

	/**
	 * Reads every row of rs as strings; SQL NULL gives an empty (null value) cell.
	 */
	public ResultSetDataHolder(ResultSet rs, DatabaseType type) throws SQLException {
		this(getColumnLabels(rs.getMetaData()), getColumnTypes(rs.getMetaData()));
		fDatabaseType = type;
		String[] row = new String[getKey().length - 1];
		while (rs.next()) {
			for (int i = 0; i < row.length; i++) {
				row[i] = rs.getString(i + 1);
			}
			addRow(row);
		}
	}

	private static String[] getColumnLabels(ResultSetMetaData md) throws SQLException {
		String[] ret = new String[md.getColumnCount()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = md.getColumnLabel(i + 1);
		}
		return ret;
	}

	private static SQLDataType[] getColumnTypes(ResultSetMetaData md) throws SQLException {
		SQLDataType[] ret = new SQLDataType[md.getColumnCount()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = SQLDataType.parse(md.getColumnType(i + 1));
		}
		return ret;
	}

	public boolean hasResultSetMetaData() {
		return meta != null;
	}

	/**
	 * Type of table column i (0 is the row-number column); null without metadata.
	 */
	public SQLDataType getSQLDataTypeOf(int i) {
		if (meta == null) {
			return null;
		}
		return meta.getSQLDataTypeOf(i);
	}

	/**
	 * The edited text in the form of column col's type, e.g. "2024/1/5" gives "2024-01-05" for a
	 * DATE. Text that the type does not read is returned as it is; a bad number throws
	 * NumberFormatException.
	 */
	public String getYukoString(int col, String value) {
		SQLDataType type = getSQLDataTypeOf(col);
		Object o = (type == null) ? null : SQLUtil.cnv(value, type);
		if (o instanceof BigDecimal) {
			return ((BigDecimal) o).toPlainString();
		}
		return (o == null) ? value : o.toString();
	}

	/**
	 * Primary key positions; empty when none are known.
	 */
	public int[] getPkPositions() {
		return (fPkPositions == null) ? new int[0] : fPkPositions;
	}

	public void setPkPositions(int[] pkPositions) {
		fPkPositions = pkPositions;
	}

	public DatabaseType getDatabaseType() {
		return fDatabaseType;
	}

	public void setForUpdate(boolean forUpdate) {
		fForUpdate = forUpdate;
	}

	public String getTableName() {
		return fTableName;
	}

	public void setTableName(String tableName) {
		fTableName = tableName;
	}

	public String getTableNameE() {
		return fTableNameE;
	}

	public void setTableNameE(String tableNameE) {
		fTableNameE = tableNameE;
	}

	public String getSchemaNameE() {
		return fSchemaNameE;
	}

	public void setSchemaNameE(String schemaNameE) {
		fSchemaNameE = schemaNameE;
	}

	/**
	 * Table names from table; its schema, or the connecting user when it has none.
	 */
	public void setNamedInformationFromIDBTable(IDBTable table, String user) {
		fTableName = table.getName();
		fTableNameE = table.getName();
		fSchemaNameE = (table.getSchemaName() == null) ? user : table.getSchemaName();
	}

	private SQLDataType[] getTypes(int from, int to) {
		if (meta == null) {
			return null;
		}
		SQLDataType[] ret = new SQLDataType[to - from + 1];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = getSQLDataTypeOf(from + i);
		}
		return ret;
	}

	/**
	 * A new holder of the given rows, with the same columns and types.
	 */
	@Override
	public ResultSetDataHolder createIncetanceByClipIndices(int[] indices) {
		ResultSetDataHolder ret = new ResultSetDataHolder(Arrays.copyOfRange(fKeys, 1,
				fKeys.length), getTypes(1, fKeys.length - 1));
		copyRowsTo(ret, indices);
		return ret;
	}

	/**
	 * A new holder of the rectangle of table columns x1..x2 and rows y1..y2.
	 */
	public ResultSetDataHolder createIncetanceByClip(int x1, int y1, int x2, int y2) {
		ResultSetDataHolder ret = new ResultSetDataHolder(Arrays.copyOfRange(fKeys, x1, x2 + 1),
				getTypes(x1, x2));
		for (int y = y1; y <= y2; y++) {
			ret.addRow(Arrays.copyOfRange(getRow(y), x1, x2 + 1));
		}
		return ret;
	}
}
