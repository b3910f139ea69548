/*
 * Converts between Java objects and XML strings, files or class path resources using dom4j,
 * leaving the element-level work to the subclass's mappingDecode and rootMappingEncode. Each
 * public entry point first builds an Ebinding, either from a class through ClassParser or from a
 * binding file through XmlParser, stores it in the binding field, and then starts from the mapping
 * named by its start value. Reading parses the XML before decoding the root element; writing
 * builds an empty document, lets the subclass fill it, and serializes it. Failures are rewrapped
 * as JaxbException carrying the cause's toString text.
 */
package cn.com.velnelix.jaxb.parser;

import cn.com.velnelix.exception.JaxbException;
import cn.com.velnelix.jaxb.JaxbUtils;
import cn.com.velnelix.jaxb.domain.Ebinding;
import cn.com.velnelix.jaxb.parser.metadata.ClassParser;
import cn.com.velnelix.jaxb.parser.metadata.XmlParser;
import cn.com.velnelix.util.ClassUtils;
import cn.com.velnelix.util.StringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public abstract class  AbstractJaxbParse implements JaxbParse{
	/**
	 * Both parsers are created once per instance and reused by every call.
	 */
	private ClassParser classParser =new ClassParser();
	private XmlParser xmlParser=new XmlParser();
		
	public ClassParser getClassParser() {
		return classParser;
	}
	public XmlParser getXmlParser() {
		return xmlParser;
	}

	/**
	 * Every encode or decode call overwrites this just before mappingDecode or rootMappingEncode
	 * runs, so those methods can look up mappings through getBinding; it holds the binding of the
	 * latest call.
	 */
	private Ebinding binding;
	
	
	public Ebinding getBinding() {
		return binding;
	}
	public void setBinding(Ebinding binding) {
		this.binding = binding;
	}
	// reader that does not resolve external entities or DTDs
	private SAXReader newSAXReader() throws DocumentException{
		return JaxbUtils.newSAXReader();
	}
	// reads and closes the given stream
	private Document readXML(InputStream in) throws DocumentException{
		SAXReader saxReader = newSAXReader();
		try {
			return saxReader.read(in);
		} finally {
			// Closing in finally releases the stream even when parsing throws, and closeQuietly
			// keeps a close error from hiding the parse exception.
			IOUtils.closeQuietly(in);
		}
	}
	/**
	 * Pretty-prints the document as UTF-8 to out; close() flushes and closes the writer over out,
	 * which callers never close themselves.
	 */
	private void writeXML(Document document,OutputStream out) throws IOException{
		OutputFormat format = OutputFormat.createPrettyPrint();
        format.setEncoding("UTF-8"); // 指定XML编码
        XMLWriter writer = new XMLWriter(out, format);
        writer.write(document);
        writer.close();
	}
	@Override
	public String getXmlString(Class<?> clazz,Object obj) throws JaxbException {
		this.setBinding(getClassParser().decode(clazz));
		Document document = DocumentHelper.createDocument();
		rootMappingEncode(document,this.getBinding().getStart(),obj);
		return document.asXML();
	}
	@Override
	public String getFormatXmlString(Class<?> clazz,Object obj) throws JaxbException {
		this.setBinding(getClassParser().decode(clazz));
		Document document = DocumentHelper.createDocument();
		rootMappingEncode(document,this.getBinding().getStart(),obj);
		// Output goes to a character buffer, so the UTF-8 setting only changes the encoding named
		// in the XML declaration, not any byte conversion.
		StringWriter writer=new StringWriter();
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("UTF-8"); // 指定XML编码
		XMLWriter xmlwriter = new XMLWriter(writer, format);
		try {
			xmlwriter.write(document);
			xmlwriter.close();
		} catch (IOException e) {
			throw new JaxbException(e.toString());
		}
		return writer.toString();
	}
	@Override
	public String getXmlString(String bindingFilePath,Object obj) throws JaxbException{
		try {
			// The binding file is found through ClassUtils.getURL and passed on as that URL's path
			// string, so XmlParser.decode receives a path rather than a stream.
			bindingFilePath=ClassUtils.getURL(bindingFilePath).getPath();
			this.setBinding(getXmlParser().decode(bindingFilePath));
			Document document = DocumentHelper.createDocument();
			rootMappingEncode(document,this.getBinding().getStart(),obj);
			return document.asXML();
		} catch (Throwable e) {
			throw new JaxbException(e.toString());
		}
	}
	@Override
	public String getXmlString(String xmlPath) throws JaxbException{
		try {
			Document document =  readXML(new FileInputStream(xmlPath));
			return document.asXML();
		} catch (FileNotFoundException e) {
			throw new JaxbException(e.toString());
		} catch (DocumentException e) {
			throw new JaxbException(e.toString());
		}
	}
	@Override
	public String getXmlStringFromClassPath(String xmlPath) throws JaxbException {
		try {
			// xmlPath is resolved on the class path, not the file system; readXML closes the
			// opened stream.
			Document document =  readXML(ClassUtils.getURL(xmlPath).openStream());
			return document.asXML();
		} catch (DocumentException e) {
			throw new JaxbException(e.toString());
		} catch (IOException e) {
			throw new JaxbException(e.toString());
		} catch (Throwable e) {
			throw new JaxbException(e.toString());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T read(Class<?> clazz,String xmlPath) throws JaxbException {
		 try {
			 // The file is parsed before the binding is built, so a missing or malformed file
			 // fails without touching the binding field.
			 Document document = readXML(new FileInputStream(xmlPath));
			 this.setBinding(getClassParser().decode(clazz));
			 // Decoding starts at the root element with the mapping named by the binding's start
			 // value; the unchecked cast means a wrong T only fails with a ClassCastException
			 // where the caller assigns the result.
			 return (T) mappingDecode(document.getRootElement(),this.getBinding().getStart());
		} catch (FileNotFoundException e) {
			 throw new JaxbException(e.toString());
		} catch (DocumentException e) {
			 throw new JaxbException(e.toString());
		} 
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T> T read(String bindingFilePath,String xmlPath) throws JaxbException {
		 try {
			 // The binding path is resolved before the XML file is opened, so an unresolvable
			 // binding fails first and is wrapped by the Throwable catch.
			 bindingFilePath=ClassUtils.getURL(bindingFilePath).getPath();
			 Document document = readXML(new FileInputStream(xmlPath));
			 this.setBinding(getXmlParser().decode(bindingFilePath));
			 return (T) mappingDecode(document.getRootElement(),this.getBinding().getStart());
		} catch (FileNotFoundException e) {
			 throw new JaxbException(e.toString());
		} catch (DocumentException e) {
			 throw new JaxbException(e.toString());
		}  catch (Throwable e) {
			 throw new JaxbException(e.toString());
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T> T readClassPathResource(Class<?> clazz, String xmlPath) throws JaxbException {
		try {
			// xmlPath is resolved as a class path resource, not a file system path.
			Document document = readXML(ClassUtils.getURL(xmlPath).openStream());
			this.setBinding(getClassParser().decode(clazz));
			return (T) mappingDecode(document.getRootElement(),getBinding().getStart());
		} catch (DocumentException e) {
			throw new JaxbException(e.toString());
		} catch (IOException e) {
			throw new JaxbException(e.toString());
		} catch (Throwable e) {
			throw new JaxbException(e.toString());
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T> T readClassPathResource(String bindingFilePath, String xmlPath) throws JaxbException {
		try {
			bindingFilePath=ClassUtils.getURL(bindingFilePath).getPath();
			Document document = readXML(ClassUtils.getURL(xmlPath).openStream());
			this.setBinding(getXmlParser().decode(bindingFilePath));
			return (T) mappingDecode(document.getRootElement(),getBinding().getStart());
		} catch (DocumentException e) {
			throw new JaxbException(e.toString());
		} catch (IOException e) {
			throw new JaxbException(e.toString());
		} catch (Throwable e) {
			throw new JaxbException(e.toString());
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T> T readXmlStr(Class<?> clazz, String xmlString) throws JaxbException {
		// An empty string, as StringUtils.isEmpty decides, returns null without parsing and
		// without changing the binding field.
		if(StringUtils.isEmpty(xmlString)){
			return null;
		}
		try {
			// Parses the string in memory through a reader, so no stream needs closing here.
			Document document = newSAXReader().read(new StringReader(xmlString));
			this.setBinding(getClassParser().decode(clazz));
			return (T) mappingDecode(document.getRootElement(),getBinding().getStart());
		} catch (DocumentException e) {
			throw new JaxbException(e.toString());
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public <T> T readXmlStr(String bindingFilePath,String xmlString) throws JaxbException {
		if(StringUtils.isEmpty(xmlString)){
			return null;
		}
		try {
			bindingFilePath=ClassUtils.getURL(bindingFilePath).getPath();
			Document document = newSAXReader().read(new StringReader(xmlString));
			this.setBinding(getXmlParser().decode(bindingFilePath));
			return (T) mappingDecode(document.getRootElement(),getBinding().getStart());
		} catch (DocumentException e) {
			throw new JaxbException(e.toString());
		} catch (Throwable e) {
			throw new JaxbException(e.toString());
		}
	}
	@Override
	public void write(Class<?> clazz,Object obj,String xmlPath) throws JaxbException {
		try {
			this.setBinding(getClassParser().decode(clazz));
			// The object is encoded into the document before the file is opened, so an encoding
			// failure leaves any existing file at xmlPath untouched; once opened, FileOutputStream
			// truncates or creates it.
			Document document = DocumentHelper.createDocument();
			rootMappingEncode(document,getBinding().getStart(), obj);
			writeXML(document,new FileOutputStream(xmlPath));
		} catch (FileNotFoundException e) {
			 throw new JaxbException(e.toString());
		} catch (IOException e) {
			 throw new JaxbException(e.toString());
		}
		
	}
	@Override
	public void write(String bindingFilePath,Object obj,String xmlPath) throws JaxbException{
		try {
			bindingFilePath=ClassUtils.getURL(bindingFilePath).getPath();
			this.setBinding(getXmlParser().decode(bindingFilePath));
			Document document = DocumentHelper.createDocument();
			rootMappingEncode(document,getBinding().getStart(), obj);
			writeXML(document,new FileOutputStream(xmlPath));
		} catch (FileNotFoundException e) {
			 throw new JaxbException(e.toString());
		} catch (IOException e) {
			 throw new JaxbException(e.toString());
		} catch (Throwable e) {
			 throw new JaxbException(e.toString());
		}
		
	}
	
	/**
	 * Subclass hook that builds the Java object for an element from the named mapping; every
	 * caller passes the root element and the binding's start name.
	 */
	abstract Object mappingDecode(Element element, String name) throws JaxbException;
	
	/**
	 * Subclass hook that adds the XML for obj to a freshly created empty document, starting from
	 * the mapping named rootMapping; callers ignore its return value.
	 */
	abstract Object rootMappingEncode(Document document,String rootMapping,Object obj) throws JaxbException;
}
