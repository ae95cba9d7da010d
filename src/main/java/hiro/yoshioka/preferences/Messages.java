/*
 * Holds the user-interface strings of the dialogs and preference pages as public static String
 * fields, grouped by a prefix that names the screen using them. The static initializer passes the
 * class to Eclipse NLS, which reads the messages bundle. NLS assigns each public static non-final
 * field the value whose key equals the field name. Every field is therefore set once, when the
 * class is first used, and can then be read as a plain field. COLON is the only final field and
 * the only value not taken from the bundle.
 */
package hiro.yoshioka.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

  /**
   * NLS turns this base name into the properties file messages.properties in this package and
   * picks locale-suffixed variants of the same name for the running locale. Moving the file or the
   * package means changing this string.
   */
  private static final String BUNDLE_NAME = "hiro.yoshioka.preferences.messages";

  /**
   * Every member is static and filled by NLS, so no instance is needed. The private constructor
   * stops the class from being created elsewhere.
   */
  private Messages(){
    //Do not instantiate
  }

  /**
   * Because this field is final, NLS skips it, so it keeps its literal value and needs no key in
   * the bundle.
   */
  public static final String COLON = ":";

  /** BindDialog用変数 */
  public static  String BindDialog_BindParameters;
  /**
   * Each field is bound by its exact name, spellings such as BindDialog_Cansel included. A field
   * renamed in code must have its key renamed in every locale file of the bundle. A field with no
   * matching key gets an NLS missing-message text instead of a real label.
   */
  public static  String BindDialog_Target;
  public static  String BindDialog_Cansel;
  public static  String BindDialog_Type;
  public static  String BindDialog_File;
  public static  String BindDialog_ColumnConditions;
  public static  String BindDialog_BindParameter;
  public static  String BindDialog_Num;
  public static  String BindDialog_Execute;
  public static  String BindDialog_Split;
  public static  String BindDialog_CommaSplitMessages;
  public static  String BindDialog_Value;
  public static  String BindDialog_FileDialog;

  /** CompareDialog用変数 */
  public static  String CompareDialog_CompareFrom;
  /**
   * The CompareDialog keys must appear in the bundle exactly as declared, for example
   * CompareDialog_ComprareTo, or the binding will not find them.
   */
  public static  String CompareDialog_CheckKey;
  public static  String CompareDialog_ComprareTo;


  /** ConsolePreferencePage用変数 */
  public static  String ConsolePreferencePage_Title;
  /**
   * These values are plain text taken from the bundle. Nothing in this class checks or formats
   * them, so any placeholders inside them are left to whatever code uses the string.
   */
  public static  String ConsolePreferencePage_FgBg;
  public static  String ConsolePreferencePage_Fg;
  public static  String ConsolePreferencePage_Bg;
  public static  String ConsolePreferencePage_Level;
  public static  String ConsolePreferencePage_Style;
  public static  String ConsolePreferencePage_RestartMessage;



  /** CSVConfigDialog用変数 */
  public static  String CSVConfigDialog_CR;
  /**
   * Names such as CSVConfigDialog_CR or CSVConfigDialog_TAB only identify bundle keys. The text
   * each one holds comes from the properties file, not from the name.
   */
  public static  String CSVConfigDialog_LF;
  public static  String CSVConfigDialog_CRLF;
  public static  String CSVConfigDialog_COMMA;
  public static  String CSVConfigDialog_SPACE;
  public static  String CSVConfigDialog_TAB;
  public static  String CSVConfigDialog_YEN_MARK;
  public static  String CSVConfigDialog_breakString;
  public static  String CSVConfigDialog_Quote;
  public static  String CSVConfigDialog_SingleQuotation;
  public static  String CSVConfigDialog_DoubleQuotation;
  public static  String CSVConfigDialog_IncludeRowMessage;
  public static  String CSVConfigDialog_ColumnRow;
  public static  String CSVConfigDialog_ENCODING;
  public static  String CSVConfigDialog_LINE_SEPARATOR;
  public static  String CSVConfigDialog_EMPTY_STRING;
  public static  String CSVConfigDialog_DO_NOTHING;
  public static  String CSVConfigDialog_ESCAPE;
  public static  String CSVConfigDialog_SEPARATOR;

  /** PreExplorerConfigDialog用変数 */
  public static  String PreExplorerConfigDialog_ChoiceDBResource_Scope;
  /**
   * Like every non-final field here, these start as null and hold bundle text once the static
   * block at the end of the class has run. Any outside read of a field first triggers that class
   * initialisation.
   */
  public static  String PreExplorerConfigDialog_SelectallobjectsonConnectionSchema;
  public static  String PreExplorerConfigDialog_OnlyConnectionSchema;
  public static  String PreExplorerConfigDialog_WithOutDDL_label;
  public static  String PreExplorerConfigDialog_SelectallobjectsonConnectionSchemaDetail;
  public static  String PreExplorerConfigDialog_OnlyConnectionSchemaDetail;
  public static  String PreExplorerConfigDialog_withoutCheck;
  public static  String PreExplorerConfigDialog_Check;
  public static  String PreExplorerConfigDialog_Execute;

  /** DataGenerateDialog変数 */
  public static  String DataGenerateDialog_LbGenerateMode;
  /**
   * The DataGenerateDialog group is filled in the same pass as all the others. Adding a field here
   * without adding its key leaves the missing-message text in its place.
   */
  public static  String DataGenerateDialog_BtnSAVE;
  public static  String DataGenerateDialog_LbGenerator;
  public static  String DataGenerateDialog_TH_Column;
  public static  String DataGenerateDialog_TH_GenerateType;
  public static  String DataGenerateDialog_TH_Format;
  public static  String DataGenerateDialog_TH_Size;
  public static  String DataGenerateDialog_TH_ExtFormat;
  public static  String DataGenerateDialog_MessageOfDoubleClick;
  public static  String DataGenerateDialog_GenerateRecordsCounter;
  public static  String DataGenerateDialog_NumOfTotalCount;
  public static  String DataGenerateDialog_NumOfGroupCount;
  public static  String DataGenerateDialog_Btn_GenerateInsertStatement;
  public static  String DataGenerateDialog_GENERATE_RECOREDS;
  public static  String DataGenerateDialog_CANSEL;
  public static  String DataGenerateDialog_ChangeGenerateType;


  /** DBConfigDialog用変数 */
  public static  String DBConfigDialog_3;
  /**
   * Numeric suffixes in the DBConfigDialog names are key names only, and the bundle decides which
   * text each one holds. Renumbering a field therefore requires changing its key in every locale
   * file as well.
   */
  public static  String DBConfigDialog_5;
  public static  String DBConfigDialog_6;
  public static  String DBConfigDialog_8;
  public static  String DBConfigDialog_20;
  public static  String DBConfigDialog_21;
  public static  String DBConfigDialog_24;
  public static  String DBConfigDialog_27;
  public static  String DBConfigDialog_30;
  public static  String DBConfigDialog_31;
  public static  String DBConfigDialog_33;
  public static  String DBConfigDialog_34;
  public static  String DBConfigDialog_36;
  public static  String DBConfigDialog_37;
  public static  String DBConfigDialog_39;
  public static  String DBConfigDialog_40;
  public static  String DBConfigDialog_42;
  public static  String DBConfigDialog_44;


  /** EXCELPreferencePage用変数 */
  public static  String EXCELPreferencePage_UPDATE;
  /**
   * The EXCELPreferencePage keys mix descriptive and numeric names, and both kinds follow the same
   * exact-name binding rule.
   */
  public static  String EXCELPreferencePage_ADD_DELETE;
  public static  String EXCELPreferencePage_CHECK;
  public static  String EXCELPreferencePage_General;
  public static  String EXCELPreferencePage_15;
  public static  String EXCELPreferencePage_LineWidth;
  public static  String EXCELPreferencePage_WriteROWColumn;
  public static  String EXCELPreferencePage_Backgroundcolorissettoevery1line;
  public static  String EXCELPreferencePage_OneSheetOneTable;
  public static  String EXCELPreferencePage_ColorPatternSample;
  public static  String EXCELPreferencePage_EXCELWriterPreference;

  /** FormatPreferencePage用変数 */
  public static  String FormatPreferencePage_0;
  /**
   * The FormatPreferencePage keys are numbered with gaps. The skipped numbers need no bundle
   * entries, because values are looked up only for declared fields.
   */
  public static  String FormatPreferencePage_1;
  public static  String FormatPreferencePage_39;
  public static  String FormatPreferencePage_41;
  public static  String FormatPreferencePage_44;
  public static  String FormatPreferencePage_46;
  public static  String FormatPreferencePage_48;
  public static  String FormatPreferencePage_51;
  public static  String FormatPreferencePage_52;
  public static  String FormatPreferencePage_53;
  public static  String FormatPreferencePage_54;

  /** FunctionInputDialog用変数 */
  public static  String FunctionInputDialog_elements;
  /**
   * These fields, like all the others, are public and non-final. Code elsewhere could therefore
   * reassign one at runtime, and every later reader would see the new value.
   */
  public static  String FunctionInputDialog_Num;
  public static  String FunctionInputDialog_type;
  public static  String FunctionInputDialog_values;
  public static  String FunctionInputDialog_exec;
  public static  String FunctionInputDialog_underConstracting;
  public static  String FunctionInputDialog_execTitle;

  /** GenerateType用変数 */
  public static  String  GenerateType_XXX;
  /**
   * GenerateType_XXX is bound like its neighbours, and its value is whatever text the bundle holds
   * under that exact key.
   */
  public static  String  GenerateType_SelectedRows;
  public static  String  GenerateType_Random;
  public static  String  GenerateType_Sequence;

  /** HTMLPreferencePage用変数 */
  public static  String   HTMLPreferencePage_0;
  /**
   * The HTMLPreferencePage group and the SQLEditorPreferencePage group that follows both use
   * numbered keys, and each key is looked up by its exact name like the rest.
   */
  public static  String   HTMLPreferencePage_1;
  public static  String   HTMLPreferencePage_2;
  public static  String   HTMLPreferencePage_3;
  public static  String   HTMLPreferencePage_7;
  public static  String   HTMLPreferencePage_10;
  public static  String   HTMLPreferencePage_13;
  public static  String   HTMLPreferencePage_15;
  public static  String   HTMLPreferencePage_19;
  public static  String   HTMLPreferencePage_21;


  /** SQLEditorPreferencePage用変数 */
  public static  String   SQLEditorPreferencePage_0;
  public static  String   SQLEditorPreferencePage_1;
  public static  String   SQLEditorPreferencePage_2;
  public static  String   SQLEditorPreferencePage_3;
  public static  String   SQLEditorPreferencePage_5;
  public static  String   SQLEditorPreferencePage_6;
  public static  String   SQLEditorPreferencePage_8;

  /** MigrationDialog用変数 */
  public static  String   MigrationDialog_DBInstanceCondition;
  /**
   * The MigrationDialog names, including the long
   * MigrationDialog_If_the_same_scheme_instance_does_not_qualifier, are used as property keys
   * exactly as written. Each locale file must therefore repeat the full name as its key.
   */
  public static  String   MigrationDialog_If_the_same_scheme_instance_does_not_qualifier;
  public static  String   MigrationDialog_TargetDatabase;
  public static  String   MigrationDialog_Same_Instance_or_not;
  public static  String   MigrationDialog_SAME;
  public static  String   MigrationDialog_NoSAME;
  public static  String   MigrationDialog_WITH_CASCADE;
  public static  String   MigrationDialog_BeforeInsertRecords;
  public static  String   MigrationDialog_MigrationToTitle;
  public static  String   MigrationDialog_Execute;
  public static  String   MigrationDialog_IGNORE_ERROR;

  /** ReadExcelDefinitionDialog用変数 */
  public static  String ReadExcelDefinitionDialog_Definition_Document;
  /**
   * The ReadExcelDefinitionDialog keys are loaded in the same single pass, and the order of
   * declaration plays no part in which value a field receives.
   */
  public static  String ReadExcelDefinitionDialog_SelectExcel;
  public static  String ReadExcelDefinitionDialog_Document_Condition;
  public static  String ReadExcelDefinitionDialog_LogicalTableName;
  public static  String ReadExcelDefinitionDialog_PhysicalTableName;
  public static  String ReadExcelDefinitionDialog_LogicalColumnName;
  public static  String ReadExcelDefinitionDialog_PhysicalColumnName;
  public static  String ReadExcelDefinitionDialog_DataType;
  public static  String ReadExcelDefinitionDialog_CREATE_TABLE;
  public static  String ReadExcelDefinitionDialog_CREATE_COMMENT;
  public static  String ReadExcelDefinitionDialog_Preview;
  public static  String ReadExcelDefinitionDialog_ALL_TABLE_ONE_SHEET;
  public static  String ReadExcelDefinitionDialog_ONE_TABLE_ONE_SHEET;
  public static  String ReadExcelDefinitionDialog_Import_DBResource_Definition_From_Excel_Document;
  public static  String ReadExcelDefinitionDialog_Start_Continuous_RowNum;

  /** SelectTableDialog用変数 */
  public static  String   SelectTableDialog_selectComponent;
  /**
   * SelectTableDialog has both named keys and numbered keys from 0 through 6. Each is a separate
   * entry, so removing one from the bundle affects only that field.
   */
  public static  String   SelectTableDialog_Sort;
  public static  String   SelectTableDialog_LogicalName;
  public static  String   SelectTableDialog_ColumnName;
  public static  String   SelectTableDialog_SelectCondition;
  public static  String   SelectTableDialog_ColumnCondition;
  public static  String   SelectTableDialog_COLUMNASLOGICNAME;
  public static  String   SelectTableDialog_Operator;
  public static  String   SelectTableDialog_ConditionValue;
  public static  String   SelectTableDialog_CurrentRowNum;
  public static  String   SelectTableDialog_MaxRowToolTips;
  public static  String   SelectTableDialog_SQLErrorMessages;
  public static  String   SelectTableDialog_MaxRowsInCellToolTips;
  public static  String   SelectTableDialog_MaxColumnNameSize;
  public static  String   SelectTableDialog_MaxColumnNameSizeToolTip;
  public static  String   SelectTableDialog_CanselBtn;
  public static  String   SelectTableDialog_ExecutionBtn;
  public static  String   SelectTableDialog_ExecuteForUpdateBtn;
  public static  String   SelectTableDialog_NothingInterceptors;
  public static  String   SelectTableDialog_NothingPrimaryKeyCaution;
  public static  String   SelectTableDialog_NothingPrimaryKeyCaution2;
  public static  String   SelectTableDialog_BAR;
  public static  String   SelectTableDialog_Display;
  public static  String   SelectTableDialog_CharsetUseInCalcMaxNameSize;
  public static  String   SelectTableDialog_CharsetToolTips;
  public static  String   SelectTableDialog_0;
  public static  String   SelectTableDialog_1;
  public static  String   SelectTableDialog_2;
  public static  String   SelectTableDialog_3;
  public static  String   SelectTableDialog_4;
  public static  String   SelectTableDialog_5;
  public static  String   SelectTableDialog_6;

  /** SQTExecutionDialog用変数 */
  public static  String SQTExecutionDialog_ScenarioFileLb;
  /**
   * The SQTExecutionDialog keys follow the same exact-name rule. Values are loaded once and are
   * not reloaded if the locale changes while the program is running.
   */
  public static  String SQTExecutionDialog_SampleSheet;
  public static  String SQTExecutionDialog_FileChooserBtn;
  public static  String SQTExecutionDialog_Run;
  public static  String SQTExecutionDialog_Pause;
  public static  String SQTExecutionDialog_Resume;
  public static  String SQTExecutionDialog_RunsTitle;
  public static  String SQTExecutionDialog_ErrorsCount;
  public static  String SQTExecutionDialog_FailuresCount;
  public static  String SQTExecutionDialog_InspectDB;
  public static  String SQTExecutionDialog_InspectionBrowser;
  public static  String SQTExecutionDialog_Status;
  public static  String SQTExecutionDialog_Sheet;
  public static  String SQTExecutionDialog_Command;
  public static  String SQTExecutionDialog_Parameter;
  public static  String SQTExecutionDialog_Description;
  public static  String SQTExecutionDialog_Result;

  /** ViewPreferencePage用変数 */
  public static  String ViewPreferencePage_RSV;
  /**
   * The ViewPreferencePage keys close the list. Any field added after them is still bound, because
   * NLS walks every declared field regardless of where it appears.
   */
  public static  String ViewPreferencePage_RSV_DESC;
  public static  String ViewPreferencePage_THEMA;
  public static  String ViewPreferencePage_Swing;
  public static  String ViewPreferencePage_SwingDesc;
  public static  String ViewPreferencePage_SwingJ;
  public static  String ViewPreferencePage_PURE_COMPOSITE;
  public static  String ViewPreferencePage_DF_LBL;
  public static  String ViewPreferencePage_DATE_FORMAT;
  public static  String ViewPreferencePage_ROOT_TITLE;
  public static  String ViewPreferencePage_AdjustColumn;
  public static  String ViewPreferencePage_AdjustColumnBtn;
  public static  String ViewPreferencePage_AdjustDatum;
  public static  String ViewPreferencePage_STATUSBAR;
  public static  String ViewPreferencePage_doCheck;
  public static  String ViewPreferencePage_des1;
  public static  String ViewPreferencePage_TIMESTAMP;

  static{
    // Runs once, when the class is initialised. NLS reads the bundle named by BUNDLE_NAME for the
    // current locale, falling back to less specific variants, and writes each value into the
    // matching field of Messages.class by reflection.
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }
}
