package hiro.yoshioka.preferences;

/**
 * The Excel preference page. Its package folder holds sample_scenario.xls, which
 * SQTExecutionDialog finds through this class.
 */
public class EXCELPreferencePage {
}
