package hiro.yoshioka.ui.view;

import hiro.yoshioka.sdh.RDHTableViewer;
import hiro.yoshioka.sdh.ResultSetDataHolder;
import hiro.yoshioka.sdh.diff.DiffToResultSetDataHolder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

/**
 * Diffs of results (one view per title): for each diff its summary above the left and right
 * holders side by side, the cells coloured by kind. Run again, it compares with the right-hand
 * (newest) holders.
 */
public class DiffResultSetView extends ViewPart implements IResultSetView {
	SashForm fComposite;
	private DiffToResultSetDataHolder[] fDiffs = new DiffToResultSetDataHolder[0];
	private String fConnectionPropertiesDisplay;
	private String[] fSQLStatements;
	private int[][] fMatchingPos;

	@Override
	public void createPartControl(Composite parent) {
		fComposite = new SashForm(parent, SWT.VERTICAL);
	}

	/** Shows the diffs; adjustDatum sizes the columns to the data, else to the headers. */
	public void setInput(DiffToResultSetDataHolder[] diffs, boolean adjustDatum) {
		fDiffs = diffs;
		for (Control c : fComposite.getChildren()) {
			c.dispose();
		}
		for (DiffToResultSetDataHolder diff : diffs) {
			Composite c = new Composite(fComposite, SWT.NONE);
			c.setLayout(new GridLayout());
			new Label(c, SWT.NONE).setText(diff.getDiffInfomation());
			SashForm sides = new SashForm(c, SWT.HORIZONTAL);
			sides.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			show(sides, (ResultSetDataHolder) diff.getLeftTarget(), adjustDatum);
			show(sides, (ResultSetDataHolder) diff.getRightTarget(), adjustDatum);
		}
		fComposite.layout(true, true);
	}

	private void show(Composite parent, ResultSetDataHolder rdh, boolean adjustDatum) {
		RDHTableViewer viewer = new RDHTableViewer(parent);
		viewer.setSupportDiff(true);
		if (adjustDatum) {
			viewer.setInputAdjustDatum(rdh);
		} else {
			viewer.setInputAdjustHeader(rdh);
		}
	}

	/** The shown holders as [side][diff], side 0 the left and 1 the right. */
	public ResultSetDataHolder[][] getInput() {
		ResultSetDataHolder[][] ret = new ResultSetDataHolder[2][fDiffs.length];
		for (int i = 0; i < fDiffs.length; i++) {
			ret[0][i] = (ResultSetDataHolder) fDiffs[i].getLeftTarget();
			ret[1][i] = (ResultSetDataHolder) fDiffs[i].getRightTarget();
		}
		return ret;
	}

	public ResultSetDataHolder[] getResultSetDataHolders() {
		return getInput()[1];
	}

	public String getConnectionPropertiesDisplay() {
		return fConnectionPropertiesDisplay;
	}

	public void setConnectionPropertiesDisplay(String connectionPropertiesDisplay) {
		fConnectionPropertiesDisplay = connectionPropertiesDisplay;
	}

	public String[] getSQLStatements() {
		return fSQLStatements;
	}

	public void setSQLStatements(String[] statements) {
		fSQLStatements = statements;
	}

	public int[][] getMatchingPos() {
		return fMatchingPos;
	}

	public void setMatchingPos(int[][] matchingPos) {
		fMatchingPos = matchingPos;
	}

	@Override
	public void setPartName(String partName) {
		super.setPartName(partName);
	}

	@Override
	public void setFocus() {
		fComposite.setFocus();
	}
}
