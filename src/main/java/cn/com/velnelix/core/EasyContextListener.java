/*
 * Builds the shared EasyContext once, when the web application starts. Init parameters are copied
 * into the context, and data sources are created from easyDataSource and the semicolon-separated
 * easyExtDataSource. Comma-separated property bundles are merged into the context map. Then the
 * configuration is created, components are scanned and registered, and each component has other
 * components and SqlRunner fields injected. The resource controller is initialized last, after
 * injection. Any failure is logged and rethrown to the container as an IllegalStateException.
 */
package cn.com.velnelix.core;

import cn.com.velnelix.action.EasyAction;
import cn.com.velnelix.action.EasyService;
import cn.com.velnelix.annotation.Action;
import cn.com.velnelix.annotation.Component;
import cn.com.velnelix.annotation.Controller;
import cn.com.velnelix.annotation.Service;
import cn.com.velnelix.core.conf.EasyConfiguration;
import cn.com.velnelix.core.io.PropertyResource;
import cn.com.velnelix.core.reflect.EasyDependencyInjection;
import cn.com.velnelix.core.reflect.EasyMethod;
import cn.com.velnelix.core.sql.EasyDataSource;
import cn.com.velnelix.core.sql.SqlRunner;
import cn.com.velnelix.ext.EasyResourceController;
import cn.com.velnelix.util.StringUtils;

import java.lang.reflect.Method;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;

/**
 * 应用启动：由web.xml的context-param（easyDataSource、easyExtDataSource、easyTableUsers、easyProperties、
 * componentScan）建立EasyContext，注册组件、控制器、Action和服务，注入依赖，释放easyResources。
 */
public class EasyContextListener implements ServletContextListener {

	private static final String EXT_PACKAGE = "cn.com.velnelix.ext";

	protected final Log logger = LogFactory.getLog(getClass());

	public void contextInitialized(ServletContextEvent event) {
		ServletContext servletContext = event.getServletContext();
		EasyContext context = EasyContext.getContext();
		context.setServletcontext(servletContext);
		context.setRealPath(servletContext.getRealPath("/"));
		context.setBasePath(servletContext.getContextPath());
		context.setEasyDataSource(servletContext.getInitParameter("easyDataSource"));
		context.setEasyExtDataSource(servletContext.getInitParameter("easyExtDataSource"));
		context.setEasyTableUsers(servletContext.getInitParameter("easyTableUsers"));
		context.setEasyProperties(servletContext.getInitParameter("easyProperties"));
		context.setComponentScan(servletContext.getInitParameter("componentScan"));
		try {
			// The main data source is optional, and a blank easyDataSource leaves it unset. Each
			// entry of easyExtDataSource is added as an extra data source.
			if (!StringUtils.isBlank(context.getEasyDataSource())) {
				context.setDataSource(new EasyDataSource(context.getEasyDataSource()));
			}
			for (String dataSource : split(context.getEasyExtDataSource(), ";")) {
				context.addDataSource(new EasyDataSource(dataSource));
			}
			// Bundles are merged in the order they are listed, so a key in a later bundle
			// overwrites the same key from an earlier one.
			for (String baseName : split(context.getEasyProperties(), ",")) {
				context.getContextMap().putAll(new PropertyResource().getBundle(baseName));
			}
			context.setConfiguration(new EasyConfiguration());
			registerComponents(context);
			EasyDependencyInjection injection = new EasyDependencyInjection();
			// Injection starts only after every component has been registered, so a component can
			// receive any other component, whatever order they were scanned in.
			for (Object component : context.getComponentObjects()) {
				injection.componentDependencyInjection(context.getComponentMappings(), component.getClass(), component);
				injection.fieldDependencyInjection(SqlRunner.class, component);
			}
			((EasyResourceController) context.getComponent(EasyResourceController.class.getName())).init();
		} catch (Exception e) {
			logger.error("EasyContext启动出错：" + e.getMessage(), e);
			throw new IllegalStateException(e.toString(), e);
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
	}

	/**
	 * 扫描cn.com.velnelix.ext与componentScan的包，每个Component（包括Controller、Service）类生成一个实例并注册。
	 */
	private void registerComponents(EasyContext context) throws Exception {
		ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
		scanner.addIncludeFilter(new AnnotationTypeFilter(Component.class));
		// The ext package always comes first, so framework components are registered before the
		// application's. With componentScan "a.b, c" the list is "cn.com.velnelix.ext", "a.b" and
		// " c", and each entry is trimmed before scanning.
		String[] packages = (EXT_PACKAGE + "," + (context.getComponentScan() == null ? "" : context.getComponentScan())).split(",");
		for (String basePackage : packages) {
			if (StringUtils.isBlank(basePackage)) {
				continue;
			}
			for (BeanDefinition definition : scanner.findCandidateComponents(basePackage.trim())) {
				Class<?> clazz = Class.forName(definition.getBeanClassName(), true, Thread.currentThread().getContextClassLoader());
				// A class found again through overlapping packages, such as both "a" and "a.b", is
				// registered only once, as its first instance.
				if (context.getComponentMappings().containsKey(clazz.getName())) {
					continue;
				}
				// Each component needs an accessible no-argument constructor. A single instance
				// serves as component, controller and service at once.
				Object component = clazz.newInstance();
				context.addComponentObject(component);
				context.getComponentMappings().put(clazz.getName(), component);
				String name = componentName(clazz);
				// An annotation with an empty value adds no short name, but the class-name key is
				// always registered.
				if (!"".equals(name)) {
					context.getComponentMappings().put(name, component);
				}
				if (clazz.isAnnotationPresent(Controller.class)) {
					// A controller without a name is keyed by its fully qualified class name.
					context.getControllerMappings().put("".equals(name) ? clazz.getName() : name, component);
					for (Method method : clazz.getMethods()) {
						Action action = method.getAnnotation(Action.class);
						if (action != null) {
							// @Action("hello") and @Action("/hello") both map to "/hello", and a
							// later action with the same path replaces the earlier one in the map.
							String path = action.value().startsWith("/") ? action.value() : "/" + action.value();
							context.getActionMappings().put(path, new EasyAction(component, new EasyMethod(method)));
						}
					}
				}
				if (clazz.isAnnotationPresent(Service.class)) {
					// An unnamed service takes its simple class name, so ItemService's script
					// object is called ItemService.
					EasyService service = new EasyService("".equals(name) ? clazz.getSimpleName() : name, component, context.getBasePath());
					context.addEasyService(service);
					context.addJavascript(service);
					context.appendJavascript(service.getJavascript().toString());
				}
			}
		}
	}

	/**
	 * Controller is checked before Service, and Service before Component, so a class that carries
	 * several of these takes its name from the first one found. A class with none of them gets an
	 * empty string.
	 */
	private String componentName(Class<?> clazz) {
		if (clazz.isAnnotationPresent(Controller.class)) {
			return clazz.getAnnotation(Controller.class).value();
		} else if (clazz.isAnnotationPresent(Service.class)) {
			return clazz.getAnnotation(Service.class).value();
		} else if (clazz.isAnnotationPresent(Component.class)) {
			return clazz.getAnnotation(Component.class).value();
		}
		return "";
	}

	/**
	 * Blank input gives an empty array, so the caller's loop runs zero times. Otherwise each part
	 * is trimmed; for example "a ; b" split on ";" gives "a" and "b".
	 */
	private String[] split(String value, String separator) {
		if (StringUtils.isBlank(value)) {
			return new String[0];
		}
		String[] parts = value.split(separator);
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}
}
