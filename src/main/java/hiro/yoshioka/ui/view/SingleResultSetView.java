/*
 * Base view that shows one ResultSetDataHolder2 in an RDHTableViewer. createPartControl creates
 * the viewer, and setInput stores the holder and passes it to that viewer, so setInput needs
 * createPartControl to have run first.
 */
package hiro.yoshioka.ui.view;

import hiro.yoshioka.sdh.RDHTableViewer;
import hiro.yoshioka.sdh2.ResultSetDataHolder2;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * A view showing one result holder in an RDHTableViewer.
 */
public abstract class SingleResultSetView extends ViewPart {
	protected RDHTableViewer fViewer;
	private ResultSetDataHolder2 fInput;

	@Override
	public void createPartControl(Composite parent) {
		fViewer = new RDHTableViewer(parent);
	}

	protected void setInput(ResultSetDataHolder2 rdh) {
		fInput = rdh;
		fViewer.setInputAdjustDatum(rdh);
	}

	public ResultSetDataHolder2 getInput() {
		return fInput;
	}

	public RDHTableViewer getViewer() {
		return fViewer;
	}

	/**
	 * WorkbenchPart declares setPartName protected; this override makes it public so that other
	 * classes can rename the view.
	 */
	@Override
	public void setPartName(String partName) {
		super.setPartName(partName);
	}

	@Override
	public void setFocus() {
		fViewer.getControl().setFocus();
	}
}
