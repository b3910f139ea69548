/*
 * Subclass of EasyException that adds no state and passes any message and cause straight to the
 * matching parent constructor.
 */
package cn.com.velnelix.exception;

public class JaxbException extends EasyException {

	public JaxbException() {
		super();
	}

	public JaxbException(String msg) {
		super(msg);
	}

	public JaxbException(Throwable cause) {
		super(cause);
	}

	public JaxbException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
