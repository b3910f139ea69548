/*
 * Collects the dynamic attributes given to a body tag so subclasses can write them out as HTML
 * attributes: keys keeps the order they were declared in and attributes holds their values.
 * release empties both so a pooled instance starts with no attributes.
 */
package cn.com.velnelix.taglib.common.html;

import cn.com.velnelix.taglib.common.EasyBodyTagSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.DynamicAttributes;

public class EasyHtmlBodyTagSupport extends EasyBodyTagSupport implements DynamicAttributes {

    protected List<String> keys = new ArrayList<String>();
    
	protected Map<String,Object> attributes = new HashMap<String,Object>();
	
	/**
	 * The namespace uri is not stored. A key given twice is listed twice in keys, and both entries
	 * then read the later value from attributes.
	 */
	public void setDynamicAttribute(String uri, String key, Object value) throws JspException {
		this.keys.add(key);
		this.attributes.put(key, value);
	}

	public void release() {
		super.release();
        keys.clear();
		attributes.clear();
	}
	
}
