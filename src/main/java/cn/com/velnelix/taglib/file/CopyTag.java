/*
 * Copies a source to a target when the tag ends. The source is either a path string resolved to a
 * real filesystem path, or an EasyFile read through its input stream. The target is a directory or
 * an exact file. todir wins when both targets are set. If neither is set, or file is of another
 * type, nothing is copied but true is still exposed. For an EasyFile, the object's path is moved
 * to the new copy.
 */
package cn.com.velnelix.taglib.file;

import cn.com.velnelix.core.file.EasyFile;
import cn.com.velnelix.taglib.common.EasyTagSupport;
import cn.com.velnelix.taglib.common.TagUtils;

import java.io.File;
import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import org.apache.commons.io.FileUtils;

public class CopyTag extends EasyTagSupport {

    private Object file;//源文件  String路径或EasyFile
    private String tofile;//目标文件路径
    private String todir;//目标文件夹路径
    
    public void setFile(Object file) {
		this.file = file;
	}

	public void setTofile(String tofile) {
		this.tofile = tofile;
	}
    
	public void setTodir(String todir) {
		this.todir = todir;
	}

	public int doEndTag() throws JspException {
		File targetFile = null;
    	try{
    		if(file instanceof String){
    			if(todir != null){
    				targetFile = new File(TagUtils.getInstance().getRealPath(pageContext, todir));
    	    		FileUtils.copyFileToDirectory(new File(TagUtils.getInstance().getRealPath(pageContext, file.toString())), targetFile);
    			}else if(tofile != null){
    				targetFile = new File(TagUtils.getInstance().getRealPath(pageContext, tofile));
    	    		FileUtils.copyFile(new File(TagUtils.getInstance().getRealPath(pageContext, file.toString())), targetFile);
    			}
    		}else if(file instanceof EasyFile){
    			EasyFile easyFile = (EasyFile) file;
    			if(todir != null){
    				// The copy keeps the EasyFile's own name under todir, e.g. todir "/up" and
    				// name "a.png" give "/up" + separator + "a.png"; this reassigns the tofile
    				// field, which release resets.
    				tofile = this.todir + File.separator +easyFile.getName();
    				targetFile = new File(TagUtils.getInstance().getRealPath(pageContext, tofile));
    				FileUtils.copyInputStreamToFile(easyFile.getInputStream(), targetFile);
    				// From here on the EasyFile reports the real path of the copy instead of the
    				// name it arrived with.
    				easyFile.setPath(targetFile.getPath());
    			}else if(tofile != null){
    				targetFile = new File(TagUtils.getInstance().getRealPath(pageContext, tofile));
    				FileUtils.copyInputStreamToFile(easyFile.getInputStream(), targetFile);
    				easyFile.setPath(targetFile.getPath());
    			}
    			
    		}
    		exposeVariables(true);
    		return EVAL_PAGE;
    	}catch(IOException e){
    		// Any I/O failure during the copy aborts the page as a JspTagException that keeps the
    		// original exception as its cause.
    		throw new JspTagException(e.toString(), e);
    	}
    }

    public void release() {
    	super.release();
		this.file = null;
		this.tofile = null;
		this.todir = null;
    }
	
}
