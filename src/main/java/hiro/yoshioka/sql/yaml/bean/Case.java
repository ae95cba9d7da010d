/*
 * A test case bean that holds a title, a repeat count, an explain-plan flag, SQL text and an array
 * of result expectations. validate runs each ResultExpect against a ResultSetDataHolder and joins
 * the failure messages. dump writes the case in the same YAML-style layout that Entry.dump builds
 * for the whole project. hasResultExpect gates both methods: an expectation of type None counts as
 * absent, so the default single ResultExpect means no check.
 */
package hiro.yoshioka.sql.yaml.bean;

import hiro.yoshioka.sdh.ResultSetDataHolder;
import hiro.yoshioka.util.StringUtil;

/**
 * Bean for use case.
 */
public class Case {
	public String title = "";
	
	/**
	 * repeat count.
	 */
	public int repeatCount;
	
	/**
	 * default is false.
	 */
	public boolean withExplainPlan;
	/**
	 * sql statements for test.
	 */
	public String sql_statement = "";
	
	/**
	 * default is none and NOP.
	 */
	public ResultExpect[] result_expects = { new ResultExpect() };
	
	/**
	 * Returns null when no expectation is active or when every one passes. Otherwise it appends
	 * each non-null message from ResultExpect.validate followed by a line separator, so two
	 * failures give two lines. Once any expectation is active, every element of the array is
	 * validated, including those of type None.
	 */
	public String validate(final ResultSetDataHolder rdh) {
		
		if(this.hasResultExpect()){
			final StringBuilder buf = new StringBuilder();
			for (final ResultExpect expect : result_expects){
				final String result = expect.validate(rdh);
				if(result != null){
					buf.append(result).append(StringUtil.LINE_SEPARATOR);
				}
			}
			if(buf.length() == 0){
				return null;
			}else{
				return buf.toString();
			}
			
		}else{
			return null;
		}
	}


	/**
	 * @return true if at least one expectation has a validator type other than none
	 */
	public boolean hasResultExpect(){
		// A null array, an empty array, or one that holds only None-typed expectations gives
		// false.
		if(result_expects != null && result_expects.length !=0){
			
			for (final ResultExpect expect : result_expects){
				if(!expect.getResultSetValidatorType().isNone()){
					return true;
				}
			}
			return false;
			
		}else{
			return false;
		}
	}
	
	// for debug
	@Override
	public String toString(){
		final StringBuilder buf = new StringBuilder();
		buf.append(String.format("title:%s  " , this.title));
		buf.append(String.format("repeatCount:%d  " , this.repeatCount));
		if(result_expects != null){
			for (final Expect c : this.result_expects){
				buf.append(String.format(" expect:%s  " , c));
			}
		}
		return buf.toString();
	}
	
	public String getTitle() {
		return this.title;
	}
	
	public String getSqlStatement() {
		return this.sql_statement;
	}
	
	/**
	 * Puts a backslash before each double quote so the value fits inside the quoted scalars that
	 * dump writes; for example, say "hi" becomes say \"hi\". Input that StringUtil.isEmpty reports
	 * as empty comes back unchanged.
	 */
	public static String escQuot(final String s) {
		
		if(StringUtil.isEmpty(s)){
			return s;
		}
		return s.replaceAll("\"", "\\\\\"");
	}
	
	/**
	 * dump the bean :-)
	 * @param ret
	 */
	public void dump(final StringBuilder ret) {
		
		// Writes this case as one list item under the cases key, so the caller must already have
		// written that key, as Entry.dump does.
		ret.append(String.format("  - title: \"%s\"%n", escQuot(this.title)));
		ret.append(String.format("    repeatCount: %d%n", this.repeatCount ));
		ret.append(String.format("    withExplainPlan: %b%n", this.withExplainPlan ));
		ret.append(String.format("    sql_statement: |%n" ));
		
		// Each SQL line is indented six spaces below the block marker so that it stays inside the
		// literal block.
		for(final String line : StringUtil.getLines(this.sql_statement)){
			ret.append(String.format("      %s %n",line));
		}
		ret.append(String.format("       %n"));
		
		// Only expectations whose type is not None are written, so None-typed ones never appear in
		// the output.
		if(hasResultExpect()){
			ret.append(String.format("    result_expects: %n"));
			for(final ResultExpect r : result_expects){
				if(!r.getResultSetValidatorType().isNone()){
					ret.append(String.format("      - type: \"%s\"%n", r.getResultSetValidatorType().name()));
					ret.append(String.format("        numericFlg: %b%n", r.numericFlg));
					ret.append(String.format("        operator: \"%s\"%n", r.getOperatorType().getTypeString()));
					// A null rowcol or value is left out, so it loads back as null.
					if(r.rowcol != null){
						ret.append(String.format("        rowcol: \"%s\"%n", escQuot(r.rowcol)));
					}
					if(r.value != null){
						ret.append(String.format("        value: \"%s\"%n", escQuot(r.value)));
					}
				} 
			}
		}
	}
	
	/**
	 * Leaves an empty array rather than the default single None expectation; hasResultExpect
	 * reports false for both.
	 */
	public void clearResultExpect(){
		this.result_expects = new ResultExpect[]{};
	}
	
	
}
