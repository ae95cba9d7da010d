package hiro.yoshioka.util;

import hiro.yoshioka.sdh.BindObject;
import hiro.yoshioka.sdh.DatabaseType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.CharBuffer;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SQLUtil {
	
	private static final Log fLogger = LogFactory.getLog(SQLUtil.class);
	
	/** VARCHAR(4000) */
	public static final String VARCHAR_4000 = "VARCHAR(4000)";
	/** VARCHAR2(4000) */
	public static final String VARCHAR2_4000 = "VARCHAR2(4000)";
	
	/** yyyy-MM-dd HH:mm:ss */
	public static final String FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

	public static final Object BIGINT_TO_NUMBER = "NUMBER(19)";
	
	/**
	 * yyyy?MM?dd
	 */
	public static final Pattern FORMAT_DATE = Pattern.compile("(\\d\\d\\d\\d).(\\d\\d).(\\d\\d)");
	
	/**
	 * FORMAT_TIMESTAMP
	 *  
	 *  <pre>
		group(1) : yyyy
		group(2) : MM
		group(3) : dd
		group(5) : HH:mm:ss
		group(6) : HH
		group(7) : mm
		group(8) : ss
		group(10): fraction
		group(11): tz
		</pre>		
	 */
	public static final Pattern FORMAT_TIMESTAMP = Pattern.compile("(\\d\\d\\d\\d).(\\d\\d).(\\d\\d)( +((\\d?\\d):(\\d?\\d):(\\d?\\d))([.](\\d+))?)?( [A-Z]+[0-9])?");
	
	/**
	 * FORMAT_TIME
	 * 
		<pre>
		group(1) : HH
		group(2) : mm
		group(3) : ss
		</pre>        
	 */
	public static final Pattern FORMAT_TIME = Pattern.compile("(\\d?\\d):(\\d?\\d):(\\d?\\d)");

	/**
	 * get time of String.
	 * 
	 * <pre>
	 * format: HH:mm:ss, SYSDATE or NOW
	 * </pre>
	 * 
	 * @param value string
	 * @return Time
	 */
	public static Time getTime(String value) {
		Matcher m = FORMAT_TIME.matcher(value);

        if (m.matches()) {
        	return Time.valueOf(value);
        } else if ("SYSDATE".equalsIgnoreCase(value) || "NOW".equalsIgnoreCase(value)) {
        	// current time
        	return new Time(System.currentTimeMillis());
		}
        
        return null;
	}
	
	/**
	 * getBoolean
	 * 
	 * @param str String
	 * @return null if empty; false if the first character is '0', 'f', 'F', '\u00d7' or '-'; otherwise true.
	 */
	public static Boolean getBoolean(String str) {
		if (StringUtil.isEmpty(str)) {
			return null;
		}
		
		char c = str.charAt(0);
		
		// '\327' is the octal escape for the same U+00D7 character listed in the javadoc.
		if (c == '0' || c == 'f' || c == 'F' || c == '\327' || c == '-') {
			return Boolean.FALSE;
		}
		
		return Boolean.TRUE;
	}
	
	/**
	 * get String from column of index value.
	 * @param st CallableStatement
	 * @param idx index
	 * @param type type
	 * @return String of ResultSet.
	 * @throws SQLException exception
	 */
	public static String getStringUsingType(CallableStatement st, int idx, SQLDataType type) throws SQLException {
		// A null NUMERIC or DECIMAL comes back as an empty string, but a null DATE or TIMESTAMP
		// comes back as null.
		switch (type) {
			// return BigDecimal object.
			case NUMERIC:
			case DECIMAL:
				BigDecimal decimal = st.getBigDecimal(idx);
				if (decimal == null) {
					return "";
				}
				// toPlainString avoids exponent notation, e.g. 1E+3 is returned as "1000".
				return decimal.toPlainString();
			
			case DATE: {
				Timestamp tt = st.getTimestamp(idx);
				if (tt == null) {
					return null;
				}
				
				return String.format("%tF", new Date(tt.getTime()));
			}
			
			case TIMESTAMP: {
				Timestamp t = st.getTimestamp(idx);
				if (t == null) {
					return null;
				}
				
				Date dd = new Date(t.getTime());
				// %<tT reuses the same argument for HH:mm:ss. Fractional seconds are dropped.
				return String.format("%tF %<tT", dd);
			}
				
			default:
				return st.getString(idx);
		}
	}
	
	/**
	 * get Integer from input object value.
	 * @param value Object
	 * @return Integer
	 */
	public static Integer getInteger(Object value) {
		if (fLogger.isTraceEnabled()) {
			fLogger.trace("value[" + value + "]");
		}
		if (value == null) {
			return null;
		} else if (value instanceof String) {
			String vstr = (String)value;
			if (vstr.length() == 0) {
				return null;
			} 
			
			// A non-numeric or padded string throws NumberFormatException instead of returning
			// null.
			return new Integer(vstr);
		} else if (value instanceof Number) {
			Number num = (Number)value;
		
			// intValue truncates and wraps, e.g. 3.9 gives 3 and 2147483648L gives -2147483648.
			return num.intValue();
		}
		
		return null;
	}

	/**
	 * Short
	 * @param value value
	 * @return Short
	 */
	public static Short getShort(Object value) {
		if (value == null) {
			return null;
		} else if (value instanceof String) {
			String vstr = (String)value;
			if (vstr.length() == 0) {
				return null;
			} 
			
			return new Short(vstr);
		} else if (value instanceof Number) {
			Number num = (Number)value;
		
			// shortValue wraps on overflow, e.g. 40000 gives -25536.
			return num.shortValue();
		}
		
		return null;
	}

	/**
	 * BigDecimal
	 * @param value value
	 * @return BigDecimal
	 */
	public static BigDecimal getBigDecimal(String value) {
		if (fLogger.isTraceEnabled()) {
			fLogger.trace("value[" + value + "]");
		}
		if (value.length() == 0) {
			return null;
		}
		// Only the empty string maps to null; blank or non-numeric text throws
		// NumberFormatException.
		return new BigDecimal(value);
	}

	/**
	 * get Date of java.util.Date from input object value.
	 * @param o Object
	 * @return Date of java.util
	 */
	public static Date getDateOfUtil(Object o) {
		if (o == null) {
			return null;
		} else if (o instanceof String) {
			String os = (String)o;
			java.sql.Date d = getDate(os);
			return d == null ? null : new Date(d.getTime());
		} else if (o instanceof Long) {
			Long l = (Long)o;
			
			// A Long of 0 is treated as "no value" and returns null rather than the epoch.
			if (l == 0L) {
				return null;
			}
			
			return new Date(l);
		} else if (o instanceof Date) {
			return (Date)o;
		}

		return null;
	}

	/**
	 * get Date of java.sql.Date from input object value.
	 * @param value Object
	 * @return Date of java.sql
	 */
	public static java.sql.Date getDateOfSql(Object value) {
		if (value == null) {
			return null;
		} else if (value instanceof String) {
			String os = (String)value;
			return SQLUtil.getDate(os);
		} else if (value instanceof Long) {
			Long l = (Long)value;
			// A Long of 0 is treated as "no value" and returns null rather than the epoch.
			if (l == 0L) {
				return null;
			}
			
			return new java.sql.Date(l);
		} else if (value instanceof Date) {
			return new java.sql.Date(((Date)value).getTime());
		}

		return null;
	}
	
	/**
	 * get Date of java.sql.Date from input string value.
	 * @param value String
	 * @return Date of java.sql
	 */
	public static java.sql.Date getDate(String value) {
		return getDate(value, true);
	}
	
	/**
	 * get Date of java.sql.Date from input string value.
	 * @param value String
	 * @param ignoreHHMMSS boolean
	 * @return Date of java.sql
	 */
	public static java.sql.Date getDate(String value, boolean ignoreHHMMSS) {
		if (fLogger.isTraceEnabled()) {
			fLogger.trace("value[" + value + "]");
		}
		
		String dateVal;
		
		// strip the 'T' separator and the timezone offset
		value = value.replaceAll("(?<=\\d)T", " ").replaceAll("\\+[0-9]+", "");
		
		if (ignoreHHMMSS) {
			// remove HH:mm:ss(.nnn)
			value = value.replaceAll("\\s*\\d+:\\d+:\\d+(\\.[0-9]+)?\\s*", "");
	
			if (value.length() == 0) {
				if (fLogger.isTraceEnabled()) {
					fLogger.trace("value length=0 and return null..");
				}

				return null;
			}
			// SYSDATE and NOW skip the format checks and fall through to the current date below.
			if (!value.equalsIgnoreCase("SYSDATE") && !"NOW".equalsIgnoreCase(value)) {
				// Two numbers are read as month and day, and the current year is put in front,
				// e.g. "3/7" becomes "<year>-3-7".
				if (value.matches("\\d+[ -/]+\\d+")) {
					int year = GregorianCalendar.getInstance().get(GregorianCalendar.YEAR);
					
					// mm/dd or mm-dd or mm dd or mm--dd, add the current year
					dateVal = value.replaceAll("(\\d+)[ -/]+(\\d+)", year + "-$1-$2");
					if (fLogger.isTraceEnabled()) {
						fLogger.trace(dateVal);
					}
					return java.sql.Date.valueOf(dateVal);
				} else if (value.matches("\\d+[ -/]+\\d+[ -/]+\\d+")) {
					// yyyy-mm-dd
					dateVal = value.replaceAll("(\\d+)[ -/]+(\\d+)[ -/]+(\\d+)", "$1-$2-$3");
					if (fLogger.isTraceEnabled()) {
						fLogger.trace(dateVal);
					}
					return java.sql.Date.valueOf(dateVal);
				} else if (value.matches("(\\d{4})(\\d{2})(\\d{2})")) {
					// yyyyMMdd
					dateVal = value.replaceAll("(\\d{4})(\\d{2})(\\d{2})", "$1-$2-$3");
					if (fLogger.isTraceEnabled()) {
						fLogger.trace(dateVal);
					}
					return java.sql.Date.valueOf(dateVal);
				} else {
					if (fLogger.isWarnEnabled()) {
						fLogger.warn("no matches Date format[" + value + "]");
					}
					return null;
				}
			} 
			
			if (fLogger.isTraceEnabled()) {
				fLogger.trace("value is SYSDATE and return currentTimeStamp");
			}
			// current date
			return new java.sql.Date(System.currentTimeMillis());
		}

		// With ignoreHHMMSS false, the result keeps the full millisecond value of the parsed
		// timestamp, including the time of day.
		return new java.sql.Date(getTimeStamp(value).getTime());
	}
	
	/**
	 * get time of String.
	 * 
	 * <pre>
	 * last format: yyyy-MM-dd HH:mm:ss.nnnnnnnnn
	 * </pre>
	 * 
	 * @param target String
	 * @return Timestamp
	 */
	public static Timestamp getTimeStamp(String target) {
		if (target == null || target.length() == 0) {
			return null;
		} else if (target.equalsIgnoreCase("SYSDATE") || "NOW".equalsIgnoreCase(target)) {
			return new Timestamp(System.currentTimeMillis());
		}
		
		// Defaults are today's date at midnight. A time-only input keeps today's date, and a
		// string that matches no branch still yields today's midnight rather than null.
		Calendar cal = GregorianCalendar.getInstance();
		
		int year = cal.get(GregorianCalendar.YEAR);
		int month = cal.get(GregorianCalendar.MONTH) + 1;
		int day = cal.get(GregorianCalendar.DATE);
		
		int hour = 0;
		int min = 0;
		int sec = 0;
		String nano = "0";
		
		// The month/day form is tested before FORMAT_TIMESTAMP, which needs a four-digit year.
		// Input like "3/7", "3-7" or "3 7" keeps the current year and midnight.
		if (target.matches("\\d+[ -/]+\\d+")) {
			// mm/dd or mm-dd or mm dd or mm--dd
			String[] v = target.split("[ -/]+");
			month = Integer.parseInt(v[0]);
			day = Integer.parseInt(v[1]);
		} else if (target.matches("(\\d{4})(\\d{2})(\\d{2})")) {
			year = Integer.parseInt(target.substring(0, 4));
			month = Integer.parseInt(target.substring(4, 6));
			day = Integer.parseInt(target.substring(6, 8));
		} else {
			Matcher m = FORMAT_TIMESTAMP.matcher(target);

            // The "." in FORMAT_TIMESTAMP matches any single character, so "-", "/" or another
            // separator between year, month and day is accepted. Group 11 must match for a
            // trailing zone, but its value is never used.
            if (m.matches()) {
            	year = Integer.parseInt(m.group(1));
        		month = Integer.parseInt(m.group(2));
        		day = Integer.parseInt(m.group(3));
        		// Group 5 is null when there is no time part, so hour, minute and second stay 0.
        		if (m.group(5) != null) {
        			hour = Integer.parseInt(m.group(6));
        			min = Integer.parseInt(m.group(7));
        			sec = Integer.parseInt(m.group(8));
        		}
        		if (m.group(10) != null) {
        			nano = m.group(10);
        		}
    		} else {
            	// for HH:mm:ss

    			m = FORMAT_TIME.matcher(target);
                if (m.matches()) {
        			hour = Integer.parseInt(m.group(1));
        			min = Integer.parseInt(m.group(2));
        			sec = Integer.parseInt(m.group(3));
        		}
            }
		}
		
		// %-9s pads the fraction on the right rather than with leading zeros, so the digits keep
		// their place value: fraction "25" is written as "25" plus seven spaces and read as 0.25
		// seconds, not 25 nanoseconds. Month, day and time fields are zero-padded to two digits,
		// so 3 becomes "03".
		String s = String.format("%d-%02d-%02d %02d:%02d:%02d.%-9s",
			year, month, day, hour, min, sec, nano);
		return Timestamp.valueOf(s);
	}
	
	/**
	 * set bind value to statement.
	 * @param st PreparedStatement
	 * @param idx index
	 * @param o BindObject
	 * @throws SQLException exception
	 */
	public static void setBinds(PreparedStatement st, int idx, BindObject o) 
		throws SQLException {
		if (o.target == null) {
			if (fLogger.isTraceEnabled()) {
				fLogger.info(idx + " : setNull[" + o + "]");
			}
			// A null target is bound as a typed null, using the type code of o.type.
			st.setNull(idx, o.type.getType());
			return;
		}

		// Each case casts target to one exact class, so the caller must already have converted it:
		// SMALLINT needs Short, INTEGER needs Integer, BIGINT needs BigDecimal. Any other class
		// throws ClassCastException.
		switch (o.type) {
			case SMALLINT:
				if (fLogger.isTraceEnabled()) {
					fLogger.trace(idx + " : setShort[" + o + "]");
				}
				st.setShort(idx, (Short)o.target);
				break;
	
			case INTEGER:
				if (fLogger.isTraceEnabled()) {
					fLogger.trace(idx + " : setInt[" + o + "]");
				}
				st.setInt(idx, (Integer)o.target);
				break;
	
			case BIGINT:
				if (fLogger.isTraceEnabled()) {
					fLogger.trace(idx + " : setBigDecimal[" + o + "]");
				}
				st.setBigDecimal(idx, (BigDecimal)o.target);
				break;
				
			case FLOAT:
			case REAL:
			case DOUBLE:
			case NUMERIC:
			case DECIMAL:			
				if (fLogger.isTraceEnabled()) {
					fLogger.trace(idx + " : setBigDecimal[" + o + "]");
				}

				st.setBigDecimal(idx, (BigDecimal)o.target);
				break;
	
			case CHAR:
			case VARCHAR:
			case LONGVARCHAR:
			case NCHAR:
			case NVARCHAR:
			case LONGNVARCHAR:
				if (fLogger.isTraceEnabled()) {
					fLogger.trace(idx + " : setString[" + o + "]");
				}
				st.setString(idx, (String)o.target);
				break;
	
			case DATE:
				if (fLogger.isTraceEnabled()) {
					fLogger.trace(idx + " : setDate[" + o + "]");
				}
				st.setDate(idx, (java.sql.Date)o.target);
				break;
	
			case TIME:
				if (fLogger.isTraceEnabled()) {
					fLogger.trace(idx + " : setTime[" + o + "]");
				}
				st.setTime(idx, (Time)o.target);
				break;
	
			case TIMESTAMP:
				if (fLogger.isTraceEnabled()) {
					fLogger.trace(idx + " : setTimeStamp[" + o + "]");
				}
				st.setTimestamp(idx, (Timestamp)o.target);
				break;
				
			case BIT:
			case BOOLEAN:		
				if (fLogger.isTraceEnabled()) {
					fLogger.trace(idx + " : setBoolean[" + o + "]");
				}
				st.setBoolean(idx, (Boolean)o.target);
				break;
				
			default:
				if (fLogger.isTraceEnabled()) {
					fLogger.trace(idx + " : setString[" + o + "]");
				}
				st.setString(idx, (String)o.target);
	
		}
	}
	 
	
	/**
	 * cast target.
	 * @param input input
	 * @param dataType dataType
	 * @return Object
	 */
	public static Object cnv(String input, SQLDataType dataType) {
		// INTEGER and FLOAT also yield BigDecimal. Types not listed, such as SMALLINT, BIGINT or
		// LONGVARCHAR, yield null.
		switch(dataType) {
			case INTEGER:
			case FLOAT:
			case NUMERIC:
			case DECIMAL:
				return getBigDecimal(input);
			case CHAR:
			case VARCHAR:
			case NCHAR:
			case NVARCHAR:
				return input;
			case DATE:
				return getDate(input);
			case TIME:
				return getTime(input);
			case TIMESTAMP:
				return getTimeStamp(input);
			default:
				return null;
		}
	}

	/**
	 * bind string.
	 * @param mappingFrom databases
	 * @param mappingTo databases
	 * @param st PreparedStatement
	 * @param idx index
	 * @param all_rs ResultSet
	 * @param dataType SQLDataType
	 * @throws SQLException exception
	 */
	public static void setBindString(DatabaseType mappingFrom, DatabaseType mappingTo, PreparedStatement st, int idx, ResultSet all_rs, SQLDataType dataType) throws SQLException {
		Object o = null;
		// The value is read from column idx of the current row and bound to parameter idx, so the
		// source query and the target statement must list their columns in the same order.
		switch (dataType) {
		
		case TINYINT:   /** TINYINT */
		case SMALLINT:  /** SMALLINT */
		case INTEGER:   /** INTEGER */
		case BIGINT:	/** BIGINT */
		case NUMERIC:	/** NUMERIC */
		case DECIMAL:	/** DECIMAL */
			st.setObject(idx, all_rs.getObject(idx), dataType.getType());
			break;
			
		case FLOAT:	    /** FLOAT */
		case REAL:      /** REAL */
		case DOUBLE:    /** DOUBLE */
			st.setObject(idx, all_rs.getObject(idx), dataType.getType());
			break;
			
		case CHAR:      /** CHAR */
		case VARCHAR:   /** VARCHAR */
		case LONGVARCHAR:/** LONGVARCHAR */
		case NCHAR:      /** NCHAR */
		case NVARCHAR:   /** NVARCHAR */
		case LONGNVARCHAR:/** LONGNVARCHAR */
			st.setString(idx, all_rs.getString(idx));
			break;
			
		case CLOB:      /** CLOB */
		case NCLOB:		/** NCLOB */
			Clob clob = all_rs.getClob(idx);
			if (clob == null) {
				st.setNull(idx, Types.VARCHAR);
				break;
			}
			
			Reader reader = clob.getCharacterStream();
			// The heap buffer is array-backed, so buf.array() holds what read() just filled from
			// offset 0. clear() resets the position before each reuse, and the loop stops when
			// read returns -1.
			CharBuffer buf = CharBuffer.allocate(1024);
			
			StringWriter out = new StringWriter();
			
			int n = 0;
			try (reader) {
				while ((n = reader.read(buf)) >= 0) {
					out.write(buf.array(), 0, n);
					buf.clear();
				}
			} catch (IOException e) {
				throw new SQLException(e);
			}
			
			// The whole CLOB is buffered in memory and bound as a single string.
			st.setString(idx, out.toString());
			
			break;
			
		case DATE:      /** DATE */
			st.setDate(idx, all_rs.getDate(idx));
			
			break;
			
		case TIME:      /** TIME */
			st.setTime(idx, all_rs.getTime(idx));
			
			break;
			
		case TIMESTAMP: /** TIMESTAMP */
			st.setTimestamp(idx, all_rs.getTimestamp(idx));
			
			break;

		case BINARY:	/** BINARY */
		case BLOB:		/** BLOB */
			// getObject is checked first so that SQL NULL binds as a typed VARBINARY null instead
			// of going through setBytes.
			o = all_rs.getObject(idx);
			if (o == null) {
				st.setNull(idx, Types.VARBINARY);
				break;
			}
			st.setBytes(idx, all_rs.getBytes(idx));
			break;
			
		case VARBINARY:	/** VARBINARY */
		case LONGVARBINARY:/** LONGVARBINARY */
			o = all_rs.getObject(idx);
			if (o == null) {
				st.setNull(idx, Types.VARBINARY);
				break;
			}
			// ORACLE, MS_SQLSERVER and SQLITE targets get a byte array. Every other target gets
			// the value as a stream.
			switch (mappingTo) {
			case ORACLE:
			case MS_SQLSERVER:
			case SQLITE:
				st.setBytes(idx, all_rs.getBytes(idx));
				break;
			default:
				st.setBinaryStream(idx, all_rs.getBinaryStream(idx));
			}
			break;
			
		case BIT:		/** BIT */
		case BOOLEAN:
			st.setBoolean(idx, all_rs.getBoolean(idx));
			
			break;
			
		case OTHER:	    /** OTHER */
		case JAVA_OBJECT:/** JAVA_OBJECT */
		case DISTINCT:  /** DISTINCT */
		case ARRAY:		/** ARRAY */
		case REF:		/** REF */
		case DATALINK:	/** DATALINK */
		case ROWID:		/** ROWID */
		case SQLXML:	/** SQLXML */
		case NULL:      /** NULL */
			st.setObject(idx, all_rs.getObject(idx), dataType.getType());
			break;
		case STRUCT:	/** STRUCT */
			st.setString(idx, all_rs.getString(idx));
			break;
			
		case BINARY_FLOAT:
			o = all_rs.getObject(idx);
			if (o == null) {
				st.setNull(idx, Types.FLOAT);
				break;
			}
			// BINARY_FLOAT and BINARY_DOUBLE are bound with the standard FLOAT and DOUBLE type
			// codes.
			st.setObject(idx, o, Types.FLOAT);
			break;
		case BINARY_DOUBLE:
			o = all_rs.getObject(idx);
			if (o == null) {
				st.setNull(idx, Types.DOUBLE);
				break;
			}
			st.setObject(idx, o, Types.DOUBLE);
			break;

		default:
			System.err.println("not seted[" + dataType + "]");
			break;
		}
		
	}

	/**
	 * get the maximum length of a column name.
	 * @param connection Connection
	 * @return length
	 */
	public static int getMaxColumnNameBytes(Connection connection) {
		try {
			if (connection == null) {
				return 30;
			}
			DatabaseMetaData meta = connection.getMetaData();
			if (meta == null) {
				return 30;
			}
			
			// Per JDBC, 0 means the limit is unknown or there is none. It is returned unchanged,
			// unlike the fallback of 30 used when there is no connection, no metadata or an
			// SQLException.
			return meta.getMaxColumnNameLength();
		} catch (SQLException e) {
			if (fLogger.isTraceEnabled()) {
				fLogger.trace("", e);
			}
		}

		return 30;
	}
	
	/**
	 * get Clob object.
	 *
	 * @param o Object
	 * @return Clob
	 */
	public static Clob getClobOfSql(Object o) {
		if (o == null) {
			return null;
		}
		
		// Any non-null argument must be a String, or a ClassCastException is thrown.
		return new MyClob((String)o);
	}
	
	/**
	 * read-only Clob backed by a String.
	 */
	static class MyClob implements Clob {

		String clobString;
		
		public MyClob(String clobString) {
			this.clobString = clobString;
		}
		
		@Override
		public void truncate(long len) throws SQLException {
			
		}

		@Override
		public int setString(long pos, String str, int offset, int len) throws SQLException {
			return 0;
		}

		@Override
		public int setString(long pos, String str) throws SQLException {
			return 0;
		}

		@Override
		public Writer setCharacterStream(long pos) throws SQLException {
			return null;
		}

		@Override
		public OutputStream setAsciiStream(long pos) throws SQLException {
			return null;
		}

		@Override
		public long position(Clob searchstr, long start) throws SQLException {
			return 0;
		}

		@Override
		public long position(String searchstr, long start) throws SQLException {
			return 0;
		}

		@Override
		public long length() throws SQLException {
			return clobString.length();
		}

		@Override
		public String getSubString(long pos, int length) throws SQLException {
			// JDBC counts positions from 1
			return clobString.substring((int)pos - 1, (int)(pos - 1 + length));
		}

		@Override
		public Reader getCharacterStream(long pos, long length) throws SQLException {
			return new StringReader(getSubString(pos, (int)length));
		}

		@Override
		public Reader getCharacterStream() throws SQLException {
			return new StringReader(clobString);
		}

		@Override
		public InputStream getAsciiStream() throws SQLException {
			return null;
		}

		@Override
		public void free() throws SQLException {
			
		}

	}

}
