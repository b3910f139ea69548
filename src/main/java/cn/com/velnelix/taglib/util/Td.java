/*
 * Carries the attributes of one td element as strings, each filled from the attribute that its
 * @Attribute annotation names. The class has no setters, so the fields can only be filled by the
 * annotation-driven binding.
 */
package cn.com.velnelix.taglib.util;

import cn.com.velnelix.jaxb.annotation.Attribute;

/**
 * A cell of a header table: the column's field, its title and the grid settings of the column.
 */
public class Td {

	@Attribute(name = "field")
	private String field;

	@Attribute(name = "title")
	private String title;

	@Attribute(name = "width")
	private String width;

	@Attribute(name = "align")
	private String align;

	/**
	 * Spans stay strings like every attribute here, so any conversion to a number is left to the
	 * code that reads them.
	 */
	@Attribute(name = "rowspan")
	private String rowspan;

	@Attribute(name = "colspan")
	private String colspan;

	@Attribute(name = "formatter")
	private String formatter;

	@Attribute(name = "sort")
	private String sort;

	public String getField() {
		return field;
	}

	public String getTitle() {
		return title;
	}

	public String getWidth() {
		return width;
	}

	public String getAlign() {
		return align;
	}

	public String getRowspan() {
		return rowspan;
	}

	public String getColspan() {
		return colspan;
	}

	public String getFormatter() {
		return formatter;
	}

	public String getSort() {
		return sort;
	}
}
