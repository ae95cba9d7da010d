/*
 * Base node of the YAML element tree: it stores a title, an optional script element, a parent link
 * and an ordered child list. addChild builds the tree and sets the back link that getParent and
 * the subclass's file lookup follow. The child accessors return an empty constant when there are
 * no children, and the map-child accessors filter the children down to IYamlMapElement entries.
 * The package-level script setters create the script element on first use, so the tree builder can
 * set text and engine in either order.
 */
package hiro.yoshioka.yaml.dom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

abstract public class AbsYamlElement implements IYamlElement {

	/**
	 * Shared empty results; returning them avoids allocating when a node has no children.
	 */
	private final static IYamlElement[] EMPTY_ELEMENTS = new IYamlElement[0];
	private final static IYamlMapElement[] EMPTY_MAP_ELEMENTS = new IYamlMapElement[0];

	String title;
	List<IYamlElement> childList;
	ScriptElement scriptElement;
	IYamlElement parent;

	/** {@inheritDoc} */
	public String getTitle(){
		return this.title;
	}

	/** {@inheritDoc} */
	public IYamlElement getParent(){
		return this.parent;
	}

	/** {@inheritDoc} */
	public IYamlElement[] getChildren() {
		if (hasChild()) {
			// A fresh array each call, so callers cannot change the child list through it.
			return childList.toArray(new IYamlElement[childList.size()]);
		}
		return EMPTY_ELEMENTS ;
	}

	/** {@inheritDoc} */
	public IYamlElement getFirstChildOf(String name) {
		if (hasChild()) {
			for ( IYamlElement child : childList) {
				if(child instanceof IYamlMapElement){
					// Scans in insertion order and returns the first map child whose key equals
					// name, or null if none matches.
					if(((IYamlMapElement)child).getKey().equals(name)){
						return child;
					}
				}
			}
		}
		return null;
	}
	/** {@inheritDoc} */
	public IYamlMapElement[] getMapChildren(){
		if (hasChild()) {
			List<IYamlMapElement> ret = getMapChildList();
			return ret.toArray(new IYamlMapElement[ret.size()]);
		}
		return EMPTY_MAP_ELEMENTS ;
	}

	/** {@inheritDoc} */
	public List<IYamlElement> getChildList(){
		if (hasChild()) {
			// Unlike getChildren, this returns the live list, so changes made through it change
			// the tree.
			return this.childList;
		}
		return Collections.EMPTY_LIST ;
	}

	/** {@inheritDoc} */
	public List<IYamlMapElement> getMapChildList(){
		if (hasChild()) {
			// A new list on each call, holding only map-type children in their original order.
			List<IYamlMapElement> retList = new ArrayList<IYamlMapElement>();
			for ( IYamlElement c : childList) {
				if(c instanceof IYamlMapElement){
					retList.add((IYamlMapElement)c);
				}
			}
			return retList;
		}
		return Collections.EMPTY_LIST ;
	}

	/** {@inheritDoc} */
	public boolean hasChild() {
		// A list that exists but is empty counts as no children.
		if (this.childList != null && this.childList.size() > 0) {
			return true;
		}
		return false;
	}

	/** {@inheritDoc} */
	public String getLabelString(){
		return String.format("TITLE[%s] ",this.title);
	}

	/** {@inheritDoc} */
	public void addChild(IYamlElement yamlElement){
		// The list is created on the first child, which is why the accessors check hasChild
		// instead of null.
		if (this.childList == null) {
			this.childList = new ArrayList<IYamlElement>();
		}

		// The child must extend AbsYamlElement, because its parent field is set directly after it
		// is added.
		this.childList.add(yamlElement);
		((AbsYamlElement)yamlElement).parent = this;
	}

	/** {@inheritDoc} */
	public String toString(){
		return toString(0);
	}


	/** {@inheritDoc} */
	public ScriptElement getScriptElement(){
		// Copies the resolved file onto the script element before handing it out, so script errors
		// can place a marker on that file.
		if( hasScriptElement()){
			this.scriptElement.iFile = this.getIFile();
		}
		return this.scriptElement;
	}

	/** {@inheritDoc} */
	public boolean hasScriptElement() {
		if (this.scriptElement != null) {
			return true;
		}
		return false;
	}

	/** {@inheritDoc} */
	public void setTitle(String title) {
		this.title = title;
	}

	void setScript(String scriptText) {
		if (!hasScriptElement()) {
			this.scriptElement = new ScriptElement();
		}

		this.scriptElement.setScriptText(scriptText);
	}

	void setScriptEngineName(String engineName){
		if (!hasScriptElement()) {
			this.scriptElement = new ScriptElement();
		}

		this.scriptElement.setEngineName(engineName);
	}
}
