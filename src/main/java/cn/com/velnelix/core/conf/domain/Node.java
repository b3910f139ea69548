/*
 * Serializable base type extended by configuration domain classes such as Configuration.
 */
package cn.com.velnelix.core.conf.domain;

import java.io.Serializable;

public abstract class Node implements Serializable {

	private static final long serialVersionUID = 1L;

}
