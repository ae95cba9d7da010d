/*
 * Pair data holding an UP/DOWN mark and a free-text note; copies carry both values, and the text
 * form is the bracketed mark followed by the note.
 */
package hiro.yoshioka.sdh.pair;

import hiro.yoshioka.sdh.StringRecordPairData;

/**
 * マークと注記を保持するペアデータ。
 */
public class MarkStringData extends StringRecordPairData {

	private MarkType mark;
    private String note;

	/**
	 * The note comes first in the argument order, then the mark.
	 */
	public MarkStringData(String note,  MarkType mark) {
		this.mark = mark;
		this.note = note;
	}

	/**
	 * {@inheritDoc}
	 * @see hiro.yoshioka.sdh.StringRecordPairData#createCopy()
	 */
	@Override
	public StringRecordPairData createCopy() {
		return new MarkStringData(this.note, this.mark);
	}

	public String getNote() {
		return note;
	}

	public MarkType getMark() {
		return mark;
	}

	public void setMark(MarkType mark) {
		this.mark = mark;
	}

	/**
	 * {@inheritDoc}
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Example: mark UP with note "x" renders as "[UP]x".
		return new StringBuilder("[").append(mark).append("]").append(note)
				.toString();
	}

}
