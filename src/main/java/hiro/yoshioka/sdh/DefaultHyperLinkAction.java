package hiro.yoshioka.sdh;

import hiro.yoshioka.util.StringUtil;

/**
 * Default handling of hyperlink cells.
 */
public class DefaultHyperLinkAction {

	/**
	 * Text shown for a link cell: its raw value, "" for null.
	 */
	public static String getDisplayString(String value) {
		return StringUtil.nvl(value);
	}
}
