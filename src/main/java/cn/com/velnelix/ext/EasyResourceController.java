/*
 * Controller that serves bundled classpath resources to the web application in two ways. init
 * wipes resources/easyResources under the servlet context's real path. It then copies every
 * non-directory jar entry whose name starts with easyResources out of each jar that supplies an
 * easyResources/ classpath folder. The eresource action streams one classpath file under
 * /easyResources/ to the response, and the getEasyJavaScript action writes the script text held by
 * EasyContext. init reads the real path from EasyContext, so that context must already hold the
 * servlet context.
 */
package cn.com.velnelix.ext;

import cn.com.velnelix.annotation.Action;
import cn.com.velnelix.annotation.Controller;
import cn.com.velnelix.core.EasyContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用于资源的释放访问
 * 
 */
@Controller
public class EasyResourceController {

	protected final Log logger = LogFactory.getLog(getClass());

	/**
	 * 1、删除ROOT/resources/easyResources目录
	 * 2、EasyFramework运行需要的资源文件 JS、CSS、IMG，直接从jar文件里面释放到ROOT/resources/easyResources目录里面
	 * 
	 * @throws IOException
	 */
	public void init() throws IOException {
		// 1、删除ROOT/resources/easyResources目录
		String rootDir = EasyContext.getContext().getServletcontext().getRealPath("/");
		// getRealPath can return null when the application is not expanded on disk; then nothing
		// is deleted and the copy loop below never runs.
		if (rootDir != null) {
			File easyResourcesDir = new File(rootDir + File.separator + "resources/easyResources");
			if (easyResourcesDir.exists() && easyResourcesDir.isDirectory()) {
				FileUtils.deleteDirectory(easyResourcesDir);
			}
		}

		// 2、EasyFramework运行需要的资源文件 JS、CSS、IMG，直接从jar文件里面释放到ROOT/resources/easyResources目录里面
		Enumeration<URL> urls = getClass().getClassLoader().getResources("easyResources/");
		// 没有真实路径（如未解压的war）时无处释放
		while (rootDir != null && urls.hasMoreElements()) {
			URL url = urls.nextElement();
			String protocol = url.getProtocol();
			String os = System.getProperties().getProperty("os.name");
			logger.info("当前操作系统类型：" + os);
			// When os.name does not start with WIN, a slash is put in front of rootDir; a null
			// os.name is treated like Windows and leaves the path unchanged.
			if (!(os == null || os.substring(0, 3).toUpperCase().equals("WIN"))) {
				rootDir = "/" + rootDir;
			}
			logger.info("资源释放地址：" + rootDir);
			// Only jar URLs are unpacked; an easyResources folder found as a plain directory on
			// the classpath is not copied.
			if ("jar".equals(protocol)) {
				JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
				Enumeration<JarEntry> entries = jar.entries();
				while (entries.hasMoreElements()) {
					JarEntry entry = entries.nextElement();
					// Directory entries are skipped because copyInputStreamToFile creates any
					// missing parent directories itself.
					if (entry.isDirectory()) {
						continue;
					}
					logger.debug(entry.getName());
					// 2.1、所有easyResources目录下的资源直接生成到ROOT/resources目录下
					if (entry.getName().startsWith("easyResources")) {
						// The target is rootDir plus resources/ plus the entry name, e.g. entry
						// easyResources/js/a.js under rootDir /srv/app/ becomes
						// /srv/app/resources/easyResources/js/a.js.
						FileUtils.copyInputStreamToFile(jar.getInputStream(entry), new File(rootDir + "resources/" + entry.getName()));
					}
				}
				logger.info("[" + url.getFile() + "]-资源释放完毕");
			}
		}
	}

	/**
	 * 动态加载客户端需要的JavaScript脚本
	 * 
	 * @param type
	 * @param response
	 */
	@Action("/cn/com/velnelix/util/getEasyJavaScript")
	public String easyJavaScript(String type, HttpServletResponse response) {
		// Output
		response.setContentType("application/x-javascript");
		response.setCharacterEncoding("utf-8");
		try {
			PrintWriter out = response.getWriter();
			// Only the type service writes anything; a null or other type sends an empty script
			// body with the JavaScript content type.
			if (type != null) {
				if ("service".equals(type)) {
					// service
					out.println(EasyContext.getContext().getJavascript());
				}
			}
			out.flush();
			out.close();
		} catch (IOException e) {
			logger.error("资源[EasyJavaScript]访问出错：" + e.getMessage());
		}
		return null;
	}

	@Action(value = "eresource")
	public String easyResource(String resource, HttpServletResponse response) {
		// 不允许跳出easyResources目录
		if (resource != null && resource.contains("..")) {
			// A path containing .. is refused with an empty response and no error status.
			return null;
		}
		// A null resource is concatenated as the text null, so it simply is not found and gets a
		// 404.
		InputStream ins = getClass().getResourceAsStream("/easyResources/" + resource); // 这里面的路径是相对classes的路径
		try {
			if (ins == null) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
				return null;
			}
			// The whole resource is buffered in memory before a single write to the client.
			byte[] buf = IOUtils.toByteArray(ins); // 读取整个文件
			OutputStream toClient = response.getOutputStream();
			toClient.write(buf);
			toClient.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs even if the write fails; closeQuietly ignores a null stream and swallows close
			// errors.
			IOUtils.closeQuietly(ins);
		}
		return null;
	}
}
