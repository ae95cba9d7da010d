package hiro.yoshioka.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Static string helpers.
 */
public class StringUtil {

	public static final String[] EMPTY_STRING_ARRAY = new String[0];

	public static final String LINE_SEPARATOR = System.lineSeparator();

	private StringUtil() {
	}

	/**
	 * true for null or "".
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * null gives "", anything else its toString().
	 */
	public static String nvl(Object o) {
		return o == null ? "" : o.toString();
	}

	/**
	 * Cuts s to at most maxBytes bytes in cs without splitting a character.
	 */
	public static String cutByBytes(String s, int maxBytes, Charset cs) {
		s = nvl(s);
		int bytes = 0;
		for (int i = 0; i < s.length();) {
			int next = s.offsetByCodePoints(i, 1);
			bytes += s.substring(i, next).getBytes(cs).length;
			if (bytes > maxBytes) {
				return s.substring(0, i);
			}
			i = next;
		}
		return s;
	}

	/**
	 * Splits at CRLF, CR or LF. null gives no lines.
	 */
	public static String[] getLines(String text) {
		if (isEmpty(text)) {
			return EMPTY_STRING_ARRAY;
		}
		return text.split("\r\n|\r|\n");
	}

	/**
	 * Lines from..to (1-based, both included) of text; lines outside the text are left out. With
	 * withLineNumber each line is prefixed by its number and ":".
	 */
	public static List<String> getLinesRangeOf(String text, int from, int to,
			boolean withLineNumber) {
		String[] lines = getLines(text);
		List<String> ret = new ArrayList<String>();
		for (int i = Math.max(from, 1); i <= to && i <= lines.length; i++) {
			ret.add(withLineNumber ? i + ":" + lines[i - 1] : lines[i - 1]);
		}
		return ret;
	}

	public static String getStackTraceString(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	public static String join(String[] items, String separator) {
		return String.join(separator, items);
	}

	/**
	 * Integer.parseInt that gives defaultValue instead of throwing.
	 */
	public static int parseIntNoneException(String s, int defaultValue) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Turns every CRLF, CR and LF of text into LINE_SEPARATOR (toLineSeparator true) or into LF.
	 */
	public static String resetCRLF(String text, boolean toLineSeparator) {
		return nvl(text).replaceAll("\r\n|\r|\n",
				toLineSeparator ? LINE_SEPARATOR : "\n");
	}
}
