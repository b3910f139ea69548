/*
 * Injects dependencies into instance fields through reflection; no constructor or setter is
 * involved. componentDependencyInjection fills fields marked Component from a name-keyed map,
 * keyed by the annotation value or else the field type's full class name, and stops at the first
 * missing entry. The fieldDependencyInjection overloads match fields by exact type instead. The
 * two shorter overloads create a fresh instance of the given class and pass it to the
 * four-argument form, which writes it into every matching field. Each failure is logged before it
 * is rethrown.
 */
package cn.com.velnelix.core.reflect;

import cn.com.velnelix.annotation.Component;

import java.lang.reflect.Field;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 实现依赖注入的方法 构造注入与设智注入可以使用构造方法参数与set方法参数这里不实现,这里实现成员变量上的注入注入
 *
 */
public class EasyDependencyInjection {

	private final Log logger = LogFactory.getLog(getClass());

	public void componentDependencyInjection(final Map<String, Object> components, final Class<?> targetClazz, final Object targetObject)
			throws IllegalAccessException {

		// getDeclaredFields includes private and static fields but skips inherited ones; for a
		// static field, targetObject is ignored.
		for (final Field field : targetClazz.getDeclaredFields()) {
			final Component annotation = field.getAnnotation(Component.class);
			if (annotation != null) {
				try {
					if ("".equals(annotation.value())) {
						// Example: a java.util.List field with an empty value is looked up under
						// the key "java.util.List".
						if (components.get(field.getType().getName()) == null) {
							logger.error("Object dependency injection not exist in " + targetClazz.getName());
							throw new IllegalArgumentException("Object dependency injection not exist in " + targetClazz.getName());
						}
						// setAccessible is what allows private fields to be written; fields set
						// earlier in the loop stay set if a later one throws.
						field.setAccessible(true);
						field.set(targetObject, components.get(field.getType().getName()));
					} else {
						if (components.get(annotation.value()) == null) {
							logger.error("Object dependency injection not exist in " + targetClazz.getName());
							throw new IllegalArgumentException("Object dependency injection not exist in " + targetClazz.getName());
						}
						field.setAccessible(true);
						field.set(targetObject, components.get(annotation.value()));
					}

				} catch (IllegalArgumentException e) {
					logger.error(e.getMessage());
					throw e;
				} catch (IllegalAccessException e) {
					logger.error(e.getMessage());
					throw e;
				}
			}
		}
	}

	/**
	 * service dependency jection
	 * 
	 * @param clazz
	 */
	public void fieldDependencyInjection(final Class<?> clazz, final Object targetObj) throws IllegalAccessException,
			InstantiationException {
		// Fields are scanned on the object's runtime class, so fields declared only in its
		// superclasses are not filled.
		fieldDependencyInjection(clazz, targetObj.getClass(), targetObj);
	}

	/**
	 * service dependency jection
	 * 
	 * @param clazz
	 */
	public void fieldDependencyInjection(final Class<?> clazz, final Class<?> targetClazz, final Object targetObj)
			throws IllegalAccessException, InstantiationException {
		try {
			// newInstance needs an accessible no-argument constructor, and each call builds a
			// separate instance rather than reusing one.
			fieldDependencyInjection(clazz, clazz.newInstance(), targetClazz, targetObj);
		} catch (InstantiationException e) {
			logger.error(e.getMessage());
			throw e;
		}
	}

	/**
	 * Sets obj on every declared field of targetClazz whose type is clazz
	 * 
	 * @param clazz
	 * @param obj
	 * @param targetClazz
	 * @param targetObj
	 * @throws IllegalAccessException
	 */
	public void fieldDependencyInjection(final Class<?> clazz, final Object obj, final Class<?> targetClazz, final Object targetObj)
			throws IllegalAccessException {
		for (final Field field : targetClazz.getDeclaredFields()) {
			// Exact type match only, so a field declared as an interface or supertype of clazz is
			// left untouched.
			if (field.getType().equals(clazz)) {
				try {
					field.setAccessible(true);
					field.set(targetObj, obj);
				} catch (IllegalArgumentException e) {
					logger.error(e.getMessage());
					throw e;
				} catch (IllegalAccessException e) {
					logger.error(e.getMessage());
					throw e;
				}
			}
		}
	}
}
