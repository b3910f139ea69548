/*
 * Contract for JSP tags that get TryCatchFinally callbacks and publish a value under a var name
 * into a scope chosen by a string.
 */
package cn.com.velnelix.taglib.common;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TryCatchFinally;

public interface EasyBaseTag extends TryCatchFinally {
	public void setVar(String value);

	public void setScope(String value);

	public void exposeVariables(Object value) throws JspTagException;

	public void exposeVariables(String param, Object value)
			throws JspTagException;

	public void exposeVariables(String param, Object value, int scope)
			throws JspTagException;

	public void removeAttribute();
}
