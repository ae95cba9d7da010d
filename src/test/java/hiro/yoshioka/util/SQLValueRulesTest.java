/*
 * Checks SQLUtil's readers of dates, timestamps, booleans, integers and CLOBs from text,
 * BindObject's matching by operator, and the parsing of database and column types from names and
 * codes. Date checks build "today" from the clock, so they assume the day does not change during
 * the test. A CLOB whose reader fails is built from dynamic proxies that answer every call with
 * one object.
 */
package hiro.yoshioka.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import hiro.yoshioka.sdh.BindObject;
import hiro.yoshioka.sdh.ConditionOperatorType;
import hiro.yoshioka.sdh.DatabaseType;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

import org.junit.Test;

/**
 * How SQL values are read from text, compared and typed.
 */
public class SQLValueRulesTest {

	@Test
	public void sqlUtilReadsValues() throws SQLException {
		// SYSDATE and now both read as today's date.
		String today = new Date(System.currentTimeMillis()).toString();
		assertEquals(today, SQLUtil.getDate("SYSDATE").toString());
		assertEquals(today, SQLUtil.getDate("now").toString());
		// Slashed, compact eight-digit and ISO forms with time and offset all read as the same
		// date. A month/day form takes the current year, and text that is not a date gives null.
		assertEquals("2024-03-07", SQLUtil.getDate("2024/3/7").toString());
		assertEquals("2024-03-07", SQLUtil.getDate("20240307").toString());
		assertEquals("2024-03-07", SQLUtil.getDate("2024-03-07T10:11:12+09").toString());
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-03-07", SQLUtil.getDate("3/7").toString());
		assertNull(SQLUtil.getDate("abc"));
		assertNull(SQLUtil.getDateOfUtil(""));

		// Fractional seconds are kept: .25 survives. A plain date reads as midnight.
		assertEquals(Timestamp.valueOf("2024-03-07 10:11:12.25"), SQLUtil.getTimeStamp("2024/03/07 10:11:12.25"));
		assertEquals(Timestamp.valueOf("2024-03-07 00:00:00"), SQLUtil.getTimeStamp("20240307"));
		assertNull(SQLUtil.getTimeStamp(""));

		// Short and symbol forms of false and yes forms of true are read, and empty text gives
		// null rather than false.
		assertFalse(SQLUtil.getBoolean("f"));
		assertFalse(SQLUtil.getBoolean("\u00d7"));
		assertTrue(SQLUtil.getBoolean("yes"));
		assertNull(SQLUtil.getBoolean(""));

		assertEquals(Integer.valueOf(12), SQLUtil.getInteger("12"));
		// A fractional number is truncated: 3.9 gives 3.
		assertEquals(Integer.valueOf(3), SQLUtil.getInteger(3.9));
		assertNull(SQLUtil.getInteger(""));
		try {
			// Empty text gives null, but non-numeric text throws.
			SQLUtil.getInteger("x");
			throw new AssertionError("no NumberFormatException");
		} catch (NumberFormatException expected) {
		}

		// INTEGER text converts to BigDecimal and VARCHAR stays as given, while SMALLINT yields
		// null.
		assertEquals(new BigDecimal("12"), SQLUtil.cnv("12", SQLDataType.INTEGER));
		assertEquals("a", SQLUtil.cnv("a", SQLDataType.VARCHAR));
		assertNull(SQLUtil.cnv("1", SQLDataType.SMALLINT));

		Clob clob = SQLUtil.getClobOfSql("hello world");
		// getSubString counts from 1, as java.sql.Clob does.
		assertEquals("hello", clob.getSubString(1, 5));
		assertEquals("hello world", clob.getSubString(1, (int) clob.length()));

		// a CLOB that fails while read is not bound as if complete
		Reader broken = new Reader() {
			public int read(char[] b, int off, int len) throws IOException {
				throw new IOException("broken");
			}

			public void close() {
			}
		};
		// The Clob proxy returns the broken reader from every call, and the ResultSet proxy
		// returns that Clob, so binding must read through a reader that fails.
		Clob brokenClob = proxy(Clob.class, broken);
		try {
			SQLUtil.setBindString(DatabaseType.HSQL, DatabaseType.HSQL, null, 1, proxy(ResultSet.class, brokenClob),
					SQLDataType.CLOB);
			throw new AssertionError("no SQLException");
		} catch (SQLException expected) {
		}
	}

	/** Any call on the proxy returns the one answer. */
	private static <T> T proxy(Class<T> type, Object answer) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> answer));
	}

	private static boolean accept(String target, SQLDataType type, ConditionOperatorType op, Object value) {
		// The operator is set after construction. Without it, as in the first assert below, a
		// value equal to the target is accepted.
		BindObject b = new BindObject(target, type);
		b.operator = op;
		return b.accept(value);
	}

	@Test
	public void bindObjectAcceptsByOperator() {
		assertTrue(new BindObject("10", SQLDataType.INTEGER).accept(Integer.valueOf(10)));
		assertTrue(accept("10", SQLDataType.INTEGER, ConditionOperatorType.Equal, 10));
		// Text "10.0" equals integer 10 when compared numerically.
		assertTrue(accept("10", SQLDataType.INTEGER, ConditionOperatorType.Equal, "10.0"));
		// The operator compares the offered value with the target: 5 < 10 passes, 10 < 10 does
		// not, and 15 > 10 passes.
		assertTrue(accept("10", SQLDataType.INTEGER, ConditionOperatorType.LessThan, 5));
		assertFalse(accept("10", SQLDataType.INTEGER, ConditionOperatorType.LessThan, 10));
		assertTrue(accept("10", SQLDataType.INTEGER, ConditionOperatorType.LessEqual, 10));
		assertTrue(accept("10", SQLDataType.INTEGER, ConditionOperatorType.GreatorEqual, 10));
		assertFalse(accept("10", SQLDataType.INTEGER, ConditionOperatorType.GreatorEqual, 5));
		assertTrue(accept("10", SQLDataType.INTEGER, ConditionOperatorType.GreatorThan, 15));
		// For VARCHAR the comparison is textual: "a" < "b".
		assertTrue(accept("b", SQLDataType.VARCHAR, ConditionOperatorType.LessThan, "a"));
		// % at either end of the pattern matches any text, and a pattern without % must match the
		// whole value.
		assertTrue(accept("%ab%", SQLDataType.VARCHAR, ConditionOperatorType.Like, "xaby"));
		assertTrue(accept("%ab", SQLDataType.VARCHAR, ConditionOperatorType.Like, "xab"));
		assertFalse(accept("ab", SQLDataType.VARCHAR, ConditionOperatorType.Like, "xab"));
		assertTrue(accept("ab%", SQLDataType.VARCHAR, ConditionOperatorType.Like, "abyy"));
		assertFalse(accept("ab%", SQLDataType.VARCHAR, ConditionOperatorType.Like, "xxabyy"));
		assertTrue(accept("x", SQLDataType.VARCHAR, ConditionOperatorType.IsNull, null));
		assertTrue(accept("x", SQLDataType.VARCHAR, ConditionOperatorType.IsNotNull, "y"));
		// A null value fails a LessThan comparison.
		assertFalse(accept("10", SQLDataType.INTEGER, ConditionOperatorType.LessThan, null));
	}

	@Test
	public void typesAreParsed() {
		// A database type is parsed from a JDBC driver class name or a short word, and empty text
		// gives UNKNOWN.
		assertEquals(DatabaseType.MYSQL, DatabaseType.parse("com.mysql.jdbc.Driver"));
		assertEquals(DatabaseType.HSQL, DatabaseType.parse("org.hsqldb.jdbcDriver"));
		assertEquals(DatabaseType.MS_ACCESS_JACKCESS, DatabaseType.parse("access"));
		assertEquals(DatabaseType.UNKNOWN, DatabaseType.parse(""));

		// Column types are parsed from java.sql.Types codes (12 VARCHAR, 92 TIME), with unknown
		// codes giving UNKNOWN. A size suffix is ignored in type names, and varchar2 and NUMBER
		// map to VARCHAR and NUMERIC.
		assertEquals(SQLDataType.VARCHAR, SQLDataType.parse(12));
		assertEquals(SQLDataType.TIME, SQLDataType.parse(92));
		assertEquals(SQLDataType.UNKNOWN, SQLDataType.parse(12345));
		assertEquals(SQLDataType.VARCHAR, SQLDataType.parse("varchar2"));
		assertEquals(SQLDataType.NUMERIC, SQLDataType.parse("NUMBER(10,2)"));
		assertEquals(SQLDataType.VARCHAR, SQLDataType.parse("varchar(20)"));
		assertEquals(SQLDataType.CHARACTER_VARYING, SQLDataType.parse("character varying"));
	}
}
