/*
 * DataFlavor whose representation class is RDHFlavor itself; ExcelAdapter.paste uses it to detect
 * holder data on the clipboard.
 */
package hiro.yoshioka.ui.multispan;

import java.awt.datatransfer.DataFlavor;

class RDHFlavor extends DataFlavor {
	static RDHFlavor rdhFlavor = createConstant(RDHFlavor.class, "hoge");

	public RDHFlavor(Class<?> representationClass, String humanPresentableName) {
		super(representationClass, humanPresentableName);
	}

	/**
	 * Returns null if construction throws, which leaves rdhFlavor null.
	 */
	private static RDHFlavor createConstant(Class rc, String prn) {
		try {
			return new RDHFlavor(rc, prn);
		} catch (Exception e) {
			return null;
		}
	}
}
