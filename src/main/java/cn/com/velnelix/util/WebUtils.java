/*
 * Builds one flat map of names to values for page expressions from a JSP page context. Request
 * parameters go in first, then the attributes of each scope. A later put replaces an earlier entry
 * of the same name.
 */
package cn.com.velnelix.util;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.PageContext;

public abstract class WebUtils {

	/**
	 * 页面表达式的取值范围：请求参数（第一个值），然后是 application、session、request、page 范围的属性；
	 * 范围越小越优先，属性优先于同名的请求参数。
	 */
	public static Map<String, Object> getWebContext(PageContext pageContext) {
		Map<String, Object> context = new HashMap<String, Object>();
		Enumeration<String> names = pageContext.getRequest().getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			context.put(name, pageContext.getRequest().getParameter(name));
		}
		putScope(pageContext, PageContext.APPLICATION_SCOPE, context);
		// getSession gives null when the page takes no part in a session, and that scope is then
		// skipped.
		if (pageContext.getSession() != null) {
			putScope(pageContext, PageContext.SESSION_SCOPE, context);
		}
		putScope(pageContext, PageContext.REQUEST_SCOPE, context);
		// Page scope goes last so its attributes win, e.g. a parameter id=1 and a page attribute
		// id=2 leave id as 2.
		putScope(pageContext, PageContext.PAGE_SCOPE, context);
		return context;
	}

	/**
	 * Copies every attribute of one scope into context, replacing any entry already there under
	 * that name.
	 */
	private static void putScope(PageContext pageContext, int scope, Map<String, Object> context) {
		Enumeration<String> names = pageContext.getAttributeNamesInScope(scope);
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			context.put(name, pageContext.getAttribute(name, scope));
		}
	}
}
