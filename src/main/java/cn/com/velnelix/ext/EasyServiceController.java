/*
 * Controller that lets a client call a registered service method by name and get the outcome back
 * as JSON. The service is looked up in EasyContext's service mappings and the method in that
 * service's method table. The parameters JSON object becomes a Map whose values, picked by the
 * method's parameter names, form the argument array. The method's return value goes into the
 * response under easyReturnValueData, or an error text under easyReturnValueException.
 */
package cn.com.velnelix.ext;

import cn.com.velnelix.action.EasyService;
import cn.com.velnelix.annotation.Action;
import cn.com.velnelix.annotation.Controller;
import cn.com.velnelix.core.EasyContext;
import cn.com.velnelix.core.reflect.EasyMethod;
import cn.com.velnelix.taglib.function.Functions;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用于异步动态调用SERVICE服务
 * 
 */
@Controller
public class EasyServiceController {

	protected final Log logger = LogFactory.getLog(getClass());

	/**
	 * parameters只能传递JSON串，即{},而不是[]
	 * 
	 * @param serviceName
	 * @param serviceMethod
	 * @param parameters
	 * @param response
	 */
	@Action(value = "/cn/com/velnelix/service/invokeEasyService")
	public String invokeEasyService(String serviceName, String serviceMethod, String parameters, HttpServletResponse response) {
		Map<String, Object> returnValue = new HashMap<String, Object>();
		// If any of the three request values is null, no lookup or call happens and the serialized
		// map stays empty.
		if (serviceName != null && serviceMethod != null && parameters != null) {
			EasyService easyService = EasyContext.getContext().getServiceMappings().get(serviceName);
			EasyMethod easyMethod = easyService == null ? null : easyService.getServiceMethods().get(serviceMethod);
			if (easyMethod == null) {
				returnValue.put("easyReturnValueException", "服务[" + serviceName + "." + serviceMethod + "]不存在");
			}
			// An unknown service or method leaves parameterNames null, so only the error entry set
			// above is sent.
			String[] parameterNames = easyMethod == null ? null : easyMethod.getParameterNames();
			if (parameterNames != null) {
				int argsSize = parameterNames.length;
				// parameters must be a JSON object, as the cast to Map requires; a JSON array
				// would not produce a Map.
				Map parametersMap = (Map) Functions.json2java(parameters);
				Object[] args = new Object[argsSize];
				for (int i = 0; i < argsSize; i++) {
					// Arguments are matched by name, not order: with names [id, name] and
					// {"name":"a"} the array is [null, "a"].
					args[i] = parametersMap.get(parameterNames[i]);
				}
				try {
					returnValue.put("easyReturnValueData", easyMethod.invoke(easyService.getServiceObject(), args));
				} catch (IllegalArgumentException e) {
					logger.error("服务[" + easyService.getServiceClass().getName() + "." + easyMethod.getName() + "]调用出错：" + e.getMessage());
					returnValue.put("easyReturnValueException", "服务[" + easyService.getServiceClass().getName() + "." + easyMethod.getName() + "]调用出错：" + e.getMessage());
				} catch (IllegalAccessException e) {
					logger.error("服务[" + easyService.getServiceClass().getName() + "." + easyMethod.getName() + "]调用出错：" + e.getMessage());
					returnValue.put("easyReturnValueException", "服务[" + easyService.getServiceClass().getName() + "." + easyMethod.getName() + "]调用出错：" + e.getMessage());
				} catch (InvocationTargetException e) {
					// Reports the exception thrown inside the service method rather than the
					// reflection wrapper around it.
					logger.error("服务[" + easyService.getServiceClass().getName() + "." + easyMethod.getName() + "]调用出错：" + e.getTargetException().toString());
					returnValue.put("easyReturnValueException", "服务[" + easyService.getServiceClass().getName() + "." + easyMethod.getName() + "]调用出错：" + e.getTargetException().toString());
				}
			}
		}
		response.setContentType("text/html");
		response.setCharacterEncoding("utf-8");
		try {
			PrintWriter out = response.getWriter();
			if (returnValue != null) {
				out.println(Functions.java2json(returnValue));
			}
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
