package hiro.yoshioka.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.regex.Matcher;

/**
 * File helpers. An instance stands for a class-path resource next to a class.
 */
public class FileUtil {

	Class<?> fClass;

	String fName;

	/**
	 * The resource is looked up relative to the package of clazz.
	 */
	public FileUtil(Class<?> clazz, String name) {
		this.fClass = clazz;
		this.fName = name;
	}

	public BufferedInputStream getStream() throws IOException {
		InputStream in = fClass.getResourceAsStream(fName);
		if (in == null) {
			throw new FileNotFoundException(fClass.getPackage().getName() + "/"
					+ fName);
		}
		return new BufferedInputStream(in);
	}

	/**
	 * Reads at most limit characters of in decoded with charset, then closes in. A negative limit
	 * reads all.
	 */
	public static String getText(InputStream in, String charset, int limit)
			throws IOException {
		StringBuilder buf = new StringBuilder();
		try (Reader reader = new InputStreamReader(in, charset)) {
			char[] cbuf = new char[4096];
			int len = 0;
			while (len != -1 && (limit < 0 || buf.length() < limit)) {
				int max = limit < 0 ? cbuf.length : Math.min(cbuf.length,
						limit - buf.length());
				len = reader.read(cbuf, 0, max);
				if (len > 0) {
					buf.append(cbuf, 0, len);
				}
			}
		}
		return buf.toString();
	}

	/**
	 * Reads all of in decoded with charset, then closes in.
	 */
	public static String getText(InputStream in, String charset)
			throws IOException {
		return getText(in, charset, -1);
	}

	public static String getText(File file, String encoding) {
		try {
			return getText(new FileInputStream(file), encoding);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Replaces each character that Windows does not allow in file names with replacement.
	 */
	public static String renameForWindows(String name, String replacement) {
		return StringUtil.nvl(name).replaceAll("[\\\\/:*?\"<>|]",
				Matcher.quoteReplacement(replacement));
	}

	/**
	 * Writes text to file in encoding. A failure is only printed.
	 */
	public static void writeFile(File file, String text, String encoding) {
		try (Writer w = new OutputStreamWriter(new FileOutputStream(file),
				encoding)) {
			w.write(StringUtil.nvl(text));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
