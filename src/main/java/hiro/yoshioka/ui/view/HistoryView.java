/*
 * Lists the requests held by SQLHistroyManager in a four-column table. createPartControl builds
 * the columns and then calls resetHistory, which hands getStatements to the viewer as its input.
 * HistoryLabelProvider turns each element into the text of one cell per column.
 */
package hiro.yoshioka.ui.view;

import hiro.yoshioka.sql.engine.TransactionRequest;
import hiro.yoshioka.sql.util.SQLHistroyManager;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;

/**
 * The requests of SQLHistroyManager, newest first.
 */
public class HistoryView extends ViewPart {
	public static final String ID = "HistoryViewID";
	/**
	 * The order here must match the switch in getColumnText: index 0 is the time, 1 the
	 * connection, 2 the title, and any other index the statement.
	 */
	private static final String[] COLUMNS = { "Time", "Connection", "Title", "Statement" };
	private TableViewer fViewer;

	@Override
	public void createPartControl(Composite parent) {
		fViewer = new TableViewer(parent, SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		fViewer.getTable().setHeaderVisible(true);
		fViewer.getTable().setLinesVisible(true);
		for (String title : COLUMNS) {
			TableColumn column = new TableColumn(fViewer.getTable(), SWT.NONE);
			column.setText(title);
			// Statement texts run long, so that column starts 400 pixels wide and the others 150.
			column.setWidth(title.equals("Statement") ? 400 : 150);
		}
		// Each element of the input array or collection becomes one row, and getColumnText casts
		// every element to TransactionRequest.
		fViewer.setContentProvider(ArrayContentProvider.getInstance());
		fViewer.setLabelProvider(new HistoryLabelProvider());
		// resetHistory dereferences fViewer, so it only works once createPartControl has run.
		resetHistory();
	}

	public void resetHistory() {
		fViewer.setInput(SQLHistroyManager.getInstance().getStatements());
	}

	public TableViewer getViewer() {
		return fViewer;
	}

	@Override
	public void setFocus() {
		fViewer.getControl().setFocus();
	}

	static class HistoryLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			TransactionRequest request = (TransactionRequest) element;
			switch (columnIndex) {
			case 0:
				// %tF prints the date part of the execute time, and %<tT reuses that same argument
				// for the time of day, joined by one space.
				return String.format("%tF %<tT", request.getExecuteTime());
			case 1:
				return request.getConnectionProperties().getDisplayString();
			case 2:
				return request.getTitle();
			// Column 3 lands here, as would any higher index.
			default:
				return request.getStatement();
			}
		}
	}
}
