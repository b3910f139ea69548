/*
 * Exercises the logic tags: if, else, switch and case, for-each with break, set, invoke with
 * parameter children, and catch. It also checks the error codes that misplaced tags and bad items
 * produce. Conditions are given either as a Boolean or as an expression string that reads page
 * attributes. Bodies that print text add to the page output, which each test compares as a whole.
 */
package cn.com.velnelix.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.velnelix.exception.EasyException;
import cn.com.velnelix.taglib.logic.BreakTag;
import cn.com.velnelix.taglib.logic.CaseTag;
import cn.com.velnelix.taglib.logic.CatchTag;
import cn.com.velnelix.taglib.logic.DescriptionTag;
import cn.com.velnelix.taglib.logic.ElseTag;
import cn.com.velnelix.taglib.logic.ForEachTag;
import cn.com.velnelix.taglib.logic.IfTag;
import cn.com.velnelix.taglib.logic.InvokeTag;
import cn.com.velnelix.taglib.logic.ParameterTag;
import cn.com.velnelix.taglib.logic.SetTag;
import cn.com.velnelix.taglib.logic.SwitchTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class LogicTagsTest extends TagTestSupport {

	@Test
	public void ifElseSwitchAndDescription() throws Throwable {
		// Count is 3, so "count > 2" holds and "count > 5" does not.
		pageContext.setAttribute("count", 3);
		IfTag ifTag = new IfTag();
		ifTag.setCondition(Boolean.TRUE);
		run(ifTag, () -> "A");
		ifTag = new IfTag();
		ifTag.setCondition("count > 2");
		// Var stores the condition's result, which is expected to be Boolean.TRUE.
		ifTag.setVar("flag");
		run(ifTag, () -> "B");
		assertEquals(Boolean.TRUE, pageContext.getAttribute("flag"));
		// The expected "ABCB" holds "C" from this else but no "x" from the next one.
		ElseTag elseTag = new ElseTag();
		elseTag.setCondition("count > 5");
		run(elseTag, () -> "C");
		elseTag = new ElseTag();
		elseTag.setCondition(Boolean.TRUE);
		run(elseTag, () -> "x");

		SwitchTag switchTag = new SwitchTag();
		switchTag.setValue("b");
		// The case tags run with the switch as their parent, and only the case matching "b" is
		// expected to print.
		run(switchTag, () -> {
			for (String value : new String[] { "a", "b" }) {
				CaseTag caseTag = new CaseTag();
				caseTag.setValue(value);
				run(caseTag, switchTag, () -> value.toUpperCase());
			}
			return null;
		});
		// A description tag's body is expected to print nothing.
		run(new DescriptionTag(), () -> "hidden");
		assertEquals("ABCB", output());
	}

	@Test
	public void forEachOverListArrayAndMapWithBreak() throws Throwable {
		ForEachTag forEach = new ForEachTag();
		forEach.setItems(Arrays.asList("x", "y", "z"));
		forEach.setVar("item");
		run(forEach, () -> {
			// Index is a page attribute holding an Integer, so it is compared with equals(1), not
			// ==.
			if (pageContext.getAttribute("index").equals(1)) {
				// Break runs inside the second pass, yet "y1" still prints; only the third item
				// "z" is left out.
				run(new BreakTag(), forEach, null);
			}
			return pageContext.getAttribute("item") + "" + pageContext.getAttribute("index");
		});
		ForEachTag overArray = new ForEachTag();
		overArray.setItems(new String[] { "p", "q" });
		overArray.setVar("item");
		// IndexName makes the index readable as "i" in place of "index".
		overArray.setIndexName("i");
		run(overArray, () -> pageContext.getAttribute("item") + "" + pageContext.getAttribute("i"));
		Map<String, Integer> map = new LinkedHashMap<String, Integer>();
		map.put("k", 1);
		pageContext.setAttribute("map", map);
		ForEachTag overMap = new ForEachTag();
		// A String for items names a page attribute, here the map, whose entries are exposed one
		// by one as Map.Entry; LinkedHashMap keeps their order.
		overMap.setItems("map");
		overMap.setVar("entry");
		run(overMap, () -> ((Map.Entry<?, ?>) pageContext.getAttribute("entry")).getKey());
		// The output is made of "x0y1" from the list, "p0q1" from the array and "k" from the map.
		assertEquals("x0y1p0q1k", output());
	}

	@Test
	public void setInvokeAndCatch() throws Throwable {
		SetTag set = new SetTag();
		set.setVar("v");
		set.setValue(5);
		run(set, null);
		assertEquals(5, pageContext.getAttribute("v"));
		set = new SetTag();
		set.setVar("v");
		// Clazz makes the tag store a new instance of that class, which is expected to equal an
		// empty ArrayList.
		set.setClazz("java.util.ArrayList");
		run(set, null);
		assertEquals(new ArrayList<Object>(), pageContext.getAttribute("v"));
		set = new SetTag();
		set.setVar("v");
		// With neither value nor clazz, the body text is stored trimmed: "  body  " becomes
		// "body".
		run(set, () -> "  body  ");
		assertEquals("body", pageContext.getAttribute("v"));

		InvokeTag invoke = new InvokeTag();
		invoke.setObject("abc");
		invoke.setMethod("concat");
		invoke.setVar("r");
		// Each parameter child adds one argument, so this is "abc".concat("d"), giving "abcd".
		run(invoke, () -> parameter(invoke, "d"));
		assertEquals("abcd", pageContext.getAttribute("r"));
		InvokeTag invokeStatic = new InvokeTag();
		// A class with no object makes a static call: String.join("-", {"a","b"}) gives "a-b",
		// with the array filling the varargs.
		invokeStatic.setObjectClass("java.lang.String");
		invokeStatic.setMethod("join");
		invokeStatic.setVar("r");
		run(invokeStatic, () -> {
			parameter(invokeStatic, "-");
			return parameter(invokeStatic, new String[] { "a", "b" });
		});
		assertEquals("a-b", pageContext.getAttribute("r"));

		CatchTag catchTag = new CatchTag();
		catchTag.setVar("error");
		// The thrown exception reaches doCatch through the driver, and the var is expected to hold
		// an EasyException that wraps it.
		run(catchTag, () -> {
			throw new IllegalStateException("boom");
		});
		EasyException error = (EasyException) pageContext.getAttribute("error");
		assertTrue(error.getCause() instanceof IllegalStateException);
	}

	/**
	 * Runs one parameter tag under the given invoke tag; the null it returns keeps the enclosing
	 * body from printing anything.
	 */
	private Object parameter(InvokeTag parent, Object value) throws Throwable {
		ParameterTag parameter = new ParameterTag();
		parameter.setValue(value);
		run(parameter, parent, null);
		return null;
	}

	@Test
	public void tagsOutsideTheirParentsAndBadItems() throws Throwable {
		assertFails("BREAK_OUTSIDE_FOREACH", new BreakTag(), null, null);
		CaseTag caseTag = new CaseTag();
		caseTag.setValue("a");
		assertFails("CASE_OUTSIDE_SWITCH", caseTag, null, null);
		assertFails("PARAMETER_OUTSIDE_PARENT", new ParameterTag(), null, null);
		ForEachTag forEach = new ForEachTag();
		// An Integer as items is expected to fail with BAD_ITEMS.
		forEach.setItems(5);
		assertFails("BAD_ITEMS", forEach, null, null);
	}
}
