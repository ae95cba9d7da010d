/*
 * Lists the key columns of the first of two result views as check items, so the user can pick
 * which columns identify matching rows. configure must be called with at least two views before
 * open, because createDialogArea reads fViews[0] and fViews[1]. okPressed turns the checked items
 * into column indexes, which callers read afterwards through getCheckIndexes.
 */
package hiro.yoshioka.preferences;

import hiro.yoshioka.ui.view.SingleResultSetView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Asks which columns are the keys that match the rows of two result views (from, to).
 */
public class CompareDialog extends Dialog {
	private SingleResultSetView[] fViews;
	private Table fKeys;
	/**
	 * Stays empty unless OK is pressed, so a cancelled dialog yields no indexes.
	 */
	private int[] fCheckIndexes = new int[0];

	public CompareDialog(Shell shell) {
		super(shell);
	}

	public void configure(SingleResultSetView[] views) {
		fViews = views;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		new Label(composite, SWT.NONE).setText(Messages.CompareDialog_CompareFrom + Messages.COLON + fViews[0].getPartName());
		new Label(composite, SWT.NONE).setText(Messages.CompareDialog_ComprareTo + Messages.COLON + fViews[1].getPartName());
		new Label(composite, SWT.NONE).setText(Messages.CompareDialog_CheckKey);
		fKeys = new Table(composite, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
		fKeys.setLayoutData(new GridData(GridData.FILL_BOTH));
		// column 0 is the row-number column
		String[] key = fViews[0].getInput().getKey();
		// Starts at 1, so table item i stands for key column i + 1.
		for (int i = 1; i < key.length; i++) {
			new TableItem(fKeys, SWT.NONE).setText(key[i]);
		}
		return composite;
	}

	@Override
	protected void okPressed() {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < fKeys.getItemCount(); i++) {
			if (fKeys.getItem(i).getChecked()) {
				// Shifts back past the row-number column: checking the first and third items gives
				// {1, 3}.
				list.add(i + 1);
			}
		}
		fCheckIndexes = new int[list.size()];
		for (int i = 0; i < fCheckIndexes.length; i++) {
			fCheckIndexes[i] = list.get(i);
		}
		super.okPressed();
	}

	/** The checked holder column indexes. */
	public int[] getCheckIndexes() {
		return fCheckIndexes;
	}
}
