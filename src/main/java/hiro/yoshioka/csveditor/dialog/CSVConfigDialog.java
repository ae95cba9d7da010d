/*
 * Lets the user edit the CSV reading and writing settings in a modal dialog. The constructor
 * copies the given MyCsvConfig, createDialogArea fills each widget from that copy, and okPressed
 * writes the widget values back into the copy before the dialog closes, so Cancel leaves both the
 * caller's object and the copy unchanged. Separators, quotes, line separators and break handling
 * map between combo index and value by position, so the combo items must stay in the same order as
 * SEPARATORS, QUOTES, LineSeparatorEnum and BreakString. Callers read the result through getConfig
 * after open returns.
 */
package hiro.yoshioka.csveditor.dialog;

import hiro.yoshioka.csveditor.Messages;
import hiro.yoshioka.util.LineSeparatorEnum;
import hiro.yoshioka.util.StringUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Edits a copy of a CSV config. getConfig gives the copy, changed when the dialog closed with OK.
 */
public class CSVConfigDialog extends Dialog {

	/**
	 * Index i matches item i of the separator combo: comma, tab, space.
	 */
	private static final char[] SEPARATORS = { ',', '\t', ' ' };

	/**
	 * Index i matches item i of the quote combo: double quotation, single quotation.
	 */
	private static final char[] QUOTES = { '"', '\'' };

	/**
	 * Shown in an editable combo, so the user can also type an encoding name that is not in this
	 * list.
	 */
	private static final String[] ENCODINGS = { "UTF-8", "MS932", "Shift_JIS",
			"EUC-JP", "ISO-8859-1" };

	MyCsvConfig fConfig;

	Combo cmbSeparator;
	Combo cmbQuote;
	Combo cmbEncoding;
	Combo cmbLineSeparator;
	Combo cmbBreakString;
	Button btIgnoreFirstRowColumn;
	Button btWithRowColumn;

	public CSVConfigDialog(Shell parentShell, MyCsvConfig config) {
		super(parentShell);
		// Working on a copy keeps the caller's config untouched; only the object returned by
		// getConfig changes.
		this.fConfig = new MyCsvConfig(config);
	}

	public MyCsvConfig getConfig() {
		return fConfig;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		area.setLayout(new GridLayout(2, false));

		cmbSeparator = createCombo(area, Messages.CSVConfigDialog_SEPARATOR,
				SWT.READ_ONLY, Messages.CSVConfigDialog_COMMA,
				Messages.CSVConfigDialog_TAB, Messages.CSVConfigDialog_SPACE);
		// A separator that is not in SEPARATORS leaves the combo unselected; okPressed then sees
		// index -1 and keeps the old separator.
		select(cmbSeparator, SEPARATORS, fConfig.separator);

		cmbQuote = createCombo(area, Messages.CSVConfigDialog_Quote,
				SWT.READ_ONLY, Messages.CSVConfigDialog_DoubleQuotation,
				Messages.CSVConfigDialog_SingleQuotation);
		select(cmbQuote, QUOTES, fConfig.quote);

		cmbEncoding = createCombo(area, Messages.CSVConfigDialog_ENCODING,
				SWT.DROP_DOWN, ENCODINGS);
		// The combo is editable, so the current encoding shows even when it is not one of
		// ENCODINGS.
		cmbEncoding.setText(StringUtil.nvl(fConfig.encoding));

		cmbLineSeparator = createCombo(area,
				Messages.CSVConfigDialog_LINE_SEPARATOR, SWT.READ_ONLY,
				Messages.CSVConfigDialog_CR, Messages.CSVConfigDialog_LF,
				Messages.CSVConfigDialog_CRLF);
		// The ordinal is used as the combo index, so the items CR, LF, CRLF must keep the order of
		// LineSeparatorEnum; a value matching none of them leaves nothing selected.
		for (LineSeparatorEnum ls : LineSeparatorEnum.values()) {
			if (ls.getLineSeparator().equals(fConfig.lineSeparator)) {
				cmbLineSeparator.select(ls.ordinal());
			}
		}

		cmbBreakString = createCombo(area, Messages.CSVConfigDialog_breakString,
				SWT.READ_ONLY, Messages.CSVConfigDialog_DO_NOTHING,
				Messages.CSVConfigDialog_EMPTY_STRING,
				Messages.CSVConfigDialog_ESCAPE);
		// Item order DO_NOTHING, EMPTY_STRING, ESCAPE must follow the enum order, since the
		// ordinal is the index.
		cmbBreakString.select(fConfig.breakString.ordinal());

		btIgnoreFirstRowColumn = createCheck(area,
				Messages.CSVConfigDialog_ColumnRow,
				fConfig.ignoreFirstRowColumn);
		btWithRowColumn = createCheck(area,
				Messages.CSVConfigDialog_IncludeRowMessage,
				fConfig.withRowColumn);
		return area;
	}

	/**
	 * Adds a label and then the combo, filling both grid columns, so each setting takes one row.
	 */
	private Combo createCombo(Composite parent, String label, int style,
			String... items) {
		new Label(parent, SWT.NONE).setText(label);
		Combo cmb = new Combo(parent, style);
		cmb.setItems(items);
		cmb.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return cmb;
	}

	private Button createCheck(Composite parent, String label,
			boolean selection) {
		Button bt = new Button(parent, SWT.CHECK);
		bt.setText(label);
		bt.setSelection(selection);
		// Spans both columns, so the checkbox takes a full row without a separate label.
		bt.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		return bt;
	}

	/**
	 * Selects the position of value in values; with no match, the combo's selection is left as it
	 * was.
	 */
	private void select(Combo cmb, char[] values, char value) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value) {
				cmb.select(i);
			}
		}
	}

	@Override
	protected void okPressed() {
		// Read here because the widgets are disposed once the dialog closes.
		if (cmbSeparator.getSelectionIndex() >= 0) {
			fConfig.separator = SEPARATORS[cmbSeparator.getSelectionIndex()];
		}
		if (cmbQuote.getSelectionIndex() >= 0) {
			fConfig.quote = QUOTES[cmbQuote.getSelectionIndex()];
		}
		// A blank or all-space entry keeps the previous encoding instead of clearing it.
		if (cmbEncoding.getText().trim().length() > 0) {
			fConfig.encoding = cmbEncoding.getText().trim();
		}
		if (cmbLineSeparator.getSelectionIndex() >= 0) {
			fConfig.lineSeparator = LineSeparatorEnum.values()[cmbLineSeparator
					.getSelectionIndex()].getLineSeparator();
		}
		// No index check here because createDialogArea always selects an item, from the config's
		// ordinal.
		fConfig.breakString = MyCsvConfig.BreakString.values()[cmbBreakString
				.getSelectionIndex()];
		fConfig.ignoreFirstRowColumn = btIgnoreFirstRowColumn.getSelection();
		fConfig.withRowColumn = btWithRowColumn.getSelection();
		// Closes the dialog with the OK return code, after the copy has been updated.
		super.okPressed();
	}

	/**
	 * CSV settings.
	 */
	public static class MyCsvConfig {

		/**
		 * What reading does with line breaks inside a value.
		 */
		public enum BreakString {
			DO_NOTHING, EMPTY_STRING, ESCAPE
		}

		/**
		 * Package-private, so the dialog reads and writes these fields directly; separator and
		 * quote have no default and come from a constructor.
		 */
		char separator;
		char quote;
		String encoding = "UTF-8";
		String lineSeparator = StringUtil.LINE_SEPARATOR;
		BreakString breakString = BreakString.DO_NOTHING;
		boolean withRowColumn;
		/**
		 * On by default, so a file written with its ROW column reads back without it.
		 */
		boolean ignoreFirstRowColumn = true;

		/**
		 * Only separator and quote are given; the rest keep their defaults: UTF-8,
		 * StringUtil.LINE_SEPARATOR, DO_NOTHING, withRowColumn false, ignoreFirstRowColumn true.
		 */
		public MyCsvConfig(char separator, char quote) {
			this.separator = separator;
			this.quote = quote;
		}

		/**
		 * Copies all seven fields; since each is a primitive, a String or an enum, later changes
		 * to the copy never reach the source.
		 */
		public MyCsvConfig(MyCsvConfig config) {
			this.separator = config.separator;
			this.quote = config.quote;
			this.encoding = config.encoding;
			this.lineSeparator = config.lineSeparator;
			this.breakString = config.breakString;
			this.withRowColumn = config.withRowColumn;
			this.ignoreFirstRowColumn = config.ignoreFirstRowColumn;
		}

		public char getSeparator() {
			return separator;
		}

		public void setSeparator(char separator) {
			this.separator = separator;
		}

		public char getQuote() {
			return quote;
		}

		public String getEncoding() {
			return encoding;
		}

		public void setEncoding(String encoding) {
			this.encoding = encoding;
		}

		public String getLineSeparator() {
			return lineSeparator;
		}

		public BreakString getBreakString() {
			return breakString;
		}

		public boolean isWithRowColumn() {
			return withRowColumn;
		}

		public boolean isIgnoreFirstRowColumn() {
			return ignoreFirstRowColumn;
		}
	}
}
