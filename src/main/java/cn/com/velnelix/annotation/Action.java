package cn.com.velnelix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a controller method as the action of a path; a request to the path with ".e" appended runs
 * it. A path without a leading "/" gets one.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Action {
	/**
	 * The path key; "hello" and "/hello" both register as /hello and answer /hello.e.
	 */
	public String value();
}
