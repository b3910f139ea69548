/*
 * Turns XML elements into objects, and objects into elements, by following the named mappings of
 * the binding that the parent class holds. Decoding creates an instance through the no-argument
 * constructor, even a private one. It then fills attributes, the text field and child elements,
 * and recurses for any child whose element names a mapping type. Encoding walks the same mapping
 * the other way and skips null fields. Reflection and conversion failures are wrapped in
 * JaxbException, while a JaxbException from a nested call passes through unchanged.
 */
package cn.com.velnelix.jaxb.parser;

import cn.com.velnelix.exception.JaxbException;
import cn.com.velnelix.jaxb.domain.Eattribute;
import cn.com.velnelix.jaxb.domain.Eelement;
import cn.com.velnelix.jaxb.domain.Emapping;
import cn.com.velnelix.jaxb.domain.Enamespace;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.beanutils.ConvertUtils;
import org.dom4j.Document;
import org.dom4j.Element;

/**
 * Decodes and encodes objects through the mappings of the current binding. Fields are read and set
 * directly, so they need no accessors; attribute and text values are converted to the field's type.
 */
public class DefaultJaxbParse extends AbstractJaxbParse {

	@Override
	Object mappingDecode(Element element, String name) throws JaxbException {
		// The name is a mapping key in the binding, and the class named by that mapping is loaded
		// through the thread's context class loader.
		Emapping mapping = getBinding().getMappings().get(name);
		try {
			Class<?> clazz = Class.forName(mapping.getClazz(), true, Thread.currentThread().getContextClassLoader());
			Constructor<?> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			Object obj = constructor.newInstance();
			if (mapping.getAttributes() != null) {
				for (Eattribute attribute : mapping.getAttributes()) {
					String value = element.attributeValue(attribute.getName());
					// An absent attribute leaves the field at its constructor default rather than
					// converting null.
					if (value != null) {
						Field field = getField(clazz, attribute.getField());
						field.set(obj, ConvertUtils.convert(value, field.getType()));
					}
				}
			}
			if (mapping.getTextField() != null) {
				Field field = getField(clazz, mapping.getTextField());
				// For a mapping with a text field, such as PropertyText's text, the element's text
				// is converted to that field's type.
				field.set(obj, ConvertUtils.convert(element.getText(), field.getType()));
			}
			if (mapping.getElements() != null) {
				for (Eelement eelement : mapping.getElements()) {
					Field field = getField(clazz, eelement.getField());
					if (eelement.isCollection()) {
						// 集合元素：同名的所有子元素组成一个List
						List<Object> list = new ArrayList<Object>();
						for (Object child : element.elements(eelement.getName())) {
							// Items of a collection element that has no type are decoded as String
							// text, because String.class is passed as the text type.
							list.add(elementDecode((Element) child, eelement, String.class));
						}
						// The list is set even when no child matches, so a collection field ends
						// up as an empty list rather than null.
						field.set(obj, list);
					} else {
						Element child = element.element(eelement.getName());
						// A missing single child leaves the field untouched.
						if (child != null) {
							field.set(obj, elementDecode(child, eelement, field.getType()));
						}
					}
				}
			}
			return obj;
		} catch (JaxbException e) {
			throw e;
		} catch (Exception e) {
			throw new JaxbException(e.toString(), e);
		}
	}

	/**
	 * A child with a type is decoded with that mapping; one without is its text.
	 */
	private Object elementDecode(Element child, Eelement eelement, Class<?> textType) throws JaxbException {
		if (eelement.getType() != null) {
			return mappingDecode(child, eelement.getType());
		}
		// A child with no type, for example <price>3</price> decoded for an Integer field, has its
		// text converted, which gives 3.
		return ConvertUtils.convert(child.getText(), textType);
	}

	@Override
	Object rootMappingEncode(Document document, String rootMapping, Object obj) throws JaxbException {
		Emapping mapping = getBinding().getMappings().get(rootMapping);
		// Only the root takes its name and namespaces from the mapping itself; nested elements are
		// named by their Eelement entries.
		Element root = document.addElement(mapping.getName());
		if (mapping.getNamespaces() != null) {
			for (Enamespace namespace : mapping.getNamespaces()) {
				root.addNamespace(namespace.getPrefix(), namespace.getUri());
			}
		}
		mappingEncode(root, mapping, obj);
		return root;
	}

	private void mappingEncode(Element element, Emapping mapping, Object obj) throws JaxbException {
		try {
			Class<?> clazz = obj.getClass();
			if (mapping.getAttributes() != null) {
				for (Eattribute attribute : mapping.getAttributes()) {
					Object value = getField(clazz, attribute.getField()).get(obj);
					if (value != null) {
						// Values are written with String.valueOf, so Boolean true becomes "true",
						// and a null field adds no attribute.
						element.addAttribute(attribute.getName(), String.valueOf(value));
					}
				}
			}
			if (mapping.getTextField() != null) {
				Object value = getField(clazz, mapping.getTextField()).get(obj);
				if (value != null) {
					element.setText(String.valueOf(value));
				}
			}
			if (mapping.getElements() != null) {
				for (Eelement eelement : mapping.getElements()) {
					Object value = getField(clazz, eelement.getField()).get(obj);
					if (value == null) {
						continue;
					}
					if (eelement.isCollection()) {
						// Each item of a collection becomes its own element with the same name,
						// which mirrors the way decoding gathers same-named children into a list.
						for (Object item : (Collection<?>) value) {
							elementEncode(element.addElement(eelement.getName()), eelement, item);
						}
					} else {
						elementEncode(element.addElement(eelement.getName()), eelement, value);
					}
				}
			}
		} catch (JaxbException e) {
			throw e;
		} catch (Exception e) {
			throw new JaxbException(e.toString(), e);
		}
	}

	private void elementEncode(Element child, Eelement eelement, Object value) throws JaxbException {
		if (eelement.getType() != null) {
			mappingEncode(child, getBinding().getMappings().get(eelement.getType()), value);
		} else {
			child.setText(String.valueOf(value));
		}
	}

	/**
	 * The field of that name, declared on the class or one of its superclasses.
	 */
	private Field getField(Class<?> clazz, String name) throws NoSuchFieldException {
		// Walks up from the class through its superclasses, so inherited fields are found; the
		// match nearest the class wins.
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		// Reached only when no class in the chain declares the field.
		throw new NoSuchFieldException(name + " in " + clazz.getName());
	}
}
