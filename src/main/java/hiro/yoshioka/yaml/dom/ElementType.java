/*
 * Four kinds of YAML element: map, script, list, complex.
 */
package hiro.yoshioka.yaml.dom;

public enum ElementType {

	Map,
	Script,
	List,
	Complex,

}
