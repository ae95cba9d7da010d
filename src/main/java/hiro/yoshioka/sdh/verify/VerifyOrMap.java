/*
 * Insertion-ordered map from string keys to values; putAnyColumn stores a value under a fixed key
 * instead of a column name.
 */
package hiro.yoshioka.sdh.verify;

import java.util.LinkedHashMap;

/**
 *  値の照合セクション
 *
 */
public class VerifyOrMap<K, V> extends LinkedHashMap<String, Object> {

	/**
	 *  対象列を用いずに直接値を検査する場合に用いるキー
	 */
	final private static String $ANY_COLUMN = "$AnyColumn$";

	/**
	 *  列を用いずに直接値を探査する場合のセーブ
	 *  @param value 値
	 */
	public void putAnyColumn(String value) {
		this.put($ANY_COLUMN, value);
	}
}
