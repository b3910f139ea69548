package cn.com.velnelix.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TryCatchFinally;

import org.junit.Before;
import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * Drives tag handlers as a JSP container does, on mock page contexts whose web root is a new
 * folder.
 */
public abstract class TagTestSupport {

	/**
	 * A tag's body: it may run nested tags, and returns the text the body gives, or null.
	 */
	public interface Body {
		Object run() throws Throwable;
	}

	protected File webRoot;
	protected MockServletContext servletContext;
	protected MockHttpServletRequest request;
	protected MockHttpServletResponse response;
	protected MockPageContext pageContext;

	@Before
	public void setUpPage() throws Exception {
		webRoot = Files.createTempDirectory("webroot").toFile();
		// The "file:" prefix makes the mock context resolve resources from the temp folder on
		// disk.
		servletContext = new MockServletContext("file:" + webRoot.getPath());
		request = new MockHttpServletRequest(servletContext);
		// Every generated URL is expected to start with /app.
		request.setContextPath("/app");
		response = new MockHttpServletResponse();
		// UTF-8 makes non-ASCII output read back as written.
		response.setCharacterEncoding("UTF-8");
		pageContext = new MockPageContext(servletContext, request, response);
	}

	/**
	 * setPageContext and setParent, doStartTag, the body as long as the tag asks for it (none for
	 * a null body, as for an empty tag), doEndTag; doCatch on an error and doFinally at the end.
	 */
	protected void run(Tag tag, Tag parent, Body body) throws Throwable {
		tag.setPageContext(pageContext);
		tag.setParent(parent);
		// Every tag run here must implement TryCatchFinally, or the casts below throw
		// ClassCastException. doCatch receives any Throwable, and the caller sees the error only
		// if doCatch rethrows it.
		try {
			int result = tag.doStartTag();
			// A null body means no body pass at all, as for an empty tag.
			while (body != null && result != Tag.SKIP_BODY) {
				Object text = body.run();
				// With EVAL_BODY_BUFFERED the text is handed to the tag as body content instead of
				// being printed; null becomes "".
				if (result == BodyTag.EVAL_BODY_BUFFERED) {
					((BodyTag) tag).setBodyContent(new MockBodyContent(text == null ? "" : text.toString(), response));
					((BodyTag) tag).doInitBody();
				} else if (text != null) {
					pageContext.getOut().print(text);
				}
				// Only an IterationTag can repeat, and later passes use EVAL_BODY_INCLUDE. So
				// buffered content is given only on the first pass and printed directly after
				// that.
				result = tag instanceof IterationTag && ((IterationTag) tag).doAfterBody() == IterationTag.EVAL_BODY_AGAIN ? Tag.EVAL_BODY_INCLUDE
						: Tag.SKIP_BODY;
			}
			// doEndTag runs even when the body was skipped.
			tag.doEndTag();
		} catch (Throwable t) {
			((TryCatchFinally) tag).doCatch(t);
		} finally {
			((TryCatchFinally) tag).doFinally();
		}
	}

	protected void run(Tag tag, Body body) throws Throwable {
		run(tag, null, body);
	}

	protected String output() throws Exception {
		return pageContext.getContentAsString();
	}

	protected void assertFails(String code, Tag tag, Tag parent, Body body) throws Throwable {
		try {
			run(tag, parent, body);
			// fail throws AssertionError, which the catch below does not take.
			fail(code);
		} catch (JspTagException e) {
			// The error code must be the whole message.
			assertEquals(code, e.getMessage());
		}
	}
}
