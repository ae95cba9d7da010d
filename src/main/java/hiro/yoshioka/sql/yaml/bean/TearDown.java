/*
 * Holds the teardown commit flag and writes it into a builder as two YAML-style lines.
 */
package hiro.yoshioka.sql.yaml.bean;

public class TearDown {

	private boolean commit ;

	public void setCommit(boolean commit) {
		this.commit = commit;
	}

	public boolean isCommit() {
		return this.commit;
	}

	public void dump(StringBuilder ret) {
		ret.append(String.format("teardown: %n"));
		ret.append(String.format("  commit: %b%n",this.commit));
	}
}
