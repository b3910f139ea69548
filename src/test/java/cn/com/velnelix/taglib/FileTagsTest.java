/*
 * Runs the file tags through TagTestSupport's run helper on a shared page context. The steps parse
 * a multipart request, copy the upload, make a directory, list and delete files. Each result is
 * checked on disk under the web root or in a page attribute.
 */
package cn.com.velnelix.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.velnelix.core.file.EasyFile;
import cn.com.velnelix.taglib.file.CopyTag;
import cn.com.velnelix.taglib.file.DeleteTag;
import cn.com.velnelix.taglib.file.LsTag;
import cn.com.velnelix.taglib.file.MkdirTag;
import cn.com.velnelix.taglib.file.ParseRequestTag;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.PageContext;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

public class FileTagsTest extends TagTestSupport {

	private List<?> ls(String dir, String suffix) throws Throwable {
		LsTag ls = new LsTag();
		ls.setDir(dir);
		ls.setSuffix(suffix);
		ls.setVar("files");
		run(ls, null);
		return (List<?>) ((Map<?, ?>) pageContext.getAttribute("files")).get("list");
	}

	@Test
	public void uploadCopyListMkdirAndDelete() throws Throwable {
		// Multipart body with boundary XyZ: a text field title, and a file field upload named
		// a.txt holding hello, five bytes.
		String body = "--XyZ\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\nReport\r\n"
				+ "--XyZ\r\nContent-Disposition: form-data; name=\"upload\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\nhello\r\n--XyZ--\r\n";
		request.setMethod("POST");
		request.setContentType("multipart/form-data; boundary=XyZ");
		request.setContent(body.getBytes(StandardCharsets.UTF_8));
		// Fields become request attributes: text as a String, the file as an EasyFile.
		run(new ParseRequestTag(), null);
		assertEquals("Report", pageContext.getAttribute("title", PageContext.REQUEST_SCOPE));
		EasyFile upload = (EasyFile) pageContext.getAttribute("upload", PageContext.REQUEST_SCOPE);
		assertEquals("a.txt", upload.getName());
		ParseRequestTag limited = new ParseRequestTag();
		// A 3-byte limit is below the 5-byte upload, so parsing fails with a message containing
		// exceeds; the same body is set again first.
		limited.setMaxFileSize(3);
		request.setContent(body.getBytes(StandardCharsets.UTF_8));
		try {
			run(limited, null);
			fail();
		} catch (JspTagException e) {
			assertTrue(e.getMessage().contains("exceeds"));
		}

		CopyTag copy = new CopyTag();
		copy.setFile(upload);
		copy.setTodir("files");
		// Copying into todir, relative to the web root, updates the EasyFile's path to the copy.
		run(copy, null);
		assertEquals(new File(webRoot, "files/a.txt").getAbsolutePath(), upload.getPath());
		copy = new CopyTag();
		// A string file copies by path, with tofile giving the new name.
		copy.setFile("files/a.txt");
		copy.setTofile("files/b.log");
		run(copy, null);
		assertEquals("hello", FileUtils.readFileToString(new File(webRoot, "files/b.log"), StandardCharsets.UTF_8));

		MkdirTag mkdir = new MkdirTag();
		mkdir.setDir("files/sub");
		mkdir.setVar("made");
		run(mkdir, null);
		// The result goes into a map under var, where state reports success.
		assertEquals(Boolean.TRUE, ((Map<?, ?>) pageContext.getAttribute("made")).get("state"));
		// files now holds a.txt, b.log and sub, so 3 entries; suffix txt gives a.txt first and
		// suffix dir a directory entry.
		assertEquals(3, ls("files", null).size());
		assertEquals("a.txt", ((Map<?, ?>) ls("files", "txt").get(0)).get("name"));
		assertEquals("dir", ((Map<?, ?>) ls("files", "dir").get(0)).get("type"));

		DeleteTag delete = new DeleteTag();
		delete.setFile("files/b.log");
		run(delete, null);
		assertFalse(new File(webRoot, "files/b.log").exists());
		LsTag missing = new LsTag();
		missing.setDir("nope");
		// A directory that does not exist is expected to fail with DIR_NOT_EXIST.
		assertFails("DIR_NOT_EXIST", missing, null, null);
	}
}
