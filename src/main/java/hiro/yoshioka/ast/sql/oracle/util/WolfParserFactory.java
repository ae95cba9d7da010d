package hiro.yoshioka.ast.sql.oracle.util;

/**
 * Factory of the SQL parser. SQTExecutionDialog only constructs it; nothing of the parser is
 * called yet.
 */
public class WolfParserFactory {
}
