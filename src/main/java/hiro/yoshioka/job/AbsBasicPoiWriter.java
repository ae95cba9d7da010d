package hiro.yoshioka.job;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.util.CellReference;

/**
 * Base of the POI readers/writers of an Excel (.xls) file.
 * Subclasses are constructed with the file and then call init().
 */
public abstract class AbsBasicPoiWriter {

	protected File fFile;

	protected HSSFWorkbook fHSSFWorkbook;

	private final DataFormatter fFormatter = new DataFormatter();

	public AbsBasicPoiWriter(File file) {
		this.fFile = file;
		fFormatter.setUseCachedValuesForFormulaCells(true);
	}

	/**
	 * Opens the file into fHSSFWorkbook.
	 */
	public void init() {
		try (InputStream in = new FileInputStream(fFile)) {
			fHSSFWorkbook = new HSSFWorkbook(in);
		} catch (IOException e) {
			throw new IllegalStateException(fFile.getPath(), e);
		}
	}

	/**
	 * @param a1 an A1 address such as "C3"
	 * @return the cell, or null when the row or cell does not exist
	 */
	public HSSFCell getHSSFCellByA1(HSSFSheet sheet, String a1) {
		CellReference ref = new CellReference(a1);
		return getHSSFCell(sheet, ref.getRow(), ref.getCol());
	}

	/**
	 * @param a1Column column letters such as "B"
	 * @param rowNum 1-based row number
	 * @return the cell, or null when the row or cell does not exist
	 */
	public HSSFCell getHSSFCellByA1(HSSFSheet sheet, String a1Column, int rowNum) {
		return getHSSFCell(sheet, rowNum - 1, CellReference.convertColStringToIndex(a1Column));
	}

	private HSSFCell getHSSFCell(HSSFSheet sheet, int row, int col) {
		HSSFRow r = sheet.getRow(row);
		return r == null ? null : r.getCell(col);
	}

	/**
	 * @return the text of the cell (string, number, boolean or the cached value of a formula),
	 *         "" for an empty cell, null for no cell
	 */
	public String getCellString(HSSFCell cell) {
		return cell == null ? null : fFormatter.formatCellValue(cell);
	}
}
