package hiro.yoshioka.sql.yaml.bean;

/**
 * test pattern of a test entry.
 */
public enum TestPatternType {

	/** default. */	SQL_PMS;

}
