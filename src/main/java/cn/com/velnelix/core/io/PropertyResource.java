/*
 * Copies a properties resource bundle for the default locale into a plain map of keys to string
 * values.
 */
package cn.com.velnelix.core.io;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class PropertyResource {

	public Map<String, String> getBundle(final String baseName) {

		final Map<String, String> attributes = new HashMap<String, String>();

		// The cast needs a properties-based bundle, otherwise ClassCastException is thrown; a
		// missing base name throws MissingResourceException.
		final PropertyResourceBundle prb = (PropertyResourceBundle) ResourceBundle.getBundle(baseName);
		// getKeys also returns keys inherited from parent bundles, so fallback values end up in
		// the same map.
		final Enumeration<String> en = prb.getKeys();
		while (en.hasMoreElements()) {
			final String key = en.nextElement();
			attributes.put(key, prb.getString(key));
		}
		return attributes;
	}
}
