/*
 * Creates a directory at a web-relative path, including any missing parents, and exposes state and
 * msg in the tag result instead of throwing.
 */
package cn.com.velnelix.taglib.file;

import cn.com.velnelix.taglib.common.EasyTagSupport;
import cn.com.velnelix.taglib.common.TagUtils;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.apache.commons.io.FileUtils;

public class MkdirTag extends EasyTagSupport {

    private String dir;//文件路径
    
    public void setDir(String dir) {
		this.dir = dir;
	}

	public int doEndTag() throws JspException {
    	try{
    		// forceMkdir succeeds when the directory already exists and fails with an IOException
    		// when a regular file occupies the path; that failure becomes state false with its
    		// message.
    		FileUtils.forceMkdir(new File(TagUtils.getInstance().getRealPath(pageContext, dir)));
    		getEasyResult().put("state", true);
    		getEasyResult().put("msg", "success");
    	}catch(IOException e){
    		getEasyResult().put("state", false);
    		getEasyResult().put("msg", e.getMessage());
    	}
    	exposeVariables(getEasyResult());
    	return EVAL_PAGE;
    }

    public void release() {
    	super.release();
		this.dir = null;
    }
	
}
