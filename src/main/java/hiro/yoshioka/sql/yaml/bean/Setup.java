/*
 * Holds two setup strings for a test project and writes them as the setup block of the project
 * dump.
 */
package hiro.yoshioka.sql.yaml.bean;

import hiro.yoshioka.util.StringUtil;

/**
 * For the test case setup.
 */
public class Setup {

	/**
	 * for setup actions.
	 */
	
	private String use_con_disp = "";
	private String use_con_disp_tweet = "";

	public void setUse_con_disp_tweet(final String use_con_disp_tweet) {
		this.use_con_disp_tweet = use_con_disp_tweet;
	}
	
	/**
	 * True when StringUtil.isEmpty reports use_con_disp_tweet as not empty.
	 */
	public boolean tweetOnExit(){
		return !StringUtil.isEmpty(use_con_disp_tweet);
	}
	
	public String getUse_con_disp_tweet() {
		return this.use_con_disp_tweet;
	}
	
	public String getUse_con_disp() {
		return this.use_con_disp;
	}
	public void setUse_con_disp(final String use_con_disp) {
		this.use_con_disp = use_con_disp;
	}
	
	
	
	
	/**
	 * Entry.dump calls this right after the setup banner. It writes both fields, quoted, at
	 * two-space indentation under the setup key.
	 */
	public void dump(final StringBuilder ret) {
		ret.append(String.format("setup: %n"));
		ret.append(String.format("  use_con_disp: \"%s\"%n", use_con_disp ));
		ret.append(String.format("  use_con_disp_tweet: \"%s\"%n", use_con_disp_tweet ));
	}
}
