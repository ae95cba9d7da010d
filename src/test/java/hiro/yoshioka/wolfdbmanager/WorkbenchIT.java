/*
 * Runs the in-workbench tests in a separate JVM. It rebuilds target/it with a config.ini that also
 * loads the test fragment, then starts the Equinox launcher with the inworkbench application and
 * the sample files as arguments. It echoes the child's merged output and passes only if the last
 * "N passed, N failed" line shows zero failures.
 */
package hiro.yoshioka.wolfdbmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Starts the assembled runtime (target/plugins) with the test fragment and the test application
 * InWorkbenchRunner, the files of src/test/resources/workbench given as at a normal start;
 * echoes its output and fails unless it ends with "N passed, 0 failed".
 */
public class WorkbenchIT {

	@Test
	public void inWorkbenchTests() throws Exception {
		File target = new File("target").getAbsoluteFile();
		File it = new File(target, "it");
		if (it.exists()) {
			// Paths are deleted in reverse order, so files go before the directories that hold
			// them and each directory is empty when its delete runs; this clears the configuration
			// and workspace left by an earlier run.
			Files.walk(it.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		File config = new File(it, "configuration/config.ini");
		config.getParentFile().mkdirs();
		String ini = new String(Files.readAllBytes(new File(target, "configuration/config.ini").toPath()), "UTF-8");
		String fragment = System.getProperty("tests.fragment");
		// Appends the fragment as a reference: entry to the end of the osgi.bundles line; for
		// example, osgi.bundles=a,b becomes osgi.bundles=a,b,reference:file:/x/frag. (?m) makes ^
		// and $ match at each line, and quoteReplacement stops a $ or backslash in the path from
		// being read as a group reference.
		Files.write(config.toPath(), ini.replaceFirst("(?m)^(osgi\\.bundles=.*)$",
				"$1" + Matcher.quoteReplacement(",reference:file:" + fragment)).getBytes("UTF-8"));

		// The inworkbench filter is passed on as a system property of the child JVM, and -clean
		// makes the framework discard its cached state.
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-Dinworkbench=" + System.getProperty("inworkbench", ""), "-jar",
				new File(target, "plugins/org.eclipse.equinox.launcher-1.7.100.jar").getPath(),
				"-configuration", config.getParent(), "-data", new File(it, "workspace").getPath(),
				"-application", "hiro.yoshioka.wolfdbmanager.inworkbench", "-consoleLog", "-clean"));
		// Sorting gives the files a fixed order as command-line arguments.
		File[] files = new File("src/test/resources/workbench").listFiles();
		Arrays.sort(files);
		for (File f : files) {
			cmd.add(f.getAbsolutePath());
		}
		Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// The one-element array lets the echo lambda hand back the summary line; the join below
		// makes that write visible to this thread.
		String[] last = new String[1];
		Thread echo = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = in.readLine()) != null;) {
					System.out.println(line);
					// Each matching line overwrites the last one, so if several summaries appear,
					// the final one decides.
					if (line.matches("\\d+ passed, \\d+ failed")) {
						last[0] = line;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		echo.start();
		// After 10 minutes the child is killed; its output stream then closes, which ends the echo
		// loop and lets join return.
		if (!process.waitFor(10, TimeUnit.MINUTES)) {
			process.destroyForcibly();
		}
		echo.join();
		// A null here means the child ended or was killed before it printed its summary.
		assertNotNull("no closing line from the workbench run", last[0]);
		Matcher m = Pattern.compile("(\\d+) passed, (\\d+) failed").matcher(last[0]);
		// matches() must run before group() can be used; it succeeds because last[0] already
		// matched this same pattern in the echo thread.
		m.matches();
		assertEquals(last[0], "0", m.group(2));
	}
}
