/*
 * Maps SQL type spellings and java.sql.Types codes onto one set of constants, so column metadata
 * read either as a code or as a type-name string resolves to the same constant. The two parse
 * methods do the lookup and fall back to UNKNOWN after printing to standard error. Predicate
 * methods and the static category lists then group constants as numeric, string, binary or
 * date/time, and getGoogleDataType folds that grouping into a GoogleDataType.
 */
package hiro.yoshioka.util;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

public enum SQLDataType {

    TINYINT("TINYINT", Types.TINYINT),

    SMALLINT("SMALLINT", Types.SMALLINT),

    INTEGER("INTEGER", Types.INTEGER),

    BIGINT("BIGINT", Types.BIGINT),

    FLOAT("FLOAT", Types.FLOAT),

    REAL("REAL", Types.REAL),

    DOUBLE("DOUBLE", Types.DOUBLE),

    NUMERIC("NUMERIC", Types.NUMERIC),

    DECIMAL("DECIMAL", Types.DECIMAL),

    CHAR("CHAR", Types.CHAR),

    VARCHAR("VARCHAR", Types.VARCHAR),

    LONGVARCHAR("LONGVARCHAR", Types.LONGVARCHAR),

    /**
     * Shares Types.VARCHAR with VARCHAR, which is declared first, so parse(int) returns VARCHAR
     * and this constant is reached only through parse(String).
     */
    CHARACTER_VARYING("CHARACTER VARYING", Types.VARCHAR),

    NCHAR("NCHAR", Types.NCHAR),

    NVARCHAR("NVARCHAR", Types.NVARCHAR),

    LONGNVARCHAR("LONGNVARCHAR", Types.LONGNVARCHAR),

    CLOB("CLOB", Types.CLOB),

    NCLOB("NCLOB", Types.NCLOB),

    DATE("DATE", Types.DATE),

    TIME("TIME", Types.TIME),

    /**
     * Shares Types.TIME with TIME, so only parse(String) yields it.
     */
    TIME_WITHOUT_TIME_ZONE("TIME WITHOUT TIME ZONE", Types.TIME),

    TIMESTAMP("TIMESTAMP", Types.TIMESTAMP),

    BINARY("BINARY", Types.BINARY),

    VARBINARY("VARBINARY", Types.VARBINARY),

    LONGVARBINARY("LONGVARBINARY", Types.LONGVARBINARY),

    BLOB("BLOB", Types.BLOB),

    BIT("BIT", Types.BIT),

    BOOLEAN("BOOLEAN", Types.BOOLEAN),


    OTHER("OTHER", Types.OTHER),

    JAVA_OBJECT("JAVA_OBJECT", Types.JAVA_OBJECT),

    DISTINCT("DISTINCT", Types.DISTINCT),

    STRUCT("STRUCT", Types.STRUCT),

    ARRAY("ARRAY", Types.ARRAY),

    REF("REF", Types.REF),

    DATALINK("DATALINK", Types.DATALINK),

    ROWID("ROWID", Types.ROWID),

    SQLXML("SQLXML", Types.SQLXML),

    NULL("NULL", Types.NULL),

    BINARY_FLOAT("BINARY_FLOAT", 100),

    BINARY_DOUBLE("BINARY_DOUBLE", 101),

    /**
     * MAP, UUID, TIMEUUID, INET and SET all carry -1, so parse(-1) returns MAP, the first of them
     * in declaration order.
     */
    MAP("MAP", -1),

    UUID("UUID", -1),

    TIMEUUID("TIMEUUID", -1),

    INET("INET", -1),

    SET("SET", -1),

    UNKNOWN("UNKNOWN", Integer.MAX_VALUE);


	/**
	 * These lists are filled in the static block below, which runs after every constant exists.
	 */
	public static final List<SQLDataType> DateOrTimeOrTimeStampTypeList = new ArrayList<SQLDataType>();

	public static final List<SQLDataType> DateOrTimeStampTypeList = new ArrayList<SQLDataType>();

	public static final List<SQLDataType> BinaryTypeList = new ArrayList<SQLDataType>();

	public static final List<SQLDataType> NumericsTypeList = new ArrayList<SQLDataType>();

	public static final List<SQLDataType> StringsTypeList = new ArrayList<SQLDataType>();


	static {

		DateOrTimeOrTimeStampTypeList.add(SQLDataType.DATE);
		DateOrTimeOrTimeStampTypeList.add(SQLDataType.TIME);
		DateOrTimeOrTimeStampTypeList.add(SQLDataType.TIMESTAMP);

		DateOrTimeStampTypeList.add(SQLDataType.DATE);
		DateOrTimeStampTypeList.add(SQLDataType.TIMESTAMP);


		BinaryTypeList.add(SQLDataType.BLOB);
		BinaryTypeList.add(SQLDataType.BINARY);
		BinaryTypeList.add(SQLDataType.VARBINARY);
		BinaryTypeList.add(SQLDataType.LONGVARBINARY);


		NumericsTypeList.add(SQLDataType.TINYINT);
		NumericsTypeList.add(SQLDataType.SMALLINT);
		NumericsTypeList.add(SQLDataType.INTEGER);
		NumericsTypeList.add(SQLDataType.BIGINT);
		NumericsTypeList.add(SQLDataType.FLOAT);
		NumericsTypeList.add(SQLDataType.REAL);
		NumericsTypeList.add(SQLDataType.DOUBLE);
		NumericsTypeList.add(SQLDataType.NUMERIC);
		NumericsTypeList.add(SQLDataType.DECIMAL);


		StringsTypeList.add(SQLDataType.CHAR);
		StringsTypeList.add(SQLDataType.VARCHAR);
		StringsTypeList.add(SQLDataType.LONGVARCHAR);
		StringsTypeList.add(SQLDataType.NCHAR);
		StringsTypeList.add(SQLDataType.NVARCHAR);
		StringsTypeList.add(SQLDataType.LONGNVARCHAR);
		StringsTypeList.add(SQLDataType.CLOB);
		StringsTypeList.add(SQLDataType.NCLOB);
	}


	/**
	 * The SQL spelling that parse(String) matches, which may contain spaces, unlike name().
	 */
	private String message;
    private int type;

    private SQLDataType(final String message, int type) {
        this.message = message;
        this.type = type;
    }

    /**
     * Scans in declaration order and returns the first constant with this code, so for a shared
     * code the earlier constant wins; an unmatched code prints to standard error and gives
     * UNKNOWN.
     */
    public static SQLDataType parse(int type) {
        for (SQLDataType dataType : values()) {
            if (dataType.type == type) {
                return dataType;
            }
        }
        System.err.println("SQLDataTypesNum#what is this type[" + type + "]");
        return UNKNOWN;
    }

    /**
     * Tries a case-insensitive match on message first, so "character varying" gives
     * CHARACTER_VARYING, then fixed aliases, then sized forms. A null argument passes the first
     * loop and then throws NullPointerException at toUpperCase.
     */
    public static SQLDataType parse(String message) {

        for (SQLDataType dataType : values()) {
            if (dataType.message.equalsIgnoreCase(message)) {
                return dataType;
            }
        }

        message = message.toUpperCase();

        if ("VARCHAR2".equals(message)) {
        	return VARCHAR;
        }
        else if (message.startsWith("NUMBER")) {
            return NUMERIC;
        }
        else if (message.equals("TEXT")) {
            return LONGVARCHAR;
        }
        else if (message.equals("INT")) {
            return INTEGER;
        }
        else if (message.equals("TIMESTAMP WITHOUT TIME ZONE")) {
        	return TIMESTAMP;
        }
        else {
            // sized forms such as "VARCHAR(20)"
            for (SQLDataType dataType : values()) {
                // Compares against name(), not message, so "VARCHAR(20)" gives VARCHAR, but
                // "CHARACTER VARYING(10)" matches no constant because name() uses an underscore.
                if (message.startsWith(dataType.name() + "(")) {
                    return dataType;
                }
            }
            System.err.println("what is this type[" + message + "]");
            return UNKNOWN;
        }
    }


    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }


	public boolean isBlob() {
		return  SQLDataType.BLOB.equals(this);
	}

	public boolean isBinary() {
		return  SQLDataType.BINARY.equals(this)          ||
				SQLDataType.VARBINARY.equals(this)       ||
				SQLDataType.LONGVARBINARY.equals(this);

	}

	/**
	 * Covers the same three constants as DateOrTimeOrTimeStampTypeList, so TIME_WITHOUT_TIME_ZONE
	 * returns false.
	 */
	public boolean isDateOrDateTimeOrTime() {

		switch(this) {
		case DATE :
		case TIME :
		case TIMESTAMP :
			return true;

		default:
			return false;
		}
	}

	public boolean isBit() {
		return SQLDataType.BIT.equals(this);
	}
	public boolean isBoolean() {
		return SQLDataType.BOOLEAN.equals(this);
	}
	public boolean isBitOrBoolean() {
		return  SQLDataType.BOOLEAN.equals(this)       ||
				SQLDataType.BIT.equals(this);
	}
	public boolean isDate() {
		return SQLDataType.DATE.equals(this);
	}
	public boolean isTime() {
		return SQLDataType.TIME.equals(this);
	}
	public boolean isTimeStamp() {
		return SQLDataType.TIMESTAMP.equals(this);
	}


	public boolean isNumerics() {

		// Membership in the list built in the static block: the integer, floating and decimal
		// constants, but not BINARY_FLOAT or BINARY_DOUBLE.
		return NumericsTypeList.contains(this);
	}

	public boolean isBigDecimal() {
		return SQLDataType.BIGINT.equals(this);
	}

	/**
	 * Matches the eight constants in StringsTypeList, so CHARACTER_VARYING returns false.
	 */
	public boolean isString() {

		switch(this) {

		case CHAR :
		case VARCHAR :
		case LONGVARCHAR :
		case NCHAR :
		case NVARCHAR :
		case LONGNVARCHAR :
		case CLOB :
		case NCLOB :
			return true;

		default:
			return false;
		}
	}

	/**
	 * Checks run in the order time, timestamp, date, bit or boolean, then numerics. Anything else
	 * falls through to STRING, including the binary types, UNKNOWN, TIME_WITHOUT_TIME_ZONE and
	 * CHARACTER_VARYING.
	 */
	public GoogleDataType getGoogleDataType() {

		if (this.isTime()) return GoogleDataType.TIME_OF_DAY;
		if (this.isTimeStamp()) return GoogleDataType.DATE_TIME;
		if (this.isDate()) return GoogleDataType.DATE;
		if (this.isBoolean() || this.isBit()) return GoogleDataType.BOOLEAN;
		if (this.isNumerics()) return GoogleDataType.NUMBER;

		return GoogleDataType.STRING;
	}
}
