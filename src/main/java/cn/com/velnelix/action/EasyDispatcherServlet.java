/*
 * Stores the current request and response on the shared EasyContext, then looks up the action
 * registered for the servlet path and builds the method's arguments one parameter at a time. It
 * invokes the controller through its EasyMethod and treats a String result as the page to forward
 * to. An unknown path ends in a 404 error, and exceptions thrown by the action reach the container
 * wrapped in ServletException.
 */
package cn.com.velnelix.action;

import cn.com.velnelix.core.EasyContext;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.beanutils.ConvertUtils;

/**
 * 处理"*.e"请求：按去掉".e"的servlet路径找到Action并调用；request、response、session按类型传入，
 * 其它参数按名称取请求参数并转换类型；返回的字符串（不为null时）是要转发的页面。没有该Action时返回404。
 */
public class EasyDispatcherServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		EasyContext context = EasyContext.getContext();
		// The context is filled in before the lookup, so the request and response are already set
		// when the action runs.
		context.setRequest(request);
		context.setResponse(response);
		String path = request.getServletPath();
		// For example "/hello.e" becomes "/hello", which is the key the listener registers for
		// @Action("hello").
		if (path.endsWith(".e")) {
			path = path.substring(0, path.length() - 2);
		}
		EasyAction action = context.getActionMappings().get(path);
		if (action == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND, path);
			return;
		}
		Class<?>[] types = action.getMethod().getMethod().getParameterTypes();
		String[] names = action.getMethod().getParameterNames();
		Object[] args = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			if (types[i] == HttpServletRequest.class) {
				args[i] = request;
			} else if (types[i] == HttpServletResponse.class) {
				args[i] = response;
			} else if (types[i] == HttpSession.class) {
				args[i] = request.getSession();
			} else {
				String value = request.getParameter(names[i]);
				// A missing parameter becomes null for an object type; for a primitive type the
				// value still goes through conversion, because null cannot be passed as a
				// primitive argument.
				args[i] = (value == null && !types[i].isPrimitive()) ? null : ConvertUtils.convert(value, types[i]);
			}
		}
		Object page;
		try {
			page = action.getMethod().invoke(action.getController(), args);
		} catch (InvocationTargetException e) {
			// The exception the action threw becomes the direct cause of the ServletException,
			// instead of the reflection wrapper.
			throw new ServletException(e.getTargetException());
		} catch (IllegalAccessException e) {
			throw new ServletException(e);
		}
		// Any other result, including the null that a void method returns, ends the request
		// without a forward and leaves the response to the action.
		if (page instanceof String) {
			request.getRequestDispatcher((String) page).forward(request, response);
		}
	}
}
