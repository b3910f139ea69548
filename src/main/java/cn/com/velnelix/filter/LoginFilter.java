/*
 * Servlet filter that lets a request through when the session holds a non-null attribute under the
 * configured name, or when its path starts with one of the configured exclude prefixes. Otherwise
 * it forwards to the configured home page. init reads the homePage, session and excludes init
 * parameters, and the comma-separated excludes list is what validateRequest checks.
 */
package cn.com.velnelix.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 自定义登录过滤器
 * 1、如果Session有用户登录信息，let it go
 * 2、如果没有登录信息，判断是不是登录地址。
 *       2.1、如果是登录地址，let it go。
 *       2.2 如果不是登录地址。跳转到登录页面
 */
public class LoginFilter implements Filter {
	// 参数分隔符
	private final String PARAMETER_SEPARATOR = ",";
	private String homePage;
	private String session;
	private String[] excludes;

	@Override
	public void destroy() {
		
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest hrequest = (HttpServletRequest) request;
		// getSession() creates a session when none exists, so an anonymous request still gets one
		// before the check.
		HttpSession hsession = hrequest.getSession();
		if (hsession.getAttribute(session) != null) {
			chain.doFilter(request, response);
		} else if (validateRequest(hrequest)) {
			chain.doFilter(request, response);
		} else {
			request.getRequestDispatcher(homePage).forward(request, response);
		}
	}

	@Override
	public void init(FilterConfig config) throws ServletException {
		homePage = config.getInitParameter("homePage");
		// Adding the slash makes login.jsp forward to /login.jsp regardless of the path of the
		// current request.
		if (!homePage.startsWith("/")) {
			homePage = "/" + homePage;
		}
		session = config.getInitParameter("session");
		// Entries are not trimmed, so excludes of "a, b" yields a second prefix with a leading
		// space.
		excludes = config.getInitParameter("excludes").split(PARAMETER_SEPARATOR);

	}

	// 登录地址按应用内的路径前缀匹配，如"login.jsp"即"/login.jsp"，"/public/"即该目录
	private boolean validateRequest(HttpServletRequest request) {
		// The path excludes the context path, e.g. /app/public/x.css with servlet path
		// /public/x.css gives /public/x.css.
		String path = request.getServletPath() + (request.getPathInfo() == null ? "" : request.getPathInfo());
		for (String exclude : excludes) {
			if (path.startsWith(exclude.startsWith("/") ? exclude : "/" + exclude)) {
				return true;
			}
		}
		return false;
	}
}
