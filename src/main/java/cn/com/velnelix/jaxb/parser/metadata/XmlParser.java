/*
 * Builds an Ebinding from an XML file whose path is given as the decode argument. decode reads the
 * document through JaxbUtils and takes the start attribute from the root binding element. It then
 * hands each /binding/mapping element to mappingDecode, which fills an Emapping with its name and
 * class and then with its namespace, text, attribute and element children through the per-kind
 * decoders. Results go into the inherited binding field, so a second decode on the same instance
 * adds to the mappings already there.
 */
package cn.com.velnelix.jaxb.parser.metadata;

import cn.com.velnelix.exception.JaxbException;
import cn.com.velnelix.jaxb.JaxbUtils;
import cn.com.velnelix.jaxb.domain.Eattribute;
import cn.com.velnelix.jaxb.domain.Ebinding;
import cn.com.velnelix.jaxb.domain.Eelement;
import cn.com.velnelix.jaxb.domain.Emapping;
import cn.com.velnelix.jaxb.domain.Enamespace;

import java.lang.reflect.Field;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * Reads a binding description from an XML file: a root binding element holding mapping elements, each
 * holding namespace, text, attribute and element children.
 */
public class XmlParser extends MetadataParser {

	public Emapping mappingDecode(Element ele) {
		Emapping mapping = new Emapping();
		mapping.setName(ele.attributeValue("name"));
		mapping.setClazz(ele.attributeValue("class"));
		namespaceDecode(ele, mapping);
		textDecode(ele, mapping);
		attributeDecode(ele, mapping);
		elementDecode(ele, mapping);
		return mapping;
	}

	public void namespaceDecode(Element ele, Emapping mapping) {
		// The relative path selects only direct namespace children of the given mapping element,
		// not deeper descendants.
		List<Element> eles = ele.selectNodes("namespace");
		for (Element e : eles) {
			Enamespace namespace = new Enamespace();
			namespace.setPrefix(e.attributeValue("prefix"));
			namespace.setUri(e.attributeValue("uri"));
			mapping.addNamespace(namespace);
		}
	}
	
	public void attributeDecode(Element ele, Emapping mapping) {
		List<Element> eles = ele.selectNodes("attribute");
		for (Element e : eles) {
			Eattribute attribute = new Eattribute();
			attribute.setName(e.attributeValue("name"));
			attribute.setField(e.attributeValue("field"));
			mapping.addAttribute(attribute);
		}
	}
	
	public void elementDecode(Element ele, Emapping mapping) {
		List<Element> eles = ele.selectNodes("element");
		for (Element e : eles) {
			Eelement element = new Eelement();
			element.setName(e.attributeValue("name"));
			element.setField(e.attributeValue("field"));
			element.setType(e.attributeValue("type"));
			// Only the exact string true sets collection; any other value or a missing attribute
			// leaves the Eelement default untouched.
			if ("true".equals(e.attributeValue("collection"))) {
				element.setCollection(true);
			}
			mapping.addEelement(element);
		}
	}
	
	public void textDecode(Element ele, Emapping mapping) {
		List<Element> eles = ele.selectNodes("text");
		for (Element e : eles) {
			// With several text children, each pass overwrites the previous value, so the last
			// child's field wins.
			mapping.setTextField(e.attributeValue("field"));
		}
	}
	
	public void elementDecode(Field[] fields, Emapping mapping) {
		// 暂未实现
	}
	
	@Override
	public Ebinding decode(Object data) throws JaxbException {
		Document doc = null;
		try {
			// The input is taken through toString() as the file path of the binding file.
			doc = JaxbUtils.readXML(data.toString());
		} catch (DocumentException e) {
			throw new JaxbException("读取Binding文档出错"+e.toString(), e);
		}
		Element ele = (Element) doc.selectSingleNode("/binding");
		binding.setStart(ele.attributeValue("start"));
		List<Element> mappings = doc.selectNodes("/binding/mapping");
		for (Element mapping : mappings) {
			// Each mapping is registered under its own name attribute, the same value
			// mappingDecode also stores on the Emapping.
			binding.addMapping(mapping.attributeValue("name"), mappingDecode(mapping));
		}
		return binding;
	}

}
