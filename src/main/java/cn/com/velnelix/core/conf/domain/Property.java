package cn.com.velnelix.core.conf.domain;

import cn.com.velnelix.jaxb.annotation.Element;

/**
 * One property: its name and value elements.
 */
public class Property extends Node {

	/**
	 * Binds the name child element, whose text becomes the map key.
	 */
	@Element(name = "name")
	PropertyText name;

	@Element(name = "value")
	PropertyText value;

	public PropertyText getName() {
		return name;
	}

	public PropertyText getValue() {
		return value;
	}
}
