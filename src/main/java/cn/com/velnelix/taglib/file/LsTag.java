/*
 * Lists the entries of a web-relative directory, optionally filtered, and turns each into a map of
 * name parts, path, type and size exposed under "list" in the tag result. A missing path, a
 * non-directory or an unreadable directory stops the page with a JspTagException carrying a short
 * code.
 */
package cn.com.velnelix.taglib.file;

import cn.com.velnelix.taglib.common.EasyTagSupport;
import cn.com.velnelix.taglib.common.TagUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.SuffixFileFilter;

public class LsTag extends EasyTagSupport {

    private String dir;//文件夹路径
    private String suffix;//文件后缀名
    
    public void setDir(String dir) {
		this.dir = dir;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * name and baseName come from the last path part and suffix is the extension without its dot,
	 * e.g. "a/b.txt" gives "b.txt", "b" and "txt"; for a directory, size is the total size of
	 * everything inside it.
	 */
	private Map file2Map(File file){
		Map map = new HashMap();
		map.put("name", FilenameUtils.getName(file.getName()));
		map.put("baseName", FilenameUtils.getBaseName(file.getName()));
		map.put("suffix", FilenameUtils.getExtension(file.getName()));
		map.put("path", file.getPath());
		map.put("directory", FilenameUtils.getFullPath(file.getPath()));
		map.put("type", file.isDirectory() ? "dir" : "file");
		map.put("size", FileUtils.sizeOf(file));
		return map;
	}
	
	public int doEndTag() throws JspException {
    	File rootDir = new File(TagUtils.getInstance().getRealPath(pageContext, dir));
    	if(!rootDir.exists()){
    		throw new JspTagException("DIR_NOT_EXIST");
    	}else{
    		if(!rootDir.isDirectory()){
    			throw new JspTagException("DIR_NOT_DIRECTORY");
    		}
    		List<Map> fileList = new ArrayList<Map>();
    		File[] files = null;
    		if(suffix == null){
    			files = rootDir.listFiles();
    		}else if("dir".equals(suffix)){
    			 FilenameFilter filefilter = DirectoryFileFilter.INSTANCE;
    			 files = rootDir.listFiles(filefilter);
    		}else{
    			 // Matching is on the end of the name, so "txt" matches both "a.txt" and "atxt";
    			 // include the dot to require a real extension.
    			 FilenameFilter filefilter = new SuffixFileFilter(suffix);
    			 files = rootDir.listFiles(filefilter);
    		}
    		// listFiles returns null instead of an array when the directory cannot be read, which
    		// is reported separately from a missing path.
    		if(files == null){
    			throw new JspTagException("DIR_NOT_READABLE");
    		}
    		for(File f : files){
    			fileList.add(file2Map(f));
    		}
			getEasyResult().put("list", fileList);
	    	exposeVariables(getEasyResult());
    		return EVAL_PAGE;
    	}
    }

    public void release() {
    	super.release();
		this.dir = null;
		this.suffix = null;
    }
	
}
