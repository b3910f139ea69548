package cn.com.velnelix.taglib.logic;

import cn.com.velnelix.exception.EasyException;
import cn.com.velnelix.taglib.common.EasyTagSupport;

import javax.servlet.jsp.JspException;

//Checkstyle: FinalClass OFF

/**
 * catch标签<br>
 * 用于捕获异常的命名空间，其异常可通过给出的变量名获取。<br>
 * 捕获的异常为本地封装异常 cn.com.velnelix.exception.EasyException 的一个实例。<br>
 */
public class CatchTag extends EasyTagSupport {
    /**
     * 是否捕获
     */
    private boolean caught = false;

    /**
     * doStartTag方法  初始化
     * @see cn.com.velnelix.taglib.common.EasyTagSupport#doStartTag()
     * @return 头始终存在
     * @throws JspException 
     */
    public int doStartTag() throws JspException {
        // Reset on each start because a handler may be reused after an exception was caught.
        caught = false;
        return EVAL_BODY_INCLUDE;
    }
    /**
     * doCatch方法.
     * @param t 异常
     * @exception Throwable 抛出异常
     */
    public void doCatch(Throwable t) throws Throwable {
        // Without var, doCatch returns normally, so the exception is dropped and not exposed.
        if (getVar() != null) {
            exposeVariables(new EasyException(t));
            caught = true;
        }
    }
    /**
     * doFinally方法  未捕获异常时移除变量
     */
    public void doFinally() {
        // Without an exception the var name is removed, so it cannot keep an exception from an
        // earlier use.
        if (getVar() != null && !caught) {
            removeAttribute();
        }
    }
}
