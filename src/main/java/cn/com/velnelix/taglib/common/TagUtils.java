/*
 * Stateless singleton helpers for JSP tags: writing text to the page output, resolving names
 * against scopes and request parameters, mapping paths to real paths and flattening request
 * parameters. Names may be written as object.property. The part before the first dot selects a
 * scoped attribute, and the rest is read from it with BeanUtils.getProperty. getParameter handles
 * the scope prefixes such as param. or session. and passes the lookup on to the two getAttribute
 * forms.
 */
package cn.com.velnelix.taglib.common;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.beanutils.BeanUtils;

public class TagUtils {
	private static final TagUtils instance = new TagUtils();

	private TagUtils() {

	}

	/**
	 * 拿到TagUtils单例
	 * 
	 * @return tagUtils
	 */
	public static TagUtils getInstance() {
		return instance;
	}

	public static final String jsStartTag = "<script type=\"text/javascript\">";
	public static final String jsEndTag = "</script>";

	/**
	 * 输出字符串
	 * 
	 * @param pageContext
	 * @param text
	 * @throws JspException
	 */
	public void write(PageContext pageContext, String text) throws JspException {
		try {
			pageContext.getOut().print(text);
		} catch (IOException e) {
			// The IOException from the writer is wrapped, so callers need only handle
			// JspException.
			throw new JspTagException(e.toString(), e);
		}
	}

	/**
	 * 找到属性的值
	 * 
	 * @param pageContext
	 * @param name
	 * @return 属性值, 上下文中没有的name返回null
	 */
	public Object getAttribute(PageContext pageContext, String name)
			throws JspException {
		int index = 0;
		String objectName = null;
		String propertyName = null;

		// Only the first dot splits: for user.address.city, objectName is user and propertyName is
		// address.city, which BeanUtils then follows as a nested path.
		if ((index = name.indexOf(".")) != -1) {
			objectName = name.substring(0, index);
			propertyName = name.substring(index + 1);
		} else {
			objectName = name;
		}

		// Scopes are searched from narrowest to widest, page, request, session, then application.
		// The first non-null value wins, so a page attribute hides a request attribute of the same
		// name.
		Object obj = pageContext.getAttribute(objectName, PageContext.PAGE_SCOPE);

		if (obj == null) {
			obj = pageContext.getAttribute(objectName, PageContext.REQUEST_SCOPE);
		}

		if (obj == null) {
			obj = pageContext.getAttribute(objectName, PageContext.SESSION_SCOPE);
		}

		if (obj == null) {
			obj = pageContext.getAttribute(objectName, PageContext.APPLICATION_SCOPE);
		}

		if (obj != null && propertyName != null) {
			try {
				// BeanUtils.getProperty returns the property converted to a String, so a dotted
				// name yields text rather than the property's own object.
				obj = BeanUtils.getProperty(obj, propertyName);
			} catch (IllegalAccessException e) {
				throw new JspTagException(e.toString(), e);
			} catch (InvocationTargetException e) {
				throw new JspTagException(e.toString(), e);
			} catch (NoSuchMethodException e) {
				throw new JspTagException(e.toString(), e);
			}
		}
		return obj;
	}

	/**
	 * 找到在指定范围的属性值
	 * 
	 * @param scope 查找范围
	 * @param pageContext
	 * @param name
	 * @return 该属性值
	 */
	public Object getAttribute(String scope, PageContext pageContext, String name)
			throws JspException {
		Object obj = null;
		int index = 0;
		String objectName = null;
		String propertyName = null;

		if ((index = name.indexOf(".")) != -1) {
			propertyName = name.substring(index + 1);
			objectName = name.substring(0, index);
		} else {
			objectName = name;
		}

		// An unrecognised scope string leaves obj null, so the method returns null instead of
		// failing.
		if (scope.equalsIgnoreCase("page")) {
			obj = pageContext.getAttribute(objectName, PageContext.PAGE_SCOPE);
		} else if (scope.equalsIgnoreCase("request")) {
			obj = pageContext.getAttribute(objectName, PageContext.REQUEST_SCOPE);
		} else if (scope.equalsIgnoreCase("session")) {
			obj = pageContext.getAttribute(objectName, PageContext.SESSION_SCOPE);
		} else if (scope.equalsIgnoreCase("application")) {
			obj = pageContext.getAttribute(objectName, PageContext.APPLICATION_SCOPE);
		}
		if (obj != null && propertyName != null) {
			try {
				obj = BeanUtils.getProperty(obj, propertyName);
			} catch (IllegalAccessException e) {
				throw new JspTagException(e.toString(), e);
			} catch (InvocationTargetException e) {
				throw new JspTagException(e.toString(), e);
			} catch (NoSuchMethodException e) {
				throw new JspTagException(e.toString(), e);
			}
		}
		return obj;
	}

	/**
	 * 拿到参数或属性值，没有时返回null
	 * 
	 * @param pageContext
	 * @param name
	 * @return 上下文中name的值
	 * @throws JspException
	 */
	public Object getParameter(PageContext pageContext, String name) throws JspException {
		Object obj = null;
		// The prefix is cut at the first dot: param.id reads request parameter id, and
		// session.user.name looks up user in session scope and reads its name property.
		if (name.startsWith("param.")) {
			obj = pageContext.getRequest().getParameter(
					name.substring(name.indexOf(".") + 1));
		} else if (name.startsWith("page.")) {
			obj = getAttribute("page", pageContext,
					name.substring(name.indexOf(".") + 1));
		} else if (name.startsWith("request.")) {
			obj = getAttribute("request", pageContext,
					name.substring(name.indexOf(".") + 1));
		} else if (name.startsWith("session.")) {
			obj = getAttribute("session", pageContext,
					name.substring(name.indexOf(".") + 1));
		} else if (name.startsWith("application.")) {
			obj = getAttribute("application", pageContext,
					name.substring(name.indexOf(".") + 1));
		} else {
			// Without a prefix, scoped attributes are searched first and the request parameter is
			// only a fallback, so an attribute shadows a parameter of the same name.
			obj = getAttribute(pageContext, name);
			if (obj == null) {
				obj = pageContext.getRequest().getParameter(name);
			}
		}
		return obj;
	}

	/**
	 * 相对地址转成绝对地址
	 * 
	 * @param pageContext
	 * @param path
	 * @return realpath
	 */
	public String getRealPath(PageContext pageContext, String path) {
		// ServletContext.getRealPath returns null when the container cannot translate the path to
		// a file system location.
		return pageContext.getServletContext().getRealPath(path);
	}

	public Map<String, String> getRequestParameterMap(PageContext pageContext) {
		Map<String, String[]> parameterMap = pageContext.getRequest().getParameterMap();
		Map<String, String> parameters = new HashMap<String, String>();
		for (String key : parameterMap.keySet()) {
			String[] parameterValues = parameterMap.get(key);
			// Only the first value of a multi-valued parameter is kept; for tag=a&tag=b the map
			// holds tag mapped to a.
			parameters.put(key, parameterValues[0]);
		}

		return parameters;
	}

}
