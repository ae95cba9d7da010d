/*
 * Top-level bean for a test project: setup, an array of Case objects, teardown, a title, a total
 * time limit, an execution timing string and a test pattern. dump writes these in a fixed order:
 * header fields, then setup, cases and teardown. A COMMENT banner comes before each section, and
 * the section bodies come from the dump methods of Setup, Case and TearDown.
 */
package hiro.yoshioka.sql.yaml.bean;

import hiro.yoshioka.util.StringUtil;

/**
 * Project Entry File contains setup, teardown, and test cases.
 */
public class Entry {

	/**
	 * The banner line that dump writes above and below each section label.
	 */
	public static final String COMMENT = "#-----------------------";
	public Setup setup;
	
	public TearDown teardown;
	
	public String title;
	
	/**
	 * execute timing
	 */
	public String execute_timing;
	
	public long totalTimeLimit;
	
	/**
	 * default SQL_PMS.
	 */
	
	public TestPatternType testPattern;
	
	public Case[] cases;
	{
		// These defaults hold until a field is reassigned. With no cases set, dump writes an empty
		// cases key, and the timing resolves to ANY_TIME.
		this.setup = new Setup();
		this.teardown = new TearDown();
		this.execute_timing = ExecuteTimingType.ANY_TIME.getMessage();
		this.cases = new Case[] {};
		this.testPattern = TestPatternType.SQL_PMS;
	}

	public Setup getSetup() {
		return this.setup;
	}
	
	public TearDown getTeardown() {
		return this.teardown;
	}
	
	public ExecuteTimingType getExecuteTimingType(){
		// Compares execute_timing, ignoring case, with each constant's name and then its message.
		// A null or unmatched string falls back to ANY_TIME.
		for(final ExecuteTimingType timing : ExecuteTimingType.values()){
			if(timing.name().equalsIgnoreCase(this.execute_timing)){
				return timing;
			}
			if(timing.getMessage().equalsIgnoreCase(this.execute_timing)){
				return timing;
			}
		}
		return ExecuteTimingType.ANY_TIME;
	}
	
	public Case[] getCases() {
		return this.cases;
	}
	
	
	
	
	public void setCases(final Case[] cases) {
		this.cases = cases;
	}


	public long getTotalTimeLimit(){
		return this.totalTimeLimit;
	}
	
	
	public String dump(){
		final StringBuilder ret = new StringBuilder();
		ret.append(String.format("project: %n"));
		ret.append(String.format("title: \"%s\"%n", Case.escQuot(this.title)));
		ret.append(String.format("totalTimeLimit: %d%n", this.totalTimeLimit ));
		ret.append(String.format("execute_timing: \"%s\"%n", this.execute_timing ));
		// Each banner comes out as three lines: COMMENT, the label, then COMMENT again.
		ret.append(String.format("%s%n# for setup %n%s%n",COMMENT,COMMENT));
		setup.dump(ret);
		
		ret.append(String.format("%s%n# for test cases. %n%s%n",COMMENT,COMMENT));
		ret.append(String.format("cases: %n" ));
		for(final Case caze : this.cases){
			caze.dump(ret);
		}
		
		ret.append(String.format("%s%n# for teardown %n%s%n",COMMENT,COMMENT));
		teardown.dump(ret);
		
		return ret.toString();
	}
	
	// for debug
	@Override
	public String toString(){
		final StringBuilder buf = new StringBuilder();
		buf.append(String.format("Entry [title:%s]%n",this.title));
		if(cases != null){
			for(int i = 0 ; i <cases.length; i++){
				buf.append(String.format("  CASE[%d] %s%n",i, this.cases[i]));
			}
		}else{
			buf.append(" case is nothing...");
		}
		return buf.toString();
	}


	public boolean hasProjectTitle() {
		return !StringUtil.isEmpty(this.title);
	}


	
}
