/*
 * Hands out one SWT Color per ColorNameEnum constant, created on first request on the default
 * display and kept in an EnumMap. A cached colour that has been disposed is replaced by a new one
 * on the next call.
 */
package hiro.yoshioka.util;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * One SWT Color for each ColorNameEnum, made on first use.
 */
public class ColorUtil {

	private static final Map<ColorNameEnum, Color> fColorMap = new EnumMap<ColorNameEnum, Color>(
			ColorNameEnum.class);

	private ColorUtil() {
	}

	/**
	 * Synchronized, so concurrent first calls for a name create one Color and both get it.
	 */
	public static synchronized Color getColor(ColorNameEnum name) {
		Color c = fColorMap.get(name);
		if (c == null || c.isDisposed()) {
			c = new Color(Display.getDefault(), getRGB(name));
			fColorMap.put(name, c);
		}
		return c;
	}

	private static RGB getRGB(ColorNameEnum name) {
		switch (name) {
		case ADD:
			return new RGB(204, 255, 204);
		case CHANGE:
			return new RGB(255, 255, 170);
		case DELETE:
			return new RGB(255, 204, 204);
		case NULL:
			return new RGB(224, 224, 224);
		case TAG:
			return new RGB(210, 230, 255);
		case SIMA:
			return new RGB(240, 244, 250);
		case GRAY:
			return new RGB(128, 128, 128);
		case SELECTION:
		// SELECTION and any constant without its own case share this colour.
		default:
			return new RGB(0, 120, 215);
		}
	}
}
