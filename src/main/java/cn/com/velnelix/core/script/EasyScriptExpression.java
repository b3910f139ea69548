/*
 * Wraps a parsed JEXL expression. setExpression must be called before evaluate, which runs the
 * expression against the context's underlying JEXL context.
 */
package cn.com.velnelix.core.script;

import org.apache.commons.jexl2.Expression;

/**
 * Holds a parsed expression.
 */
public class EasyScriptExpression {
	
	  private Expression expression; 
	  
	  public void setExpression(Expression expression) {
		this.expression = expression;
	  }
	  public Object evaluate(EasyScriptContext context){
		  return this.expression.evaluate(context.getScriptContext());
	  }
}
