/*
 * Holds one uploaded file and is filled through its setters with no checks. Its only derived value
 * is getName, which uses FilenameUtils to take the last segment of the path and returns null when
 * the path is null.
 */
package cn.com.velnelix.core.file;

import java.io.InputStream;

import org.apache.commons.io.FilenameUtils;

/**
 * 上传的文件：路径（客户端文件名或复制后的路径）、类型、大小和内容
 */
public class EasyFile {

	private String path;

	private String contentType;

	private long size;

	private InputStream inputStream;

	/**
	 * The file-name part of the path, for "C:\a\b.txt" or "/a/b.txt" alike "b.txt".
	 */
	public String getName() {
		return FilenameUtils.getName(path);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
}
