package cn.com.velnelix.util;

public abstract class ArrayUtils {

	/**
	 * <p>
	 * Clones an array returning a typecast result and handling
	 * {@code null}.
	 * </p>
	 *
	 * <p>
	 * This method returns {@code null} for a {@code null}
	 * input array.
	 * </p>
	 *
	 * @param <T> the component type of the array
	 * @param array the array to clone, may be {@code null}
	 * @return the cloned array, {@code null} if {@code null} input
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] clone(final T[] array) {
		// Delegates to commons-lang and casts the Object[] it returns back to T[].
		return (T[]) org.apache.commons.lang.ArrayUtils.clone(array);
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] addAll(T[] array1, T... array2) {
		// Either array may be null; the work is delegated to commons-lang and the result cast back
		// to T[].
		return (T[]) org.apache.commons.lang.ArrayUtils.addAll(array1, array2);
	}
}
