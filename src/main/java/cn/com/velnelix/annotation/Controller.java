/*
 * Runtime type annotation, itself meta-annotated with Component, that marks a controller class
 * with an optional name.
 */
package cn.com.velnelix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a controller component
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface Controller {
	public String value() default "";
}
