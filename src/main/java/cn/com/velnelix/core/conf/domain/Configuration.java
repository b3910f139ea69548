/*
 * Maps the root configuration element, through the Element annotation, to its propertys child,
 * whose entries EasyConfiguration reads as name/value pairs.
 */
package cn.com.velnelix.core.conf.domain;

import cn.com.velnelix.jaxb.annotation.Element;

@Element(name = "configuration")
public class Configuration extends Node {

	@Element(name = "propertys")
	Propertys propertys;

	public Propertys getPropertys() {
		return propertys;
	}

	public void setPropertys(Propertys propertys) {
		this.propertys = propertys;
	}
}
