/*
 * Clipboard contents that offer one selection in two flavors: the ResultSetDataHolder itself and
 * plain text.
 */
package hiro.yoshioka.ui.multispan;

import hiro.yoshioka.sdh.ResultSetDataHolder;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * クリップボードに切り出したＲＤＨとタブ区切りの文字列を載せる。
 */
public class ExcelTransfer implements Transferable, ClipboardOwner {

	private ResultSetDataHolder fRdh;
	private String fText;

	public ExcelTransfer(ResultSetDataHolder rdh, String text) {
		fRdh = rdh;
		fText = text;
	}

	public DataFlavor[] getTransferDataFlavors() {
		return new DataFlavor[] { RDHFlavor.rdhFlavor, DataFlavor.stringFlavor };
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return RDHFlavor.rdhFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (RDHFlavor.rdhFlavor.equals(flavor)) {
			return fRdh;
		}
		if (DataFlavor.stringFlavor.equals(flavor)) {
			return fText;
		}
		// Any other flavor is refused, as the Transferable contract requires.
		throw new UnsupportedFlavorException(flavor);
	}

	/**
	 * Losing ownership needs no cleanup, since the contents only hold references.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {
	}
}
