/*
 * Runtime-visible marker for types and fields. On a field, EasyDependencyInjection uses its value
 * as the component key, or the field type's class name when the value is empty.
 */
package cn.com.velnelix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * annotation like controller,action,annotation can in othes packages
 * 
 */
@Target({ ElementType.TYPE, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Component {
	public String value() default "";
}
