package cn.com.velnelix.util;

/**
 * Holds static checks only; being abstract, it cannot be instantiated directly.
 */
public abstract class Assert {

	/**
	 * Throws IllegalArgumentException with the given message when object is null.
	 */
	public static void notNull(Object object, String message) {
		if (object == null) {
			throw new IllegalArgumentException(message);
		}
	}
}
