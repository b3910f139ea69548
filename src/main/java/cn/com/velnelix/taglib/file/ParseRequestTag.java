/*
 * Parses a multipart request into page variables. Each form field is exposed under its field name
 * as a string, and each non-empty uploaded file is wrapped in an EasyFile and exposed under its
 * field name. The memory, temp-directory and size limits are handed to the upload library only
 * when they are set. A request that is not multipart is left untouched, and the tag exposes
 * nothing.
 */
package cn.com.velnelix.taglib.file;

import cn.com.velnelix.core.file.EasyFile;
import cn.com.velnelix.taglib.common.EasyTagSupport;
import cn.com.velnelix.taglib.common.TagUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * <p>
 * 处理接收到的HttpServletRequest的值：主要分为两类：一个是dynaform表单属性；另外一个是EasyFile
 * </p>
 *
 */
public class ParseRequestTag extends EasyTagSupport {

    /**
     * Zero, which is also the value after release, leaves this limit at the upload library's
     * default; the same holds for maxFileSize and maxRequestSize, and a null tempDirectory keeps
     * the default repository.
     */
    private int maxMemorySize;//缓存大小
    private String tempDirectory;//缓存目录
    private long maxFileSize;//单个文件大小
    private long maxRequestSize;//请求值的总大小
    
    public void setMaxMemorySize(int maxMemorySize) {
		this.maxMemorySize = maxMemorySize;
	}

	public void setTempDirectory(String tempDirectory) {
		this.tempDirectory = tempDirectory;
	}

	public void setMaxFileSize(long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	public void setMaxRequestSize(long maxRequestSize) {
		this.maxRequestSize = maxRequestSize;
	}

    public int doEndTag() throws JspException {
    	request = (HttpServletRequest) pageContext.getRequest();
		if (ServletFileUpload.isMultipartContent(request)) {//解析上传
			// Field text is decoded with the request's own encoding, falling back to utf-8 when
			// the client sent none.
			String charset = (request.getCharacterEncoding() == null) ? "utf-8" : request.getCharacterEncoding();
			this.setScope("request");
			DiskFileItemFactory factory = new DiskFileItemFactory();//工厂类

			if (maxMemorySize > 0) {
				factory.setSizeThreshold(maxMemorySize);
			}
			if (tempDirectory != null) {
				factory.setRepository(new File(TagUtils.getInstance().getRealPath(pageContext, tempDirectory)));
			}
			ServletFileUpload upload = new ServletFileUpload(factory);//获取对象
			if (maxFileSize > 0) {
				upload.setFileSizeMax(maxFileSize);
			}
			if (maxRequestSize > 0) {
				upload.setSizeMax(maxRequestSize);
			}
			try {
				// parseRequest consumes the whole body; a file above maxFileSize or a body above
				// maxRequestSize surfaces as a FileUploadException and becomes a JspTagException.
				List items = upload.parseRequest(request);
				Iterator iter = items.iterator();
				while (iter.hasNext()) {
					FileItem item = (FileItem) iter.next();
					if (item.isFormField()) {
						this.exposeVariables(item.getFieldName(),item.getString(charset));
					} else {
						// A file input left empty still produces an item with an empty name and
						// size zero, and both checks drop it, so no EasyFile is exposed for that
						// field.
						if (!item.getName().equals("") && item.getSize() > 0) {//有可能file为null，也会构建FileItem对象,但是大小为0
							EasyFile file = new EasyFile();
							// The path starts as the name the client sent rather than a stored
							// location; CopyTag later replaces it with the real path of its copy.
							file.setPath(item.getName());
							file.setContentType(item.getContentType());
							file.setSize(item.getSize());
							// The stream reads the item's bytes, which the factory keeps in memory
							// below the size threshold and in a temporary file above it.
							file.setInputStream(item.getInputStream());
							this.exposeVariables(item.getFieldName(), file);
						}
					}

				}
			} catch (FileUploadException e) {
				throw new JspTagException(e.toString(), e);
			} catch (UnsupportedEncodingException e) {
				throw new JspTagException(e.toString(), e);
			} catch (IOException e) {
				throw new JspTagException(e.toString(), e);
			}
		}
    	return EVAL_PAGE;
    }

    public void release() {
    	super.release();
		this.maxMemorySize = 0;
		this.tempDirectory = null;
		this.maxFileSize = 0;
		this.maxRequestSize = 0;
    }
	
}
