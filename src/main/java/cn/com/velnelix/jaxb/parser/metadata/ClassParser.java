package cn.com.velnelix.jaxb.parser.metadata;

import cn.com.velnelix.exception.JaxbException;
import cn.com.velnelix.jaxb.annotation.Attribute;
import cn.com.velnelix.jaxb.annotation.Element;
import cn.com.velnelix.jaxb.annotation.Text;
import cn.com.velnelix.jaxb.domain.Eattribute;
import cn.com.velnelix.jaxb.domain.Ebinding;
import cn.com.velnelix.jaxb.domain.Eelement;
import cn.com.velnelix.jaxb.domain.Emapping;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * Reads the binding from the annotations of a class: Element on the class names the root element;
 * on fields, Element is a child element, Attribute an attribute and Text the element's text. The
 * root mapping is named after the root element, a nested class's mapping after the class.
 */
public class ClassParser extends MetadataParser {

	/**
	 * data must be a Class, or the cast fails. Without a class-level Element the simple name is
	 * the start, so a class Order gives "Order".
	 */
	@Override
	public Ebinding decode(Object data) throws JaxbException {
		Class<?> clazz = (Class<?>) data;
		Element root = clazz.getAnnotation(Element.class);
		String start = root != null ? root.name() : clazz.getSimpleName();
		binding.setStart(start);
		mappingDecode(clazz, start);
		// This is the inherited binding field, so a second decode adds to the same object.
		return binding;
	}

	/**
	 * The mapping is registered before its fields are read, so a class that nests itself ends.
	 */
	private void mappingDecode(Class<?> clazz, String name) {
		Emapping mapping = new Emapping();
		mapping.setName(name);
		mapping.setClazz(clazz.getName());
		binding.addMapping(name, mapping);
		// Walks up to Object so inherited annotated fields are mapped too; the class's own fields
		// come before its superclass's.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// A field with several annotations counts once: Attribute wins over Text, and Text
				// over Element.
				if (field.isAnnotationPresent(Attribute.class)) {
					Eattribute attribute = new Eattribute();
					attribute.setName(field.getAnnotation(Attribute.class).name());
					attribute.setField(field.getName());
					mapping.addAttribute(attribute);
				} else if (field.isAnnotationPresent(Text.class)) {
					// With several Text fields, the last one read wins.
					mapping.setTextField(field.getName());
				} else if (field.isAnnotationPresent(Element.class)) {
					mapping.addEelement(elementDecode(field));
				}
			}
		}
	}

	private Eelement elementDecode(Field field) {
		Eelement element = new Eelement();
		element.setName(field.getAnnotation(Element.class).name());
		element.setField(field.getName());
		Class<?> type = field.getType();
		if (Collection.class.isAssignableFrom(type)) {
			element.setCollection(true);
			// A raw collection, or one whose element type is a wildcard or type variable, falls
			// back to String and becomes a list of text elements.
			type = String.class;
			Type generic = field.getGenericType();
			if (generic instanceof ParameterizedType && ((ParameterizedType) generic).getActualTypeArguments()[0] instanceof Class) {
				type = (Class<?>) ((ParameterizedType) generic).getActualTypeArguments()[0];
			}
		}
		// 字符串、数字等简单类型是文本元素，其它类型有自己的mapping
		if (!(type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type) || type == Boolean.class || type == Character.class)) {
			// Nested mappings are keyed by the full class name. The root is keyed by its element
			// name, so a field of the root's own type gets a second mapping under the class name.
			element.setType(type.getName());
			// Skips classes already mapped, so a type used by several fields is decoded once.
			if (binding.getMappings().get(type.getName()) == null) {
				mappingDecode(type, type.getName());
			}
		}
		return element;
	}
}
