/*
 * Turns expression strings into JEXL expressions, each wrapped in an EasyScriptExpression; the
 * shared engine caches up to 512 parsed expressions and runs strict and non-silent, so evaluation
 * errors are thrown rather than returned as null.
 */
package cn.com.velnelix.core.script;

import java.util.Map;

import org.apache.commons.jexl2.JexlEngine;

public class EasyScriptEngine {
	private final JexlEngine scriptEngine = new JexlEngine();
	public EasyScriptEngine(){
		scriptEngine.setCache(512); 
		scriptEngine.setLenient(false); 
		scriptEngine.setSilent(false);
	}
	
	public void setFunctions(Map<String, Object> funcs){
		scriptEngine.setFunctions(funcs);
	}
	public EasyScriptExpression createExpression(String expression){
		EasyScriptExpression scriptExpression = new EasyScriptExpression();
		scriptExpression.setExpression(scriptEngine.createExpression(expression));  
		return scriptExpression;
	}
}
