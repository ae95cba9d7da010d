/*
 * Kinds of row edit, each with lowercase text and a mark. toString prints the uppercased text with
 * the mark in parentheses, e.g. UPDATE becomes "UPDATE(*)"; NO_EDITION prints just "NO_EDITION".
 */
package hiro.yoshioka.sdh;

public enum HeaderType {
    INSERT("insert", "+"),
    DELETE("delete", "-"),
    UPDATE("update", "*"),
    NO_EDITION("no_edition", "");

    private String text;
    private String mark;

    private HeaderType(String text, String mark) {
        this.text = text;
        this.mark = mark;
    }

    public String getMark() {
        return mark;
    }

    public String getText() {
        return text;
    }

    public String toString() {
        if (NO_EDITION.equals(this)) {
            return text.toUpperCase();
        }

        return new StringBuilder(text.toUpperCase()).append("(").append(mark).append(")").toString();
    }
}
