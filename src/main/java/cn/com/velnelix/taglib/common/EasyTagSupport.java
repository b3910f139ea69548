/*
 * Base class for simple JSP tags that publish results into a chosen JSP scope. The var and scope
 * attributes decide where exposeVariables writes. The one-argument form uses both var and scope,
 * the two-argument form uses only scope, and the three-argument form removes any existing
 * attribute of that name before setting the new value. doFinally resets the instance through
 * release but carries var and scope over, while the lazily created easyResult map is dropped.
 */
package cn.com.velnelix.taglib.common;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EasyTagSupport extends TagSupport implements EasyBaseTag {
	protected final Log logger = LogFactory.getLog(getClass());

	/**
	 * var参数
	 */
	private String var;

	/**
	 * scope参数,默认是pageContext
	 */
	private int scope;

	/**
	 * 暴露request
	 */
	protected HttpServletRequest request;

	private Map easyResult;

	public EasyTagSupport() {
		super();
		init();
	}

	/**
	 * @see EasyBaseTag#setVar(String)
	 */
	public void setVar(String value) {
		this.var = value;
	}

	public String getVar() {
		return var;
	}

	/**
	 * @see EasyBaseTag#setScope(String)
	 */
	public void setScope(String value) {
		// Matching ignores case; an unrecognised value leaves the previous scope, which is
		// PAGE_SCOPE from init unless set earlier.
		if (value.equalsIgnoreCase("page")) {
			this.scope = PageContext.PAGE_SCOPE;
		} else if (value.equalsIgnoreCase("request")) {
			this.scope = PageContext.REQUEST_SCOPE;
		} else if (value.equalsIgnoreCase("session")) {
			this.scope = PageContext.SESSION_SCOPE;
		} else if (value.equalsIgnoreCase("application")) {
			this.scope = PageContext.APPLICATION_SCOPE;
		}
	}

	public Map getEasyResult() {
		// Created on first use and cleared by release, so each tag use that follows doFinally
		// starts with an empty map.
		if (easyResult == null) {
			easyResult = new HashMap();
		}
		return easyResult;
	}

	protected void init() {
		var = null;
		scope = PageContext.PAGE_SCOPE;
	}

	/**
	 * @see TagSupport#release()
	 */
	public void release() {
		super.release();
		var = null;
		scope = PageContext.PAGE_SCOPE;
		easyResult = null;
	}

	/**
	 * @see EasyBaseTag#doCatch(Throwable)
	 */
	public void doCatch(Throwable t) throws Throwable {
		throw t;
	}

	/**
	 * @see EasyBaseTag#doFinally()
	 */
	public void doFinally() {
		// var and scope are attributes, which a container need not set again on a pooled instance,
		// so they outlast the reset.
		String var = this.var;
		int scope = this.scope;
		release();
		this.var = var;
		this.scope = scope;
	}

	public void exposeVariables(Object value) throws JspTagException {
		exposeVariables(var, value);
	}

	public void exposeVariables(String param, Object value)
			throws JspTagException {
		exposeVariables(param, value, scope);
	}

	public void exposeVariables(String param, Object value, int scope)
			throws JspTagException {
		// A null name skips the write, so exposeVariables(value) does nothing when var was never
		// set.
		if (param != null) {
			pageContext.removeAttribute(param, scope);

			pageContext.setAttribute(param, value, scope);
		}
	}

	public void removeAttribute() {
		if (var != null) {
			pageContext.removeAttribute(var, scope);
		}
	}
}
