package hiro.yoshioka.preferences;

import java.io.File;

/**
 * Where a table definition sits in the Excel documents: the files and the cell addresses.
 */
public class ExcelDefData {

	/** Excel files to read */
	public File[] files;

	/** A1 address of the logical table name, e.g. "C2" */
	public String fLogicalTableName;

	/** A1 address of the physical table name */
	public String fPhysicalTableName;

	/** column letters of the logical column names (rows from 5 on), e.g. "B" */
	public String fLogicalColumnName;

	/** column letters of the physical column names (rows from 5 on) */
	public String fPhysicalColumnName;
}
