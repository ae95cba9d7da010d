/*
 * Reads one Excel definition workbook and emits, for each sheet, a COMMENT ON TABLE statement
 * followed by COMMENT ON COLUMN statements. It takes its cell addresses from the ExcelDefData of
 * the CommentDDL passed in. createDDL hands each sheet in turn to appendComments, which writes
 * into one shared buffer. All comment text goes through CommentDDL.escapeLiteral.
 */
package hiro.yoshioka.preferences;

import hiro.yoshioka.job.AbsBasicPoiWriter;
import hiro.yoshioka.util.StringUtil;

import java.io.File;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFSheet;

class MyPoi extends AbsBasicPoiWriter {

 /** 定義情報を保持する外側のCommentDDL */
 private final CommentDDL outer;

 /**
  * コンストラクタ
  * 引数のファイルをオープン
  * @param outer 定義情報を保持するCommentDDL
  * @param file ExcelFile
  */
 public MyPoi(CommentDDL outer, File file) {
	super(file);
	this.outer = outer;
	init();
 }

 /**
  * コメントDDL作成メソッド
  * @param buf 作成した文字列を格納するバッファ
  * @param sheet シート情報
  */
 public void  appendComments(StringBuilder buf,HSSFSheet sheet){

     HashMap<String,String> dobleCheck = new HashMap<String,String>();


  	HSSFCell cell = getHSSFCellByA1(sheet, outer.fExcelDefData.fLogicalTableName);
     String comment = getCellString(cell);

     cell = getHSSFCellByA1(sheet, outer.fExcelDefData.fPhysicalTableName);
     String tableName = getCellString(cell);
  	// A sheet with no physical table name produces no statements at all.
  	if (tableName != null) {
   	  	buf.append(String.format("COMMENT ON TABLE %s IS '%s';",tableName, CommentDDL.escapeLiteral(comment)));
   	  	buf.append(StringUtil.LINE_SEPARATOR);

   	  	for(int j = 4; j<= sheet.getLastRowNum() ;j++){
   	  	 try {
      	  	cell = getHSSFCellByA1(sheet, outer.fExcelDefData.fPhysicalColumnName, j + 1);
      	  	String name = getCellString(cell);
      	  	// An empty name skips only this row. A null name throws here instead, and the catch
      	  	// below ends the scan of this sheet.
      	  	if(name.length() == 0) continue;
      	  	if(dobleCheck.get(name) != null){
      	   continue;
      	  	}
      	  	dobleCheck.put(name, name);
      	  	cell = getHSSFCellByA1(sheet, outer.fExcelDefData.fLogicalColumnName, j + 1);
      	  	comment = getCellString(cell);
      	  	buf.append(String.format("COMMENT ON COLUMN %s.%s IS '%s';",tableName, name, CommentDDL.escapeLiteral(comment)));
      	  	buf.append(StringUtil.LINE_SEPARATOR);
   	  	 }catch(NullPointerException e){
   	  	  break;
   	  	 }
   	  	}
	  	}
	 }

 /**
  * 定義ファイルを読み込み、コメントシートのDDL作成
  */
 public String createDDL() {
	 StringBuilder buf = new StringBuilder();
  for (int i = 0; i < fHSSFWorkbook.getNumberOfSheets(); i++) {
   try {
    this.appendComments(buf, fHSSFWorkbook.getSheetAt(i));
   } catch (Exception e) {
    // A failing sheet is printed to standard error, and the next sheet is still processed.
    e.printStackTrace();
   }
  }
  return buf.toString();
 }
 }
