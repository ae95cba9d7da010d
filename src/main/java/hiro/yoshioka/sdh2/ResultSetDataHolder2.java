package hiro.yoshioka.sdh2;

import hiro.yoshioka.sdh.DatabaseType;
import hiro.yoshioka.sdh.ResultSetDataHolder;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The result holder as the SQL engine returns it.
 */
public class ResultSetDataHolder2 extends ResultSetDataHolder {
	private static final long serialVersionUID = 1L;

	public ResultSetDataHolder2(ResultSet rs, DatabaseType type) throws SQLException {
		super(rs, type);
	}
}
