/*
 * Checks the HTML tag handlers by running each one through the driver in TagTestSupport and
 * comparing the page output with the exact markup expected. The select and table tags get a list
 * of Option beans and the names of the bean properties to read. The td tags run nested inside the
 * table's body, which repeats once per item. Every path the link tags print is expected to carry
 * the mock context path "/app".
 */
package cn.com.velnelix.taglib;

import static org.junit.Assert.assertEquals;

import cn.com.velnelix.taglib.html.BaseScriptTag;
import cn.com.velnelix.taglib.html.CheckBoxTag;
import cn.com.velnelix.taglib.html.RadioTag;
import cn.com.velnelix.taglib.html.ScriptTag;
import cn.com.velnelix.taglib.html.SelectTag;
import cn.com.velnelix.taglib.html.ServiceTag;
import cn.com.velnelix.taglib.html.StyleTag;
import cn.com.velnelix.taglib.html.TableTag;
import cn.com.velnelix.taglib.html.TdTag;
import cn.com.velnelix.taglib.html.UrlTag;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class HtmlTagsTest extends TagTestSupport {

	/**
	 * Bean for the items lists: the select and table tests reach its getters only through the
	 * property names "id" and "name" given as strings.
	 */
	public static class Option {
		private final String id;
		private final String name;

		public Option(String id, String name) {
			this.id = id;
			this.name = name;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	@Test
	public void selectAndTable() throws Throwable {
		SelectTag select = new SelectTag();
		// A null namespace is passed, and the expected markup shows name="opt" copied as-is onto
		// the select element.
		select.setDynamicAttribute(null, "name", "opt");
		// The second label "<two>" checks escaping: the expected option text is "&lt;two&gt;".
		select.setItems(Arrays.asList(new Option("1", "one"), new Option("2", "<two>")));
		select.setValue("id");
		select.setLabel("name");
		// The empty head value and the "--" label are expected as a first option, ahead of the
		// items.
		select.setHeadValue("");
		select.setHeadLabel("--");
		// "2" matches only the second item's id, so only that option is expected to carry
		// selected="selected".
		select.setDefaultValue("2");
		run(select, null);
		assertEquals("<select name=\"opt\"><option value=\"\">--</option><option value=\"1\">one</option>"
				+ "<option value=\"2\" selected=\"selected\">&lt;two&gt;</option></select>", output());

		TableTag table = new TableTag();
		table.setDynamicAttribute(null, "class", "grid");
		table.setItems(Arrays.asList(new Option("1", "one"), new Option("2", "two")));
		table.setVar("row");
		// The body runs once per row; in the expected markup each pass adds one tr with two cells,
		// and the header has one th.
		run(table, () -> {
			TdTag td = new TdTag();
			td.setTitle("Name");
			// The td body reads the current item from the page attribute "row", which the table
			// sets from its var.
			run(td, table, () -> ((Option) pageContext.getAttribute("row")).getName());
			td = new TdTag();
			// This cell has no title and no body, and its text is expected to be the id read
			// through the path "row.id".
			td.setProperty("row.id");
			run(td, table, null);
			return null;
		});
		assertEquals("<table class=\"grid\"><thead><tr><th>Name</th></tr></thead><tbody><tr><td>one</td><td>1</td></tr><tr><td>two</td><td>2</td></tr></tbody></table>",
				output().substring(output().indexOf("<table")));
		// A td run with no parent table is expected to throw JspTagException with this code as the
		// message.
		assertFails("TD_OUTSIDE_PARENT", new TdTag(), null, null);
	}

	@Test
	public void linksAndScripts() throws Throwable {
		StyleTag style = new StyleTag();
		style.setValue("css/a.css");
		run(style, null);
		ScriptTag script = new ScriptTag();
		script.setValue("js/a.js");
		run(script, null);
		UrlTag url = new UrlTag();
		url.setValue("img/a.png");
		run(url, null);
		url = new UrlTag();
		url.setValue("img/a.png");
		// With system set, the expected output is the absolute file path under webRoot instead of
		// the "/app" URL.
		url.setSystem(true);
		run(url, null);
		// The expected text shows this tag writing two script elements, and the service tag one
		// more.
		run(new BaseScriptTag(), null);
		run(new ServiceTag(), null);
		assertEquals("<link href=\"/app/css/a.css\" rel=\"stylesheet\" type=\"text/css\" />"
				+ "<script type=\"text/javascript\" src=\"/app/js/a.js\"></script>"
				+ "/app/img/a.png" + new File(webRoot, "img/a.png").getAbsolutePath()
				+ "<script type=\"text/javascript\" src=\"/app/resources/easyResources/scripts/jquery-1.8.3.min.js\"></script>"
				+ "<script type=\"text/javascript\" src=\"/app/resources/easyResources/scripts/jquery.json-2.3.min.js\"></script>"
				+ "<script type=\"text/javascript\" src=\"/app/cn/com/velnelix/util/getEasyJavaScript.e?type=service\"></script>", output());
	}

	@Test
	public void radioAndCheckboxChecked() throws Throwable {
		RadioTag radio = new RadioTag();
		radio.setDynamicAttribute(null, "name", "r");
		radio.setValue("b");
		// Value and default value are equal, so checked="checked" is expected; the next radio
		// differs and gets no checked attribute.
		radio.setDefaultValue("b");
		run(radio, null);
		RadioTag other = new RadioTag();
		other.setValue("a");
		other.setDefaultValue("b");
		run(other, null);
		CheckBoxTag checkbox = new CheckBoxTag();
		checkbox.setValue("b");
		// The defaults are a comma-separated list, and "b" is one of them, so the checkbox is
		// expected checked.
		checkbox.setDefaultValues("a,b");
		// With a label, the input is expected to be wrapped in a label element, with the text
		// after it.
		checkbox.setLabel("B");
		run(checkbox, null);
		assertEquals("<input name=\"r\" type=\"radio\" value=\"b\" checked=\"checked\" />"
				+ "<input type=\"radio\" value=\"a\" />"
				+ "<label><input type=\"checkbox\" value=\"b\" checked=\"checked\" />B</label>", output());
	}
}
