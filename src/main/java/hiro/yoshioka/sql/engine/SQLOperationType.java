package hiro.yoshioka.sql.engine;

/**
 * What a finished request did: SELECT when it gave a result set, EXECUTE otherwise.
 */
public enum SQLOperationType {
	SELECT, EXECUTE;
}
