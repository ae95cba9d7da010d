package hiro.yoshioka.sdh.pair;

import hiro.yoshioka.sdh.StringRecordData;
import hiro.yoshioka.sdh.StringRecordPairData;
import hiro.yoshioka.sdh.diff.DiffElementType;

/**
 * Diff state of one cell; for CHANGE it also keeps the other side's value.
 */
public class DifferenceStringData extends StringRecordPairData {

	private static final long serialVersionUID = 2361622009394802766L;

	public DiffElementType fDifferenceKind;

	protected StringRecordData fParent;

	protected String fDiffString;

	public DifferenceStringData(DiffElementType kind) {
		fDifferenceKind = kind;
	}

	public void changeKind(DiffElementType kind) {
		fDifferenceKind = kind;
	}

	public void changeKind(String diffString, DiffElementType kind) {
		fDiffString = diffString;
		fDifferenceKind = kind;
	}

	@Override
	public StringRecordPairData createCopy() {
		DifferenceStringData ret = new DifferenceStringData(fDifferenceKind);
		ret.fParent = fParent;
		ret.fDiffString = fDiffString;
		return ret;
	}

	/**
	 * The other side's value in brackets, e.g. "[abc]"; shown after the cell's own value.
	 */
	@Override
	public String toString() {
		return new StringBuilder("[").append(fDiffString).append("]").toString();
	}
}
