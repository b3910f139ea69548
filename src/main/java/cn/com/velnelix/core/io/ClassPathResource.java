/*
 * Declares a public class with no fields or methods of its own.
 */
package cn.com.velnelix.core.io;

public class ClassPathResource {

}
