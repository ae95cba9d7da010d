/*
 * Holds a script text and engine name for one YAML element and runs it through javax.script. A
 * static block builds a prelude from the bundled prototype.js resource plus a small util object of
 * array helpers. evaluate prepends that prelude to the element's text, compiles it once when the
 * engine supports compiling, binds root, selection_model and any extra parameters in global scope,
 * and runs it. On a script error it prints a window of the combined text around the failing line
 * to stderr and, when a file is known, puts a problem marker on that file before rethrowing.
 */
package hiro.yoshioka.yaml.dom;

import hiro.yoshioka.util.FileUtil;
import hiro.yoshioka.util.StringUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.script.Bindings;
import javax.script.Compilable;
import javax.script.CompiledScript;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.texteditor.MarkerUtilities;

public class ScriptElement {

	ScriptEngine engine;
	/**
	 * Cache of the compiled prelude plus text; setScriptText clears it when the text changes.
	 */
	CompiledScript compiledScript;
	String scriptText = "";
	String engineName;
	/**
	 * Shared by every instance and prepended on every evaluate, so line numbers reported by the
	 * engine count the prelude lines first.
	 */
	static String UTILITY_SCRIPT;
	static int UTILITY_SCRIPT_LINES;
	IFile iFile ;

	protected transient Log logger = LogFactory.getLog(this.getClass());

	static{
		StringBuilder buf = new StringBuilder();

		try {
			// If the resource cannot be read, the trace is printed and the prelude holds only the
			// util object below.
			FileUtil fu = new FileUtil(ScriptElement.class,"prototype.js");
			buf.append(FileUtil.getText(fu.getStream(),"UTF-8"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		buf.append(String.format("util = { %n"));
		buf.append(String.format("  isEcmaArray: function(array) { %n"));
		buf.append(String.format("      return !!(array instanceof Array && !('getClass' in array)); %n"));
		buf.append(String.format("  }, %n"));
		buf.append(String.format("  isNativeArray: function(array) { %n"));
		buf.append(String.format("      return !!(array instanceof Array && 'getClass' in array && array.getClass().isArray()); %n"));
		buf.append(String.format("  }, %n"));
		buf.append(String.format("  isEcmaArray: function(array) { %n"));
		buf.append(String.format("      return !!(array instanceof Array && !('getClass' in array)); %n"));
		buf.append(String.format("  }, %n"));
		buf.append(String.format("  ecmaArray: function(collection) {                                   %n"));
		buf.append(String.format("  var ret = []; for( var ite = collection.iterator(); ite.hasNext(); ){ ret.push(ite.next()); } return ret; %n"));
		buf.append(String.format("  } %n"));
		buf.append(String.format("};"));

		UTILITY_SCRIPT = StringUtil.resetCRLF(buf.toString(), true);
		UTILITY_SCRIPT_LINES = UTILITY_SCRIPT.split(StringUtil.LINE_SEPARATOR).length;
	}

	public String getScriptText() {
		return scriptText;
	}

	/**
	 * Only a changed text drops the compiled script; setting the same text again keeps the cache,
	 * so the next evaluate does not recompile.
	 */
	synchronized public void setScriptText(String scriptText) {

		String nvlText = StringUtil.nvl(scriptText);

		if(!this.scriptText.equals(nvlText)){
			this.compiledScript = null;
		}

		this.scriptText = nvlText;
	}

	public String getEngineName() {

		// A null or empty name falls back to the JavaScript default.
		if(StringUtil.isEmpty(engineName)){
			return IYamlElement.DEFAULT_SCRIPT_ENGINE;
		}

		return engineName;
	}

	public void setEngineName(String engineName) {
		this.engineName = engineName;
	}

	/**
	 * evaluate script_element.
	 *
	 * @param root
	 * @param selection_model
	 * @param globalParameter
	 */
	synchronized public boolean evaluate(Object root,Object selection_model, Map<String,Object> globalParameter ) throws ScriptException {

		// Created on the first evaluate and then reused, so the engine name is read only at that
		// point.
		if(this.engine == null){
			ScriptEngineManager manager = new ScriptEngineManager();
			this.engine = manager.getEngineByName(this.getEngineName());
		}

		// Global-scope bindings keep values from earlier calls, and because globalParameter is
		// applied afterwards, a key named root or selection_model there replaces those two values.
		Bindings bindings = this.engine.getBindings(ScriptContext.GLOBAL_SCOPE);
		bindings.put("root",root);
		bindings.put("selection_model",selection_model);

		if(globalParameter != null){
			for ( String key : globalParameter.keySet()) {
				bindings.put(key, globalParameter.get(key));
			}
		}

		StringBuilder script = new StringBuilder();
		script.append(ScriptElement.UTILITY_SCRIPT);
		script.append(this.getScriptText());

		// A failed compile leaves compiledScript null, so the next call tries to compile again.
		if( this.compiledScript == null && engine instanceof Compilable){
			try {
				this.compiledScript = ((Compilable)engine).compile(script.toString());

			} catch (ScriptException ex) {
				dumpDebugLog(ex, script.toString());
				throw ex;
			}
		}

		try {
			

			// Engines that do not implement Compilable take this path and parse the full text on
			// every call.
			if( this.compiledScript==null){
				this.engine.eval(script.toString(),bindings);
			}else{
				this.compiledScript.eval(bindings);
			}

		} catch (ScriptException ex) {

			dumpDebugLog(ex, script.toString());
			throw ex;
		}

		// Success always yields true; failures surface only as the rethrown ScriptException.
		return true;
	}

	private void dumpDebugLog(ScriptException ex, String scriptText) {

		// Starts with the exception's own line; for the three internal Rhino exception classes the
		// cause's getLineNumber is read by reflection instead, and any other cause class is
		// reported to stderr and keeps that line.
		int erroredLine = ex.getLineNumber();
		Throwable cause = ex.getCause();
		Class causeClass = cause == null ? ex.getClass() : cause.getClass();

		if("sun.org.mozilla.javascript.internal.EvaluatorException".equals(causeClass.getName())
			|| "sun.org.mozilla.javascript.internal.JavaScriptException".equals(causeClass.getName())
			|| "sun.org.mozilla.javascript.internal.EcmaError".equals(causeClass.getName())){

			try {
				Method lineNumberMethod = causeClass.getMethod("getLineNumber");
				lineNumberMethod.setAccessible(true);
				erroredLine =((Integer)lineNumberMethod.invoke(cause)).intValue();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}else{
			System.err.println(new StringBuilder("not support class::").append(causeClass).toString());
		}

		int min = erroredLine;
		if(erroredLine > 10){
			min = min - 10;
		}

		List<String> linesList = StringUtil.getLinesRangeOf(scriptText, min, min + 20,false);

		for (int i = 0; i < linesList.size(); i++) {
			String mark = min + i == erroredLine ? ">>" : "  ";
			System.err.println(String.format("[%4d]%s :%s", min + i, mark, linesList.get(i)));
		}

		if(iFile != null){

			// The marker spans characters 0 to 0 and carries no line number, so only the message
			// and error severity point at the problem.
			Map attributes = new HashMap();
			MarkerUtilities.setCharStart(attributes, 0);
			MarkerUtilities.setCharEnd(attributes, 0);
			MarkerUtilities.setMessage(attributes, ex.getMessage());
			attributes.put(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
			try {
				String markerId = "org.eclipse.core.resources.problemmarker";
				MarkerUtilities.createMarker(this.iFile, attributes, markerId);

			} catch (CoreException e) {
				e.printStackTrace();
			}
		}
	}


}
