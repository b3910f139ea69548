/*
 * Each tr child element becomes one Tr in trs, in document order.
 */
package cn.com.velnelix.taglib.util;

import cn.com.velnelix.jaxb.annotation.Element;

import java.util.List;

/**
 * A header table: its rows.
 */
@Element(name = "table")
public class Table {

	@Element(name = "tr")
	private List<Tr> trs;

	public List<Tr> getTrs() {
		return trs;
	}
}
