/*
 * Each constant carries its line break text: CR is "\r", LF is "\n", and CRLF is both.
 */
package hiro.yoshioka.util;

/**
 * Line separator kinds.
 */
public enum LineSeparatorEnum {
	CR("\r"), LF("\n"), CRLF("\r\n");

	private String lineSeparator;

	private LineSeparatorEnum(String lineSeparator) {
		this.lineSeparator = lineSeparator;
	}

	public String getLineSeparator() {
		return lineSeparator;
	}
}
