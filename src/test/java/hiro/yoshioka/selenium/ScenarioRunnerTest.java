/*
 * Runs a real browser scenario against a tiny local page. startServer serves a form, writeScenario
 * builds the scenario workbook, and run() executes it once and caches the runner, so the evidence
 * and result tests share one browser session. The server and runner are static, and the dialog
 * test in the preferences package reuses startServer, writeScenario and stopServer.
 */
package hiro.yoshioka.selenium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/** Needs chromium, chromium-driver and a DISPLAY; as root CHROME_EXTRA_FLAGS=--no-sandbox. */
public class ScenarioRunnerTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Clicking the button writes the name field's value, a dash and the selected option's value
	 * into "out". Typing "hello" and choosing "Two" therefore gives "hello-2".
	 */
	static final String PAGE = "<html><head><title>Form</title></head><body>"
			+ "<input id='name'><select id='sel'><option value='1'>One</option><option value='2'>Two</option></select>"
			+ "<button id='btn' onclick=\"document.getElementById('out').value="
			+ "document.getElementById('name').value+'-'+document.getElementById('sel').value\">Go</button>"
			+ "<input id='out'></body></html>";

	static HttpServer server;
	static ScenarioRunner ran;
	static File evidence;

	/** Serves PAGE at http://127.0.0.1:port/form.html; returns the URL. */
	public static String startServer() throws Exception {
		if (server == null) {
			// Port 0 lets the system choose a free port, and the real port is read back when the
			// URL is built. Calling again while the server runs reuses it.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", ex -> {
				byte[] b = PAGE.getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "text/html");
				// The declared length is that of the UTF-8 bytes, not of the string.
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
			});
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/form.html";
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop(0);
			// Clearing the field lets a later startServer create a new server.
			server = null;
		}
	}

	/** #setting (Chrome, output path), sheet "Main" with cases 1-10 and a skipped sheet "Off". */
	public static File writeScenario(File file, String url, File output) throws Exception {
		try (HSSFWorkbook book = new HSSFWorkbook()) {
			HSSFSheet s = book.createSheet("#setting");
			// Labels go in column index 5 and values in column 6; with no output folder the path
			// value is null.
			String[][] text = { { "base url", url }, { "take pictures", "auto" },
					{ "output path", output == null ? null : output.getPath() } };
			for (int i = 0; i < text.length; i++) {
				HSSFRow r = s.createRow(i);
				r.createCell(5).setCellValue(text[i][0]);
				r.createCell(6).setCellValue(text[i][1]);
			}
			HSSFRow r = s.createRow(5);
			r.createCell(5).setCellValue("Tested Chrome");
			r.createCell(6).setCellValue(true);
			HSSFSheet m = book.createSheet("Main");
			// description, command, parameter, id selector, browser action, expection, expected
			String[][] rows = { { "open", "openUrl", url }, { "name", "sendKeys", "hello", "name" },
					{ "choose", "Select by visible text", "Two", "sel" }, { "press", "CLICK", null, "btn" },
					{ "check", "inspectBrowser", null, "out", "element_value", "equals", "hello-2" },
					{ "wrong", "inspectBrowser", null, "out", "element_value", "equals", "nope" },
					{ "jump", "gotoNoWhenExistsSelector", "9", "btn" },
					{ "skipped", "sendKeys", "changed", "name" },
					{ "target", "inspectBrowser", null, "name", "element_value", "equals", "hello" },
					{ "unknown", "noSuchCommand", url }, { null, "openUrl", url } };
			for (int i = 0; i < rows.length; i++) {
				HSSFRow row = m.createRow(3 + i);
				// The seven fields of a row, in the order of the comment above, go to these column
				// indices; null fields get no cell.
				int[] cols = { 2, 3, 4, 33, 62, 64, 65 };
				for (int c = 0; c < rows[i].length; c++) {
					if (rows[i][c] != null) {
						row.createCell(cols[c]).setCellValue(rows[i][c]);
					}
				}
			}
			// Its "never" row is not part of the count of 9, matching the doc comment's statement
			// that this sheet is skipped.
			HSSFSheet off = book.createSheet("Off");
			off.createRow(0).createCell(2).setCellValue("all");
			off.createRow(3).createCell(2).setCellValue("never");
			off.getRow(3).createCell(3).setCellValue("openUrl");
			try (OutputStream out = new FileOutputStream(file)) {
				book.write(out);
			}
		}
		return file;
	}

	static synchronized ScenarioRunner run() throws Exception {
		// synchronized together with the null check makes the browser run happen once, however the
		// tests are ordered; later calls return the same runner.
		if (ran == null) {
			File out = tmp.newFolder("out");
			ScenarioRunner runner = new ScenarioRunner();
			runner.init(writeScenario(tmp.newFile("login.xls"), startServer(), out));
			runner.run();
			// Output goes in a folder named after the workbook. It holds exactly one run folder,
			// whose name ends with the browser, and this sheet's evidence is in "01.Main".
			File[] dated = new File(out, "login").listFiles();
			assertEquals(1, dated.length);
			assertTrue(dated[0].getName(), dated[0].getName().endsWith("_Chrome"));
			evidence = new File(dated[0], "01.Main");
			ran = runner;
		}
		return ran;
	}

	static void assertEvidence(String name) {
		assertTrue(name + " in " + String.join(",", evidence.list()), new File(evidence, name).isFile());
	}

	@Test
	public void countTestCaseCountsDescribedRowsWithAKnownCommand() throws Exception {
		ScenarioRunner runner = new ScenarioRunner();
		runner.init(writeScenario(tmp.newFile("count.xls"), "http://127.0.0.1:1/", null));
		// The URL on port 1 is never opened here, since the scenario is only loaded and counted.
		assertEquals(9, runner.getSetting().num_of_test_case);
		assertEquals(9, runner.countTestCase(runner.getSetting()));
		try {
			new ScenarioRunner().init(new File(tmp.getRoot(), "missing.xls"));
			throw new AssertionError("a missing scenario loaded");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void actionsAndPassingInspectionGiveResultsAndEvidence() throws Exception {
		ScenarioRunner runner = run();
		List<ScenarioRunner.TestCaseResult> results = runner.getResult_list();
		// Of the 9 cases, the jump skips one, so 8 run. Failures stay 0, while the failed
		// inspection counts as an error instead.
		assertEquals(8, runner.getCounter().rans);
		assertEquals(0, runner.getCounter().failures);
		assertEquals(8, results.size());
		// The result list is newest first: index 0 is "target", and size - 5, which is index 3, is
		// "check".
		ScenarioRunner.TestCaseResult check = results.get(results.size() - 5);
		assertEquals("check", check.description);
		assertEquals("Inspect browser", check.command);
		assertEquals("ok", check.result);
		assertEquals("hello-2", check.inspection_result_of_browser);
		assertEquals("Select by visible text", results.get(results.size() - 3).command);
		assertEvidence("001_open.png");
		assertEvidence("002_name.png");
		assertEvidence("004_press.png");
		assertEvidence("005_check_OK.txt");
	}

	@Test
	public void failingInspectionCountsAnErrorAndWritesNG() throws Exception {
		ScenarioRunner runner = run();
		assertEquals(1, runner.getCounter().errors);
		ScenarioRunner.TestCaseResult wrong = runner.getResult_list().get(2);
		assertEquals("wrong", wrong.description);
		assertEquals("error", wrong.result);
		assertTrue(wrong.inspection_result_of_browser, wrong.inspection_result_of_browser.contains("[hello-2]"));
		assertEvidence("006_wrong_NG.txt");
	}

	@Test
	public void gotoSkipsToItsTargetNumber() throws Exception {
		ScenarioRunner runner = run();
		// Case 7 finds "btn" and jumps to case 9, so case 8 is written as skipped.
		assertEvidence("007_jump__SKIP_TRUE.txt");
		assertEvidence("008_skipped__SKIP.txt");
		ScenarioRunner.TestCaseResult target = runner.getResult_list().get(0);
		assertEquals("target", target.description);
		// the skipped sendKeys did not run
		assertEquals("ok", target.result);
		assertEvidence("009_target_OK.txt");
	}
}
