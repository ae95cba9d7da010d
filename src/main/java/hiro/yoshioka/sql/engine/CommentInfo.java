package hiro.yoshioka.sql.engine;

/**
 * Options given in the comments of a statement.
 */
public class CommentInfo {
	/** A comment of the statement contains the word "chart" (any case). */
	public boolean supportChartResultSet;

	public CommentInfo(String sql) {
		int i = 0;
		while (i < sql.length()) {
			char c = sql.charAt(i);
			int end;
			if (c == '\'' || c == '"') {
				// a quoted literal or name is no comment
				end = sql.indexOf(c, i + 1);
			} else if (sql.startsWith("/*", i)) {
				end = sql.indexOf("*/", i + 2);
				readComment(sql.substring(i + 2, end < 0 ? sql.length() : end));
				end = end < 0 ? end : end + 1;
			} else if (sql.startsWith("--", i)) {
				end = sql.indexOf('\n', i);
				readComment(sql.substring(i + 2, end < 0 ? sql.length() : end));
			} else {
				end = i;
			}
			if (end < 0) {
				break;
			}
			i = end + 1;
		}
	}

	private void readComment(String comment) {
		if (comment.toLowerCase().contains("chart")) {
			supportChartResultSet = true;
		}
	}
}
