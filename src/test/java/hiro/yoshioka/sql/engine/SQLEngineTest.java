/*
 * Tests the SQL layer against an HSQLDB file database that ConnectionSettingBean sets up in a
 * fresh temporary folder for each test. It covers the connections file, parameter-bound statements
 * and queries, the request server with its listeners, comment parsing for charts, and table
 * metadata. setUp takes the first stored connection and gets an ITransactionSQL for it from the
 * shared SQLServerThread.
 */
package hiro.yoshioka.sql.engine;

import static org.junit.Assert.*;

import hiro.yoshioka.sdh.DatabaseType;
import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.sql.ITransactionSQL;
import hiro.yoshioka.sql.params.ConnectionProperties;
import hiro.yoshioka.sql.params.ConnectionSettingBean;
import hiro.yoshioka.sql.resource.DBRoot;
import hiro.yoshioka.sql.resource.IDBTable;
import hiro.yoshioka.util.StringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SQL engine over an HSQLDB file database in a temporary workspace folder.
 */
public class SQLEngineTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private ConnectionProperties p;
	private ITransactionSQL sql;

	@Before
	public void setUp() throws Exception {
		// Loading from an empty folder is expected to write connections.properties with one HSQLDB
		// entry, as the first test checks.
		p = ConnectionSettingBean.load(tmp.getRoot()).getConnectionProperties()[0];
		sql = SQLServerThread.getSQLServer().getTransactionSQL(p);
	}

	@Test
	public void connectionsPropertiesWrittenAndReadBack() throws Exception {
		File file = new File(tmp.getRoot(), "connections.properties");
		assertTrue(file.exists());
		assertEquals("org.hsqldb.jdbcDriver", p.getDriverName());
		assertTrue(p.getURL(), p.getURL().startsWith("jdbc:hsqldb:file:" + tmp.getRoot().getAbsolutePath()));
		Writer w = new FileWriter(file, true);
		// Appends a second entry in properties syntax, where the colons in the URL value are
		// escaped with a backslash; reading it back must give the plain URL.
		w.write("connection.1.display=pg\nconnection.1.driver=org.postgresql.Driver\n"
				+ "connection.1.url=jdbc\\:postgresql\\://localhost/db\nconnection.1.user=u\nconnection.1.password=pw\n");
		w.close();
		ConnectionSettingBean bean = ConnectionSettingBean.load(tmp.getRoot());
		assertEquals(2, bean.getConnectionProperties().length);
		assertEquals(p.getURL(), bean.getConnectionPropertiesByDisplay(p.getDisplayString()).getURL());
		ConnectionProperties pg = bean.getConnectionPropertiesByDisplay("pg");
		assertEquals("jdbc:postgresql://localhost/db", pg.getURL());
		assertEquals("u", pg.getAuthenticate().user);
		assertEquals("pw", pg.getAuthenticate().password);
		assertNull(bean.getConnectionPropertiesByDisplay("none"));
	}

	@Test
	public void executePrepareQueryBindsParametersAndReturnsTypedColumnsAndNulls() throws Exception {
		sql.execute("CREATE TABLE ITEM (ID INT PRIMARY KEY, NAME VARCHAR(20), PRICE DECIMAL(8,2))",
				StringUtil.EMPTY_STRING_ARRAY);
		sql.execute("INSERT INTO ITEM VALUES (?, ?, ?)", new String[] { "1", "pen", "1.50" });
		// A null parameter is bound as SQL NULL, and row 3 stores the quoted text as a literal
		// name.
		sql.execute("INSERT INTO ITEM VALUES (?, ?, ?)", new String[] { "2", null, "20" });
		sql.execute("INSERT INTO ITEM VALUES (?, ?, ?)", new String[] { "3", "x' OR 'a'='a", null });

		// With ID >= 2 and PRICE < 100, only row 2 qualifies, because row 3's NULL price makes the
		// comparison unknown.
		ResultSetDataHolder2 rdh = sql.executePrepareQuery("SELECT * FROM ITEM WHERE ID >= ? AND PRICE < ? ORDER BY ID",
				new String[] { "2", "100" });
		assertEquals(DatabaseType.HSQL, rdh.getDatabaseType());
		// Position 0 of the key and of each row is the row column, so the data starts at position
		// 1.
		assertEquals(Arrays.asList("ID", "NAME", "PRICE"), Arrays.asList(rdh.getKey()).subList(1, 4));
		assertTrue(rdh.getSQLDataTypeOf(1).isNumerics());
		assertTrue(rdh.getSQLDataTypeOf(2).isString());
		assertEquals(1, rdh.getRowCount());
		assertEquals("2", rdh.getRow(0)[1]);
		assertTrue(rdh.getStringRecordRow(0)[2].isNullValue());
		assertFalse(rdh.getStringRecordRow(0)[3].isNullValue());
		assertNotNull(rdh.createTime);

		// a bound value is a value, never SQL
		rdh = sql.executePrepareQuery("SELECT ID FROM ITEM WHERE NAME = ?", new String[] { "y' OR 'a'='a" });
		assertEquals(0, rdh.getRowCount());
		rdh = sql.executePrepareQuery("SELECT ID FROM ITEM WHERE NAME = ?", new String[] { "x' OR 'a'='a" });
		assertEquals("3", rdh.getRow(0)[1]);
	}

	@Test
	public void serverRunsRequestsInOrderAndCallsTheirListeners() throws Exception {
		String[] statements = { "CREATE TABLE T (ID INT)", "INSERT INTO T VALUES (7)", "SELECT * FROM T",
				"SELECT * FROM NO_SUCH_TABLE" };
		// The latch counts one callback per request, so await returns only after all four are
		// done.
		final CountDownLatch latch = new CountDownLatch(statements.length);
		final List<Object[]> calls = new ArrayList<Object[]>();
		RequestAdaptor listener = new RequestAdaptor() {
			@Override
			public void called_done(Request request, SQLOperationType operation, ConnectionProperties properties,
					Object result) {
				// Callbacks come from the server's thread, so the list is guarded while it is
				// being filled.
				synchronized (calls) {
					calls.add(new Object[] { request, operation, properties, result });
				}
				latch.countDown();
			}
		};
		TransactionRequest[] requests = new TransactionRequest[statements.length];
		for (int i = 0; i < statements.length; i++) {
			requests[i] = new TransactionRequest("t" + i, statements[i], p);
			requests[i].addRequestListener(listener);
			SQLServerThread.getSQLServer().execute(requests[i]);
		}
		assertTrue(latch.await(20, TimeUnit.SECONDS));
		for (int i = 0; i < statements.length; i++) {
			// calls is in callback order, so matching index i to request i checks that the
			// requests ran in submission order.
			assertSame(requests[i], calls.get(i)[0]);
			assertSame(p, calls.get(i)[2]);
			assertSame(requests[i].getRdh(), calls.get(i)[3]);
			assertNotNull(requests[i].getExecuteTime());
		}
		assertEquals(SQLOperationType.EXECUTE, calls.get(1)[1]);
		assertNull(requests[1].getRdh());
		assertNull(requests[1].getException());
		assertEquals(SQLOperationType.SELECT, calls.get(2)[1]);
		assertEquals("7", requests[2].getRdh().getRow(0)[1]);
		// A failing statement still calls the listener, with its exception kept and no result
		// holder.
		assertNotNull(requests[3].getException());
		assertNull(requests[3].getRdh());
	}

	@Test
	public void commentInfoAsksForAChartOnlyInComments() {
		// "chart" in any case counts inside a block or line comment, even an unclosed block;
		// outside comments, or inside quotes, it does not.
		assertTrue(new CommentInfo("/* Chart */ SELECT 1 FROM T").supportChartResultSet);
		assertTrue(new CommentInfo("SELECT A, -- as a CHART\n B FROM T").supportChartResultSet);
		assertTrue(new CommentInfo("SELECT 1 /* open comment: chart").supportChartResultSet);
		assertFalse(new CommentInfo("SELECT CHART FROM T /* bars */").supportChartResultSet);
		assertFalse(new CommentInfo("SELECT '/* chart */', \"--chart\" FROM T").supportChartResultSet);
	}

	@Test
	public void dbRootGivesTablesAndZeroBasedPrimaryKeyPositions() throws Exception {
		sql.execute("CREATE TABLE ORDER_LINE (NOTE VARCHAR(9), LINE_NO INT, ORDER_ID INT, PRIMARY KEY (ORDER_ID, LINE_NO))",
				StringUtil.EMPTY_STRING_ARRAY);
		sql.execute("CREATE TABLE ORDERXLINE (A INT, B INT PRIMARY KEY)", StringUtil.EMPTY_STRING_ARRAY);
		DBRoot root = p.getDBRootResource();
		assertEquals("PUBLIC", root.getCurrentSchema());
		assertTrue(Arrays.asList(root.getTableNames()).containsAll(Arrays.asList("ORDER_LINE", "ORDERXLINE")));
		// A lookup by the lower-case name finds the upper-case table.
		IDBTable table = root.getTable("order_line");
		assertEquals("ORDER_LINE", table.getName());
		assertEquals("PUBLIC", table.getSchemaName());
		// Positions are zero-based in the table's column order and listed in key order: ORDER_ID
		// is column 2 and LINE_NO is column 1.
		assertArrayEquals(new int[] { 2, 1 }, table.getPkPositions());
		// ORDERXLINE would also match ORDER_LINE if "_" were read as a one-character wildcard, as
		// in JDBC metadata patterns; each table must still report only its own key.
		assertArrayEquals(new int[] { 1 }, root.getTable("ORDERXLINE").getPkPositions());
		// Text that is not a table name gives null.
		assertNull(root.getTable("SELECT * FROM ORDER_LINE"));
	}
}
