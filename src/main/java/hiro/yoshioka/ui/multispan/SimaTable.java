/*
 * Swing table over a ResultSetDataHolder whose model is a ResultSetTableModel; the holder is read
 * back through that model. The diff flag is only stored here, for callers that ask supportDiff.
 */
package hiro.yoshioka.ui.multispan;

import hiro.yoshioka.sdh.HeaderType;
import hiro.yoshioka.sdh.IDiffSupport;
import hiro.yoshioka.sdh.ResultSetDataHolder;

import javax.swing.JTable;

/**
 * ResultSetDataHolderを表示するSwingのテーブル。
 * 縞模様・NULL・差分の色はRowTableCellRenderer、コピー/ペースト/削除はExcelAdapterが受け持つ。
 */
public class SimaTable extends JTable implements IDiffSupport {

	private boolean supportDiff;

	public SimaTable(ResultSetDataHolder rdh) {
		super(new ResultSetTableModel(rdh));
		setDefaultRenderer(Object.class, new RowTableCellRenderer());
		new ExcelAdapter(this);
	}

	public ResultSetDataHolder getResultSetDataHolder() {
		return ((ResultSetTableModel) getModel()).rdh;
	}

	/**
	 * 行は消さずにDELETEの印を付ける。
	 */
	public void deleteRows(int[] rows) throws Exception {
		ResultSetDataHolder rdh = getResultSetDataHolder();
		for (int i = 0; i < rows.length; i++) {
			// The indexes go straight to the holder and the model, so they must be model rows.
			rdh.changeStatus(rows[i], HeaderType.DELETE);
			((ResultSetTableModel) getModel()).fireTableRowsUpdated(rows[i], rows[i]);
		}
	}

	public boolean supportDiff() {
		return supportDiff;
	}

	public void setSupportDiff(boolean flag) {
		supportDiff = flag;
	}
}
