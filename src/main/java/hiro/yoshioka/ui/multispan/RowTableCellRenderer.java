/*
 * Colors and aligns table cells. Selected cells take the selection colors, and unselected empty or
 * null cells take the null color. Other rows alternate between the odd-row color and the table
 * background. When the SimaTable supports diff display and the cell's pair is a
 * DifferenceStringData, the difference kind then overrides the background, even on selected cells.
 * The table must be a SimaTable and its model a ResultSetTableModel, or the casts fail.
 */
package hiro.yoshioka.ui.multispan;

import hiro.yoshioka.sdh.StringRecordData;
import hiro.yoshioka.sdh.StringRecordDataHolder;
import hiro.yoshioka.sdh.pair.DifferenceStringData;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * テーブルのセルの色や配置を調整します。
 * 
 */
public class RowTableCellRenderer extends DefaultTableCellRenderer {

	private static final Color DEFAULT_ROW_COLOR = new Color(216, 230, 152);

	private Color rowColor = DEFAULT_ROW_COLOR;
	private Color nullColor = new Color(146, 181, 169);

	public RowTableCellRenderer() {
		super();
		setOpaque(true);
		setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
				row, column);
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			// This early return skips both diff coloring and alignment for empty cells.
			if (value == null || value.toString().length() == 0) {
				setBackground(nullColor);
				return this;
			}
			setForeground(table.getForeground());
			// Example: rows 1 and 3 get rowColor, while rows 0 and 2 get the table background.
			setBackground(row % 2 == 1 ? rowColor : table.getBackground());
		}

		// 差分表示のSDHの場合だけここが走る
		// 行ごとに情報があるのでここで色付けする。
		boolean supportDiff = ((SimaTable) table).supportDiff();
		// The view row index is used directly on the model's holder.
		StringRecordDataHolder rdh = ((ResultSetTableModel) table.getModel()).rdh;
		StringRecordData[] datum = rdh.getStringRecordRow(row);
		if (supportDiff && datum[column].getPair() instanceof DifferenceStringData) {
			DifferenceStringData d = (DifferenceStringData) datum[column].getPair();
			switch (d.fDifferenceKind) {
				case ADDITION :
					this.setBackground(Color.MAGENTA);
					break;
				case CHANGE :
					this.setBackground(Color.RED);
					break;
				case DELETION :
					this.setBackground(Color.LIGHT_GRAY);
					break;
				case NO_CHANGE :
					break;
			}
		}

		// Number values are right-aligned and everything else is left-aligned.
		this.setHorizontalAlignment(value instanceof Number ? SwingConstants.RIGHT
				: SwingConstants.LEFT);
		return this;
	}

	public void setNullColor(Color c) {
		// A null color falls back to green.
		if (c == null) {
			c = Color.green;
		}
		this.nullColor = c;
	}

	public void setOddRowColor(Color c) {
		// A null color falls back to the default row color.
		if (c == null) {
			c = RowTableCellRenderer.DEFAULT_ROW_COLOR;
		}
		this.rowColor = c;
	}
}
