/*
 * Tests ArchiveManager on zip files built in memory and written into a temporary folder. It covers
 * extraction with nested archives expanded into folders, compressing a folder back into a zip,
 * pattern lookup over a folder of archives, and ignore patterns. It also runs the main methods of
 * ArchiveManager and FileUtil2 as separate JVM processes. zip and write build the fixtures, and
 * runMain captures a child process's standard output.
 */
package hiro.yoshioka.extract;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArchiveManagerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** name, content, name, content, ... */
	static byte[] zip(Object... entries) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bos)) {
			// Steps by two: entries[i] is the name and entries[i+1] its content, either bytes used
			// as they are (for example a nested zip) or a String written as UTF-8.
			for (int i = 0; i < entries.length; i += 2) {
				zos.putNextEntry(new ZipEntry((String) entries[i]));
				Object c = entries[i + 1];
				zos.write(c instanceof byte[] ? (byte[]) c : ((String) c).getBytes(StandardCharsets.UTF_8));
			}
		}
		// The bytes are read only after try-with-resources has closed the stream, which writes the
		// zip's central directory and completes the archive.
		return bos.toByteArray();
	}

	static File write(File f, byte[] data) throws Exception {
		// Creates any missing parent folders for the file.
		f.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(f)) {
			os.write(data);
		}
		return f;
	}

	@Test
	public void extractNestedCompressAndLookup() throws Exception {
		File src = tmp.newFolder("src");
		File outer = write(new File(src, "outer.zip"), zip("top.txt", "top",
				"lib/inner.jar", zip("img/a.png", "A", "doc/readme.txt", "R")));
		File out = tmp.newFolder("out");

		ArchiveManager am = new ArchiveManager();
		am.setExtractPath(out.getPath());
		assertTrue(am.setFile(outer.getPath()));
		assertTrue(am.extract());
		// The output folder is named after the archive with '.' turned into '_': outer.zip becomes
		// outer_zip.
		File top = new File(out, "outer_zip");
		assertEquals(top, am.getCreatedDirAtExt());
		assertEquals("top", new String(Files.readAllBytes(new File(top, "top.txt").toPath()), StandardCharsets.UTF_8));
		// The nested inner.jar is expanded in place as inner_jar, and the jar file itself is not
		// kept.
		assertTrue(new File(top, "lib/inner_jar/img/a.png").isFile());
		assertTrue(new File(top, "lib/inner_jar/doc/readme.txt").isFile());
		assertFalse("nested archive melted", new File(top, "lib/inner.jar").exists());

		File back = new File(src, "back.zip");
		ArchiveManager am2 = new ArchiveManager();
		// The extract path is the source for compression: the contents of top become back.zip,
		// with paths relative to top.
		am2.setExtractPath(top.getPath());
		assertTrue(am2.setFile(back.getPath()));
		am2.compress("UTF-8");
		List<String> names = new ArrayList<String>();
		try (ZipFile zf = new ZipFile(back)) {
			Collections.list(zf.entries()).forEach(e -> names.add(e.getName()));
		}
		Collections.sort(names);
		// Only the three files are expected; no directory entries appear.
		assertEquals("[lib/inner_jar/doc/readme.txt, lib/inner_jar/img/a.png, top.txt]", names.toString());

		// outer.zip holds its png only inside the nested jar, and the expected result shows that
		// lookup does not search there, so only back.zip matches.
		Map<File, List<ZipEntry>> found = am.lookup(src, ".*[.]png");
		assertEquals(Collections.singleton(back), found.keySet());
		assertEquals("lib/inner_jar/img/a.png", found.get(back).get(0).getName());
		String[] txt = am.lookup2Strings(src, ".*[.]txt");
		java.util.Arrays.sort(txt);
		// top.txt is in both outer.zip and back.zip, yet it is expected only once among the two
		// names.
		assertArrayEquals(new String[] { "lib/inner_jar/doc/readme.txt", "top.txt" }, txt);

		// a nested archive matching an ignore pattern is written as it is, not expanded
		ArchiveManager am3 = new ArchiveManager();
		am3.addIgnorePattern(".*skip[.]war");
		am3.setExtractPath(out.getPath());
		// skip.war matches the ignore pattern, so extraction writes it as a file instead of
		// expanding it into skip_war.
		assertTrue(am3.setFile(write(new File(tmp.getRoot(), "keep.zip"), zip("skip.war", zip("x.txt", "X"))).getPath()));
		assertTrue(am3.extract());
		assertTrue(new File(out, "keep_zip/skip.war").isFile());
		assertFalse(new File(out, "keep_zip/skip_war").exists());
	}

	/** Runs cls.main in dir and returns its standard output. */
	static String runMain(File dir, Class<?> cls) throws Exception {
		// Starts the running JVM's java binary with the test's classpath, so the child sees the
		// same classes.
		ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), cls.getName());
		pb.directory(dir);
		// Error output is discarded and only standard output is captured.
		pb.redirectError(ProcessBuilder.Redirect.DISCARD);
		Process p = pb.start();
		// Standard output is read to the end before waitFor, so the child cannot stall on a full
		// output pipe.
		String s = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor());
		return s;
	}

	@Test
	public void mainsRunOnTheirFixedFolders() throws Exception {
		File wd = tmp.newFolder("wd");
		// The fixed folder path that main scans is rebuilt below wd, and the child runs with wd as
		// its working directory.
		File plugins = new File(wd, "D:/tools/eclipse-SDK-4.4M4-win32-x86_64/eclipse/plugins");
		write(new File(plugins, "many.jar"), zip("i/a.png", "", "i/b.gif", "", "i/c.jpg", "", "x.txt", ""));
		write(new File(plugins, "few.jar"), zip("i/a.png", "", "i/b.gif", ""));
		String out = runMain(wd, ArchiveManager.class);
		assertTrue(out, out.contains("zip = " + new File(plugins, "many.jar").getAbsolutePath()));
		// many.jar has png, gif and jpg entries plus a text file, while few.jar has only png and
		// gif; main is expected to print many.jar and not few.jar.
		assertFalse(out, out.contains("few.jar"));
		assertTrue(out, out.contains("done..."));

		File wk = new File(wd, "C:/eclipse_vs_new/eclipse/wk");
		for (String n : new String[] { "a.txt", "sub/b.log", "dummy1.txt", "c.csv" }) {
			write(new File(wk, n), new byte[0]);
		}
		out = runMain(wd, hiro.yoshioka.util.FileUtil2.FileUtil2.class);
		assertTrue(out, out.contains("a.txt") && out.contains("b.log"));
		// FileUtil2.main is expected to list a.txt and sub/b.log, so it reaches into subfolders,
		// and to leave out dummy1.txt and c.csv.
		assertFalse(out, out.contains("dummy1") || out.contains("c.csv"));
	}
}
