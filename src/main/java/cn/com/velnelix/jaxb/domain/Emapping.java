/*
 * Describes how one class maps to XML: the class name, its namespaces, attribute and element
 * nodes, and the field that takes text content. Each list stays null until its add method or
 * setter runs, so getters can return null.
 */
package cn.com.velnelix.jaxb.domain;

import java.util.ArrayList;
import java.util.List;

public class Emapping extends Enode {
	private String clazz;
	private List<Enamespace> namespaces;
	private List<Eattribute> attributes;
	private List<Eelement> elements;
	private String textField;

	public String getClazz() {
		return clazz;
	}

	public void setClazz(String clazz) {
		this.clazz = clazz;
	}

	public List<Enamespace> getNamespaces() {
		return namespaces;
	}

	public void setNamespaces(List<Enamespace> namespaces) {
		this.namespaces = namespaces;
	}

	/**
	 * Each add method creates its list lazily; a setter stores the given list itself, so later
	 * adds go into that caller-supplied list.
	 */
	public void addNamespace(Enamespace namespace) {
		if (this.namespaces == null) {
			this.namespaces = new ArrayList<Enamespace>();
		}
		this.namespaces.add(namespace);
	}

	public List<Eattribute> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<Eattribute> attributes) {
		this.attributes = attributes;
	}

	public void addAttribute(Eattribute attribute) {
		if (this.attributes == null) {
			this.attributes = new ArrayList<Eattribute>();
		}
		this.attributes.add(attribute);
	}

	public List<Eelement> getElements() {
		return elements;
	}

	public void setElements(List<Eelement> elements) {
		this.elements = elements;
	}

	public void addEelement(Eelement element) {
		if (this.elements == null) {
			this.elements = new ArrayList<Eelement>();
		}
		this.elements.add(element);
	}

	public String getTextField() {
		return textField;
	}

	public void setTextField(String textField) {
		this.textField = textField;
	}
}
