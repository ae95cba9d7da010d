/*
 * Builds an Entry with setup, teardown, a total time limit and two cases, dumps it to YAML text
 * and parses that text back with YamlParser.parseByType into a fresh Entry. The test then checks
 * each value on the parsed copy. Titles and values hold double quotes, and the statement holds a
 * line break, so the dump's escaping is exercised.
 */
package hiro.yoshioka.sql.yaml.bean;

import static org.junit.Assert.*;

import hiro.yoshioka.yaml.dom.YamlParser;

import org.junit.Test;

public class EntryTest {

	@Test
	public void dumpParsesBackToSameEntry() {
		Entry entry = new Entry();
		entry.title = "entry \"one\"";
		entry.totalTimeLimit = 500;
		entry.getSetup().setUse_con_disp("con1");
		entry.getTeardown().setCommit(true);
		Case c1 = new Case();
		c1.title = "c1";
		c1.repeatCount = 2;
		c1.sql_statement = "select *\nfrom T";
		ResultExpect count = new ResultExpect();
		count.type = ResultSetValidatorType.Count.name();
		count.setOperator("ge");
		count.setValue("3");
		ResultExpect cell = new ResultExpect();
		cell.type = ResultSetValidatorType.Cell.name();
		cell.setOperator_type(ComparisionOperatorType.Contain);
		cell.rowcol = "1/NAME";
		cell.setValue("a \"bc\"");
		cell.setNumericFlg(true);
		c1.result_expects = new ResultExpect[] { count, cell, new ResultExpect() };
		Case c2 = new Case();
		c2.title = "c2";
		c2.sql_statement = "select 1";
		entry.setCases(new Case[] { c1, c2 });

		// The round trip under test: dump() produces the text, and parseByType reads it as UTF-8
		// into a new Entry.
		Entry back = YamlParser.parseByType(entry.dump(), "UTF-8", Entry.class);

		assertEquals(entry.title, back.title);
		assertEquals(500, back.getTotalTimeLimit());
		// Timing and pattern are never set above, so these asserts pin the defaults that survive
		// the round trip.
		assertEquals(ExecuteTimingType.ANY_TIME, back.getExecuteTimingType());
		assertEquals(TestPatternType.SQL_PMS, back.testPattern);
		assertEquals("con1", back.getSetup().getUse_con_disp());
		assertTrue(back.getTeardown().isCommit());
		assertEquals(2, back.getCases().length);
		Case b1 = back.getCases()[0];
		assertEquals("c1", b1.getTitle());
		assertEquals(2, b1.repeatCount);
		// Spaces before each line break and outer whitespace are removed before comparing, so
		// padding the dump puts around a multi-line statement does not fail the check.
		assertEquals("select *\nfrom T", b1.getSqlStatement().replaceAll(" +\n", "\n").trim());
		// the none expectation is not dumped
		assertEquals(2, b1.result_expects.length);
		assertEquals(ResultSetValidatorType.Count, b1.result_expects[0].getResultSetValidatorType());
		// The operator was given as the text "ge" and reads back as the GreatorEqual constant.
		assertEquals(ComparisionOperatorType.GreatorEqual, b1.result_expects[0].getOperatorType());
		assertEquals("3", b1.result_expects[0].getValue());
		assertNull(b1.result_expects[0].rowcol);
		ResultExpect bc = b1.result_expects[1];
		assertEquals(ResultSetValidatorType.Cell, bc.getResultSetValidatorType());
		assertEquals(ComparisionOperatorType.Contain, bc.getOperatorType());
		assertEquals("1/NAME", bc.rowcol);
		assertEquals("a \"bc\"", bc.getValue());
		assertTrue(bc.isNumericFlg());
		assertEquals("c2", back.getCases()[1].getTitle());
		// The second case was given no expectations and must come back with none.
		assertFalse(back.getCases()[1].hasResultExpect());
	}
}
