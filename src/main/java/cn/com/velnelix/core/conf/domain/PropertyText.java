package cn.com.velnelix.core.conf.domain;

import cn.com.velnelix.jaxb.annotation.Text;

/**
 * An element that holds only text, such as a property's name or value.
 */
public class PropertyText extends Node {

	/**
	 * Receives the element's character content.
	 */
	@Text
	String text;

	public String getText() {
		return text;
	}
}
