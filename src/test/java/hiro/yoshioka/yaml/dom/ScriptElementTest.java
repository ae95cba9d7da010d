/*
 * Tests ScriptElement evaluation. A script parsed from YAML sees the tree as root, the selection
 * map as selection_model and global parameters by name. A syntax error comes back as a
 * ScriptException, with the broken line echoed to standard error.
 */
package hiro.yoshioka.yaml.dom;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.script.ScriptException;

import org.junit.Test;

public class ScriptElementTest {

	@Test
	public void evaluateReadsBindingsAndGlobalParameter() throws Exception {
		// The script writes its result into the selection map: title A, global n = 6 and the one
		// key k give "A:6:1".
		IYamlElement root = YamlParser.parseByString("a:\n  title: A\n  script: |\n"
				+ "    selection_model.put('out', root.getFirstChildOf('a').getTitle() + ':' + n\n"
				+ "        + ':' + util.ecmaArray(selection_model.keySet()).length);\n");
		Map<String, Object> selection = new HashMap<String, Object>();
		selection.put("k", "v");
		ScriptElement script = root.getFirstChildOf("a").getScriptElement();
		assertEquals(IYamlElement.DEFAULT_SCRIPT_ENGINE, script.getEngineName());

		assertTrue(script.evaluate(root, selection, Collections.<String, Object> singletonMap("n", 6)));
		assertEquals("A:6:1", selection.get("out"));
	}

	@Test
	public void syntaxErrorThrowsScriptExceptionAndPrintsErrorWindow() {
		ScriptElement script = new ScriptElement();
		script.setScriptText("var ok = 1;\nvar x = ;\n");
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.err is swapped for a buffer to capture the error output, and the finally block
		// restores the real stream even if an assertion fails.
		System.setErr(new PrintStream(buf, true));
		try {
			script.evaluate(null, null, null);
			fail("no ScriptException");
		} catch (ScriptException e) {
			// The expected text marks the broken second line with ">> :".
			assertTrue(buf.toString(), buf.toString().contains(String.format(">> :var x = ;")));
		} finally {
			System.setErr(err);
		}
	}
}
