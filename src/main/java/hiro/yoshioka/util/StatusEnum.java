/*
 * Five result statuses, each carrying a short display symbol from getText; MODES lists them in
 * declaration order.
 */
package hiro.yoshioka.util;

public enum StatusEnum {

	SUCCESS("○"),
	FAILURE("☠"),
	ERROR("×"),
	IGNORE("-"),
	NONE(""),

	;

	public static final StatusEnum[] MODES =
			new StatusEnum[] {SUCCESS, FAILURE, ERROR, IGNORE, NONE};

	private String text;

	private StatusEnum(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
