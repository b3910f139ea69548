package cn.com.velnelix.jaxb.domain;

/**
 * A namespace declared on the root element of a mapping.
 */
public class Enamespace {
	/**
	 * Passed to addNamespace when the root element is encoded.
	 */
	private String prefix;
	private String uri;

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}
}
