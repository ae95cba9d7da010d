/*
 * Concrete tree node holding one YAML key and its raw value; the no-argument form is the root,
 * keyed "ROOT". toString renders the subtree as indented text, recursing through each child at one
 * more level of depth. The source file is stored only where setIFile was called, and getIFile
 * walks up the parent chain to find it.
 */
package hiro.yoshioka.yaml.dom;

import hiro.yoshioka.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IFile;

public class YamlElement extends AbsYamlElement implements IYamlMapElement {

	String key;
	Object value;
	IFile iFile ;

	public YamlElement() {
		this.key = "ROOT";
}

	public YamlElement(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	/** {@inheritDoc} */
	public boolean isMapValue() {
		// True only for a Map value; null and list or scalar values give false.
		if( this.value == null) return false;

		return (this.value instanceof Map);
	}

	/** {@inheritDoc} */
	public String getKey(){
		return this.key;
	}

	/** {@inheritDoc} */
	public Object getValue(){
		return this.value;
	}

	public IYamlElement getParent(){
		return this.parent;
	}

	/**
	 * @param depth depth of the document/part of a whole document
	 */
	public String toString(int depth){
		StringBuilder buf = new StringBuilder();
		// Two spaces of indent per depth level.
		for (int i = 0; i < depth; i++) {
			buf.append("  ");
		}

		// Nodes with children print just the key, plus the title when set, and then each child;
		// leaf nodes print key, value and the value's simple class name instead.
		if(hasChild()){
			if(StringUtil.isEmpty(title)){
				buf.append(String.format("%s%n",key));
			}else{
				buf.append(String.format("%s [title:%s]%n",key,this.title));
			}

			Iterator iterator = this.childList.iterator();
			while (iterator.hasNext()) {
				IYamlElement child = (IYamlElement) iterator.next();
				buf.append(child.toString(depth + 1));
			}

		}else{
			if(this.value == null){
				buf.append(String.format("%s:[NULL]%n",this.key));
			}else{
				if(StringUtil.isEmpty(this.title)){
					// Example at depth 1, key "a", value 5, no title: "  a:[5][Integer] ".
					buf.append(String.format("%s:[%s][%s] %n",this.key,this.value,this.value.getClass().getSimpleName()));
				}else{
					buf.append(String.format("%s: [title:%s][%s][%s] %n",this.key,this.title,this.value,this.value.getClass().getSimpleName()));
				}
			}
		}

		return buf.toString();
	}
	public void setIFile(IFile file){
		this.iFile = file ;
	}
	public IFile getIFile() {
		// Only the root normally has the file set by the parser, so descendants reach it through
		// this upward walk; a tree with no file set anywhere yields null.
		if(this.iFile == null ){
			IYamlElement p = getParent();
			if(p != null){
				return p.getIFile();
			}
		}

		return this.iFile;
	}

}
