package hiro.yoshioka.yaml.dom;

public interface IYamlMapElement extends IYamlElement {

	/**
	 * Entry key; the parser's root element uses ROOT.
	 */
	public String getKey();

	/**
	 * Raw parsed value: a Map, a List, a scalar or null.
	 */
	public Object getValue();

	/**
	 * @return if true, the value of this element is a map
	 */
	public boolean isMapValue();

}
