/*
 * Declares the operations for reading and writing XML, most of them in two forms: one bound by an
 * annotated class and one bound by a binding file path. Reading takes a file path, a class-path
 * resource or an XML string. Writing produces a string, a formatted string or a file.
 */
package cn.com.velnelix.jaxb.parser;

import cn.com.velnelix.exception.JaxbException;

/**
 * Reads and writes objects as XML, bound either by the annotations of a class or by a binding file
 * on the class path.
 */
public interface JaxbParse {

	public String getXmlString(Class<?> clazz, Object obj) throws JaxbException;

	public String getFormatXmlString(Class<?> clazz, Object obj) throws JaxbException;

	public String getXmlString(String bindingFilePath, Object obj) throws JaxbException;

	public String getXmlString(String xmlPath) throws JaxbException;

	public String getXmlStringFromClassPath(String xmlPath) throws JaxbException;

	/**
	 * The caller's assignment picks T, and nothing ties T to the bound class.
	 */
	public <T> T read(Class<?> clazz, String xmlPath) throws JaxbException;

	public <T> T read(String bindingFilePath, String xmlPath) throws JaxbException;

	public <T> T readClassPathResource(Class<?> clazz, String xmlPath) throws JaxbException;

	public <T> T readClassPathResource(String bindingFilePath, String xmlPath) throws JaxbException;

	public <T> T readXmlStr(Class<?> clazz, String xmlString) throws JaxbException;

	public <T> T readXmlStr(String bindingFilePath, String xmlString) throws JaxbException;

	public void write(Class<?> clazz, Object obj, String xmlPath) throws JaxbException;

	public void write(String bindingFilePath, Object obj, String xmlPath) throws JaxbException;
}
