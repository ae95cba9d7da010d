/*
 * Attaches copy, paste and delete keystrokes to a SimaTable and moves cell blocks between it and
 * the system clipboard. Ctrl+C, Ctrl+V and Delete are registered to fire actionPerformed while the
 * table has focus, and actionPerformed dispatches on the command string. Copying builds
 * tab-separated text from a contiguous selection and, unless only column 0 is selected, places it
 * on the clipboard together with a clipped ResultSetDataHolder. Pasting prefers that holder flavor
 * and falls back to text. Paste, single-cell paste and delete all do nothing when the holder lacks
 * result-set metadata, and no paste path writes column 0.
 */
package hiro.yoshioka.ui.multispan;

import hiro.yoshioka.sdh.ResultSetDataHolder;
import hiro.yoshioka.util.CSVUtil;
import hiro.yoshioka.util.StringUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

/**
 * This class implements Copy & Paste for JTable.
 */

public class ExcelAdapter implements ActionListener {

    /**
     * Fetched once in the constructor and used for every copy and paste.
     */
    private Clipboard system;
    private SimaTable jTable1;

    /**
     * The Excel Adapter is constructed with a JTable on which it enables Copy-Paste-Delete and acts
     *
     * @param myJTable
     */
    public ExcelAdapter(SimaTable myJTable) {
        jTable1 = myJTable;
        // Identifying the copy keystroke.
        KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C,
                InputEvent.CTRL_MASK, false);
        //Identifying the Paste KeyStroke.
        KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V,
                InputEvent.CTRL_MASK, false);
        KeyStroke del = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
                0, false);
        // These command strings must match the ones compared in actionPerformed.
        jTable1.registerKeyboardAction(this, "Copy", copy, JComponent.WHEN_FOCUSED);
        jTable1.registerKeyboardAction(this, "Paste", paste, JComponent.WHEN_FOCUSED);
        jTable1.registerKeyboardAction(this, "Del", del, JComponent.WHEN_FOCUSED);

        system = Toolkit.getDefaultToolkit().getSystemClipboard();

    }

    /**
     * {@link java.awt.datatransfer.Transferable}とＲＤＨをセットできる型にする。
     */
    public void copyWithHeaer() {
        // Builds a header line from the holder's key names at the selected column indexes, then
        // lets copy(sbf) append the rows. Example: keys A and B give "A", a tab and "B", followed
        // by the line separator. An invalid selection still stops everything in copy(sbf).
        StringBuilder sbf = new StringBuilder();
        int[] colsselected = jTable1.getSelectedColumns();
        ResultSetDataHolder rdh = jTable1.getResultSetDataHolder();
        for (int j = 0; j < colsselected.length; j++) {
            if (j > 0) {
                sbf.append("\t");
            }
            String val = rdh.getKey()[colsselected[j]];
            if (val.indexOf(StringUtil.LINE_SEPARATOR) >= 0) {
                val = new StringBuilder("\"").append(val).append("\"").toString();
            }
            sbf.append(val);
        }
        sbf.append(StringUtil.LINE_SEPARATOR);
        copy(sbf);
    }

    /**
     * {@link java.awt.datatransfer.Transferable}とＲＤＨをセットできる型にする。
     */
    public void copy() {
        // Starts empty, so only the selected cells are copied.
        StringBuilder sbf = new StringBuilder();
        copy(sbf);
    }


    /**
     * {@link java.awt.datatransfer.Transferable}とＲＤＨをセットできる型にする。
     */
    private void copy(StringBuilder sbf) {
        int numcols = jTable1.getSelectedColumnCount();
        int numrows = jTable1.getSelectedRowCount();
        int[] rowsselected = jTable1.getSelectedRows();
        int[] colsselected = jTable1.getSelectedColumns();
        // The selection must be one unbroken block. Rows 2,3,4 give count 3 and span 4-2=2, so
        // they pass; rows 2 and 4 give count 2 and span 2, so they fail, as does no selection.
        if (numrows == 0 || numcols == 0 || !(numrows - 1 == rowsselected[rowsselected.length - 1] - rowsselected[0] &&
                numrows == rowsselected.length &&
                (numcols - 1 == colsselected[colsselected.length - 1] - colsselected[0] &&
                numcols == colsselected.length))) {
            JOptionPane.showMessageDialog(null, "Invalid Copy Selection",
                    "Invalid Copy Selection",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Cells are joined by tabs with no trailing tab, and each row ends with the line
        // separator. Values containing a line separator are wrapped in double quotes so they stay
        // one cell.
        for (int i = 0; i < numrows; i++) {
            for (int j = 0; j < numcols; j++) {
                String val = (String) jTable1.getValueAt(rowsselected[i], colsselected[j]);
                if (val.indexOf(StringUtil.LINE_SEPARATOR) >= 0) {
                	val = new StringBuilder("\"").append(val).append("\"").toString();
                }
                sbf.append(val);
                if (j < numcols - 1) {
                    sbf.append("\t");
                }
            }
            sbf.append(StringUtil.LINE_SEPARATOR);
        }

        // 拡張用
        ResultSetDataHolder rdh = jTable1.getResultSetDataHolder();
        int xend = colsselected[colsselected.length - 1];

        // スペシャルカラムしか選択されていなければ対応しない
        if (xend <= 0 && colsselected[0] <= 0) {
            return;
        }

        // Example: columns 0 to 3 selected clip the holder from column 1 to 3, while the text
        // above still includes column 0.
        if (colsselected[0] <= 0) {
            // 先頭のスペシャルカラムは除外する
            colsselected[0] = 1;
        }

        // The clipped holder receives the first column, the first row, the last column and the
        // last row of the selection.
        ResultSetDataHolder rdh2 = rdh.createIncetanceByClip(colsselected[0], rowsselected[0],
                xend, rowsselected[rowsselected.length - 1]);

        ExcelTransfer tran = new ExcelTransfer(rdh2, sbf.toString());
        // The transfer object is passed both as the contents and as their owner.
        system.setContents(tran, tran);
    }

    /**
     * Puts the whole clipboard text into the first selected cell through the model, with no tab
     * splitting. Column 0 and an empty selection are ignored, and a clipboard without text only
     * prints a stack trace.
     */
    public void paseteTo1Cell() {
        // メタデータがなければ対応しない
        if (!jTable1.getResultSetDataHolder().hasResultSetMetaData()) {
            return;
        }

        int startCol = jTable1.getSelectedColumn();
        int startRow = jTable1.getSelectedRow();
        if (startCol <= 0 || startRow < 0) {
            return;
        }

        try {
            Transferable tran = system.getContents(this);

            String trstring = (String) (tran.getTransferData(DataFlavor.stringFlavor));
            jTable1.getModel().setValueAt(trstring, startRow, startCol);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pastes the clipboard contents into the table starting at the selected cell.
     * If the clipboard holds RDHFlavor data its rows are copied directly,
     * otherwise the text is split by TAB and pasted.
     */
    public void paste() {
        // メタデータがなければ対応しない
        if (!jTable1.getResultSetDataHolder().hasResultSetMetaData()) {
            return;
        }

        // Needs a selection; with none nothing is pasted.
        if (jTable1.getSelectedRowCount() == 0 || jTable1.getSelectedColumnCount() == 0) {
            return;
        }
        // The top-left cell of the selection is the anchor for both paste paths.
        int startRow = jTable1.getSelectedRows()[0];
        int startCol = jTable1.getSelectedColumns()[0];
        System.out.println("startRow=" + startRow + "/startCol=" + startCol);
        try {
            Transferable tran = system.getContents(this);
            if (tran.isDataFlavorSupported(RDHFlavor.rdhFlavor)) {
                ResultSetDataHolder myRdh = (ResultSetDataHolder)
                        tran.getTransferData(RDHFlavor.rdhFlavor);

                String[] keys = myRdh.getKey();
                for (int irow = 0; irow < myRdh.getRowCount(); irow++) {
                    // Holder column j lands on table column startCol + j - 1. Example: with
                    // startCol 2, holder column 1 goes to column 2 and column 2 goes to column 3;
                    // holder column 0 is never copied.
                    for (int j = 1; j < keys.length; j++) {
                        if (startCol + j - 1 > 0) {
                            String val = myRdh.getRow(irow)[j];
                            jTable1.getModel().setValueAt(val, startRow + irow, startCol + j - 1);
                        }
                    }
                }
                return;
            }

            String trstring = (String) (tran.getTransferData(DataFlavor.stringFlavor));

            // The result is a grid indexed [row][column] relative to the anchor.
            String[][] datum = CSVUtil.splitByTAB_quoteDouble(trstring);
            for (int i = 0; i < datum.length; i++) {
                for (int j = 0; j < datum[i].length; j++) {
                    // Cells that fall outside the table or into column 0 are skipped. Example:
                    // with 6 table rows and startRow 5, only the first pasted line is written.
                    if (startCol + j > 0 && startRow + i < jTable1.getRowCount() &&
                    		startCol + j < jTable1.getColumnCount()) {
                        jTable1.setValueAt(datum[i][j], startRow + i, startCol + j);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * If the user has called either Copy-Paste-Delete this Method will activate the corresponding methods.
     */
    public void actionPerformed(ActionEvent e) {
        // The three checks are independent, and each event matches at most one command.
        if (e.getActionCommand().compareTo("Copy") == 0) {
            copy();
        }
        if (e.getActionCommand().compareTo("Paste") == 0) {
            paste();
        }
        if (e.getActionCommand().compareTo("Del") == 0) {
            if (!jTable1.getResultSetDataHolder().hasResultSetMetaData()) {
                // メタデータがなければ対応しない
                return;
            }

            try {
            	// All selected rows are deleted, whether or not they are contiguous.
            	final int[] dels = jTable1.getSelectedRows();
                jTable1.deleteRows(dels);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


}
