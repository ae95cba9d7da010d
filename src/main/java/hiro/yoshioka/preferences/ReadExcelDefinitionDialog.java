/*
 * Resizable dialog that collects a list of .xls files and four cell addresses. On Preview it
 * builds an ExcelDefData from them, runs CommentDDL on it and shows the generated text in a
 * read-only area. The dialog has only Preview and Close buttons, and Preview leaves it open, so
 * the user can change the addresses and preview again. Nothing is stored or returned; the preview
 * text is the only output.
 */
package hiro.yoshioka.preferences;

import java.io.File;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Gathers the Excel definition documents and the cell addresses of CommentDDL, and previews its
 * COMMENT ON statements.
 */
public class ReadExcelDefinitionDialog extends Dialog {

	/**
	 * Button ID for Preview, checked in buttonPressed; it must differ from the IDialogConstants
	 * IDs that super.buttonPressed handles.
	 */
	static final int PREVIEW_ID = 40050;

	private List fFiles;
	private Text fLogicalTableName;
	private Text fPhysicalTableName;
	private Text fLogicalColumnName;
	private Text fPhysicalColumnName;
	private Text fPreview;

	public ReadExcelDefinitionDialog(Shell shell) {
		super(shell);
		// RESIZE lets the user enlarge the window, and the FILL_BOTH preview grows with it.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.ReadExcelDefinitionDialog_CREATE_COMMENT);
	}

	@Override
	protected Point getInitialSize() {
		// A fixed starting size in pixels instead of the size computed from the widgets.
		return new Point(700, 600);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Preview is not the default button; Close, created with true, is.
		createButton(parent, PREVIEW_ID, Messages.ReadExcelDefinitionDialog_Preview, false);
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == PREVIEW_ID) {
			// Reads the widgets on every press, so each preview reflects the current files and
			// addresses.
			fPreview.setText(new CommentDDL(getExcelDefData()).doWork());
		} else if (buttonId == IDialogConstants.CLOSE_ID) {
			// Handled here because Dialog.buttonPressed only reacts to the OK and Cancel IDs.
			close();
		} else {
			super.buttonPressed(buttonId);
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		Group document = new Group(composite, SWT.NONE);
		document.setText(Messages.ReadExcelDefinitionDialog_Definition_Document);
		document.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		document.setLayout(new GridLayout(2, false));
		// Filled only by the Select button below; the user cannot type paths into it.
		fFiles = new List(document, SWT.BORDER | SWT.V_SCROLL);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		gd.heightHint = 60;
		fFiles.setLayoutData(gd);
		Button select = new Button(document, SWT.PUSH);
		select.setText(Messages.ReadExcelDefinitionDialog_SelectExcel);
		select.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		select.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// MULTI lets several workbooks be picked at once.
				FileDialog dlg = new FileDialog(getShell(), SWT.OPEN | SWT.MULTI);
				dlg.setFilterNames(new String[] { "Microsoft Excel (*.xls)" }); //$NON-NLS-1$
				dlg.setFilterExtensions(new String[] { "*.xls", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
				// open returns null when the user cancels, and the list is then left as it was.
				if (dlg.open() != null) {
					String[] names = dlg.getFileNames();
					for (int i = 0; i < names.length; i++) {
						// getFileNames gives bare names, so each is joined with the chosen folder
						// to form a full path.
						names[i] = new File(dlg.getFilterPath(), names[i]).getPath();
					}
					// Replaces the previous list instead of adding to it.
					fFiles.setItems(names);
				}
			}
		});

		Group condition = new Group(composite, SWT.NONE);
		condition.setText(Messages.ReadExcelDefinitionDialog_Document_Condition);
		condition.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Four columns hold two label and text pairs per row.
		condition.setLayout(new GridLayout(4, false));
		fLogicalTableName = createAddress(condition, Messages.ReadExcelDefinitionDialog_LogicalTableName);
		fPhysicalTableName = createAddress(condition, Messages.ReadExcelDefinitionDialog_PhysicalTableName);
		fLogicalColumnName = createAddress(condition, Messages.ReadExcelDefinitionDialog_LogicalColumnName);
		fPhysicalColumnName = createAddress(condition, Messages.ReadExcelDefinitionDialog_PhysicalColumnName);

		fPreview = new Text(composite, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
		fPreview.setLayoutData(new GridData(GridData.FILL_BOTH));
		return composite;
	}

	/**
	 * Adds a label and a text field, which together take two of the four grid columns.
	 */
	private Text createAddress(Composite parent, String label) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		return text;
	}

	/**
	 * @return the files and the addresses entered in this dialog
	 */
	private ExcelDefData getExcelDefData() {
		// Built fresh on each call; every address is trimmed, so an empty field gives "".
		ExcelDefData data = new ExcelDefData();
		String[] names = fFiles.getItems();
		data.files = new File[names.length];
		for (int i = 0; i < names.length; i++) {
			data.files[i] = new File(names[i]);
		}
		data.fLogicalTableName = fLogicalTableName.getText().trim();
		data.fPhysicalTableName = fPhysicalTableName.getText().trim();
		data.fLogicalColumnName = fLogicalColumnName.getText().trim();
		data.fPhysicalColumnName = fPhysicalColumnName.getText().trim();
		return data;
	}
}
