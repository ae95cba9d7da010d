/*
 * Shows a workspace file or a string as CSV in an editable virtual table, keeping the rows in a
 * CSVRecordDataHolder whose first row is the header. setInput picks the separator from a text
 * sample of the file. createPartControl builds the table and then parses the whole file with the
 * file's charset. Row, column and distinct edits change the holder and then call adjustSame, which
 * replays the last layout recorded in latestLayout. The one config object drives parsing, export
 * in getInputString and the settings dialog.
 */
package hiro.yoshioka.csveditor;

import hiro.yoshioka.csveditor.dialog.CSVConfigDialog;
import hiro.yoshioka.eclipse.core.CoreUtil;
import hiro.yoshioka.sdh.CDHTableViewer;
import hiro.yoshioka.sdh.CSVRecordDataHolder;
import hiro.yoshioka.sdh.StringRecordData;
import hiro.yoshioka.util.CSVUtil;
import hiro.yoshioka.util.FileUtil;
import hiro.yoshioka.util.StringUtil;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;

public class CSVRDHView extends EditorPart  {

	/**
	 * Named after the runtime class, so a subclass logs under its own name.
	 */
	protected Log log = LogFactory.getLog(this.getClass());

	CDHTableViewer fViewer;
	ToolBar toolbar;

	/**
	 * Starts with the CSVUtil.QUOTE_DOUBLE_QUOTE_SEPARATE_TAB setting. setInput overwrites its
	 * separator, refreshFromEditorInput its encoding, and openConfigDialog may replace the whole
	 * object.
	 */
	CSVConfigDialog.MyCsvConfig config = new CSVConfigDialog.MyCsvConfig(
			CSVUtil.QUOTE_DOUBLE_QUOTE_SEPARATE_TAB);
	/**
	 * Set in createPartControl and used as the parent of every dialog, so it is null until the
	 * control exists.
	 */
	Shell shell;

	/**
	 * Null until resetCsvRecordDataHolder first runs; the export and edit methods use it without a
	 * check.
	 */
	CSVRecordDataHolder fCSVRecordDataHolder;

	public CSVRecordDataHolder getInput() {
		return fCSVRecordDataHolder;
	}

	public String getInputString() {
		// Export follows the current config, including whether a row number column is written.
		return fCSVRecordDataHolder.toCSV(config, config.isWithRowColumn());
	}

	@Override
	public void setPartName(String partName) {
		super.setPartName(partName);
	}

	public int[] getSelectionIndices() {
		return fViewer.getTable().getSelectionIndices();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		// The site and input must be set before the part name; any non-null input gets the fixed
		// name "Sheet".
		setSite(site);
		setInput(input);
		if (input != null) {
			setPartName("Sheet");
		}

	}

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void createPartControl(Composite parent) {
		try {
			this.shell = parent.getShell();

			Composite mainPanel = new Composite(parent, SWT.NONE);
			GridLayout gd = new GridLayout();
			gd.horizontalSpacing = 0;
			gd.marginHeight = 0;
			gd.marginWidth = 0;
			gd.verticalSpacing = 0;
			mainPanel.setLayout(gd);

			// テーブルビューア作成
			fViewer = new CDHTableViewer(mainPanel, SWT.MULTI | SWT.H_SCROLL
					| SWT.V_SCROLL | SWT.BORDER | SWT.HIDE_SELECTION
					| SWT.FULL_SELECTION | SWT.VIRTUAL);
			fViewer.getTable().setLayoutData(
					new GridData(GridData.GRAB_HORIZONTAL
							| GridData.GRAB_VERTICAL | GridData.FILL_BOTH));
			// Must follow creation of fViewer, because loading ends in adjustHeader on the viewer.
			refreshFromEditorInput();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	FileEditorInput getfileEditorInput() {
		if (this.getEditorInput() instanceof FileEditorInput) {
			return (FileEditorInput) this.getEditorInput();
		} else {
			return null;
		}

	}

	/**
	 * Only the separator is chosen here; the encoding is set later in refreshFromEditorInput. If
	 * reading fails, the separator keeps its previous value.
	 */
	@Override
	protected void setInput(IEditorInput input) {
		try {
			super.setInput(input);
			if (this.getEditorInput() instanceof FileEditorInput) {
				FileEditorInput fi = (FileEditorInput) this.getEditorInput();

				// The text comes from FileUtil.getText with the file's charset and the argument
				// 5000, and goes only to separator detection.
				String target = FileUtil.getText(fi.getFile().getContents(), fi
						.getFile().getCharset(), 5000);

				char c = CSVUtil.getFrequentlyAppearingSeparetor(target);
				config.setSeparator(c);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-reads the file's charset every time, so a charset stored by openConfigDialog flows back
	 * into config. Non-file inputs leave the holder unchanged, and only CoreException is caught.
	 */
	public void refreshFromEditorInput() {
		if (this.getEditorInput() instanceof FileEditorInput) {
			FileEditorInput fi = (FileEditorInput) this.getEditorInput();
			try {
				config.setEncoding(fi.getFile().getCharset());
				String[][] lists = CSVUtil.split(CoreUtil.cnvFile(fi.getFile()), config.getEncoding(),
						config);
				resetCsvRecordDataHolder(lists);
			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Parses with the current config as it stands; no encoding step is involved.
	 */
	public void refreshFromString(String target) {

		String[][] lists = CSVUtil.split(target, config);
		resetCsvRecordDataHolder(lists);

	}

	/**
	 * The first row becomes the header. When ignoreFirstRowColumn is on and the header's first
	 * cell is "ROW" in any case, the first cell of every row is dropped. For example
	 * [["row","a","b"],["1","x","y"]] gives header [a,b] and row [x,y]. No rows gives a holder
	 * with an empty header. The table is always rebuilt by header, which resets latestLayout to
	 * 'h'.
	 */
	private void resetCsvRecordDataHolder(String[][] lists) {
		if (lists.length > 0) {
			boolean ignoreFirstRowColumn = false;
			if (config.isIgnoreFirstRowColumn()) {
				if (lists[0].length > 0 && "ROW".equalsIgnoreCase(lists[0][0])) {
					ignoreFirstRowColumn = true;
					lists[0] = Arrays.copyOfRange(lists[0], 1, lists[0].length);
				}
			}

			fCSVRecordDataHolder = new CSVRecordDataHolder(lists[0]);
			for (int i = 1; i < lists.length; i++) {
				if (ignoreFirstRowColumn) {
					lists[i] = Arrays.copyOfRange(lists[i], 1, lists[i].length);
				}
				fCSVRecordDataHolder.addRow(lists[i]);
			}
		} else {
			fCSVRecordDataHolder = new CSVRecordDataHolder(
					StringUtil.EMPTY_STRING_ARRAY);
		}
		adjustHeader();
	}

	@Override
	public void setFocus() {
		fViewer.getTable().setFocus();
	}

	public void adjustDatum() {
		try {
			// Recorded before the call so adjustSame can replay this layout even if the call
			// throws.
			latestLayout = 'd';
			fViewer.setInputAdjustDatum(fCSVRecordDataHolder);
			fViewer.getTable().redraw();

		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	public void adjustHeader() {
		try {
			latestLayout = 'h';
			fViewer.setInputAdjustHeader(fCSVRecordDataHolder);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	protected void adjustSame() {
		// Any value other than 'a' or 'd' falls back to header layout.
		switch (latestLayout) {
		case 'a':
			adjustArea();
			break;
		case 'd':
			adjustDatum();
			break;
		case 'h':
		default:
			adjustHeader();
		}
	}

	public void adjustArea() {
		try {
			latestLayout = 'a';
			fViewer.setInputAdjustArea(fCSVRecordDataHolder);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds 'a', 'd' or 'h', one per adjust method, and starts at header layout.
	 */
	char latestLayout = 'h';

	public void selectAll() {
		fViewer.getTable().selectAll();
	}

	public void lostFocus() {
		if (log.isDebugEnabled()) {
			log.debug("focus lost");
		}
		// Drops any cell edit still in progress.
		fViewer.cancelEditing();
	}

	public void openConfigDialog() {
		CSVConfigDialog dialog = new CSVConfigDialog(shell, config);
		// On OK the new config replaces the old one, its encoding is stored as the file's charset,
		// and the file is reparsed. Reparsing sets the layout back to header.
		if (dialog.open() == CSVConfigDialog.OK) {
			config = dialog.getConfig();

			FileEditorInput fi = getfileEditorInput();
			if (fi != null) {
				try {
					fi.getFile().setCharset(config.getEncoding(),
							new NullProgressMonitor());
				} catch (CoreException e1) {
					e1.printStackTrace();
				}
			}
			refreshFromEditorInput();
		}
	}

	/**
	 * Three cases: one selected row, several selected rows, or no selection, which falls back to
	 * the viewer's last selected row. Each asks for confirmation and then replays the current
	 * layout.
	 */
	public void deleteRow() {
		int[] sels = getSelectionIndices();
		if (sels.length > 0) {
			if (sels.length == 1) {
				StringRecordData[] row = fCSVRecordDataHolder
						.getStringRecordRow(sels[0]);
				String message = null;
				// Math.min(1, row.length - 1) previews the second cell, or the first when the row
				// has only one. A row [id,name,note] at index 2 gives "Delete Row at
				// [3][name...note]". Both cells go through StringUtil.cutByBytes with 15 and the
				// default charset.
				String first = StringUtil.cutByBytes(row[Math.min(1, row.length - 1)].getString(), 15,
						Charset.defaultCharset());
				if (row.length >= 2) {
					String second = StringUtil.cutByBytes(
							row[row.length - 1].getString(), 15, Charset
									.defaultCharset());

					message = String.format("Delete Row at [%d][%s...%s] ",
							sels[0] + 1, first, second);
				} else {
					message = String.format("Delete Row at [%d][%s]", sels[0]
							+ 1, first);
				}
				if (MessageDialog.openQuestion(shell, "Delete Row", message)) {

					fCSVRecordDataHolder.deleteRow(sels[0]);
					adjustSame();
				}
			} else {
				String message = "Delete Rows at [" + (sels[0] + 1);
				for (int i = 1; i < sels.length; i++) {
					message += "," + (sels[i] + 1);
				}
				message += "]";

				if (MessageDialog.openQuestion(shell, "Delete Row", message)) {
					// Walks the selection from its end, so for indices in ascending order a
					// removal does not shift the rows still to be removed.
					for (int i = sels.length - 1; i >= 0; i--) {
						fCSVRecordDataHolder.deleteRow(sels[i]);
					}
					adjustSame();
				}
			}
		} else {
			int idx = fViewer.getLastSelectedRow();
			if (idx >= 0) {
				StringRecordData[] row = fCSVRecordDataHolder
						.getStringRecordRow(idx);
				String message = null;

				String first = StringUtil.cutByBytes(row[Math.min(1, row.length - 1)].getString(), 15,
						Charset.defaultCharset());
				if (row.length >= 2) {
					String second = StringUtil.cutByBytes(
							row[row.length - 1].getString(), 15, Charset
									.defaultCharset());

					message = String
							.format("Delete Row at [%d][%s...%s]", idx + 1, first,
									second);
				} else {
					message = String.format("Delete Row at [%d][%s]", idx + 1,
							first);
				}
				if (MessageDialog.openQuestion(shell, "Delete Row", message)) {

					fCSVRecordDataHolder.deleteRow(idx);
					adjustSame();
				}

			}
		}
	}

	public void distinct(String... keys) {
		fCSVRecordDataHolder.distinct(keys);
		adjustSame();
	}

	public void addRow() {
		// The first selected index wins over the viewer's last selected row. With idx 4, Before
		// inserts at 4 and After at 5, and the prompt reads "Add Row at [5]".
		int idx = fViewer.getLastSelectedRow();
		final int[] sels = getSelectionIndices();
		if (sels.length > 0) {
			idx = sels[0];
		}
		if (idx >= 0) {
			final String desc = "Add Row at [" + (idx + 1) + "]";
			InsertDialog dialog = new InsertDialog(shell, "addRow", desc, false);
			if (dialog.open() == InsertDialog.OK) {
				// A row is added only when Empty is ticked; otherwise OK just redraws.
				if (dialog.empty) {
					fCSVRecordDataHolder.addEmptyRow(dialog.before ? idx
							: idx + 1);
				}

				adjustSame();
			}

		}

	}

	public void deleteColumn() {
		// The header text in the prompt is looked up by the same index in getKey().
		int idx = fViewer.getLastSelectedColumn();
		if (idx >= 0) {
			if (MessageDialog.openQuestion(
					shell,
					"Delete Column",
					"Delete column at [" + (idx + 1) + "]["
							+ fCSVRecordDataHolder.getKey()[idx] + "] ?")) {
				fCSVRecordDataHolder.deleteColumn(idx);
				adjustSame();
			}
		}
	}

	public void deleteColumns(Set<String> columnNameSet) {
		// Keys are read again for each name because every deletion shifts them. Only the first
		// column with a matching name is removed, and names with no match are ignored.
		for (String targetName : columnNameSet) {
			String[] keys = fCSVRecordDataHolder.getKey();
			for (int i = 0; i < keys.length; i++) {
				if (keys[i].equals(targetName)) {
					fCSVRecordDataHolder.deleteColumn(i);
					break;
				}
			}
		}
		adjustSame();
	}

	public void addColumn() {
		int idx = fViewer.getLastSelectedColumn();
		if (idx >= 0) {
			final String desc = "Add column at [" + (idx + 1) + "]["
					+ fCSVRecordDataHolder.getKey()[idx] + "]";
			// The default header title joins "addColumn" and the current column count, so three
			// columns give "addColumn3".
			InsertDialog dialog = new InsertDialog(shell, "addColumn"
					+ fCSVRecordDataHolder.getKey().length, desc, true);
			if (dialog.open() == InsertDialog.OK) {
				if (dialog.empty) {
					fCSVRecordDataHolder.insertColumn(dialog.before ? idx
							: idx + 1, dialog.title,
							StringUtil.EMPTY_STRING_ARRAY);
				}
				adjustSame();
			}
		}
	}

	/**
	 * Collects the insert position, the empty flag and, for columns, a header title. The caller
	 * reads these fields after open() returns OK. The script combo and text start disabled.
	 */
	private static class InsertDialog extends Dialog {

		public InsertDialog(Shell parent, String initialTitle,
				String description, boolean addColumn) {
			super(parent);
			this.addColumn = addColumn;
			this.description = description;
			this.title = initialTitle;
		}

		protected Control createDialogArea(Composite parent) {
			final FormToolkit toolkit = new FormToolkit(parent.getDisplay());
			final ScrolledForm root = toolkit.createScrolledForm(parent);
			// The toolkit and its colors go with the dialog's controls.
			root.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					toolkit.dispose();
				}
			});
			root.setText(addColumn ? "Add Column options" : "Add Row options");
			root.setLayout(new GridLayout());
			root.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
					| GridData.GRAB_VERTICAL | GridData.FILL_BOTH));

			root.getBody().setLayout(new GridLayout());
			root.getBody().setLayoutData(
					new GridData(GridData.GRAB_HORIZONTAL
							| GridData.GRAB_VERTICAL
							| GridData.FILL_BOTH));

			Section section = toolkit.createSection(root.getBody(),
					Section.EXPANDED | Section.DESCRIPTION | Section.TITLE_BAR);
			section.setText("hoge");
			section.setDescription(description);

			Composite inner = toolkit.createComposite(section);

			GridLayout layout = new GridLayout();
			inner.setLayout(layout);
			layout.numColumns = 2;

			toolkit.createLabel(inner, "Add Position:");
			Composite btnPannel = toolkit.createComposite(inner);
			btnPannel.setLayout(new FillLayout(SWT.HORIZONTAL));

			final Button btBefore = toolkit.createButton(btnPannel, "Before",
					SWT.RADIO);
			final Button btAfter = toolkit.createButton(btnPannel, "After",
					SWT.RADIO);
			btBefore.setSelection(before);
			btAfter.setSelection(!before);
			// Radios in one composite are exclusive, and SWT also sends a selection event to the
			// button being deselected, so this single listener keeps before in step with both
			// buttons.
			btBefore.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					before = btBefore.getSelection();
				}
			});

			if (addColumn) {
				toolkit.createLabel(inner, "Header Title:");
				headerText = toolkit.createText(inner, title, SWT.SINGLE);
			}

			toolkit.createLabel(inner, "Empty:");
			btEmpty = toolkit.createButton(inner, "", SWT.CHECK);
			btEmpty.setSelection(empty);

			toolkit.createLabel(inner, "Java scirpt:");
			cmbScripts = new Combo(inner, SWT.READ_ONLY);
			cmbScripts.setEnabled(false);

			// Ticking Empty disables the script choices; unticking enables the combo and makes the
			// script text editable.
			btEmpty.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					empty = btEmpty.getSelection();
					cmbScripts.setEnabled(!empty);
					scriptText.setEditable(!empty);
				}
			});

			toolkit.createLabel(inner, "Scirpt texts:");
			scriptText = toolkit.createText(inner, "", SWT.MULTI);
			scriptText.setEnabled(false);
			scriptText.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
					| GridData.GRAB_VERTICAL | GridData.FILL_BOTH));

			section.setClient(inner);
			section.setLayoutData(new GridData(GridData.GRAB_HORIZONTAL
					| GridData.GRAB_VERTICAL | GridData.FILL_BOTH));

			return root;
		}

		@Override
		protected void okPressed() {
			if (addColumn) {
				// Read before super.okPressed closes the dialog and disposes its widgets;
				// headerText exists only in column mode.
				this.title = headerText.getText();
			}
			super.okPressed();
		}

		String description;
		String title;
		Text headerText;
		boolean addColumn;
		Combo cmbScripts;
		Button btEmpty;
		Text scriptText;
		/**
		 * With these defaults a plain OK inserts an empty row or column after the chosen index.
		 */
		boolean empty = true;
		boolean before;
	}

	public void setNotNullColumns(String[] columnNames) {
		// Replaces the not-null set rather than adding to it, then refreshes the viewer.
		fCSVRecordDataHolder.clearNotNullIdx();
		for (String columnName : columnNames) {
			System.out.println("notNull:" + columnName);
			fCSVRecordDataHolder.addNotNullIdx(columnName);
		}
		fViewer.refresh();

	}
}
