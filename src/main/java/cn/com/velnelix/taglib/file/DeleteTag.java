/*
 * Force-deletes the file or directory at a web-relative path and exposes a result with state and
 * msg, instead of throwing on failure.
 */
package cn.com.velnelix.taglib.file;

import cn.com.velnelix.taglib.common.EasyTagSupport;
import cn.com.velnelix.taglib.common.TagUtils;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;

import org.apache.commons.io.FileUtils;

public class DeleteTag extends EasyTagSupport {

    private String file;//文件路径
    
    public void setFile(String file) {
		this.file = file;
	}

	public int doEndTag() throws JspException {
    	try{
    		// forceDelete also removes a directory together with its contents; a missing path
    		// raises an IOException, which is reported as state false with that exception's
    		// message.
    		FileUtils.forceDelete(new File(TagUtils.getInstance().getRealPath(pageContext, file)));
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
		this.file = null;
    }
	
}
