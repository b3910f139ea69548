package cn.com.velnelix.jaxb.domain;

/**
 * A child element: type names the mapping of a nested object (none for a text element), and a
 * collection element gives a list of every child of its name.
 */
public class Eelement extends Enode {
	private String type;
	/**
	 * When true, decoding sets the field to a List, and encoding writes one element per item of
	 * the collection.
	 */
	private boolean collection;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isCollection() {
		return collection;
	}

	public void setCollection(boolean collection) {
		this.collection = collection;
	}
}
