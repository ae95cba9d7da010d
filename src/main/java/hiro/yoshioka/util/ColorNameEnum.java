package hiro.yoshioka.util;

/**
 * Names of the colours ColorUtil hands out.
 */
public enum ColorNameEnum {
	ADD, CHANGE, DELETE, NULL, TAG, SIMA, GRAY, SELECTION
}
