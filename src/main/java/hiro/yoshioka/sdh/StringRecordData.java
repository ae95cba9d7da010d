package hiro.yoshioka.sdh;

import java.io.Serializable;

/**
 * One table cell: its text and an optional pair. An empty text stands for NULL.
 */
public class StringRecordData implements Serializable {

	private static final long serialVersionUID = 6069155398516826155L;

	private String fString;

	private StringRecordPairData fPair;

	/**
	 * null is kept as "" (NULL).
	 */
	public StringRecordData(String str) {
		setString(str);
	}

	public String getString() {
		return fString;
	}

	void setString(String str) {
		fString = (str == null) ? "" : str;
	}

	public boolean isNullValue() {
		return getString().length() == 0;
	}

	public StringRecordPairData getPair() {
		return fPair;
	}

	public void setPair(StringRecordPairData pair) {
		fPair = pair;
	}
}
