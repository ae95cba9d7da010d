/*
 * Difference pair used for one-sided diffs; createCopy keeps the subclass, so a copy is still a
 * FlashStringData.
 */
package hiro.yoshioka.sdh.pair;

import hiro.yoshioka.sdh.StringRecordPairData;
import hiro.yoshioka.sdh.diff.DiffElementType;

public class FlashStringData extends DifferenceStringData{

	private static final long serialVersionUID = 4721805454197423205L;

	public FlashStringData(DiffElementType kind){
		super(kind);
	}


	@Override
	public StringRecordPairData createCopy() {
		// The copy takes over the kind, parent and diff string of the source.
		FlashStringData ret = new FlashStringData(fDifferenceKind);
		ret.fParent = fParent;
		ret.fDiffString = fDiffString;
		return ret;
	}

}
