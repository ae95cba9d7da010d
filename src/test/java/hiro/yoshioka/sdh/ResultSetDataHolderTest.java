/*
 * Builds a ResultSetDataHolder from an HSQLDB in-memory query and checks its key, column types,
 * row text and null handling. It then checks how getYukoString normalises edited text for each
 * column type.
 */
package hiro.yoshioka.sdh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import hiro.yoshioka.util.SQLDataType;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * A ResultSetDataHolder read from a JDBC result of an in-memory HSQLDB.
 */
public class ResultSetDataHolderTest {

	@Test
	public void readsResultSetWithTypesAndNulls() throws Exception {
		try (Connection con = DriverManager.getConnection("jdbc:hsqldb:mem:rdhtest", "SA", "");
				Statement st = con.createStatement()) {
			st.execute("CREATE TABLE T (ID INTEGER, NAME VARCHAR(10), D DATE)");
			st.execute("INSERT INTO T VALUES (1, 'a', DATE '2024-03-07')");
			st.execute("INSERT INTO T VALUES (2, NULL, NULL)");
			ResultSet rs = st.executeQuery("SELECT ID, NAME AS N, D FROM T ORDER BY ID");
			ResultSetDataHolder rdh = new ResultSetDataHolder(rs, DatabaseType.HSQL);

			// A "ROW" column is put ahead of the result columns, so data columns are numbered from
			// 1 and each row array starts with its row number. The alias N, not NAME, becomes the
			// key.
			assertArrayEquals(new String[] { "ROW", "ID", "N", "D" }, rdh.getKey());
			assertTrue(rdh.hasResultSetMetaData());
			assertEquals(SQLDataType.INTEGER, rdh.getSQLDataTypeOf(1));
			assertTrue(rdh.meta.isTypeString(2));
			assertEquals(SQLDataType.DATE, rdh.getSQLDataTypeOf(3));
			assertArrayEquals(new String[] { "1", "1", "a", "2024-03-07" }, rdh.getRow(0));
			assertEquals(2, rdh.getRowCount());
			// A SQL NULL is flagged on the record, yet it is read back as an empty string.
			assertTrue(rdh.getStringRecordRow(1)[2].isNullValue());
			assertEquals("", rdh.getStringData(1, "N"));

			// edited text takes the form of the column's type
			assertEquals("2024-03-08", rdh.getYukoString(3, "2024/3/8"));
			assertEquals("7", rdh.getYukoString(1, "007"));
			assertEquals("x y", rdh.getYukoString(2, "x y"));
		}
	}
}
