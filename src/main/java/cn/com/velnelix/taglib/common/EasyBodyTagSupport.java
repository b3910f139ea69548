package cn.com.velnelix.taglib.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Body-tag counterpart of EasyTagSupport with the same var/scope handling.
 */
public class EasyBodyTagSupport extends BodyTagSupport implements EasyBaseTag {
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

	public EasyBodyTagSupport() {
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
		// value must not be null. An unrecognised name leaves the scope unchanged, so it stays
		// PAGE_SCOPE unless set earlier.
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

	protected void init() {
		var = null;
		scope = PageContext.PAGE_SCOPE;
	}

	/**
	 * @see BodyTagSupport#release()
	 */
	public void release() {
		super.release();
		var = null;
		scope = PageContext.PAGE_SCOPE;
	}

	/**
	 * @see EasyBaseTag#doCatch(Throwable)
	 */
	public void doCatch(Throwable t) throws Throwable {
		// Rethrows so the error still reaches the page; only doFinally's reset runs in addition.
		throw t;
	}

	/**
	 * @see EasyBaseTag#doFinally()
	 */
	public void doFinally() {
		// Resets the tag after every use, including after an exception, so a pooled tag instance
		// starts clean; var and scope are attributes, which a container need not set again, so
		// they are kept.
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
		// With no name nothing is exposed, so calling exposeVariables(value) without a var set
		// does nothing.
		if (param != null) {
			// Removing first makes sure only the new value is left in that scope.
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
