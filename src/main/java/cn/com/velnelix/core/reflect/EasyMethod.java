package cn.com.velnelix.core.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.springframework.core.DefaultParameterNameDiscoverer;

/**
 * A method with its parameter names as compiled (read from -parameters or debug information).
 */
public class EasyMethod {

	/**
	 * Shared by all instances; names are looked up once per method, in the constructor.
	 */
	private static final DefaultParameterNameDiscoverer discoverer = new DefaultParameterNameDiscoverer();

	private final Method method;

	private final String[] parameterNames;

	public EasyMethod(Method method) {
		this.method = method;
		// Resolved here once, since the dispatcher reads them on every request.
		this.parameterNames = discoverer.getParameterNames(method);
	}

	public Method getMethod() {
		return method;
	}

	public String getName() {
		return method.getName();
	}

	/**
	 * Null when the class was compiled without parameter names or debug information.
	 */
	public String[] getParameterNames() {
		return parameterNames;
	}

	public Object invoke(Object obj, Object[] args) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		// An exception thrown by the method itself arrives wrapped in InvocationTargetException.
		return method.invoke(obj, args);
	}
}
