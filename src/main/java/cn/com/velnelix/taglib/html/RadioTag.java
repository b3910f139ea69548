/*
 * Renders one radio input, optionally wrapped in a label, after the dynamic attributes, which keep
 * their declared order and are escaped. It is checked when value equals defaultValue or, only when
 * no defaultValue is set, when it equals any comma-separated entry of defaultValues.
 */
package cn.com.velnelix.taglib.html;

import cn.com.velnelix.taglib.common.TagUtils;
import cn.com.velnelix.taglib.common.html.EasyHtmlTagSupport;

import javax.servlet.jsp.JspException;

/**
 * <p>
 * 为Radio字段展示提供支持
 * </p>
 * 
 */
public class RadioTag extends EasyHtmlTagSupport  {
	
	private String defaultValue;
    
    private String defaultValues;

	private String value;
    
    private String label;
    
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
    
    public void setDefaultValues(String defaultValues) {
		this.defaultValues = defaultValues;
	}
    
    public void setValue(String value) {
		this.value = value;
	}
    
    public void setLabel(String label) {
		this.label = label;
	}

	public int doEndTag() throws JspException {
		TagUtils.getInstance().write(pageContext, renderRadioElement());
		return EVAL_PAGE;
	}

	public void release() {
        super.release();
        this.defaultValue = null;
        this.defaultValues = null;
        this.value = null;
        this.label = null;
	}

	/**
	 * 动态组装RadioTag的Html元素
	 * 
	 */
	protected String renderRadioElement() throws JspException {
		// A label wraps both the input and its escaped text, so selecting the text selects the
		// radio; without one, only the bare input is written.
		StringBuffer results = null;
        if(label == null){
            results = new StringBuffer("<input");
        }else{
            results = new StringBuffer("<label><input");
        }
		for(String key : keys){
			results.append(" ").append(key+"=\"").append(escapeHtml(attributes.get(key))).append("\"");
		}
        results.append(" type=\"radio\"");
        // A null value is written as the text "null", since escapeHtml goes through
        // String.valueOf.
        results.append(" value=\"").append(escapeHtml(value)).append("\"");
       
        if(this.value != null){
            // A set defaultValue alone decides the checked state, and defaultValues is consulted
            // only when defaultValue is null.
            if(this.defaultValue != null){
                if(this.value.equals(this.defaultValue)){
                    results.append(" checked=\"checked\"");
                }
            }else if(this.defaultValues != null){
                // Entries are compared exactly with no trimming, e.g. "x,y" checks value "y" while
                // "x, y" does not; the loop stops at the first match so checked appears once.
                String[] dvs = this.defaultValues.split(",");
                for(String dv :dvs){
                    if(this.value.equals(dv)){
                        results.append(" checked=\"checked\"");
                        break;
                    }
                }
            }
        }
       
        results.append(" />");
        
        if(label != null){
            results.append(escapeHtml(this.label)).append("</label>");
        }
		return results.toString();
	}

	/**
	 * Turns &, <, >, " and ' into entities, e.g. <b> becomes &lt;b&gt;, so attribute values and
	 * label text cannot alter the markup around them.
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
