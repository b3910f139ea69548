/*
 * Holds the text, css, rowspan and colspan of one grid header cell, all as strings. The getters
 * and setters only store and return them, so an unset field reads as null.
 */
package cn.com.velnelix.taglib.util;

/**
 * One header cell of a grid column, written out as JSON.
 */
public class Header {

	private String text;

	private String css;

	private String rowspan;

	private String colspan;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCss() {
		return css;
	}

	public void setCss(String css) {
		this.css = css;
	}

	public String getRowspan() {
		return rowspan;
	}

	public void setRowspan(String rowspan) {
		this.rowspan = rowspan;
	}

	public String getColspan() {
		return colspan;
	}

	public void setColspan(String colspan) {
		this.colspan = colspan;
	}
}
