/*
 * Collects the public, non-synthetic methods declared by the service object's class, keyed by
 * name, and generates the service's JavaScript object once, in the constructor. Each generated
 * function posts the service name, the method name and its arguments as JSON. On success it alerts
 * a returned exception text or otherwise passes the result data to the callback. The script is
 * read afterwards through getJavascript.
 */
package cn.com.velnelix.action;

import cn.com.velnelix.core.reflect.EasyMethod;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 可从页面脚本调用的服务：其公共方法，以及调用这些方法的JavaScript对象。
 * 脚本对象以服务名命名，每个公共方法一个函数，参数为方法的参数再加一个回调函数；
 * 它把参数的JSON对象提交给 invokeEasyService.e，并把返回的 easyReturnValueData 交给回调函数。
 */
public class EasyService {

	private final String serviceName;

	private final Object serviceObject;

	/**
	 * Keyed by method name, so among overloads only the last one put is kept. LinkedHashMap keeps
	 * the order the methods were found in, which is the order of the functions in the script.
	 */
	private final Map<String, EasyMethod> serviceMethods = new LinkedHashMap<String, EasyMethod>();

	private final StringBuffer javascript = new StringBuffer();

	/**
	 * @param basePath the context path that the script's URL starts with
	 */
	public EasyService(String serviceName, Object serviceObject, String basePath) {
		this.serviceName = serviceName;
		this.serviceObject = serviceObject;
		for (Method method : serviceObject.getClass().getDeclaredMethods()) {
			// Only methods declared on the class itself are collected, so inherited public methods
			// are left out, and synthetic ones such as bridge methods are skipped.
			if (Modifier.isPublic(method.getModifiers()) && !method.isSynthetic()) {
				serviceMethods.put(method.getName(), new EasyMethod(method));
			}
		}
		javascript.append("var ").append(serviceName).append(" = {\n");
		String separator = "";
		for (EasyMethod method : serviceMethods.values()) {
			StringBuilder arguments = new StringBuilder();
			StringBuilder parameters = new StringBuilder();
			for (String name : method.getParameterNames()) {
				arguments.append(name).append(", ");
				// For parameters (a, b) this gives arguments "a, b, " and parameters "a: a, b: b",
				// so the generated function is function(a, b, callback) and it posts $.toJSON({a:
				// a, b: b}).
				parameters.append(parameters.length() == 0 ? "" : ", ").append(name).append(": ").append(name);
			}
			javascript.append(separator).append("\t").append(method.getName()).append(": function(").append(arguments).append("callback) {\n");
			javascript.append("\t\t$.ajax({type: \"POST\", url: \"").append(basePath).append("/cn/com/velnelix/service/invokeEasyService.e\", dataType: \"json\",\n");
			javascript.append("\t\t\tdata: {serviceName: \"").append(serviceName).append("\", serviceMethod: \"").append(method.getName())
					.append("\", parameters: $.toJSON({").append(parameters).append("})},\n");
			javascript.append("\t\t\tsuccess: function(result) {\n");
			javascript.append("\t\t\t\tif (result.easyReturnValueException) { alert(result.easyReturnValueException); }\n");
			javascript.append("\t\t\t\telse if (callback) { callback(result.easyReturnValueData); }\n");
			javascript.append("\t\t\t}\n\t\t});\n\t}");
			// The separator is empty before the first function, so the entries are joined by
			// commas with no trailing comma.
			separator = ",\n";
		}
		javascript.append("\n};\n");
	}

	public String getServiceName() {
		return serviceName;
	}

	public Class<?> getServiceClass() {
		return serviceObject.getClass();
	}

	public Object getServiceObject() {
		return serviceObject;
	}

	public Map<String, EasyMethod> getServiceMethods() {
		return serviceMethods;
	}

	public StringBuffer getJavascript() {
		return javascript;
	}
}
