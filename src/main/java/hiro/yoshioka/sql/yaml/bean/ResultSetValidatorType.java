/*
 * The kind of check a ResultExpect performs (none, a row count, or a single cell value), each
 * paired with a display message.
 */
package hiro.yoshioka.sql.yaml.bean;

public enum ResultSetValidatorType {
	
	/**NOP*/     None("none"),
	/**count*/	Count("count"),
	/**cell*/	Cell("cell value");
	
	private String message;
	private ResultSetValidatorType(final String message){
		this.message = message;
	}
	
	/**
	 * parse by name or message
	 * @param typeString 
	 * @return
	 */
	public static ResultSetValidatorType parse(final String typeString){
		// Matches the enum name or the message case-sensitively, so "Cell" and "cell value" both
		// give Cell. Null or any other string gives None, which hasResultExpect treats as no
		// expectation.
		for(final ResultSetValidatorType t : ResultSetValidatorType.values()){
			if(t.name().equals(typeString)){
				return t;
			}else if(t.getMessage().equals(typeString)){
				return t;
			}
		}
		return ResultSetValidatorType.None;
	}

	public String getMessage(){
		return this.message;
	}
	
	public boolean isNone(){
		return ResultSetValidatorType.None.equals(this);
	}
	
	public boolean isCount(){
		return ResultSetValidatorType.Count.equals(this);
	}
	
	public boolean isCell(){
		return ResultSetValidatorType.Cell.equals(this);
	}

}
