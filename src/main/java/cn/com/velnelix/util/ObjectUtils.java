/*
 * Treats a null array and a zero-length array alike as empty.
 */
package cn.com.velnelix.util;

public abstract class ObjectUtils {
	
	public static boolean isEmpty(Object[] array) {
		return (array == null || array.length == 0);
	}
}
