/*
 * A checked exception with the four usual Exception constructors, each passing its message and
 * cause straight to the superclass.
 */
package cn.com.velnelix.exception;

/**
 * Base of the framework's own checked exceptions.
 */
public class EasyException extends Exception {

	private static final long serialVersionUID = 1L;

	public EasyException() {
		super();
	}

	public EasyException(String msg) {
		super(msg);
	}

	public EasyException(Throwable cause) {
		super(cause);
	}

	public EasyException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
