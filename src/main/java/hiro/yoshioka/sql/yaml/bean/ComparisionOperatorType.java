/*
 * Lists the operators a result expectation can use, each with a short string form. A static table
 * records which operators apply to each ResultSetValidatorType. parseByString turns a stored
 * operator string back into a constant, and Expect.getOperatorType calls it on every use.
 */
package hiro.yoshioka.sql.yaml.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * a type indicates the necessary comparator in result set validation.
 * 
 */
public enum ComparisionOperatorType {
	
	None("-"),
	/** compare with eq. */	Equal("eq"),
	/** compare with gt. */	GreatorThan("gt"),
	/** compare with ge. */ GreatorEqual("ge"), 
	/** compare with lt. */	LessThan("lt"),
	/** compare with le. */ LessEqual("le"),
	Contain("contain"),
	NotContain("not contain");
	
	
	/**
	 * Holds the short form that Case.dump writes and that parseByString matches, such as "ge" for
	 * GreatorEqual.
	 */
	private String typeString;
	private ComparisionOperatorType(final String typeString){
		this.typeString = typeString;
	}
	
	public String getTypeString(){
		return this.typeString;
	}
	
	
	/**
	 * A LinkedHashMap keeps insertion order, so callers of get receive the lists in the order the
	 * static block registered them.
	 */
	private static final Map<ResultSetValidatorType, List<ComparisionOperatorType>> vMap = new LinkedHashMap<ResultSetValidatorType, List<ComparisionOperatorType>>();
	
	
	public static final String STR_TYPE_CONTAIN = "contain";
	
	public static final String STR_TYPE_NOT_CONTAIN = "not contain";
	
	static {
		// Count gets the ordering operators but not Contain or NotContain. Cell gets all of them,
		// and None gets only None.
		List<ComparisionOperatorType> list = new ArrayList<ComparisionOperatorType>();
		list.add(None);
		list.add(Equal);
		list.add(LessThan);
		list.add(LessEqual);
		list.add(GreatorThan);
		list.add(GreatorEqual);
		vMap.put(ResultSetValidatorType.Count,list);
		
		list = new ArrayList<ComparisionOperatorType>();
		list.add(None);
		list.add(Equal);
		list.add(Contain);
		list.add(NotContain);
		list.add(LessThan);
		list.add(LessEqual);
		list.add(GreatorThan);
		list.add(GreatorEqual);
		vMap.put(ResultSetValidatorType.Cell,list);
		
		list = new ArrayList<ComparisionOperatorType>();
		list.add(None);
		vMap.put(ResultSetValidatorType.None,list);
	}
	
	/**
	 * get the available operators
	 * @param vType
	 * @return
	 */
	public static final List<ComparisionOperatorType> get(final ResultSetValidatorType vType){
		// Returns the list that the static block registered for vType; a null type gives null.
		return vMap.get(vType);
	}
	
	
	public boolean isEqual(){
		return ComparisionOperatorType.Equal.equals(this);
	}
	public boolean isContain(){
		return ComparisionOperatorType.Contain.equals(this);
	}
	public boolean isNotContain(){
		return ComparisionOperatorType.NotContain.equals(this);
	}
	
	public static final ComparisionOperatorType parseByString(final String typeString){
		System.out.println("parseeeeee:" +typeString);
		// Tries each constant in declaration order and matches either its exact enum name or its
		// short form, case-sensitively, so both "GreatorEqual" and "ge" give GreatorEqual. The
		// symbol aliases are checked only after that. Any other string, including null, gives
		// None.
		for ( ComparisionOperatorType t : ComparisionOperatorType.values()){
			if(t.name().equals(typeString)){ 
				return t;
			} else if (t.typeString.equals(typeString)){
				return t;
			}
		}
		if("==".equals(typeString)){
			return ComparisionOperatorType.Equal;
		}
		if("<".equals(typeString)){
			return ComparisionOperatorType.GreatorThan;
		}
		if("<=".equals(typeString)){
			return ComparisionOperatorType.GreatorEqual;
		}
		if(">".equals(typeString)){
			return ComparisionOperatorType.LessThan;
		}
		if(">=".equals(typeString)){
			return ComparisionOperatorType.LessEqual;
		}
		
		
		return ComparisionOperatorType.None;
	}
}
