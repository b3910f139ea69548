package cn.com.velnelix.jaxb;

import java.io.File;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Static XML helpers only. The class holds no state.
 */
public abstract class JaxbUtils {

	/**
	 * Parses the XML file at the given path, resolving no external entities or DTDs.
	 */
	public static Document readXML(String filePath) throws DocumentException {
		return newSAXReader().read(new File(filePath));
	}

	/**
	 * A reader that does not resolve external entities or DTDs.
	 */
	public static SAXReader newSAXReader() throws DocumentException {
		// setFeature throws SAXException for a feature the underlying parser does not support.
		// That failure is reported as a DocumentException.
		SAXReader saxReader = new SAXReader();
		try {
			saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			throw new DocumentException(e);
		}
		return saxReader;
	}
}
