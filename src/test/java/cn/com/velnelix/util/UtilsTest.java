/*
 * Unit checks for text and web helpers. StringUtils.replaceAndsubstringsBetween swaps each
 * delimited span for a replacement and collects the inner text. Functions counts occurrences of a
 * substring and converts between JSON and Java. WebUtils.getWebContext merges request parameters
 * with the four attribute scopes.
 */
package cn.com.velnelix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.velnelix.taglib.function.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.PageContext;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

public class UtilsTest {

	@Test
	public void replaceAndsubstringsBetween() {
		List<String> found = new ArrayList<String>();
		// Each #..# span becomes "?", and its inner text is added to found in the order it
		// appears.
		assertEquals("a ? b ?", StringUtils.replaceAndsubstringsBetween("a #x# b #y#", "#", "#", "?", found));
		assertEquals(Arrays.asList("x", "y"), found);

		found.clear();
		// The whole brace group is replaced, while the collected text keeps its inner #id#
		// untouched.
		assertEquals("where 1=1 $sqlConditionalExpression",
				StringUtils.replaceAndsubstringsBetween("where 1=1 {and id=#id#}", "{", "}", "$sqlConditionalExpression", found));
		assertEquals(Arrays.asList("and id=#id#"), found);

		found.clear();
		// Opening markers may be longer than one character, as "${" is here.
		assertEquals("limit ?", StringUtils.replaceAndsubstringsBetween("limit ${pageSize}", "${", "}", "?", found));
		assertEquals(Arrays.asList("pageSize"), found);

		found.clear();
		// With no markers, the text is returned unchanged and nothing is added.
		assertEquals("no markers", StringUtils.replaceAndsubstringsBetween("no markers", "#", "#", "?", found));
		assertTrue(found.isEmpty());
	}

	@Test
	public void numberOfAndJson() {
		// Three "?" in the first text, none in the second.
		assertEquals(3, Functions.numberOf("a=? and b=? or c=?", "?"));
		assertEquals(0, Functions.numberOf("select 1", "?"));
		// The JSON number 1 is expected to come back as an Integer, and java2json to give back the
		// same text.
		Map<?, ?> map = (Map<?, ?>) Functions.json2java("{\"a\":[1,\"x\"]}");
		assertEquals(Arrays.asList(1, "x"), map.get("a"));
		assertEquals("{\"a\":[1,\"x\"]}", Functions.java2json(map));
	}

	@Test
	public void webContextNarrowerScopeWinsOverParameters() {
		MockServletContext servletContext = new MockServletContext();
		MockHttpServletRequest request = new MockHttpServletRequest(servletContext);
		request.addParameter("name", "param");
		request.addParameter("only", "p1", "p2");
		PageContext pageContext = new MockPageContext(servletContext, request);
		pageContext.setAttribute("name", "application", PageContext.APPLICATION_SCOPE);
		pageContext.setAttribute("name", "session", PageContext.SESSION_SCOPE);
		// With no page value yet, the request attribute is expected to win over the session and
		// application values and over the parameter.
		pageContext.setAttribute("name", "request", PageContext.REQUEST_SCOPE);
		assertEquals("request", WebUtils.getWebContext(pageContext).get("name"));
		pageContext.setAttribute("name", "page");
		assertEquals("page", WebUtils.getWebContext(pageContext).get("name"));
		// A parameter with several values, and no attribute of the same name, is expected to give
		// its first value.
		assertEquals("p1", WebUtils.getWebContext(pageContext).get("only"));
	}
}
