/*
 * Checks how a ResultExpect judges a fixed three-row result holder, how a Case joins the failures
 * of its expectations, and how an EntryReport keeps one CaseReport per case with its timings.
 * validate returns null on a pass and a message on a failure, and the asserts rest on that
 * contract. Each helper call builds a fresh holder, so checks share no state.
 */
package hiro.yoshioka.sql.yaml.bean;

import static org.junit.Assert.*;

import hiro.yoshioka.sdh.ResultSetDataHolder;
import hiro.yoshioka.sql.yaml.bean.rpt.CaseReport;
import hiro.yoshioka.sql.yaml.bean.rpt.EntryReport;

import org.junit.Test;

public class ResultValidationTest {

	/**
	 * Three rows with ID text 10, 9 and 3 are chosen so that numeric and text order differ: 10 > 9
	 * as numbers, but "10" < "9" as text.
	 */
	static ResultSetDataHolder rdh() {
		ResultSetDataHolder rdh = new ResultSetDataHolder(new String[] { "ID", "NAME" }, null);
		rdh.addRow(new String[] { "10", "apple" });
		rdh.addRow(new String[] { "9", "banana" });
		rdh.addRow(new String[] { "3", "cherry" });
		return rdh;
	}

	static ResultExpect expect(ResultSetValidatorType type, String operator, String rowcol, String value) {
		ResultExpect e = new ResultExpect();
		// The type is stored as the enum's message text, not its constant name as in EntryTest.
		e.type = type.getMessage();
		e.setOperator(operator);
		e.rowcol = rowcol;
		e.setValue(value);
		return e;
	}

	static String count(String operator, String value) {
		// Count validation ignores rowcol, so null is passed.
		return expect(ResultSetValidatorType.Count, operator, null, value).validate(rdh());
	}

	static String cell(String operator, String rowcol, String value) {
		return expect(ResultSetValidatorType.Cell, operator, rowcol, value).validate(rdh());
	}

	@Test
	public void countWithEachOperator() {
		// The holder has 3 rows, so "eq 3", "gt 2", "ge 3", "lt 4" and "le 3" pass, and "eq 2",
		// "gt 3", "lt 3" and "le 2" fail.
		assertNull(count("eq", "3"));
		assertNotNull(count("eq", "2"));
		assertNull(count("gt", "2"));
		assertNotNull(count("gt", "3"));
		assertNull(count("ge", "3"));
		assertNull(count("lt", "4"));
		assertNotNull(count("lt", "3"));
		assertNull(count("le", "3"));
		assertNotNull(count("le", "2"));
		// zero: "eq" expects no row
		assertNull(count("gt", "0"));
		assertNotNull(count("eq", "0"));
		// A failing check returns text ending in the phrase asserted here, not just any non-null
		// value.
		assertTrue(count("ge", "4").contains("but was not"));
	}

	@Test
	public void cellByNameAndByIndex() {
		assertNull(cell("eq", "1/NAME", "apple"));
		// Rows are counted from 1. "row/name" ignores spaces and letter case in the column name,
		// and "row:index" counts columns from 1, so "3:2" is row 3, NAME, which holds cherry.
		assertNull(cell("eq", "2 / name", "banana"));
		assertNull(cell("eq", "3:2", "cherry"));
		assertNull(cell("contain", "1/NAME", "ppl"));
		assertNotNull(cell("contain", "1/NAME", "x"));
		assertNull(cell("not contain", "1/NAME", "x"));
		String failure = cell("not contain", "1:2", "app");
		// Failure text format: the operator in brackets, the kind, the expected value, the actual
		// value padded with spaces, then the closing phrase.
		assertEquals("[not contain]EXPECT kind[cell value] app apple   , but was not...", failure);
		// An unknown column name gives its own message instead of a comparison failure.
		assertEquals("no column[NOPE]", cell("eq", "1/NOPE", "a"));
	}

	@Test
	public void numericThenStringComparison() {
		// numeric: 10 > 9 (as text "10" < "9")
		assertNull(cell("gt", "1/ID", "9"));
		assertNotNull(cell("lt", "1/ID", "9"));
		// Row 2 has ID 9, and 9 >= 9 numerically.
		assertNull(cell("ge", "2/ID", "9"));
		// text
		assertNull(cell("gt", "2/NAME", "apple"));
		assertNotNull(cell("le", "2/NAME", "apple"));
	}

	@Test
	public void caseJoinsFailuresAndReportsKeepResults() {
		Case caze = new Case();
		// A Case with no expectations passes.
		assertNull(caze.validate(rdh()));
		caze.result_expects = new ResultExpect[] { expect(ResultSetValidatorType.Count, "eq", null, "3"),
				expect(ResultSetValidatorType.Cell, "eq", "1/NAME", "pear") };
		String result = caze.validate(rdh());
		// The count expectation passes, so only the cell failure (pear expected, apple found)
		// appears, on a single line.
		assertEquals(1, result.split("\\R").length);
		assertTrue(result, result.contains("pear apple"));

		EntryReport report = new EntryReport(new Entry());
		// No report exists until createCaseReport is called, and a second call for the same case
		// returns the same object.
		assertNull(report.getCaseReport(caze));
		CaseReport rpt = report.createCaseReport(caze);
		assertSame(rpt, report.createCaseReport(caze));
		// With no time recorded, the average is shown as "-".
		assertEquals("-", rpt.getAvgExecutedTime());
		rpt.addExecutedTime(10);
		rpt.addExecutedTime(15);
		rpt.validationResult = result;
		assertEquals(Long.valueOf(25), report.getCaseReport(caze).getTotalExecutedTime());
		// 10 + 15 = 25 in total over 2 runs, so the average 12.5 is formatted with "%3.3f".
		assertEquals(String.format("%3.3f", 12.5), rpt.getAvgExecutedTime());
		assertTrue(rpt.hasError());
		// A different Case has no report.
		assertNull(report.getCaseReport(new Case()));
	}
}
