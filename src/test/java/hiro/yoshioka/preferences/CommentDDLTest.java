/*
 * Writes a small definition workbook with Apache POI and checks the comment DDL that CommentDDL
 * builds from it. writeDefinition is public static so the workbench dialog test can reuse the same
 * workbook. defData points an ExcelDefData at cells C2 and C3 for the table names and at columns B
 * and C for the column names.
 */
package hiro.yoshioka.preferences;

import static org.junit.Assert.assertEquals;

import hiro.yoshioka.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommentDDLTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** logical table name C2, physical table name C3, columns: logical B, physical C, rows from 5 */
	public static File writeDefinition(File file) throws Exception {
		try (HSSFWorkbook book = new HSSFWorkbook()) {
			HSSFSheet emp = book.createSheet("EMP");
			emp.createRow(1).createCell(2).setCellValue("Employee");
			emp.createRow(2).createCell(2).setCellValue("EMP");
			// Each pair is a logical name, then a physical name. The expected DDL has no statement
			// for the row with an empty physical cell or for the second "ID" row, and the
			// apostrophe in "O'Brien" is doubled.
			String[][] rows = { { "Id", "ID" }, { "O'Brien", "NAME" }, { "no name", null },
					{ "again", "ID" }, { "Last", "LAST_COL" } };
			for (int i = 0; i < rows.length; i++) {
				// Indices are zero-based, so row 4 + i starts at sheet row 5, cell 1 is column B
				// and cell 2 is column C.
				emp.createRow(4 + i).createCell(1).setCellValue(rows[i][0]);
				if (rows[i][1] == null) {
					emp.getRow(4 + i).createCell(2); // an empty cell
				} else {
					emp.getRow(4 + i).createCell(2).setCellValue(rows[i][1]);
				}
			}
			// Sheet "MEMO" has no C3 cell, and the expected DDL has nothing from it.
			HSSFSheet memo = book.createSheet("MEMO");
			memo.createRow(1).createCell(2).setCellValue("Memo");
			memo.createRow(4).createCell(2).setCellValue("TEXT");
			try (OutputStream out = new FileOutputStream(file)) {
				book.write(out);
			}
		}
		return file;
	}

	public static ExcelDefData defData(File... files) {
		ExcelDefData data = new ExcelDefData();
		data.files = files;
		data.fLogicalTableName = "C2";
		data.fPhysicalTableName = "C3";
		data.fLogicalColumnName = "B";
		data.fPhysicalColumnName = "C";
		return data;
	}

	@Test
	public void commentsFromDefinitionWorkbook() throws Exception {
		File book = writeDefinition(tmp.newFile("def.xls"));
		File missing = new File(tmp.getRoot(), "missing.xls");
		String ls = StringUtil.LINE_SEPARATOR;

		// The missing file comes first in the list; the expected output shows it is passed over
		// and the workbook after it is still read.
		String ddl = new CommentDDL(defData(missing, book)).doWork();

		assertEquals("COMMENT ON TABLE EMP IS 'Employee';" + ls
				+ "COMMENT ON COLUMN EMP.ID IS 'Id';" + ls
				+ "COMMENT ON COLUMN EMP.NAME IS 'O''Brien';" + ls
				+ "COMMENT ON COLUMN EMP.LAST_COL IS 'Last';" + ls
				+ ls, ddl);
	}
}
