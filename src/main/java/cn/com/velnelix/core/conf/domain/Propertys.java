package cn.com.velnelix.core.conf.domain;

import cn.com.velnelix.jaxb.annotation.Element;

import java.util.List;

/**
 * Binds the propertys element: every property child in order.
 */
public class Propertys extends Node {

	/**
	 * Every property child in document order; when merged, a later duplicate name wins.
	 */
	@Element(name = "property")
	List<Property> propertys;

	public List<Property> getPropertys() {
		return propertys;
	}
}
