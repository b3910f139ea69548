/*
 * Holds framework-wide state in one instance, created eagerly and reached through getContext. That
 * state covers the configuration, path and scan settings, data sources, the component, service,
 * action and controller registries, a free-form key/value map, and generated JavaScript. The
 * per-request servlet objects sit in ThreadLocals, so each thread reads back only the request and
 * response it set itself. The name-keyed registries are ConcurrentHashMaps, while the component
 * set keeps insertion order and the context map is a HashMap. Every getter hands out the live
 * collection, so callers change it in place. Readers such as getDataSource or getComponent return
 * null until the matching setter or add method has run.
 */
package cn.com.velnelix.core;

import cn.com.velnelix.action.EasyAction;
import cn.com.velnelix.action.EasyService;
import cn.com.velnelix.core.conf.EasyConfiguration;
import cn.com.velnelix.core.sql.EasyDataSource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * easyArchitecture context
 * 
 */
public class EasyContext implements Serializable {

	/**
	 * Built when the class loads, so every getContext call returns this same object; the private
	 * constructor keeps other code from creating more.
	 */
	private static final EasyContext easyContext = new EasyContext();

	EasyConfiguration configuration;

	private String easyDataSource;

	private String easyExtDataSource;

	private String easyTableUsers;

	private String easyProperties;

	private String componentScan;

	private String basePath;

	private String realPath;

	private ServletContext servletcontext;

	/**
	 * Each thread sees only the value it set through setRequest or setResponse; other threads get
	 * their own value, or null.
	 */
	ThreadLocal<HttpServletRequest> request = new ThreadLocal<HttpServletRequest>();
	ThreadLocal<HttpServletResponse> response = new ThreadLocal<HttpServletResponse>();

	/**
	 * Keeps objects in insertion order and ignores an object equal to one already present.
	 */
	private final Set<Object> componentObjects = new LinkedHashSet<Object>();

	private final Map<String, EasyService> serviceMappings = new ConcurrentHashMap<String, EasyService>();

	private final Map<String, EasyAction> actionMappings = new ConcurrentHashMap<String, EasyAction>();

	private final Map<String, Object> controllerMappings = new ConcurrentHashMap<String, Object>();

	private final Map<String, Object> componentMappings = new ConcurrentHashMap<String, Object>();

	private EasyDataSource dataSource;

	private final Map<String, EasyDataSource> extDataSource = new ConcurrentHashMap<String, EasyDataSource>();

	private final Map<String, Object> context = new HashMap<String, Object>();

	private final StringBuffer javascript = new StringBuffer();

	/**
	 * Maps a service name to the JavaScript buffer that addJavascript took from that service.
	 */
	private final Map<String, StringBuffer> serviceJavascriptMappings = new ConcurrentHashMap<String, StringBuffer>();

	private EasyContext() {

	}

	public static EasyContext getContext() {
		return easyContext;
	}

	public EasyConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(EasyConfiguration configuration) {
		this.configuration = configuration;
	}

	public String getEasyDataSource() {
		return easyDataSource;
	}

	public void setEasyDataSource(String easyDataSource) {
		this.easyDataSource = easyDataSource;
	}

	public String getEasyExtDataSource() {
		return easyExtDataSource;
	}

	public void setEasyExtDataSource(String easyExtDataSource) {
		this.easyExtDataSource = easyExtDataSource;
	}

	public String getEasyTableUsers() {
		return easyTableUsers;
	}

	public void setEasyTableUsers(String easyTableUsers) {
		this.easyTableUsers = easyTableUsers;
	}

	public String getEasyProperties() {
		return easyProperties;
	}

	public void setEasyProperties(String easyProperties) {
		this.easyProperties = easyProperties;
	}

	public String getComponentScan() {
		return componentScan;
	}

	public void setComponentScan(String componentScan) {
		this.componentScan = componentScan;
	}

	public String getBasePath() {
		return basePath;
	}

	public void setBasePath(String basePath) {
		this.basePath = basePath;
	}

	public String getRealPath() {
		return realPath;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}

	public ServletContext getServletcontext() {
		return servletcontext;
	}

	public void setServletcontext(ServletContext servletcontext) {
		this.servletcontext = servletcontext;
	}

	public HttpServletRequest getRequest() {
		return request.get();
	}

	public void setRequest(HttpServletRequest request) {
		this.request.set(request);
	}

	public HttpServletResponse getResponse() {
		return response.get();
	}

	public void setResponse(HttpServletResponse response) {
		this.response.set(response);
	}

	public EasyDataSource getDataSource() {
		return getDataSource(null);
	}

	/**
	 * A null name selects the primary source set by setDataSource; any other name looks in the
	 * sources registered by addDataSource and yields null when none matches.
	 */
	public EasyDataSource getDataSource(String dataSourceName) {
		if (dataSourceName == null) {
			return dataSource;
		}
		return extDataSource.get(dataSourceName);
	}

	public void setDataSource(EasyDataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Keyed by the source's own name, so a later source with the same name replaces the earlier
	 * one; ConcurrentHashMap throws NullPointerException for a null name.
	 */
	public void addDataSource(EasyDataSource dataSource) {
		extDataSource.put(dataSource.getDataSourceName(), dataSource);
	}

	public Map<String, EasyDataSource> getExtDataSource() {
		return extDataSource;
	}

	/**
	 * Returns false when an equal object is already registered, leaving the set unchanged.
	 */
	public boolean addComponentObject(Object obj) {
		return componentObjects.add(obj);
	}

	public Set<Object> getComponentObjects() {
		return componentObjects;
	}

	public Map<String, EasyService> getServiceMappings() {
		return serviceMappings;
	}

	/**
	 * A service whose name is already mapped replaces the earlier entry.
	 */
	public void addEasyService(EasyService service) {
		serviceMappings.put(service.getServiceName(), service);
	}

	public void addEasyService(Map<String, EasyService> services) {
		serviceMappings.putAll(services);
	}

	public Map<String, EasyAction> getActionMappings() {
		return actionMappings;
	}

	public Map<String, Object> getControllerMappings() {
		return controllerMappings;
	}

	public Map<String, Object> getComponentMappings() {
		return componentMappings;
	}

	/**
	 * The cast is unchecked and T comes from the call site, so a wrong target type fails with
	 * ClassCastException in the caller. An unknown name returns null.
	 */
	public <T> T getComponent(String name) {
		return (T) componentMappings.get(name);
	}

	public Map<String, Object> getContextMap() {
		return context;
	}

	public Object get(String key) {
		return context.get(key);
	}

	/**
	 * If the data is null,then throws java.lang.NullPointerException
	 * 
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		return get(key).toString();
	}

	/**
	 * If the data is null,then throws java.lang.NullPointerException
	 * 
	 * @param key
	 * @return
	 */
	public int getInt(String key) {
		// A stored Integer 8080 or String "8080" both yield 8080 through toString; a non-numeric
		// value throws NumberFormatException.
		return Integer.parseInt(getString(key));
	}

	public void put(String key, Object value) {
		context.put(key, value);
	}

	public StringBuffer getJavascript() {
		return javascript;
	}

	public StringBuffer getJavascript(String componentName) {
		return serviceJavascriptMappings.get(componentName);
	}

	public StringBuffer appendJavascript(String javascript) {
		// Appends to the shared buffer and returns that buffer, so calls can be chained.
		return this.javascript.append(javascript);
	}

	public StringBuffer addJavascript(EasyService service) {
		// Returns the buffer previously stored under that service name, or null if there was none.
		return serviceJavascriptMappings.put(service.getServiceName(), service.getJavascript());
	}

}
