package hiro.yoshioka.sql.yaml.bean;

/**
 * execute timing of a test entry; Entry.execute_timing holds the message (or the name).
 */
public enum ExecuteTimingType {

	/** default. */	ANY_TIME("any time");

	private String message;
	private ExecuteTimingType(final String message){
		this.message = message;
	}

	public String getMessage(){
		return this.message;
	}
}
