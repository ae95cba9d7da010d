/*
 * Adapts a ResultSetDataHolder to a Swing table model, reading keys, rows and cells straight from
 * the holder, and records edits in the holder along with a row status.
 */
package hiro.yoshioka.ui.multispan;

import hiro.yoshioka.sdh.HeaderType;
import hiro.yoshioka.sdh.ResultSetDataHolder;

import javax.swing.table.AbstractTableModel;

/**
 * ResultSetDataHolderのセルを文字列のまま見せるモデル。列0は行番号/状態の列。
 */
public class ResultSetTableModel extends AbstractTableModel {

	ResultSetDataHolder rdh;

	public ResultSetTableModel(ResultSetDataHolder rdh) {
		this.rdh = rdh;
	}

	public int getRowCount() {
		return rdh.getRowCount();
	}

	public int getColumnCount() {
		return rdh.getKey().length;
	}

	public String getColumnName(int column) {
		return rdh.getKey()[column];
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return rdh.getRow(rowIndex)[columnIndex];
	}

	/**
	 * セルを書き換え、元に戻ればNO_EDITION、そうでなければUPDATEの印を付ける。
	 */
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// The backup is made before the change, so reseted can tell whether the row now matches
		// its backup.
		rdh.createBackUp(rowIndex);
		rdh.changeString(rowIndex, columnIndex, (String) value);
		if (rdh.reseted(rowIndex)) {
			rdh.changeStatus(rowIndex, HeaderType.NO_EDITION);
		} else {
			rdh.changeStatus(rowIndex, HeaderType.UPDATE);
		}
		// Repaints the row so that its new status shows.
		fireTableRowsUpdated(rowIndex, rowIndex);
	}
}
