package hiro.yoshioka.util;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.widgets.Display;

/**
 * Miscellaneous static helpers.
 */
public class Util {

	private static Clipboard fClipboard;

	private static Display fDisplay;

	private Util() {
	}

	/**
	 * One clipboard of the current display, made again when it was disposed or belongs to another
	 * display.
	 */
	public static synchronized Clipboard getClipboard() {
		Display display = Display.getCurrent() != null ? Display.getCurrent()
				: Display.getDefault();
		if (fClipboard == null || fClipboard.isDisposed()
				|| fDisplay != display) {
			fClipboard = new Clipboard(display);
			fDisplay = display;
		}
		return fClipboard;
	}

	/**
	 * Equality of two cell strings where null matches only null.
	 */
	public static boolean matchCanNull(String s1, String s2) {
		return matchCanNull(s1, s2, false);
	}

	public static boolean matchCanNull(String s1, String s2,
			boolean caseInsensitive) {
		if (s1 == null || s2 == null) {
			return s1 == s2;
		}
		return caseInsensitive ? s1.equalsIgnoreCase(s2) : s1.equals(s2);
	}
}
