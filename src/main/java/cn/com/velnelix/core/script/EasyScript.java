/*
 * Evaluates an expression string against a set of variables. The map's entries are copied into a
 * fresh EasyScriptContext, the engine parses the expression, and the result of evaluating it is
 * returned.
 */
package cn.com.velnelix.core.script;

import cn.com.velnelix.util.WebUtils;

import java.util.Map;

import javax.servlet.jsp.PageContext;

/**
 * 脚本表达式（JEXL，严格模式：未知的名称抛出异常）。
 * 例如：页面属性 count = 3 时 "count > 2" 为 true；pageNumber 为 2、pageSize 为 10 时
 * "(pageNumber-1)*pageSize" 为 10。页面上的名称见 {@link WebUtils#getWebContext(PageContext)}。
 */
public class EasyScript {

	private final EasyScriptEngine scriptEngine = new EasyScriptEngine();

	public EasyScriptContext getScriptContext(Map<String, Object> parameterMap) {
		EasyScriptContext context = new EasyScriptContext();
		for (Map.Entry<String, Object> entry : parameterMap.entrySet()) {
			context.set(entry.getKey(), entry.getValue());
		}
		return context;
	}

	public Object evaluateScript(String expression, EasyScriptContext context) {
		return scriptEngine.createExpression(expression).evaluate(context);
	}

	/**
	 * The page variant collects page names through WebUtils.getWebContext and then takes the same
	 * path, so every call builds a new context and parses the expression again.
	 */
	public Object evaluateScript(String expression, PageContext pageContext) {
		return evaluateScript(expression, getScriptContext(WebUtils.getWebContext(pageContext)));
	}
}
