/*
 * Turns YAML text from a plain file, a string or a workspace file into the YamlElement tree, using
 * the org.ho.yaml loader. Each load sets the encoding on the loader's static shared config first
 * and then hands the loaded top-level map to parse, which makes a ROOT element and fills it
 * through parse_recurse. When reading a workspace file, a YAML syntax error becomes a problem
 * marker on that file and is then rethrown. parseByType and dump pass straight through to the
 * loader for bean mapping and serialization.
 */
package hiro.yoshioka.yaml.dom;

import hiro.yoshioka.util.FileUtil;
import hiro.yoshioka.util.StringUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.texteditor.MarkerUtilities;
import org.ho.yaml.Yaml;
import org.ho.yaml.exception.YamlException;

public class YamlParser {

	/**
	 * Small nested helpers used by main: Piyo has fixed toString text and Hoge prints an element
	 * type and returns a one-element Piyo array.
	 */
	static class Piyo {
		public String toString(){
			return "piyonn ";
		}
	}
	static class Hoge {

		public void dump( ElementType type){

			System.out.println(type);

		}

		public Piyo[] getProjectModel(){

			return new Piyo[]{new Piyo()};
		}

	}

	/**
	 * Parses script_validate.yml from the working directory as UTF-8, prints the tree, then builds
	 * a parameter map with an Integer and a Hoge.
	 */
	public static void main(String[] args) {
		IYamlElement root;
		root = YamlParser.parseByFile(new File("script_validate.yml"),"UTF-8");

		System.out.println(root);
		System.out.println("====================");

		// JAVA Bean
		Map<String,Object> globalParameter = new HashMap<String,Object>();
		globalParameter.put("skk_visitor", new Integer(6) );
		globalParameter.put("selection_model", new Hoge() );

	}

	public static IYamlElement parseByFile(File file,String encoding){

		return parseByString(FileUtil.getText(file,encoding));
	}

	public static IYamlElement parseByFile(IFile file) throws CoreException {

		try {
			// The file's own charset is set on the shared config before loading, and the stream is
			// closed in finally even when loading fails.
			Yaml.config.setEncoding( file.getCharset());
			InputStream in = file.getContents();
			Object object;
			try {
				object = Yaml.load(in);
			} finally {
				IOUtils.closeQuietly(in);
			}
			IYamlElement root = null;
			// The document's top level must be a map for this cast; the file is set on the root
			// only, and descendants find it through getIFile.
			root = parse((Map)object);
			if(root != null){
				root.setIFile(file);
			}
			return root;

		}  catch (YamlException e) {
			e.printStackTrace();

			try {
				// the line number is only reachable through the private field
				Map attributes = new HashMap();
				// The marker takes its line from the exception's private lineNumber field; if
				// reading it fails, the trace is printed and no marker is made, but the original
				// exception is still rethrown.
				Field lineNumberField = (e.getClass()).getDeclaredField("lineNumber");
				lineNumberField.setAccessible(true);

				MarkerUtilities.setLineNumber(attributes,lineNumberField.getInt(e));
				MarkerUtilities.setMessage(attributes, e.getMessage());
				attributes.put(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);

				String markerId = "org.eclipse.core.resources.problemmarker";
				MarkerUtilities.createMarker(file, attributes, markerId);

			} catch (Exception e2) {
				e2.printStackTrace();
			}

			throw e;
		}
	}
	public static IYamlElement parseByString(String targetString){

		return parseByString(targetString,"UTF-8");
	}
	public static IYamlElement parseByString(String targetString,String encoding){
		// Sets the encoding on the shared config even though the input is already a string.
		Yaml.config.setEncoding(encoding);
		Object object = Yaml.load(targetString);
		return parse((Map)object);
	}

	public static <T> T parseByType(String targetString, String encoding, Class<T> clazz){
		Yaml.config.setEncoding(encoding);
		return Yaml.loadType(targetString, clazz);
	}

	public static String dump(Object o){
		return Yaml.dump(o);
	}

	/**
	 * @param object
	 * @return root document of YAML
	 */
	private static IYamlElement parse(Map object){
		// An empty document loads as null, and null is passed back to the caller.
		if(object == null){
			return null;
		}

		YamlElement root = new YamlElement();
		parse_recurse(root,object);
		return root;
	}

	/**
	 * @param parent parent element of YamlElement,
	 * the parent element was assigned to whole YAML document
	 * @param object target YAML Document
	 */
	private static void parse_recurse(IYamlElement parent,Object object){

		// Each map entry becomes a child whose key must be a String and whose value is the raw
		// loaded object. List items are recursed into, with each item expected to be a map; map
		// values are recursed into after their special keys are removed; scalar values stay
		// leaves. Anything that is not a map is only reported to stderr.
		if(object instanceof Map){
			Map m = (Map)object;
			for (Iterator iterator = m.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();

				StringUtil.nvl(entry.getValue());

				IYamlElement child = new YamlElement((String)entry.getKey(),entry.getValue());
				parent.addChild(child);
				if(entry.getValue() instanceof List){
					List list = (List)entry.getValue();
					for (Iterator iterator2 = list.iterator(); iterator2.hasNext();) {
						Object item = iterator2.next();
						parse_recurse(child,item);
					}
				}else if(entry.getValue() instanceof Map){
					// The child keeps this same map as its value, so the removals below also show
					// in getValue.
					Map child_map = (Map)entry.getValue();
					// title, script and script_engine are lifted onto the element and removed
					// before the recursion, so they never become child nodes. Example: query:
					// {title: T, script: x, sql: s} yields node "query" titled T, with script x
					// and a single child "sql".
					if( child_map.containsKey("title")){
						child.setTitle(StringUtil.nvl(child_map.get("title")));
						child_map.remove("title");
					}

					if( child_map.containsKey("script")){
						((AbsYamlElement)child).setScript(StringUtil.nvl(child_map.get("script")));
						child_map.remove("script");
					}

					if( child_map.containsKey("script_engine")){
						((AbsYamlElement)child).setScriptEngineName(StringUtil.nvl(child_map.get("script_engine")));
						child_map.remove("script_engine");
					}

					parse_recurse(child,child_map);
				}
			}
		}else{
			System.err.println(new StringBuilder("what???").append(object).toString());
		} // end if

	}

}
