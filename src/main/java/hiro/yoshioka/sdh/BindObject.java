/*
 * Holds one bound value with its SQL type and an optional comparison operator, and tests candidate
 * values against it. The String constructor turns text into a typed value according to the column
 * type. The operator field is public and is set after construction. accept reads target, type and
 * operator: with no operator it tests plain equality, with an operator it handles null checks,
 * numeric comparisons through BigDecimal, and string comparisons with simple Like patterns.
 */
package hiro.yoshioka.sdh;

import hiro.yoshioka.util.SQLDataType;
import hiro.yoshioka.util.SQLUtil;

import java.math.BigDecimal;

public class BindObject {

	/**
	 * 変換したオブジェクト
	 */
	public Object target;

	/**
	 * SQLデータタイプ
	 */
	public SQLDataType type;

	/**
	 * Like等の演算子指定用
	 */
	public ConditionOperatorType operator;

	/**
	 * コンストラクタ
	 * 
	 * @param target
	 * @param type
	 */
	public BindObject(Object target, SQLDataType type) {
		this.target = target;
		this.type = type;
	}

	public BindObject(String targetString, SQLDataType columnType) {
		this.type = columnType;
		if (targetString == null) {
			target = null;
			return;
		}

		// A null column type makes this switch throw NullPointerException, so callers must pass a
		// type whenever the text is not null.
		switch (columnType) {
		case SMALLINT:
			target = SQLUtil.getShort(targetString);
			break;
		case INTEGER:
			target = SQLUtil.getInteger(targetString);
			break;
		case BIGINT:
		case FLOAT:
		case REAL:
		case DOUBLE:
		case NUMERIC:
		case DECIMAL:
			target = SQLUtil.getBigDecimal(targetString);
			break;
		case DATE:
			target = SQLUtil.getDate(targetString);
			break;
		case TIME:
			target = SQLUtil.getTime(targetString);
			break;
		case TIMESTAMP:
			target = SQLUtil.getTimeStamp(targetString);
			break;
		case BIT:
		case BOOLEAN:
			target = SQLUtil.getBoolean(targetString);
			break;
		case NULL:
		case ARRAY:
		case BINARY:
		case BLOB:
		case CHAR:
		case CLOB:
		case DATALINK:
		case DISTINCT:
		case JAVA_OBJECT:
		case LONGVARBINARY:
		case LONGVARCHAR:
		case OTHER:
		case REF:
		case STRUCT:
		case VARBINARY:
		case VARCHAR:
		default:
			// For text-like and unlisted types, an empty string is stored as null. A later accept
			// call then treats it like a missing value.
			if (targetString.length() == 0) {
				this.target = null;
			} else {
				this.target = targetString;
			}
			break;
		}

	}

	@Override
	public String toString() {
		return new StringBuilder(" TAR{").append(target).append("} TYPE{")
				.append(type).append("} ").toString();
	}

	/**
	 * targetをBigDecimalに変換して返す。
	 * 
	 * @return
	 */
	public BigDecimal getBigDecimalValue() {
		return parseBigDecimal(target);
	}

	private static BigDecimal parseBigDecimal(Object o) {
		if (o instanceof BigDecimal) {
			return (BigDecimal) o;
		}

		if (o == null) {
			return null;
		}
		// Any other object is parsed from its toString form. A non-numeric value such as "abc"
		// throws NumberFormatException.
		return new BigDecimal(o.toString());
	}

	/**
	 * ターゲットのオブジェクトで判定してtrue/falseを返す。
	 * 
	 * @param targetValue
	 * @return
	 */
	public boolean accept(Object targetValue) {
		// With no operator, two nulls match and otherwise equals decides, so Integer 1 and
		// BigDecimal 1 do not match.
		if (operator == null) {
			if (this.target == null) {
				if (targetValue == null) {
					return true;
				}
				return false;
			}
			return this.target.equals(targetValue);
		}

		if (operator.isNull()) {
			if (targetValue == null) {
				return true;
			}
			return false;
		}

		if (operator.isNotNull()) {
			if (targetValue != null) {
				return true;
			}
			return false;
		}

		// Once the null operators are handled, a null on either side never satisfies a comparison.
		if (this.target == null || targetValue == null) {
			return false;
		}

		if (this.type.isNumerics()) {
			BigDecimal myBigDecimal = this.getBigDecimalValue();
			BigDecimal targetBigDecimal = parseBigDecimal(targetValue);

			// The bound value is on the left of compareTo, so each test is written reversed. With
			// a bound of 10 and a candidate of 5, LessThan sees 10 compared to 5 as greater than 0
			// and returns true, because 5 < 10. Operators without a case fall through to the false
			// at the end.
			switch (operator) {
			case Equal:
				// Compared by value, so 2.0 and 2.00 match.
				return myBigDecimal.compareTo(targetBigDecimal) == 0;
			case LessThan:
				if (myBigDecimal.compareTo(targetBigDecimal) > 0) {
					return true;
				}
				return false;
			case LessEqual:
				if (myBigDecimal.compareTo(targetBigDecimal) >= 0) {
					return true;
				}
				return false;
			case GreatorEqual:
				if (myBigDecimal.compareTo(targetBigDecimal) <= 0) {
					return true;
				}
				return false;
			case GreatorThan:
				if (myBigDecimal.compareTo(targetBigDecimal) < 0) {
					return true;
				}
				return false;
			}

		} else if (this.type.isString()) {
			// Strings compare lexicographically by char value, so "10" sorts before "9".
			String myString = String.valueOf(this.target);
			String targetString = String.valueOf(targetValue);

			switch (operator) {
			case Equal:
				return myString.equals(targetString);
			case LessThan:
				if (myString.compareTo(targetString) > 0) {
					return true;
				}
				return false;
			case LessEqual:
				if (myString.compareTo(targetString) >= 0) {
					return true;
				}
				return false;
			case GreatorEqual:
				if (myString.compareTo(targetString) <= 0) {
					return true;
				}
				return false;
			case GreatorThan:
				if (myString.compareTo(targetString) < 0) {
					return true;
				}
				return false;
			case Like:
				// A pattern of "%ab%" matches any value containing "ab", "%ab" any value
				// ending in "ab", "ab%" any value starting with "ab", and "ab" only "ab".
				if (myString.startsWith("%")) {
					// A pattern of only "%" leaves an empty string here, and every value ends with
					// the empty string, so it matches anything.
					myString = myString.substring(1);
					if (myString.endsWith("%")) {
						myString = myString.substring(0, myString.length() - 1);
						if (targetString.indexOf(myString) >= 0) {
							return true;
						}
						return false;
					}

					return targetString.endsWith(myString);

				} else if (myString.endsWith("%")) {
					myString = myString.substring(0, myString.length() - 1);
					if (targetString.startsWith(myString)) {
						return true;
					}
					return false;
				}
				return targetString.equals(myString);

			}

		}

		// Types that are neither numeric nor string reach here and never match an operator other
		// than the null checks.
		return false;
	}

}
