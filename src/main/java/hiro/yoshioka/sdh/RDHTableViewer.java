/*
 * Shows a ResultSetDataHolder's rows in an SWT table, rebuilds the columns on every input, and
 * lets the user edit cells and mark rows for deletion. setInput disposes the old columns and
 * creates one per holder key, each with its alignment, label provider, optional sorter and editing
 * support. It then hands the holder to the base viewer and sizes the columns. Cell edits go
 * through MyRDHEditingSupport, which writes into the holder and sets the row's status. Delete or
 * Backspace only changes row status and refreshes the selected items.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.util.SQLDataType;
import hiro.yoshioka.util.Util;

import java.util.Arrays;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class RDHTableViewer extends CDHTableViewer implements IMenuListener {

	/**
	 * Pixel cap applied to data-sized columns after packing, when adjustDatum is true.
	 */
	private static final int MAXIMUM_DATA_WIDTH = 500;

	public RDHTableViewer(Composite parent) {
		this(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.HIDE_SELECTION | SWT.FULL_SELECTION);
	}

	public RDHTableViewer(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void keyReleasedAtCell(KeyEvent e) {
		// Setting doit to false keeps the key from being processed further once the rows are
		// marked.
		if (e.character == SWT.DEL || e.character == SWT.BS) {
			deleteSelectedRows();
			e.doit = false;
		}
	}

	public void deleteSelectedRows() {
		ResultSetDataHolder rdh = getRDH();
		// Rows can be marked only when the holder has result-set metadata and at least one
		// primary-key position; otherwise the key press does nothing.
		if(rdh == null || !rdh.hasResultSetMetaData())
			return;
		if(rdh.getPkPositions().length == 0)
			return;
		int[] indices = getTable().getSelectionIndices();
		for(int i = 0; i < indices.length; i++){
			// Each selected table index goes through toModelIndex before its status changes to
			// DELETE.
			getRDH().changeStatus(toModelIndex(indices[i]), HeaderType.DELETE);
		}
		if(indices.length > 0){
			final TableItem[] items = getTable().getSelection();
			for (int j = 0; j < items.length; j++) {
				// Each selected item is refreshed inside preservingSelection, so the selection
				// survives the refresh.
				preservingSelection(new CDHTableViewer.delayRefresh(items[j].getData()));
			}
		}
	}

	public boolean canDoOperation(int op) {
		// COPY and COPY_WITH_HEAD need only a selection, the paste operations also need metadata,
		// SELECT_ALL is always allowed, and any other op is refused.
		switch (op) {
		case COPY:
			return wasSelected();
		case PASTE:
			if(wasSelected() && getRDH().hasResultSetMetaData())
				return true;
			else
				return false;
		case SELECT_ALL:
			return true;
		case COPY_WITH_HEAD:
			return wasSelected();
		case PASTE_IN_A_CELL:
			if(wasSelected() && getRDH().hasResultSetMetaData())
				return true;
			else
				return false;
		}
		return false;
	}

	protected Transfer getTransfer() {
		return ResultSetDataHolderTransfer.getInstance();
	}

	/**
	 * Columns are sized from the loaded data, capped at MAXIMUM_DATA_WIDTH.
	 */
	public void setInputAdjustDatum(ResultSetDataHolder rdh){
		setInput(rdh, true);
	}

	/**
	 * Columns are packed while the table is still empty, so their widths come from the header
	 * text.
	 */
	public void setInputAdjustHeader(ResultSetDataHolder rdh){
		setInput(rdh, false);
	}

	public ResultSetDataHolder getRDH(){
		return (ResultSetDataHolder) getInput();
	}

	private void setInput(ResultSetDataHolder rdh, boolean adjustDatum) {

		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("adjustDatum[").append(adjustDatum).append("] count[").append(rdh.getRowCount()).append("]").toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		// Redraw stays off while the columns are disposed and rebuilt, and is turned back on at
		// the end.
		getTable().setRedraw(false);
		getTable().removeAll();
		TableColumn[] cols = getTable().getColumns();
		if ( cols != null ){
			for (int i = 0; i < cols.length; i++) {
				cols[i].dispose();
			}
		}
		// Column i of the table matches column i of the holder, and the sorter, editor and label
		// provider all use that index.
		for ( int i = 0; i < rdh.getKey().length;i++){
			TableViewerColumn column = new TableViewerColumn(this, SWT.NONE);
			column.getColumn().setText(rdh.getKey()[i]);
			column.getColumn().setMoveable(false);
			column.getColumn().setResizable(true);

			SQLDataType dType = rdh.getSQLDataTypeOf(i);
			if(dType != null && dType.isNumerics()){
				column.getColumn().setAlignment(SWT.RIGHT);
			}

			// The per-column provider is used only for plain text; with charts or multi-line rows,
			// a single owner-draw provider is installed after the loop instead.
			if(!supportChart() && maxMultiLine <= 1)
				column.setLabelProvider(new RDHTableLabelProvider(this, i));

			// A sorter is added only for holders without metadata, in a non-virtual table.
			if(!rdh.hasResultSetMetaData() && !isVirtual)
				new ColumnViewerSorter(this, column, i){
					protected int doCompare(Viewer viewer, Object e1, Object e2) {
						StringRecordData[] p1 = (StringRecordData[]) e1;
						StringRecordData[] p2 = (StringRecordData[]) e2;
						String s1 = p1[colIdx].getString();
						String s2 = p2[colIdx].getString();
						// Two values that are both digits with an optional fraction compare
						// numerically. For example, "10" against "9.5" gives 100, although as text
						// "10" sorts first. Signs or exponents fall through to case-insensitive
						// text order.
						if(s1.matches("\\d+([.]\\d+)?") && s2.matches("\\d+([.]\\d+)?")){ //$NON-NLS-1$ //$NON-NLS-2$
							// is decimal
							if(s1.equals(s2))
								return 0;
							else{
								double d1 = Double.parseDouble(s1);
								double d2 = Double.parseDouble(s2);
								if(d1 > d2)
									return 100;
								else if(d1 < d2)
									return -100;
								else
									return 0;
							}
						}else {
							return s1.compareToIgnoreCase(s2);
						}
					};
				};

			boolean setEditorable = true;
			if(fICDHHyperLinkAction != null){
				setEditorable = !fICDHHyperLinkAction.isHyperLinkColumn(i);
			}

			// Hyperlink columns and column 0 never get editing support.
			if(setEditorable && i > 0){
				boolean doMulti = false;
				// A multi-line editor is used only for string-typed columns, when the holder has
				// metadata and maxMultiLine is above 1.
				if(rdh.hasResultSetMetaData() && maxMultiLine > 1)
					doMulti = rdh.meta.isTypeString(i);
				column.setEditingSupport(new MyRDHEditingSupport(i, doMulti));
			}
			if ( !adjustDatum ){
				column.getColumn().pack();
			}
		}
		if(supportChart() || maxMultiLine > 1){
			setLabelProvider(new RDHOwnerTableLabelProvider(this, supportChart(), maxMultiLine));
			OwnerDrawLabelProvider.setUpOwnerDraw(this);
		}

		super.setInput(rdh);

		// Each column is packed to its content and clamped to 500 pixels, then column 0 is
		// repacked without the clamp. Virtual tables use specialPack instead.
		if ( adjustDatum ){
			if(!isVirtual){
				TableColumn[] columns = getTable().getColumns();
				for ( int i = 0;i < columns.length; i++){
					columns[i].pack();
					if ( columns[i].getWidth() > MAXIMUM_DATA_WIDTH){
						columns[i].setWidth(MAXIMUM_DATA_WIDTH);
					}
				}
				columns[0].pack();
			}else
				specialPack(getTable(),rdh);
		}
		getTable().setRedraw(true);
	}

	protected void right_clicked() {
		try{
			Control control = getTable();
			// Because of setRemoveAllWhenShown, the menu is emptied and refilled through
			// menuAboutToShow each time it opens.
			MenuManager menuMgr = new MenuManager("#PopupMenu"); //$NON-NLS-1$
			menuMgr.setRemoveAllWhenShown(true);
			menuMgr.addMenuListener(this);
			Menu menu = menuMgr.createContextMenu(control);
			control.setMenu(menu);
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	public void menuAboutToShow(IMenuManager manager) {
		ResultSetDataHolder rdh = getRDH();

		if(rdh != null){
			switch (rdh.getDatabaseType()) {
			}
		}
	}

	/**
	 * One instance per editable column, holding a single text editor that is reused for every row
	 * of that column.
	 */
	private class MyRDHEditingSupport extends EditingSupport {
		protected int colIdx;
		private TextCellEditor editor;
		public MyRDHEditingSupport(int colIdx, boolean doMulti) {
			super(RDHTableViewer.this);
			this.colIdx = colIdx;
			if(doMulti){
				editor = new TextCellEditor(getTable(), SWT.MULTI | SWT.V_SCROLL);
			}else
				editor = new TextCellEditor(getTable(), SWT.SINGLE);

			editor.getControl().addKeyListener(new KeyAdapter(){
				public void keyReleased(KeyEvent e) {
					// MOD1 is Ctrl or Command. With c it copies the editor text through
					// setContents; with v it replaces the whole editor text with clipboard text,
					// when the clipboard has any.
					if((e.stateMask & SWT.MOD1) != 0){
						Text text = (Text)editor.getControl();
						switch (e.keyCode) {
						case 'c':
							setContents(text.getText(), text.getText());
							break;
						case 'v':
							String value = (String)Util.getClipboard().getContents(TextTransfer.getInstance());
							if(value != null)
								text.setText(value);
							break;
						}
					}
					switch (e.keyCode) {
					// F2 closes the editor.
					case SWT.F2:
						e.doit = false;
						editor.deactivate();
						break;
					}
				};
			});
		}

		protected boolean canEdit(Object element) {
			return true;
		}

		protected CellEditor getCellEditor(Object element) {
			return editor;
		}

		protected void setValue(Object element, Object value) {
			doSetValue(element, value);
			// The update repaints the row, so the new value and status show at once.
			RDHTableViewer.this.update(element, null);
		}

		protected Object getValue(Object element) {
			return ((StringRecordData[]) element)[colIdx].getString();
		}

		protected void doSetValue(Object element, Object value) {
			
			try{
				
				
				ResultSetDataHolder rdh = getRDH();
				if(!rdh.hasResultSetMetaData())
					return;
				// The edited row is the element's position among the holder's rows, not the
				// table's (which may be sorted). An element not found there changes nothing.
				int row = Arrays.asList(rdh.getStringRecordData()).indexOf(element);
				if( row < 0)
					return;
				// An unchanged value returns early, so the row gets no backup or status change.
				if(value.equals(rdh.getRow(row)[colIdx]))
					return;
				
				int[] pks = rdh.getPkPositions();
				if(log.isDebugEnabled())
					log.debug(new StringBuilder("pks=").append(pks).toString()); //$NON-NLS-1$
				// Without key positions, when the row's first record is a HeaderData, its insert()
				// must be true or the edit is dropped.
				if(pks == null || pks.length == 0){
					StringRecordData sr = rdh.getStringRecordRow(row)[0];
					if(sr instanceof CSVRecordDataHolder.HeaderData){
						CSVRecordDataHolder.HeaderData hd = (CSVRecordDataHolder.HeaderData) sr;
						if(!hd.insert())
							return;
					}
				}
				
				try{

					// The row is backed up before changing. If the backup or getYukoString fails,
					// the failure is logged and the raw value is still written.
					getRDH().createBackUp(row);
					value = getRDH().getYukoString(colIdx, value.toString());

				}catch(Exception e){
					if(log.isWarnEnabled())
						log.warn("", e); //$NON-NLS-1$
				}

				getRDH().changeString(row, colIdx, (String)value);

				// If reseted reports the row back at its backed-up state, the status returns to
				// NO_EDITION; otherwise the row is marked UPDATE.
				if(getRDH().reseted(row)){
					getRDH().changeStatus(row, HeaderType.NO_EDITION);					
				}else{
					getRDH().changeStatus(row, HeaderType.UPDATE);
				}	
			}catch(RuntimeException e){
				log.warn("",e); //$NON-NLS-1$
			}
		}
	}
}
