package hiro.yoshioka.ui.view;

import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.sql.engine.CommentInfo;

import org.eclipse.swt.widgets.Composite;

/**
 * A result whose statement asked for a chart: numeric cells are drawn with bars.
 */
public class ChartResultSetView extends SingleResultSetView {
	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		fViewer.setSupportChart(true);
	}

	/** The chart itself is drawn by the viewer; commentInfo only chose this view. */
	public void setInput(ResultSetDataHolder2 rdh, CommentInfo commentInfo) {
		setInput(rdh);
	}
}
