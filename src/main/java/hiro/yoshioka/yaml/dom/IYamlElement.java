package hiro.yoshioka.yaml.dom;

import java.util.List;

import org.eclipse.core.resources.IFile;

public interface IYamlElement {

	/**
	 * Engine ScriptElement uses when script_engine is absent or empty.
	 */
	public static final String DEFAULT_SCRIPT_ENGINE = "JavaScript";



	/**
	 * @return title String for GUI
	 */
	public String getTitle();

	/**
	 * @return parent element ( syntax tree )
	 */
	public IYamlElement getParent();

	/**
	 * @return children element array ( syntax tree )
	 */
	public IYamlElement[] getChildren();

	/**
	 * @return map children element array ( syntax tree )
	 */
	public IYamlMapElement[] getMapChildren();

	/**
	 * @return children element List ( syntax tree )
	 */
	public List<IYamlElement> getChildList();
	/**
	 * @return map children element List ( syntax tree )
	 */
	public List<IYamlMapElement> getMapChildList();

	/**
	 * get First Child Element
	 * @param key
	 * @return first map child element with the given key, or null
	 */
	public IYamlElement getFirstChildOf(String key);

	/**
	 *@return if true, this element contains at least one child element,
	 */
	public boolean hasChild();

	/**
	 *@return for GUI tree
	 */
	public String getLabelString();

	/**
	 * add Child Element
	 */
	public void addChild(IYamlElement yamlElement);

	/**
	 * @param depth depth of the document/part of a whole document
	 * @return document/part of a whole document
	 */
	public String toString(int depth);

	/**
	 * set Title String for GUI
	 */
	public void setTitle(String title);

	/**
	 *@return if true, this element has a script element,
	 */
	public boolean hasScriptElement();

	/**
	 * Script given through the script key of a map value, or null if none.
	 */
	public ScriptElement getScriptElement();

	/**
	 * YamlElement.getIFile falls back to the nearest ancestor that has a file.
	 */
	public void setIFile(IFile file);
	public IFile getIFile();

}
