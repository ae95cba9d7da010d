/*
 * Keeps named diff holders in insertion order and renders them as one text report, with a block
 * per key.
 */
package hiro.yoshioka.sdh.diff;

import java.util.LinkedHashMap;
import java.util.Map;

public class DiffCatalog {

	// 差分対象のSDHのマップ
	Map<String, DiffToResultSetDataHolder> ddhMap = new LinkedHashMap<String, DiffToResultSetDataHolder>();

	public Map<String, DiffToResultSetDataHolder> getDdhMap() {
		return ddhMap;
	}

	public void put(String name, DiffToResultSetDataHolder holder) {
		ddhMap.put(name, holder);
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append(String.format("<== DiffCatalog ==>%n"));
		for (String key : ddhMap.keySet()) {
			// Each block prints the key and then the holder's toString, which is that holder's
			// difference summary.
			buf.append(String.format("== KEY[%s] ==%n%s  %n", key, ddhMap.get(key)));
		}
		return buf.toString();
	}
}
