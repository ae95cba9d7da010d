package hiro.yoshioka.sdh.diff;

/**
 * Kind of a cell difference.
 */
public enum DiffElementType {
	NO_CHANGE, ADDITION, CHANGE, DELETION;
}
