package cn.com.velnelix.jaxb.domain;

/**
 * A named node of a mapping and the field of the mapped class that holds its value.
 */
public class Enode {
	private String name;
	/**
	 * Looked up on the mapped class and then on its superclasses.
	 */
	private String field;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}
}
