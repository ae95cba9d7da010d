/*
 * Loads localized strings for the CSV settings dialog labels. The static initializer has NLS fill
 * each public static String field from the messages bundle, matching each field name to a property
 * key. The class is used only through its static fields.
 */
package hiro.yoshioka.csveditor;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * A base name for the properties bundle; each field below needs a key with the same name in
	 * it.
	 */
	private static final String BUNDLE_NAME = "hiro.yoshioka.csveditor.messages"; //$NON-NLS-1$
	public static String CSVConfigDialog_LbGenerator;
	public static String CSVConfigDialog_GenerateRecordsCounter;
	public static String CSVConfigDialog_breakString;
	public static String CSVConfigDialog_ColumnRow;
	public static String CSVConfigDialog_COMMA;
	public static String CSVConfigDialog_CR;
	public static String CSVConfigDialog_CRLF;
	public static String CSVConfigDialog_DO_NOTHING;
	public static String CSVConfigDialog_DoubleQuotation;
	public static String CSVConfigDialog_EMPTY_STRING;
	public static String CSVConfigDialog_ENCODING;
	public static String CSVConfigDialog_ESCAPE;
	public static String CSVConfigDialog_IncludeRowMessage;
	public static String CSVConfigDialog_LF;
	public static String CSVConfigDialog_LINE_SEPARATOR;
	public static String CSVConfigDialog_Quote;
	public static String CSVConfigDialog_SEPARATOR;
	public static String CSVConfigDialog_SingleQuotation;
	public static String CSVConfigDialog_SPACE;
	public static String CSVConfigDialog_TAB;
	public static String CSVConfigDialog_YEN_MARK;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so that no instance is created.
	 */
	private Messages() {
	}

}
