/*
 * Runtime type annotation, meta-annotated with Component, that marks a service-layer class with an
 * optional name defaulting to empty.
 */
package cn.com.velnelix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Services and business layer
 * 
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Component
public @interface Service {
	public String value() default "";
}
