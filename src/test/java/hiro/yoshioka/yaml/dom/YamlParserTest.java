/*
 * Tests YamlParser on a fixed sample. parseByString yields a ROOT map in which the title, script
 * and script_engine keys become properties of their node instead of children, and scalar values
 * keep their types. Inside lists, only map items become nodes. A second test runs YamlParser's
 * main in a child JVM and checks the tree it prints.
 */
package hiro.yoshioka.yaml.dom;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class YamlParserTest {

	/**
	 * DOC has two top-level keys. Under project, title, script and script_engine are consumed as
	 * properties, which leaves port and cases as the two children counted below.
	 */
	static final String DOC = "project:\n"
			+ "  title: My project\n"
			+ "  script: |\n"
			+ "    x = 1;\n"
			+ "  script_engine: nashorn\n"
			+ "  port: 8080\n"
			+ "  cases:\n"
			+ "    - name: c1\n"
			+ "    - plain\n"
			+ "other: \n";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void parseByStringBuildsTitledTreeWithScripts() {
		IYamlElement root = YamlParser.parseByString(DOC);
		assertEquals("ROOT", ((IYamlMapElement) root).getKey());
		assertEquals(2, root.getChildren().length);

		IYamlElement project = root.getFirstChildOf("project");
		assertEquals("My project", project.getTitle());
		assertNull(project.getFirstChildOf("title"));
		assertNull(project.getFirstChildOf("script"));
		assertNull(project.getFirstChildOf("script_engine"));
		assertEquals(2, project.getChildren().length);
		assertEquals("x = 1;", project.getScriptElement().getScriptText().trim());
		assertEquals("nashorn", project.getScriptElement().getEngineName());

		IYamlMapElement port = (IYamlMapElement) project.getFirstChildOf("port");
		// The value 8080 is read as an Integer, not a String.
		assertEquals(Integer.valueOf(8080), port.getValue());
		// list items: only map items add nodes
		IYamlElement cases = project.getFirstChildOf("cases");
		// Of the two entries "- name: c1" and "- plain", only the first yields a node, so cases
		// has exactly one child.
		assertEquals(1, cases.getChildren().length);
		assertEquals("c1", ((IYamlMapElement) cases.getFirstChildOf("name")).getValue());
		assertSame(cases, cases.getChildren()[0].getParent());
		// other has an empty value and no script key, so it has no script element.
		assertFalse(root.getFirstChildOf("other").hasScriptElement());
	}

	@Test
	public void mainPrintsTreeOfScriptValidateYmlInWorkingFolder() throws Exception {
		File dir = tmp.newFolder();
		Files.write(new File(dir, "script_validate.yml").toPath(), DOC.getBytes(StandardCharsets.UTF_8));
		// main reads a relative file name: run it in a child JVM with dir as working folder
		StringBuilder cp = new StringBuilder();
		// Each entry is made absolute because the child runs with dir as its working folder, where
		// relative class-path entries would no longer resolve.
		for (String e : System.getProperty("java.class.path").split(File.pathSeparator)) {
			cp.append(new File(e).getAbsolutePath()).append(File.pathSeparator);
		}
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				cp.toString(), YamlParser.class.getName())
				.directory(dir).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// All output is read before waitFor, so the child cannot block on a full pipe; its stderr
		// goes straight to this process's console.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.waitFor());
		assertTrue(out, out.startsWith("ROOT"));
		assertTrue(out, out.contains("  project [title:My project]"));
		// The expected lines indent by two spaces per depth: project sits at depth 1, and port at
		// depth 2 followed by its value and the value's class name.
		assertTrue(out, out.contains("    port:[8080][Integer]"));
		assertTrue(out, out.contains("===================="));
	}
}
