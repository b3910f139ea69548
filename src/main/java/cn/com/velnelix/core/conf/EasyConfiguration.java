/*
 * Reads the bundled easy-default.xml and then the optional easy-site.xml from the classpath
 * through DefaultJaxbParse. Each file's property name/value pairs are flattened into one map that
 * getProperty reads. Because the constructor loads the defaults first, a site property with the
 * same name overwrites the default value.
 */
package cn.com.velnelix.core.conf;

import cn.com.velnelix.core.conf.domain.Configuration;
import cn.com.velnelix.core.conf.domain.Property;
import cn.com.velnelix.exception.JaxbException;
import cn.com.velnelix.jaxb.parser.DefaultJaxbParse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EasyConfiguration {

	private Configuration defaultConfiguration;

	private Configuration customConfiguration;

	/**
	 * ConcurrentHashMap, so a property whose name or value text is null makes put throw
	 * NullPointerException.
	 */
	private final Map<String, String> propertyMap = new ConcurrentHashMap<String, String>();

	private DefaultJaxbParse djp = new DefaultJaxbParse();

	public EasyConfiguration() {
		defaultConfiguration();
		customConfiguration();
	}

	public Configuration getDefaultConfiguration() {
		return defaultConfiguration;
	}

	public Configuration getCustomConfiguration() {
		return customConfiguration;
	}

	public String getProperty(String name) {
		return propertyMap.get(name);
	}

	public void defaultConfiguration() {
		try {
			defaultConfiguration = djp.readClassPathResource(Configuration.class, "easy-default.xml");
			for (Property property : defaultConfiguration.getPropertys().getPropertys()) {
				propertyMap.put(property.getName().getText(), property.getValue().getText());
			}
		} catch (JaxbException e) {
			// A failed default load is only printed; keys it would have supplied then come back as
			// null from getProperty.
			e.printStackTrace();
		}
	}

	public void customConfiguration() {
		try {
			customConfiguration = djp.readClassPathResource(Configuration.class, "easy-site.xml");
			// A null result skips the merge and leaves the default values in place.
			if (customConfiguration != null) {
				for (Property property : customConfiguration.getPropertys().getPropertys()) {
					propertyMap.put(property.getName().getText(), property.getValue().getText());
				}
			}
		} catch (JaxbException e) {
			// the site configuration is optional
		}
	}
}
