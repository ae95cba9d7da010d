/*
 * Shows the rows of a CSVRecordDataHolder in an SWT table and lets the user edit, sort, copy,
 * paste and delete them. Each setInput call tears down and rebuilds the columns, their label
 * providers, sorters and cell editors from the holder's keys, so chart, multi-line and hyperlink
 * settings take effect only on the next setInput. A mouse-down listener records the clicked cell
 * as a holder row plus a table column in lastSelectedRow and lastSelectedColumn. Hyperlink
 * activation, canDoOperation and the paste paths all read that recorded cell. Edits go through the
 * holder, which first takes a backup of the row and then marks the row UPDATE, NO_EDITION or
 * DELETE.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.util.CSVUtil;
import hiro.yoshioka.util.StringUtil;
import hiro.yoshioka.util.Util;

import java.util.Arrays;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class CDHTableViewer extends TableViewer implements IDiffSupport {
	/**
	 * Stride divisor for specialPack, which is used on virtual tables. For example, 2000 rows give
	 * 2000/37 = 54, so about every 54th row is sampled. Any count below 37*37 = 1369 gives a
	 * divisor under 37, so it falls back to measuring every row.
	 */
	private static final int SAMPLING_COUNT_AT_VIRTUAL_PACK = 37;
	protected transient Log log = LogFactory.getLog(getClass());
	/**
	 * Operation codes accepted by canDoOperation and doOperation; any other value is refused or
	 * ignored.
	 */
	public static final int COPY = 4;
	public static final int COPY_WITH_HEAD = 44;
	public static final int PASTE = 5;
	public static final int PASTE_IN_A_CELL = 55;
	public static final int SELECT_ALL = 6;

	/**
	 * Row is a holder index produced by toModelIndex, not a table position, and column is a table
	 * column index. Both are -1 when no cell is recorded, and every mouse-down resets them first.
	 */
	protected int lastSelectedRow = -1;
	protected int lastSelectedColumn = -1;
	protected boolean supportDiff;
	protected IRDHHyperLinkAction fICDHHyperLinkAction;
	/**
	 * Taken from the SWT.VIRTUAL style bit. When set, setInput adds no sorters and sizes columns
	 * with specialPack instead of packing the live table.
	 */
	protected boolean isVirtual;
	protected boolean supportChart;
	/**
	 * A value above 1, like supportChart, makes setInput install one owner-draw provider instead
	 * of per-column label providers.
	 */
	protected int maxMultiLine = 1;

	public boolean isVirtual() {
		return isVirtual;
	}



	public void clearSelectedCell() {
		lastSelectedColumn = -1;
		lastSelectedRow = -1;
	}

	/**
	 * Hook called by the mouse-down listener for button 3; it does nothing here.
	 */
	protected void right_clicked() {
	}

	/**
	 * Activates a hyperlink only when a cell was recorded by the preceding mouse-down, an action
	 * is installed and the recorded column is one of its hyperlink columns. The action receives
	 * the holder row, not the table row.
	 */
	protected void clicked(MouseEvent e) {
		if (lastSelectedRow >= 0 && lastSelectedColumn >= 0) {
			if (fICDHHyperLinkAction != null) {
				if (fICDHHyperLinkAction.isHyperLinkColumn(lastSelectedColumn)) {
					fICDHHyperLinkAction.activateHyperLink(getCDH(),
							lastSelectedColumn, lastSelectedRow);
				}
			}
		}
	}



	/**
	 * The default style lacks SWT.VIRTUAL, so such a viewer is sortable and packs its columns
	 * directly.
	 */
	public CDHTableViewer(Composite parent) {
		this(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION
				| SWT.MULTI | SWT.BORDER | SWT.HIDE_SELECTION);
	}

	/**
	 * On DEL, every selected table row is mapped to its holder row and marked DELETE, and then
	 * each selected item is refreshed. delayRefresh is passed to preservingSelection as a
	 * Runnable, so its run is invoked on this thread and is never started as a thread. Setting
	 * doit to false stops further handling of the key.
	 */
	protected void keyReleasedAtCell(org.eclipse.swt.events.KeyEvent e) {
		if (e.character == SWT.DEL) {
			int[] indices = getTable().getSelectionIndices();
			for (int i = 0; i < indices.length; i++) {
				getCDH().changeStatus(toModelIndex(indices[i]), HeaderType.DELETE);
			}
			if (indices.length > 0) {
				TableItem[] items = getTable().getSelection();
				for (int i = 0; i < items.length; i++) {
					preservingSelection(new delayRefresh(items[i].getData()));
				}
			}
			e.doit = false;
			return;
		}
	}

	public CDHTableViewer(Composite parent, int style) {
		super(parent, style);
		isVirtual = (style & SWT.VIRTUAL) != 0;
		setContentProvider(new SDHTableContentProvider());
		getTable().addMouseListener(new MouseAdapter() {

			// Finds which column's bounds contain the point on the clicked item. A click on a gap
			// between cells leaves selectedRow at -1, and toModelIndex(-1) then keeps the recorded
			// row at -1, so nothing counts as selected.
			public void mouseDown(MouseEvent e) {
				clearSelectedCell();
				Point p = new Point(e.x, e.y);
				TableItem item = getTable().getItem(p);
				int selectedRow = -1;
				int selectedColumn = -1;
				if (item == null) {
					return;
				}
				TableItem[] items = getTable().getItems();
				int cols = getTable().getColumnCount();

				for (int i = 0; i < items.length; i++) {
					if (items[i] == item) {
						for (int coli = 0; coli < cols; coli++) {
							if (item.getBounds(coli).contains(p)) {
								selectedRow = i;
								selectedColumn = coli;
							}
						}
					}
				}

				if (item != null) {
					lastSelectedRow = toModelIndex(selectedRow);
					lastSelectedColumn = selectedColumn;
				}

				// Button 3 is the secondary button; all other buttons go to clicked.
				if (e.button == 3) {
					right_clicked();
				} else {
					clicked(e);
				}
			}
		});
		getTable().setLinesVisible(true);
		getTable().setHeaderVisible(true);
		
		getTable().addKeyListener(new KeyAdapter() {
			public void keyReleased(org.eclipse.swt.events.KeyEvent e) {
				keyReleasedAtCell(e);
			} 
		});
	}

	/**
	 * The holder's row shown at a table index; the two differ once the table is sorted.
	 */
	protected int toModelIndex(int tableIndex) {
		// Arrays.asList(...).indexOf compares with equals, which is identity for arrays, so this
		// finds the holder slot of the very row array shown. For example, after sorting
		// descending, table row 0 maps to the holder's last row. The result is -1 when the element
		// is not found.
		if (tableIndex < 0) {
			return -1;
		}
		return Arrays.asList(getCDH().getStringRecordData()).indexOf(getElementAt(tableIndex));
	}

	protected boolean wasSelected() {
		if (lastSelectedColumn >= 0 && lastSelectedRow >= 0) {
			return true;
		}
		return false;
	}

	public int getLastSelectedColumn() {
		return lastSelectedColumn;
	}

	public int getLastSelectedRow() {
		return lastSelectedRow;
	}

	/**
	 * Copy and both paste operations need a recorded cell; select-all never does. Unknown codes
	 * return false.
	 */
	public boolean canDoOperation(int operation) {
		switch (operation) {
		case SELECT_ALL:
			return true;
		case COPY_WITH_HEAD:
			return wasSelected();
		case COPY:
			return wasSelected();
		case PASTE:
			return wasSelected();
		case PASTE_IN_A_CELL:
			return wasSelected();
		}
		return false;
	}

	/**
	 * Transfer type for the holder-object clipboard flavour. It is used both by setContents and by
	 * paste.
	 */
	protected Transfer getTransfer() {
		return CSVDataHolderTransfer.getInstance();
	}

	/**
	 * Prefers a holder object on the clipboard and pastes its rows over the rows starting at the
	 * recorded row. Otherwise it splits clipboard text into a tab and quote grid and pastes it at
	 * the recorded row and column, but only when a cell is recorded.
	 */
	protected void paste() {
		CSVRecordDataHolder targetCDH = (CSVRecordDataHolder) getInput();
		CSVRecordDataHolder rdh = (CSVRecordDataHolder) Util.getClipboard()
				.getContents(getTransfer());

		if (rdh != null) {
			log.info("PASTE Action rdh is  not null");
			targetCDH.pasteOverrideAt(lastSelectedRow, rdh);
			refresh();
			getTable().update();
		} else {
			log.info("PASTE Action rdh is  null");
			String str = (String) Util.getClipboard().getContents(
					TextTransfer.getInstance());
			if ((str != null) && (lastSelectedRow >= 0)
					&& (lastSelectedColumn >= 0)) {
				getTable().deselectAll();
				String[][] datum = CSVUtil.splitByTAB_quoteDouble(str);
				targetCDH.pasteOverrideAt(lastSelectedRow, lastSelectedColumn,
						datum);
				refresh();
				getTable().update();
			}

		}
	}

	/**
	 * Exceptions from any operation are logged and swallowed, so callers never see a failure.
	 * Unknown codes do nothing.
	 */
	public final void doOperation(int operation) {
		try {
			switch (operation) {
			case SELECT_ALL:
				getTable().selectAll();
				break;
			case COPY:
				setContents(getClipDataByString(),
						getClipDataOfCSVRecordDataHolder());
				break;
			case COPY_WITH_HEAD:
				setContents(getClipDataByStringWithHead(),
						getClipDataOfCSVRecordDataHolder());
				break;
			case PASTE:
				paste();
				break;
			case PASTE_IN_A_CELL:
				pasetFromClipData();
				break;
			}
		} catch (Exception e) {
			log.fatal("", e);
		}
	}

	public void applyEditorValue() {
		super.applyEditorValue();
	}

	/**
	 * Places the text and the object together on the clipboard. The two arrays pair by position,
	 * so copyTo goes with TextTransfer and o goes with getTransfer().
	 */
	protected final void setContents(String copyTo, Object o) {
		Util.getClipboard().setContents(new Object[] { copyTo, o },
				new Transfer[] { TextTransfer.getInstance(), getTransfer() });
	}

	/**
	 * Packs the columns to the data after the rows are loaded.
	 */
	public void setInputAdjustDatum(CSVRecordDataHolder rdh) {
		setInput(rdh, true);
	}

	/**
	 * Packs each column to its header text only, before rows are loaded.
	 */
	public void setInputAdjustHeader(CSVRecordDataHolder rdh) {
		setInput(rdh, false);
	}

	/**
	 * Stretches or shrinks columns 1 onward by one common ratio, so together they fill the client
	 * width left after the borders, column 0 and any vertical scrollbar. For example, 798 usable
	 * pixels minus 50 for column 0 leaves 748; with other columns totalling 374, each is doubled.
	 */
	public void setInputAdjustArea(CSVRecordDataHolder rdh) {
		setInput(rdh, false);
		Table table = getTable();
		Rectangle area = table.getBounds();
		Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);

		int width = area.width - 2 * table.getBorderWidth();
		if (preferredSize.y > area.height + table.getHeaderHeight()) {
			// Subtract the scrollbar width from the total column width
			// if a vertical scrollbar will be required
			Point vBarSize = table.getVerticalBar().getSize();
			width -= vBarSize.x;
		}
		TableColumn[] cols = table.getColumns();
		double totalColWitdh = 0d;
		// Column 0 keeps its current width and only the rest are scaled.
		width -= cols[0].getWidth();
		for (int i = 1; i < cols.length; i++) {
			totalColWitdh += cols[i].getWidth();
		}
		double bai = 1.0 * width / totalColWitdh;
		for (int i = 1; i < cols.length; i++) {
			cols[i].setWidth((int) (cols[i].getWidth() * bai));
		}
		// to im case the table is Completely not visible
		table.setSize(area.width, area.height);
		table.redraw();
	}

	public CSVRecordDataHolder getCDH() {
		return (CSVRecordDataHolder) getInput();
	}

	/**
	 * Rebuilds the columns from scratch with redraw off, then sets the input, then sizes the
	 * columns.
	 */
	protected void setInput(CSVRecordDataHolder rdh, boolean adjustDatum) {
		if (log.isDebugEnabled() && rdh != null) {
			log.debug(new StringBuilder("adjustDatum[").append(adjustDatum)
					.append("] count[").append(rdh.getRowCount()).append("]")
					.toString());
		}
		getTable().setRedraw(false);
		TableColumn[] cols = getTable().getColumns();
		if (cols != null) {
			for (int i = 0; i < cols.length; i++) {
				cols[i].dispose();
			}
		}
		// After the columns: on GTK a column disposed after removeAll can leave a stale item
		// (from the row cursor) that crashes the JVM in TableColumn.pack.
		getTable().removeAll(); // Tableの更新
		for (int i = 0; i < rdh.getKey().length; i++) {
			TableViewerColumn column = new TableViewerColumn(this, SWT.NONE);
			// A not-null column gets its header text prefixed with "(*)". That prefix also appears
			// in the header line of a copy with head.
			if (rdh.isNotNullIdx(i)) {
				column.getColumn().setText(
						new StringBuilder("(*)").append(rdh.getKey()[i])
								.toString());
			} else {
				column.getColumn().setText(rdh.getKey()[i]);
			}

			column.getColumn().setMoveable(false);
			column.getColumn().setResizable(true);

			// Per-column providers are used only for plain single-line display. The owner-draw
			// provider installed after the loop covers the other cases.
			if (!supportChart() && maxMultiLine <= 1) {
				column.setLabelProvider(new RDHTableLabelProvider(this, i));
			}

			if (!isVirtual) {
				new ColumnViewerSorter(this, column, i) {
					protected int doCompare(Viewer viewer, Object e1, Object e2) {
						StringRecordData[] p1 = (StringRecordData[]) e1;
						StringRecordData[] p2 = (StringRecordData[]) e2;
						String s1 = p1[colIdx].getString();
						String s2 = p2[colIdx].getString();

						// Two strings made only of digits, with an optional fraction, are compared
						// as numbers, so "9" sorts before "10". Anything else, including "-3", is
						// compared as case-insensitive text.
						if (s1.matches("\\d+([.]\\d+)?")
								&& s2.matches("\\d+([.]\\d+)?")) {
							if (s1.equals(s2))
								return 0;
							double d1 = Double.parseDouble(s1);
							double d2 = Double.parseDouble(s2);
							// The ±100 is later multiplied by the sorter's direction of +1 or -1.
							return (d1 == d2) ? 0 : (d1 > d2) ? 100 : -100;
						} else {
							return s1.compareToIgnoreCase(s2);
						}
					}

				};
			}

			// Hyperlink columns get no editor, so the hyperlink action must be installed before
			// setInput for this to apply.
			boolean setEditorable = true;
			if (this.fICDHHyperLinkAction != null) {
				setEditorable = !this.fICDHHyperLinkAction.isHyperLinkColumn(i);
			}
			// Column 0 holds the row index and is never editable.
			if (setEditorable && i > 0) { // skip INDEX
				column.setEditingSupport(new RDHEditingSupport(i, true));
			}

			if (!adjustDatum) {
				column.getColumn().pack();
			}
		}


		if (supportChart() || maxMultiLine > 1) {
			setLabelProvider(new RDHOwnerTableLabelProvider(this,
					supportChart(), maxMultiLine));
			OwnerDrawLabelProvider.setUpOwnerDraw(this);

		}
		// The columns and providers must exist before the input is set, so the rows are rendered
		// through them.
		super.setInput(rdh);
		if (adjustDatum) {
			if (!isVirtual) {
				TableColumn[] columns = getTable().getColumns();
				for (int i = 0; i < columns.length; i++) {
					columns[i].pack();
					// Packed widths are capped at 500 pixels.
					if (columns[i].getWidth() > 500) {
						columns[i].setWidth(500);
					}
				}
				// Column 0 is packed again after the loop, so it ends at its natural width even if
				// that exceeds the cap.
				columns[0].pack();
			} else {
				specialPack(getTable(), rdh);
			}

		}

		getTable().setRedraw(true);
	}

	public boolean supportChart() {
		return supportChart;
	}

	/**
	 * Measures column widths on a hidden temporary table filled with sampled rows, then copies
	 * those widths to the real table. Any Throwable sets every real column to 120 pixels instead.
	 */
	protected void specialPack(Table moto, CSVRecordDataHolder cdh) {
		try {
			Table t = new Table(moto.getShell(), SWT.NONE);
			t.setVisible(false);
			for (int i = 0; i < cdh.getKey().length; i++) {
				new TableColumn(t, SWT.NONE);
			}

			int div = cdh.getRowCount() / SAMPLING_COUNT_AT_VIRTUAL_PACK;
			if (div < SAMPLING_COUNT_AT_VIRTUAL_PACK) {
				div = 1;
			}
			// With a divisor of 1, every row is copied. Otherwise rows 0, div, 2*div and so on are
			// copied.
			for (int i = 0; i < cdh.getRowCount(); i += div) {
				TableItem itm = new TableItem(t, SWT.NONE);
				itm.setText(cdh.getRow(i));
			}
			TableColumn[] columns = t.getColumns();
			for (int i = 0; i < columns.length; i++) {
				columns[i].pack();
			}
			columns[0].pack();

			for (int i = 0; i < columns.length; i++) {
				moto.getColumn(i).setWidth(columns[i].getWidth());
				if (log.isTraceEnabled()) {
					log.trace(new StringBuilder(moto.getColumn(i).getText())
							.append("[").append(columns[i].getWidth()).append(
									"]").toString());
				}

			}
			t.dispose();
			t = null;
		} catch (Throwable e) {
			e.printStackTrace();
			TableColumn[] columns = moto.getColumns();
			for (int i = 0; i < columns.length; i++) {
				columns[i].setWidth(120);
			}
		}
	}

	/**
	 * Defers internalRefresh of one element so it can be run inside preservingSelection.
	 */
	class delayRefresh extends Thread {
		Object o;

		public delayRefresh(Object o) {
			this.o = o;
		}

		@Override
		public void run() {
			internalRefresh(o);
		}
	}

	/**
	 * Replaces the single recorded cell with the clipboard text. Column 0, the index, and an
	 * unrecorded row are refused. The row is backed up before the change and then marked
	 * NO_EDITION if the holder reports it reset, or UPDATE otherwise.
	 */
	public void pasetFromClipData() {
		try {
			if (log.isInfoEnabled()) {
				log.info(new StringBuilder(" paste[").append(lastSelectedRow)
						.append("/").append(lastSelectedColumn).append("]")
						.toString());
			}

			if (lastSelectedColumn <= 0 || lastSelectedRow < 0) {
				return;
			}

			String value = (String) Util.getClipboard().getContents(
					TextTransfer.getInstance());

			CSVRecordDataHolder cdh = getCDH();
			cdh.createBackUp(lastSelectedRow);
			if (log.isInfoEnabled()) {
				log.info(new StringBuilder("PASTE value [").append(value)
						.append("]").toString());
			}
			cdh.changeString(lastSelectedRow, lastSelectedColumn, value);

			if (cdh.reseted(lastSelectedRow)) {
				cdh.changeStatus(lastSelectedRow, HeaderType.NO_EDITION);
			} else {
				cdh.changeStatus(lastSelectedRow, HeaderType.UPDATE);
			}

			refresh();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a holder holding only the selected table rows. It returns null if the holder rejects
	 * the indices.
	 */
	public CSVRecordDataHolder getClipDataOfCSVRecordDataHolder() {
		CSVRecordDataHolder rdh = (CSVRecordDataHolder) getInput();
		try {
			rdh = rdh.createIncetanceByClipIndices(getTable().getSelectionIndices());
		} catch (RuntimeException e) {
			log.fatal("", e);
			return null;
		}
		return rdh;
	}

	/**
	 * Header line made of the column texts from column 1 onward, tab-joined, with the trailing tab
	 * removed, followed by the same text a plain COPY produces.
	 */
	public String getClipDataByStringWithHead() {
		StringBuilder buf = new StringBuilder();
		TableColumn[] columns = getTable().getColumns();
		for (int i = 1; i < columns.length; i++) {
			buf.append(columns[i].getText()).append("\t");
		}
		buf.setLength(buf.length() - 1);
		buf.append(StringUtil.LINE_SEPARATOR);
		buf.append(getClipDataByString());
		return buf.toString();
	}

	/**
	 * One line per selected row, with the fields from index 1 onward tab-joined and the trailing
	 * tab removed. A null cell becomes an empty field, so the row [idx, "a", null, "c"] yields
	 * "a", empty, "c" separated by tabs.
	 */
	public String getClipDataByString() {
		StringBuilder buf = new StringBuilder();
		IStructuredSelection selection = (IStructuredSelection) getSelection();
		Iterator iter = selection.iterator();
		while (iter.hasNext()) {
			StringRecordData[] items = (StringRecordData[]) iter.next();
			for (int j = 1; j < items.length; j++) {
				if (items[j] != null) {
					buf.append(items[j].getString());
				}
				buf.append("\t");
			}
				buf.setLength(buf.length() - 1);
			buf.append(StringUtil.LINE_SEPARATOR);
		}
		return buf.toString();
	}

	/**
	 * One TextCellEditor is created per column and reused for every row. setInput always requests
	 * the multi-line variant.
	 */
	private class RDHEditingSupport extends EditingSupport {
		protected int colIdx;
		private TextCellEditor editor;

		public RDHEditingSupport(int colIdx, boolean doMulti) {
			super(CDHTableViewer.this);
			this.colIdx = colIdx;
			if (doMulti) {
				editor = new TextCellEditor(CDHTableViewer.this.getTable(),
						SWT.MULTI | SWT.V_SCROLL);
			} else {
				editor = new TextCellEditor(CDHTableViewer.this.getTable(),
						SWT.SINGLE);
			}
		}

		@Override
		protected boolean canEdit(Object element) {
			return true;
		}

		@Override
		protected CellEditor getCellEditor(Object element) {
			return editor;
		}

		/**
		 * Redraws the edited row after the holder has been changed.
		 */
		@Override
		protected void setValue(Object element, Object value) {
			doSetValue(element, value);
			CDHTableViewer.this.update(element, null);
		}

		@Override
		protected Object getValue(Object element) {
			return ((StringRecordData[]) element)[this.colIdx].getString();
		}

		/**
		 * Applies an editor value to the holder with a backup and a status change.
		 */
		protected void doSetValue(Object element, Object value) {
			try {
				CSVRecordDataHolder rdh = getCDH();
				// The edited row is the element's position among the holder's rows. An element
				// not found there changes nothing.
				int row = Arrays.asList(rdh.getStringRecordData()).indexOf(element);
				if (row < 0) {
					return;
				}
				// An unchanged value returns early, so the row's backup and status stay untouched.
				if (value.equals(rdh.getRow(row)[colIdx])) {
					return;
				}

				// A failed backup is only logged and the edit still proceeds.
				try {
					CDHTableViewer.this.getCDH().createBackUp(row);
				} catch (Exception e) {
					if (log.isWarnEnabled()) {
						log.warn("", e);
					}
				}
				getCDH().changeString(row, colIdx, (String) value);

				// The row becomes NO_EDITION again when the edit makes the holder report it reset,
				// and UPDATE otherwise.
				if (getCDH().reseted(row)) {
					getCDH().changeStatus(row, HeaderType.NO_EDITION);
				} else {
					getCDH().changeStatus(row, HeaderType.UPDATE);
				}
			} catch (RuntimeException e) {
				CDHTableViewer.this.log.warn("", e);
			}
		}
	}

	/**
	 * Sorts by a column when its header is clicked, cycling through
	 * ascending, descending and unsorted.
	 */
	abstract static class ColumnViewerSorter extends ViewerComparator {
		public static final int ASC = 1;

		public static final int NONE = 0;

		public static final int DESC = -1;

		/**
		 * Either +1 or -1 while this sorter is installed; it multiplies every doCompare result.
		 */
		private int direction = 0;

		private TableViewerColumn column;

		private ColumnViewer viewer;

		protected int colIdx;

		public ColumnViewerSorter(ColumnViewer viewer, TableViewerColumn column, int colIdx) {
			this.column = column;
			this.viewer = viewer;
			this.colIdx = colIdx;
			this.column.getColumn().addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Clicking the column whose sorter is active steps it from ascending to
					// descending and then to unsorted. Clicking while another sorter, or none, is
					// active starts this column at ascending.
					if (ColumnViewerSorter.this.viewer.getComparator() != null) {
						if (ColumnViewerSorter.this.viewer.getComparator() == ColumnViewerSorter.this) {
							int tdirection = ColumnViewerSorter.this.direction;

							if (tdirection == ASC) {
								setSorter(ColumnViewerSorter.this, DESC);
							} else if (tdirection == DESC) {
								setSorter(ColumnViewerSorter.this, NONE);
							}
						} else {
							setSorter(ColumnViewerSorter.this, ASC);
						}
					} else {
						setSorter(ColumnViewerSorter.this, ASC);
					}
				}
			});
		}

		/**
		 * NONE removes the comparator and the header arrow. ASC shows SWT.DOWN and DESC shows
		 * SWT.UP.
		 */
		public void setSorter(ColumnViewerSorter sorter, int direction) {
			if (direction == NONE) {
				column.getColumn().getParent().setSortColumn(null);
				column.getColumn().getParent().setSortDirection(SWT.NONE);
				viewer.setComparator(null);
			} else {
				column.getColumn().getParent().setSortColumn(column.getColumn());
				sorter.direction = direction;

				if (direction == ASC) {
					column.getColumn().getParent().setSortDirection(SWT.DOWN);
				} else {
					column.getColumn().getParent().setSortDirection(SWT.UP);
				}

				// When this sorter is already installed, only the direction changed, so a refresh
				// re-sorts the rows with the new sign.
				if (viewer.getComparator() == sorter) {
					viewer.refresh();
				} else {
					viewer.setComparator(sorter);
				}

			}
		}

		public int compare(Viewer viewer, Object e1, Object e2) {
			return direction * doCompare(viewer, e1, e2);
		}

		abstract protected int doCompare(Viewer viewer, Object e1, Object e2);
	}

	@Override
	public boolean supportDiff() {
		return supportDiff;
	}

	/**
	 * Read by setInput, so the change shows only after the next setInput.
	 */
	public void setSupportChart(boolean supportChart) {
		if (log.isInfoEnabled()) {
			log.info(new StringBuilder("supportChart=").append(supportChart)
					.toString());
		}
		this.supportChart = supportChart;
	}

	@Override
	public void setSupportDiff(boolean supportDiff) {
		this.supportDiff = supportDiff;
	}

	/**
	 * Read by setInput, where any value above 1 switches to owner-draw rows on the next setInput.
	 */
	public void setMaxMultiLine(int maxLineNum) {
		if (log.isInfoEnabled()) {
			log.info(new StringBuilder("maxLineNum=").append(maxLineNum)
					.toString());
		}
		this.maxMultiLine = maxLineNum;
	}

	/**
	 * Click activation uses the new action at once, while column editability follows it only on
	 * the next setInput.
	 */
	public void setSupportHyperLink(IRDHHyperLinkAction hyperLinkAction) {
		fICDHHyperLinkAction = hyperLinkAction;
	}
	public void removeSupportHyperLink() {
		fICDHHyperLinkAction = null;
	}	
	
	public boolean isHyperLinkColumn(int colIdx) {
		if (fICDHHyperLinkAction == null) {
			return false;
		}
		return fICDHHyperLinkAction.isHyperLinkColumn(colIdx);
	}
}
