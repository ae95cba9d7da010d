/*
 * An expectation checked against a whole query result held in a ResultSetDataHolder. The type
 * string chooses between a row-count check and a single-cell check, and rowcol names the cell in
 * either row:col or row/col form. validate returns null on success or a message otherwise. Any
 * exception raised inside validate is returned as its message and does not propagate.
 */
package hiro.yoshioka.sql.yaml.bean;

import hiro.yoshioka.sdh.ResultSetDataHolder;
import hiro.yoshioka.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResultExpect extends Expect{
	
	
	/**
	 * P matches the row/col form and P_r1c1 the row:col form. Because find is used, the pair may
	 * appear anywhere in rowcol, and the row part must be digits.
	 */
	static final Pattern P = Pattern.compile("(\\d+)\\s*/\\s*(\\S+)");
	static final Pattern P_r1c1 = Pattern.compile("(\\d+)\\s*:\\s*(\\S+)");
	
	/**
	 * result set type.The type is none or count or cell 
	 */
	public String type;
	
	/**
	 * specify either row/col or row:col format.
	 */
	public String rowcol;
	
	/**
	 * validate sets this field during a cell check. It holds the zero-based index, one less than
	 * the row number written.
	 */
	private int row;
	
	private String col;

	{
		type = ResultSetValidatorType.None.name();
	}
	
	public ResultSetValidatorType getResultSetValidatorType(){
		return ResultSetValidatorType.parse(this.type);
	}
	
	public boolean hasRowCol(){
		return !StringUtil.isEmpty(this.rowcol);
	}
	
	public String validate(final ResultSetDataHolder rdh) {
		try{
			final ComparisionOperatorType operator_type =this.getOperatorType(); 
			if(getResultSetValidatorType().isCount()){
				// for count processing
				final long count = Long.parseLong(value);
				
				// A count below zero accepts any row count, whatever the operator.
				if(count >= 0){
					// Equal, None, Contain and NotContain all reach the default branch, which
					// needs an exact match on the row count.
					switch(operator_type){
						
						case GreatorThan: if(rdh.getRowCount()  >  count ){ return null;} break;
						case GreatorEqual: if(rdh.getRowCount()  >=  count ){ return null;} break;
						case LessThan: if(rdh.getRowCount()  < count ){ return null;} break;
						case LessEqual: if(rdh.getRowCount()  <=  count ){ return null;} break;
						default:
							if(count == rdh.getRowCount()){ return null;}
					}
					return String.format("[%s]EXPECT king[%s] %d   %d , but was not..." ,operator_type.getTypeString(),type, count, rdh.getRowCount());
				}else{
					// ALLOW (any case)
					return null;
				}
			}else{
				// for the col/row processing
				String targetString = null;
				// The row:col form is tried first, and its column is parsed as an integer index
				// into the row record, so "2:0" reads index 0 of the second row. In the row/col
				// form the column text goes to getStringData as written; for example, "3/NAME"
				// gives row index 2 and column "NAME".
				Matcher mR1C1 = P_r1c1.matcher(rowcol);
				if(mR1C1.find()){
					// entering row:col format
					row = Integer.parseInt(mR1C1.group(1)) -1; // for the row start from #1  
					col = mR1C1.group(2); 
					targetString = rdh.getStringRecordRow(row)[Integer.parseInt(col)].getString();
				}else{
					// entering row/col format
					Matcher m = P.matcher(rowcol);
					if(m.find()) {
					
						row = Integer.parseInt(m.group(1)) -1; // for the row start from #1 
						col = m.group(2);
						
						targetString = rdh.getStringData(row, col);
					}
				}
				
				// Contain, NotContain and Equal return early only on success. On failure they
				// continue into the comparisons below, whose switches have no case for them, and
				// so reach the failure message.
				if(ComparisionOperatorType.Contain.equals(operator_type)){
					// if a contain situation then result
					if(targetString.contains(value)){
						return null;
					}
					
				}else if(operator_type.isNotContain()) {
					if(!targetString.contains(value)){
						return null;
					}
				}else if(ComparisionOperatorType.Equal.equals(operator_type)) {
					if(targetString.equals(value)){
						return null;
					}
				}
				
				// try to compare
				try{
					// When both sides parse as longs the comparison is numeric, so "10"
					// GreatorThan "9" passes. Otherwise the strings are compared
					// lexicographically, and the same pair would fail.
					final long longValue = Long.parseLong(targetString);
					final long expectValue = Long.parseLong(value);
					switch(operator_type){
						case GreatorThan: 
							if(longValue  >  expectValue ){ return null;} break;
						case GreatorEqual:
							if(longValue  >=  expectValue ){ return null;} break;
						case LessThan: if(longValue  < expectValue ){ return null;} break;
						case LessEqual: if(longValue  <= expectValue ){ return null;} break;
						default:
					}			
				}catch(final NumberFormatException e){
					// not numeric, compare as strings
					final int cmp = targetString.compareTo(value); 
					switch(operator_type){
						case GreatorThan:  if(cmp > 0 ){ return null;} break;
						case GreatorEqual: if(cmp >= 0){ return null;} break;
						case LessThan: if(cmp < 0){ return null;} break;
						case LessEqual: if(cmp <= 0){ return null;} break;
						default:
					}
				}
				return String.format("[%s]EXPECT kind[%s] %s %s   , but was not..." ,operator_type.getTypeString(),type, value, targetString);
			}
		}catch(final Exception e){
			return e.getMessage();
		}
	}
	
	/**
	 * Returns the row number as written, counting from 1, from either form. It returns null when
	 * neither pattern matches or when the digits overflow an int.
	 */
	public Integer getExpectedRow() {
		try{
			Matcher mR1C1 = P_r1c1.matcher(rowcol);
			if(mR1C1.find()){
				// for row:col
				return Integer.parseInt(mR1C1.group(1));
			}else{
				Matcher m = P.matcher(rowcol);
				if(m.find()){
					return Integer.parseInt(m.group(1));
				}
			}
		}catch(final NumberFormatException e){
			return null;
		}
		return null;
	}
	
	/**
	 * Only the row:col form yields a column, parsed as an integer. The row/col form, or column
	 * text that is not numeric, gives null.
	 */
	public Integer getExpectedCol() {
		try{
			Matcher mR1C1 = P_r1c1.matcher(rowcol);
			if(mR1C1.find()){
				// for row:col
				return Integer.parseInt(mR1C1.group(2));
			}
		}catch(final NumberFormatException e){
			return null;
		}
		return null;
	}
	
	
	
	
}
