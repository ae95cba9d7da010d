package hiro.yoshioka.sdh;

import hiro.yoshioka.util.SQLDataType;

import java.io.Serializable;

/**
 * Column metadata of a ResultSetDataHolder, one RDHMetaColumn per table column (0 is the
 * row-number column, of type UNKNOWN).
 */
public class RDHMeta implements Serializable {

	private static final long serialVersionUID = 1503328087150049451L;

	private RDHMetaColumn[] fColumns;

	/**
	 * @param keys
	 *            header names including the row-number column
	 * @param types
	 *            types of the data columns (keys from 1 on)
	 */
	public RDHMeta(String[] keys, SQLDataType[] types) {
		fColumns = new RDHMetaColumn[keys.length];
		for (int i = 0; i < keys.length; i++) {
			fColumns[i] = new RDHMetaColumn(keys[i], i);
			if (i > 0) {
				fColumns[i].setType(types[i - 1]);
			}
		}
	}

	public SQLDataType getSQLDataTypeOf(int i) {
		return fColumns[i].getType();
	}

	public boolean isTypeString(int i) {
		return getSQLDataTypeOf(i).isString();
	}
}
