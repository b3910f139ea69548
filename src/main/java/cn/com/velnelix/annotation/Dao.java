/*
 * Runtime annotation restricted to fields, carrying an optional name string that is empty by
 * default.
 */
package cn.com.velnelix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * dao
 * 只能用于属性(Field)
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Dao {
	public String value() default "";
}
