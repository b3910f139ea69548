package cn.com.velnelix.core.script;

import org.apache.commons.jexl2.Expression;

/**
 * Despite the name this holds a parsed expression, not an error.
 */
public class EasyScriptException {
	
	  private Expression scriptException; 
	  
	  public void setScriptException(Expression scriptException) {
		this.scriptException = scriptException;
	  }
	  /**
	   * Fails with a null pointer if no expression was set first.
	   */
	  public Object evaluate(EasyScriptContext context){
		  return this.scriptException.evaluate(context.getScriptContext());
	  }
}
