package cn.com.velnelix.util;

import java.io.FileNotFoundException;
import java.net.URL;

public abstract class ClassUtils {

	/**
	 * The URL of a class path resource, looked up through the thread's context class loader, or
	 * this class's loader when it has none.
	 * 
	 * @throws FileNotFoundException when no such resource exists
	 */
	public static URL getURL(String resource) throws FileNotFoundException {
		// The context loader comes first so that resources visible to the calling application are
		// found; the fallback covers threads that have no context loader.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = ClassUtils.class.getClassLoader();
		}
		// Class loader resource names take no leading slash, e.g. "scripts/a.js".
		URL url = loader.getResource(resource);
		if (url == null) {
			throw new FileNotFoundException("class path resource [" + resource + "] does not exist");
		}
		return url;
	}
}
