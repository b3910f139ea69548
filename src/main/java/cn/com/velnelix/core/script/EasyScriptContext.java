/*
 * Wraps a JEXL MapContext so callers can set, read and test named variables, and exposes the
 * underlying context to whatever evaluates expressions against it.
 */
package cn.com.velnelix.core.script;

import org.apache.commons.jexl2.JexlContext;
import org.apache.commons.jexl2.MapContext;

public class EasyScriptContext {
	
	private final JexlContext  scriptContext= new MapContext();

	public JexlContext getScriptContext() {
		return scriptContext;
	}
	
	public Object get(String name){
		return scriptContext.get(name);
	}
	
	public void set(String name,Object value){
		scriptContext.set(name, value);
	}
	
	public boolean has(String name){
		return scriptContext.has(name);
	}
}
