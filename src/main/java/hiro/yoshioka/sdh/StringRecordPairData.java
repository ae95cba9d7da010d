package hiro.yoshioka.sdh;

import java.io.Serializable;

/**
 * Extra data attached to one cell (diff kind, mark, any payload). Each cell gets its own copy.
 */
public abstract class StringRecordPairData implements Serializable {

	private static final long serialVersionUID = -1409946618331474622L;

	public abstract StringRecordPairData createCopy();
}
