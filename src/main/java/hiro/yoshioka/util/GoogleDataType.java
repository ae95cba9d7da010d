package hiro.yoshioka.util;

/**
 * Column types of a Google Visualization data table.
 */
public enum GoogleDataType {
	STRING, NUMBER, BOOLEAN, DATE, DATE_TIME, TIME_OF_DAY
}
