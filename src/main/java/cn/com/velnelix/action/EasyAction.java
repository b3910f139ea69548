package cn.com.velnelix.action;

import cn.com.velnelix.core.reflect.EasyMethod;

/**
 * The controller object and its method that answer one action path.
 */
public class EasyAction {

	private final Object controller;

	private final EasyMethod method;

	public EasyAction(Object controller, EasyMethod method) {
		this.controller = controller;
		this.method = method;
	}

	public Object getController() {
		return controller;
	}

	public EasyMethod getMethod() {
		return method;
	}
}
