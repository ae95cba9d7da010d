/*
 * Two-valued direction marker held by MarkStringData.
 */
package hiro.yoshioka.sdh.pair;

public enum MarkType {
    UP, DOWN;
}
