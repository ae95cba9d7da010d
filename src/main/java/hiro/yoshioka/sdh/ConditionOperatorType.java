/*
 * Lists the comparison operators a filter can use, with checks for the two null-test operators.
 */
package hiro.yoshioka.sdh;

/**
 * Filter operator of a BindObject.
 */
public enum ConditionOperatorType {
	Equal, LessThan, LessEqual, GreatorEqual, GreatorThan, Like, IsNull, IsNotNull;

	public boolean isNull() {
		return IsNull.equals(this);
	}

	public boolean isNotNull() {
		return IsNotNull.equals(this);
	}
}
