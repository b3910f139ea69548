/*
 * Starts the framework once over a mock servlet context whose init parameters name data sources, a
 * properties name and a package to scan. The tests then check the filled context and drive
 * requests through the dispatcher servlet. Every test shares the static servlet context and the
 * EasyContext singleton, so each depends on start() having run first. Requests go through the
 * request helper, which builds a POST under /app and returns the mock response for assertions on
 * forwards, statuses or content.
 */
package cn.com.velnelix.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.velnelix.annotation.Component;
import cn.com.velnelix.core.EasyContext;
import cn.com.velnelix.core.EasyContextListener;
import cn.com.velnelix.core.reflect.EasyDependencyInjection;
import cn.com.velnelix.filter.LoginFilter;
import cn.com.velnelix.sample.SampleComponent;
import cn.com.velnelix.sample.SampleController;

import java.nio.file.Files;

import javax.servlet.ServletContextEvent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

public class WebStartTest {

	private static MockServletContext servletContext;

	/**
	 * These assertions only hold if getContext returns the same object the listener filled in
	 * start().
	 */
	private final EasyContext context = EasyContext.getContext();

	@BeforeClass
	public static void start() throws Exception {
		// A fresh temporary directory serves as the web root, given with a file: prefix so
		// resource paths resolve inside it.
		servletContext = new MockServletContext("file:" + Files.createTempDirectory("web"));
		servletContext.setContextPath("/app");
		// A data source spec is a comma triple of lookup kind, name and database type; the extra
		// list separates its specs with semicolons.
		servletContext.addInitParameter("easyDataSource", "jndi,java:comp/env/jdbc/main,h2");
		servletContext.addInitParameter("easyExtDataSource", "jndi,java:comp/env/jdbc/a,h2; jndi,java:comp/env/jdbc/b,h2");
		servletContext.addInitParameter("easyProperties", "sample");
		servletContext.addInitParameter("componentScan", "cn.com.velnelix.sample");
		// Runs the start-up a container would run, once for the whole class.
		new EasyContextListener().contextInitialized(new ServletContextEvent(servletContext));
	}

	/**
	 * parameters is read as name, value pairs, e.g. ("name", "Li", "times", "2") adds name=Li and
	 * times=2; an odd count throws ArrayIndexOutOfBoundsException at the last name.
	 */
	private MockHttpServletResponse request(String path, String... parameters) throws Exception {
		// The URI carries the /app context path while the servlet path leaves it out, the way a
		// container splits a request.
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "POST", "/app" + path);
		request.setServletPath(path);
		for (int i = 0; i < parameters.length; i += 2) {
			request.addParameter(parameters[i], parameters[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		new EasyDispatcherServlet().service(request, response);
		return response;
	}

	@Test
	public void startUpFillsTheContext() {
		assertEquals("/app", context.getBasePath());
		assertNotNull(context.getConfiguration().getProperty("easy.datasource.database.pagesql.H2"));
		assertEquals("java:comp/env/jdbc/main", context.getDataSource().getDataSourceName());
		assertNotNull(context.getDataSource("java:comp/env/jdbc/b"));
		assertEquals("hi", context.get("greeting"));
		SampleController controller = context.getComponent("sampleController");
		assertSame(controller, context.getComponent(SampleController.class.getName()));
		assertSame(controller, context.getControllerMappings().get("sampleController"));
		assertSame(context.getComponent(SampleComponent.class.getName()), controller.component);
		assertSame(context.getServiceMappings().get("sampleService").getServiceObject(), controller.service);
		// runner has no @Component, yet it is expected to be filled.
		assertNotNull(controller.runner);
		assertTrue(context.getActionMappings().containsKey("/sample/hello"));
		// /eresource is expected to be mapped even though the sample package holds no such action.
		assertTrue(context.getActionMappings().containsKey("/eresource"));
		// Each service is also exposed as a generated JavaScript object named after it.
		assertTrue(context.getJavascript().toString().contains("var sampleService = {"));
	}

	@Test
	public void actionsBindArgumentsAndForward() throws Exception {
		MockHttpServletResponse response = request("/sample/hello.e", "name", "Li", "times", "2");
		assertEquals("/hello.jsp", response.getForwardedUrl());
		assertEquals(404, request("/sample/none.e").getStatus());
	}

	@Test
	public void servicesFromThePage() throws Exception {
		// The generated script wraps each service method in a function that takes its arguments
		// plus a callback and posts them as JSON to the invoke endpoint under the context path.
		String script = request("/cn/com/velnelix/util/getEasyJavaScript.e", "type", "service").getContentAsString();
		assertTrue(script, script.contains("add: function(a, b, callback) {")
				&& script.contains("url: \"/app/cn/com/velnelix/service/invokeEasyService.e\"")
				&& script.contains("parameters: $.toJSON({a: a, b: b})"));
		// Arguments arrive as a JSON object keyed by parameter name; the result 1+2=3 comes back
		// under easyReturnValueData.
		assertEquals("{\"easyReturnValueData\":3}", request("/cn/com/velnelix/service/invokeEasyService.e", "serviceName", "sampleService",
				"serviceMethod", "add", "parameters", "{\"a\":1,\"b\":2}").getContentAsString().trim());
		// A thrown exception still produces a body, carrying easyReturnValueException together
		// with the message.
		String failed = request("/cn/com/velnelix/service/invokeEasyService.e", "serviceName", "sampleService", "serviceMethod", "fail",
				"parameters", "{\"reason\":\"boom\"}").getContentAsString();
		assertTrue(failed, failed.contains("easyReturnValueException") && failed.contains("boom"));
	}

	@Test
	public void resourcesFromTheJar() throws Exception {
		// The resource parameter is a class path location, and the bundled jQuery file is expected
		// to be served.
		assertTrue(request("/eresource.e", "resource", "scripts/jquery-1.8.3.min.js").getContentAsString().startsWith("/*! jQuery v1.8.3"));
		// A path climbing out with .. yields an empty body, while a resource that does not exist
		// yields 404.
		assertEquals(0, request("/eresource.e", "resource", "../easy-default.xml").getContentAsByteArray().length);
		assertEquals(404, request("/eresource.e", "resource", "scripts/none.js").getStatus());
	}

	/**
	 * Names a component that no mapping holds, so injecting into it must fail.
	 */
	static class Missing {
		@Component("missing")
		Object field;
	}

	@Test
	public void missingComponentFails() throws Exception {
		try {
			// The expected IllegalArgumentException message names the class being injected.
			new EasyDependencyInjection().componentDependencyInjection(context.getComponentMappings(), Missing.class, new Missing());
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains(Missing.class.getName()));
		}
	}

	@Test
	public void loginFilterForwardsWithoutLogin() throws Exception {
		MockFilterConfig config = new MockFilterConfig(servletContext);
		config.addInitParameter("homePage", "index.jsp");
		config.addInitParameter("session", "user");
		config.addInitParameter("excludes", "login.jsp,/public/");
		LoginFilter filter = new LoginFilter();
		filter.init(config);

		MockHttpServletRequest request = new MockHttpServletRequest(servletContext, "GET", "/app/secret/page.jsp");
		request.setServletPath("/secret/page.jsp");
		MockHttpServletResponse response = new MockHttpServletResponse();
		filter.doFilter(request, response, new MockFilterChain());
		assertEquals("/index.jsp", response.getForwardedUrl());
		// oldlogin.jsp is forwarded too, so the login.jsp exclude is not matched as a plain
		// suffix.
		MockHttpServletRequest named = new MockHttpServletRequest(servletContext, "GET", "/app/secret/oldlogin.jsp");
		named.setServletPath("/secret/oldlogin.jsp");
		response = new MockHttpServletResponse();
		filter.doFilter(named, response, new MockFilterChain());
		assertEquals("/index.jsp", response.getForwardedUrl());

		// Once the session holds user, the same request passes down the chain unchanged.
		request.getSession().setAttribute("user", "li");
		MockFilterChain chain = new MockFilterChain();
		filter.doFilter(request, new MockHttpServletResponse(), chain);
		assertSame(request, chain.getRequest());

		chain = new MockFilterChain();
		// Paths under /public/ and the login page itself pass through without any session.
		MockHttpServletRequest open = new MockHttpServletRequest(servletContext, "GET", "/app/public/a.jsp");
		open.setServletPath("/public/a.jsp");
		filter.doFilter(open, new MockHttpServletResponse(), chain);
		assertNotNull(chain.getRequest());
		chain = new MockFilterChain();
		MockHttpServletRequest login = new MockHttpServletRequest(servletContext, "GET", "/app/login.jsp");
		login.setServletPath("/login.jsp");
		filter.doFilter(login, new MockHttpServletResponse(), chain);
		assertNotNull(chain.getRequest());
	}
}
