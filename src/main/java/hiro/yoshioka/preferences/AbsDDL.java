package hiro.yoshioka.preferences;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base of the DDL generators driven by an Excel definition document.
 */
public abstract class AbsDDL {

	protected final Log fLogger = LogFactory.getLog(this.getClass());

	/** where the definition sits: files and cell addresses */
	protected ExcelDefData fExcelDefData;

	public AbsDDL(ExcelDefData excelDefData) {
		this.fExcelDefData = excelDefData;
	}

	/**
	 * @return the generated DDL text
	 */
	public abstract String doWork();
}
