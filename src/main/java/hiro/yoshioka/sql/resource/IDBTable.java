package hiro.yoshioka.sql.resource;

/**
 * A table of a connection, as its database metadata describes it.
 */
public interface IDBTable {
	/** Table name as the database stores it. */
	public String getName();

	/** Schema of the table (null when the database has none). */
	public String getSchemaName();

	/**
	 * Primary-key columns as 0-based data-column positions in column order
	 * (holder column = position + 1); empty when the table has no primary key.
	 */
	public int[] getPkPositions();
}
