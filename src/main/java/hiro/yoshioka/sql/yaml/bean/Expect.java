/*
 * A base expectation made of a comparison operator kept as a string, an expected value, and a flag
 * that chooses numeric or text comparison. validate checks one result string against these and
 * returns null on success or a message describing the mismatch. ResultExpect extends this class
 * with lookups into a result set.
 */
package hiro.yoshioka.sql.yaml.bean;

import hiro.yoshioka.util.StringUtil;

import java.math.BigDecimal;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Expect {
	Log fLogger = LogFactory.getLog(getClass());
	
	/**
	 * Holds either a short form or an enum name, and getOperatorType parses it again on each call.
	 * The initializer sets it to the short form of None.
	 */
	protected String operator;
	
	{
		operator = ComparisionOperatorType.None.getTypeString();
	}
	
	protected String value;
	
	protected boolean numericFlg;
	
	public String getValue() {
		return this.value;
	}
	
	
	public void setValue(final String value) {
		this.value = value;
	}
	
	public boolean isNumericFlg() {
		return this.numericFlg;
	}
	
	public void setNumericFlg(final boolean is_numeric) {
		this.numericFlg = is_numeric;
	}
	
	public ComparisionOperatorType getOperatorType() {
		
		return ComparisionOperatorType.parseByString(operator);
	}
	
	/**
	 * Stores the enum name rather than the short form; parseByString accepts both.
	 */
	public void setOperator_type(final ComparisionOperatorType operator_type) {
		this.operator = operator_type.name();
	}
	
	/**
	 * validate the result string.
	 * @param resultString
	 * @return if not match then return the details. else total match then return null.
	 */
	public String validate(final String resultString) {
		// Equal is checked first and always compares text, whatever numericFlg says, so an
		// expected "1.0" against a result of "1" fails even in numeric mode.
		final String nvlResultString = StringUtil.nvl(resultString);
		final ComparisionOperatorType operator_type = this.getOperatorType();
		if(operator_type.isEqual()){
			// try to match as perfect.
			if(StringUtil.nvl(this.value).equals(nvlResultString)){
				return null;
			}else{
				return String.format("[%s]EXPECT [%s] , BUT WAS [%s]" , this.getOperatorType() , this.value ,  nvlResultString );
			}
		}
		
		// In numeric mode both sides are parsed as BigDecimal, whose compareTo ignores scale, so a
		// result "1.0" with GreatorEqual "1" passes. A value that fails to parse comes back as a
		// message instead of being thrown. Contain and NotContain are rejected with a message.
		if(this.numericFlg){
			if(operator_type.isContain() || operator_type.isNotContain()){
				if(fLogger.isTraceEnabled()){
					fLogger.trace("validate type[" + operator_type.getTypeString()  + "] CAN'T VALIDATION RETURN[TRUE]");
				}
				return "contain or not-contain use only Numeric column-type";
			}else{
				final BigDecimal me;
				final BigDecimal target ;
				try{
					me = new BigDecimal(this.value);
					target = new BigDecimal(nvlResultString);
				}catch(final Exception e){
					fLogger.info("This value[" +  this.value+ "]");
					fLogger.info("Target value[" +  nvlResultString + "]");
					e.printStackTrace();
					return "exception occured:" + e.getMessage();
				}
				// cmp compares the result with the expectation, so GreatorThan passes when the
				// result is the larger value.
				final int cmp = target.compareTo(me);
				
				switch(operator_type){
					case GreatorThan: if(cmp > 0 ){ return null;} break;
					case GreatorEqual: if(cmp >= 0){ return null;} break;
					case LessThan: if(cmp < 0){ return null;} break;
					case LessEqual: if(cmp <= 0){ return null;} break;
					default:
				}
				return String.format("[%s]EXPECT %s %s  , but was not..." ,operator_type.getTypeString(),
						me.toPlainString(),target.toPlainString()
						);
				
			}	
		}else {
			// treat as a string
			final String me =StringUtil.nvl(this.value);
			final String target = nvlResultString;
			// Text comparison is lexicographic, so with GreatorThan an expected "9" against a
			// result of "10" fails, because '1' sorts before '9'.
			final int cmp = target.compareTo(me);
			System.out.println("me/tar/res=" + me + "/" + target + "/" + cmp);
			switch(operator_type){
				case GreatorThan: if(cmp > 0 ){ return null;} break;
				case GreatorEqual: if(cmp >= 0){ return null;} break;
				case LessThan: if(cmp < 0){ return null;} break;
				case LessEqual: if(cmp <= 0){ return null;} break;
				case Contain:   if(target.indexOf(me) >= 0){ return null;} break;
				case NotContain: if(target.indexOf(me) < 0){ return null;} break;
				// None, and any operator without a case here, falls through to the failure
				// message.
				default:
			}
			
			return String.format("[%s]EXPECT %s %s  , but was not..." ,operator_type.getTypeString(),
						me,target
						);
		}
	}
	
	public void setOperator(final String operator) {
		this.operator = operator;
	}
	
	public String getOperator() {
		return this.operator;
	}
	@Override
	public String toString(){
		return String.format("Expect [%s] %s numericType[%b]", this.getValue() , this.getOperatorType(), this.numericFlg);
	}
}
