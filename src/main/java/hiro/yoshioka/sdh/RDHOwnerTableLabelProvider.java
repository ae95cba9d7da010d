/*
 * Sizes and draws each table cell itself. measure and paint both read the row element as a
 * StringRecordData array and index it by the event's column. paint can draw a bar first and then
 * the same clipped lines over it. The largest value of each column is read from the viewer's CDH
 * rows on first use and kept per column index. Nothing in this class clears that store, so later
 * changes to the data do not update it.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.util.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TableItem;

/**
 * Paints each cell's text over at most maxMultiLine lines. With supportChart a numeric cell also
 * gets a bar whose length is its share of the largest value in its column.
 */
public class RDHOwnerTableLabelProvider extends OwnerDrawLabelProvider {

	private static final int MARGIN = 2;

	CDHTableViewer fViewer;

	boolean fSupportChart;

	int fMaxMultiLine;

	/**
	 * Largest value by column, found on first use.
	 */
	private Map<Integer, Double> fMaxValues = new HashMap<Integer, Double>();

	public RDHOwnerTableLabelProvider(CDHTableViewer viewer, boolean supportChart, int maxMultiLine) {
		fViewer = viewer;
		fSupportChart = supportChart;
		// Values below 1 become 1, so every cell shows at least one line.
		fMaxMultiLine = Math.max(1, maxMultiLine);
	}

	private String[] getLines(Object element, int col) {
		String[] lines = StringUtil.getLines(((StringRecordData[]) element)[col].getString());
		// Lines past the limit are dropped. For example, a five-line value with a limit of 3 shows
		// only its first three lines.
		return (lines.length > fMaxMultiLine) ? Arrays.copyOf(lines, fMaxMultiLine) : lines;
	}

	private static Double toNumber(String str) {
		try {
			// Blanks around the text are ignored. Text that Double cannot read, such as an empty
			// cell, gives null instead of throwing.
			return Double.valueOf(str.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private double getMaxValue(int col) {
		Double max = fMaxValues.get(col);
		if (max == null) {
			// The search starts at 0, so a column with no positive number stores 0 and never gets
			// bars.
			max = 0d;
			CSVRecordDataHolder cdh = fViewer.getCDH();
			for (int i = 0; i < cdh.getRowCount(); i++) {
				Double d = toNumber(cdh.getRow(i)[col]);
				if (d != null && d > max) {
					max = d;
				}
			}
			fMaxValues.put(col, max);
		}
		return max;
	}

	@Override
	protected void measure(Event event, Object element) {
		String[] lines = getLines(element, event.index);
		int width = 0;
		for (String line : lines) {
			width = Math.max(width, event.gc.textExtent(line).x);
		}
		// The width is the widest line plus one margin on each side.
		event.width = width + 2 * MARGIN;
		// The height only grows: the number of lines times the font height, plus one margin.
		event.height = Math.max(event.height, lines.length
				* event.gc.getFontMetrics().getHeight() + MARGIN);
	}

	@Override
	protected void paint(Event event, Object element) {
		Rectangle bounds = ((TableItem) event.item).getBounds(event.index);
		// Column 0 is the row-number column and never gets a bar.
		if (fSupportChart && event.index > 0) {
			Double value = toNumber(((StringRecordData[]) element)[event.index].getString());
			double max = getMaxValue(event.index);
			if (value != null && value > 0 && max > 0) {
				Color old = event.gc.getBackground();
				event.gc.setBackground(event.display.getSystemColor(SWT.COLOR_CYAN));
				event.gc.fillRectangle(bounds.x, bounds.y + 1,
						(int) (bounds.width * Math.min(1d, value / max)), bounds.height - 2);
				event.gc.setBackground(old);
			}
		}
		// Text starts half a margin below the top of the cell, and each further line moves down
		// one font height.
		int y = bounds.y + MARGIN / 2;
		for (String line : getLines(element, event.index)) {
			// true draws the text transparently, so the bar stays visible behind it.
			event.gc.drawText(line, bounds.x + MARGIN, y, true);
			y += event.gc.getFontMetrics().getHeight();
		}
	}
}
