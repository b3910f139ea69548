/*
 * Subtype of Enode that adds no members; Emapping keeps these in its attribute list.
 */
package cn.com.velnelix.jaxb.domain;

public class Eattribute extends Enode {
	
}
