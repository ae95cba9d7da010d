package hiro.yoshioka.ui.view;

import hiro.yoshioka.sdh2.ResultSetDataHolder2;
import hiro.yoshioka.sql.engine.CommentInfo;

import org.eclipse.swt.widgets.Composite;

/**
 * A result whose statement asked for a chart: numeric cells are drawn with bars.
 */
public class ChartResultSetView extends SingleResultSetView {
	protected CommentInfo fCommentInfo;

	@Override
	public void createPartControl(Composite parent) {
		super.createPartControl(parent);
		fViewer.setSupportChart(true);
	}

	public void setInput(ResultSetDataHolder2 rdh, CommentInfo commentInfo) {
		fCommentInfo = commentInfo;
		setInput(rdh);
	}
}
