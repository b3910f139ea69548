package cn.com.velnelix.taglib.util;

import cn.com.velnelix.jaxb.annotation.Element;

import java.util.List;

/**
 * A row of a header table: its cells.
 */
public class Tr {

	@Element(name = "td")
	private List<Td> tds;

	/**
	 * Returns the list itself, not a copy, so a caller's changes show in this row.
	 */
	public List<Td> getTds() {
		return tds;
	}
}
