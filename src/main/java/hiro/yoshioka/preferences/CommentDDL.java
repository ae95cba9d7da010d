/*
 * Turns Excel table-definition workbooks into SQL COMMENT ON TABLE and COMMENT ON COLUMN
 * statements. doWork walks the files held by the shared ExcelDefData, and createComment opens each
 * one through the inner MyPoi. MyPoi.createDDL then feeds every sheet to appendComments, which
 * reads table and column names at the cell addresses that ExcelDefData supplies. Each level
 * collects text in its own StringBuilder and returns it upward, and a failure skips only the file
 * or sheet it happened in.
 */
package hiro.yoshioka.preferences;

import hiro.yoshioka.job.AbsBasicPoiWriter;
import hiro.yoshioka.util.StringUtil;

import java.io.File;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * コメント生成用DDL作成クラス
 * 読込み用EXCELの定義スタイルに依存 - EXCELの構造が変更された場合に影響を受ける
 */
public class CommentDDL extends AbsDDL {

    /**
     * 定義情報のコンストラクタ
     * @param excelDefData 定義情報
     */
    public CommentDDL(ExcelDefData excelDefData) {
     super(excelDefData);
    }

    /**
     * 下位クラス実装メソッド
     * <a href="CommentDDL#createComment(File)">createComment</a>を実行し
     * 引数のファイル分のコメントDDLを作成
     */
    @Override
    public String doWork() {
     StringBuilder buf = new StringBuilder();
     for(int i = 0 ; i< this.fExcelDefData.files.length ;i++){
      try{
       if (this.fExcelDefData.files[i].isFile()) {
        String text = createComment(this.fExcelDefData.files[i]);
        buf.append(text);
        buf.append(StringUtil.LINE_SEPARATOR);
       }
      }catch(Exception e){
       // createComment throws before anything is appended, so a failing file adds neither text nor
       // a separator, and later files are still processed.
       fLogger.error("",e);
      }
     }
     return buf.toString();
    }

    /**
     * SQL文字列リテラル用にシングルクォートをエスケープ
     * @param value 対象文字列
     */
    static String escapeLiteral(String value){
     // For example, It's becomes It''s. A null value stays null, which String.format then prints
     // as null inside the quotes.
     return value == null ? null : value.replace("'", "''");
    }


    /**
     * MyPoiのインスタンス生成とDDL生成指示
     * @param file ExcelFile
     */
    private String createComment(File file){
     MyPoi poi = new MyPoi(file);
     return poi.createDDL();
    }

    class MyPoi extends AbsBasicPoiWriter {

	 /**
	  * コンストラクタ
	  * 引数のファイルをオープン
	  * @param file ExcelFile
	  */
	 public MyPoi(File file) {
		super(file);
		init();
	 }

	 /**
	  * コメントDDL作成メソッド
	  * @param buf 作成した文字列を格納するバッファ
	  * @param sheet シート情報
	  */
	 public void  appendComments(StringBuilder buf,HSSFSheet sheet){

	     // Holds the physical column names already written for this sheet. A repeated name is
	     // skipped, so the first row that carries it supplies the comment.
	     HashMap<String,String> dobleCheck = new HashMap<String,String>();


	  	HSSFCell cell = getHSSFCellByA1(sheet, fExcelDefData.fLogicalTableName);
	     String comment = getCellString(cell);

	     cell = getHSSFCellByA1(sheet, fExcelDefData.fPhysicalTableName);
	     String tableName = getCellString(cell);
  	  	if (tableName != null) {
     	  	buf.append(String.format("COMMENT ON TABLE %s IS '%s';",tableName, escapeLiteral(comment)));
     	  	buf.append(StringUtil.LINE_SEPARATOR);

     	  	// Because j starts at 4, the row number passed to the lookups runs from 5 to
     	  	// getLastRowNum() + 1.
     	  	for(int j = 4; j<= sheet.getLastRowNum() ;j++){
     	  	 try {
           	  	cell = getHSSFCellByA1(sheet, fExcelDefData.fPhysicalColumnName, j + 1);
           	  	String name = getCellString(cell);
           	  	// A null name throws NullPointerException here, and the catch below treats that as
           	  	// the end of this sheet. An empty name skips only this row.
           	  	if(name.length() == 0) continue;
           	  	if(dobleCheck.get(name) != null){
           	   continue;
           	  	}
           	  	dobleCheck.put(name, name);
           	  	cell = getHSSFCellByA1(sheet, fExcelDefData.fLogicalColumnName, j + 1);
           	  	comment = getCellString(cell);
           	  	buf.append(String.format("COMMENT ON COLUMN %s.%s IS '%s';",tableName, name, escapeLiteral(comment)));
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
	    e.printStackTrace();
	   }
	  }
	  return buf.toString();
	 }
    }
}
