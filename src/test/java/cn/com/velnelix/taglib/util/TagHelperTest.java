/*
 * Checks that TagHelper turns table markup into column JSON, and that TagUtils marks tree-grid
 * rows. The header markup is written with th and td cells whose attributes become JSON fields.
 * Since key order is not fixed, the test checks for parts of the JSON rather than the whole
 * string.
 */
package cn.com.velnelix.taglib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class TagHelperTest {

	/**
	 * "Name" spans both header rows; "Score" spans two columns above "Math" and "Art".
	 */
	private static final String ROWS = "<tr><th title=\"Name\" field=\"name\" rowspan=\"2\" width=\"80\"/><th title=\"Score\" colspan=\"2\"/></tr>"
			+ "<tr><td title=\"Math\" field=\"math\" align=\"right\"/><td title=\"Art\" field=\"art\"/></tr>";

	private static void assertContains(String json, String... parts) {
		for (String part : parts) {
			assertTrue(json + " has no " + part, json.contains(part));
		}
	}

	@Test
	public void headerTableToColumnJson() throws Exception {
		// The first tr goes inside thead and the second follows it directly in the table.
		String json = TagHelper.getColumnJson("<table><thead>" + ROWS.substring(0, ROWS.indexOf("<tr><td")) + "</thead>"
				+ ROWS.substring(ROWS.indexOf("<tr><td")) + "</table>", null);
		assertContains(json, "\"id\":\"name\"", "\"width\":80", "\"id\":\"math\"", "\"css\":{'text-align':'right'}", "\"id\":\"art\"",
				"\"text\":\"Name\"", "\"rowspan\":2", "\"colspan\":2", "\"text\":\"Art\"");
		// Splitting on "header" gives one more piece than there are matches, so this expects 3
		// header entries.
		assertEquals(3, json.split("\"header\"").length - 1);

		// The older variant gets only td cells and "1" as its second argument, and is expected to
		// write colspan as the string "2".
		String old = TagHelper.getColumnJson_old("<table>" + ROWS.replace("<th", "<td") + "</table>", "1");
		assertContains(old, "\"id\":\"name\"", "\"id\":\"math\"", "\"id\":\"art\"", "\"colspan\":\"2\"", "\"header\":{", "\"text\":\"Math\"");
	}

	@Test
	public void treeGridRowsAreMarked() {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		rows.add(new HashMap<String, Object>());
		// One empty row is enough to check the three keys the helper is expected to add.
		TagUtils.treeGridResultList(rows, "2", "icon-folder");
		assertNotNull(rows.get(0).get("TREETABLEID"));
		assertEquals("2", rows.get(0).get("DIM"));
		assertEquals("icon-folder", rows.get(0).get("iconCls"));
	}
}
