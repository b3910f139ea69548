package cn.com.velnelix.taglib.logic;

import cn.com.velnelix.taglib.common.EasyTagSupport;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;

import org.apache.commons.beanutils.MethodUtils;

//Checkstyle: FinalClass OFF

/**
 * invoke标签<br>
 * 用于调用指定的Java方法，并将返回值传递给变量。<br>
 * <p>
 * 本标签包含两个属性：<br>
 * object 表示执行调用的对象<br>
 * objectClass 表示执行调用的对象类<br>
 * <p>
 * 对于上述两个属性，本标签首先判断object属性有没有设置，如果object设置了，
 * 则在该对象上调用对应方法，否则以objectClass属性值获得所需类并调用其静态方法， 若 objectClass 也未给定，
 * 则返回值为 null。
 * <p>
 * method属性值表示调用类的具体方法，该方法中的参数需要包含在本标签的body内，每一项就是该方法的一个参数。
 */
public class InvokeTag extends EasyTagSupport implements ParameterI {

    /**
     * 执行调用的对象
     */
    private Object object;

    /**
     * 执行调用的对象类
     */
    private String objectClass;

    /**
     * 调用类的具体方法
     */
    private String method;

    /**
     * 参数集合
     */
    private List parameters;

    /**
     * 设置 执行调用的对象.
     * @param o 执行对象
     */
    public void setObject(Object o) {
        this.object = o;
    }

    /**
     * 设置 执行调用的对象类.
     * @param s 执行对象类名
     */
    public void setObjectClass(String s) {
        this.objectClass = s;
    }

    /**
     * 设置 调用类的具体方法属性.
     * @param s method
     */
    public void setMethod(String s) {
        this.method = s;
    }

    /**
     * doStartTag方法<br>
     * 生成参数数组.
     * @return EVAL_BODY_INCLUDE
     * @throws JspException exception
     */
    public int doStartTag() throws JspException {
        // A fresh list per start, created before the body so nested parameter tags can call
        // addParameter; the order they add in is the argument order.
        parameters = new ArrayList();
        return EVAL_BODY_INCLUDE;
    }

    /**
     * doEndTag方法<br>
     * 过程调用.
     * @return EVAL_PAGE
     * @throws JspException 调用异常
     */
    public int doEndTag() throws JspException {
        Object returnValue = null;

        try {
            // object takes precedence over objectClass; with neither set, null is exposed.
            if (object != null) {
                // MethodUtils picks a public method whose parameter types accept the arguments,
                // with wrapper types matching primitives.
                returnValue = MethodUtils.invokeMethod(object, method, parameters.toArray());
            } else if (objectClass != null) {
                // Class.forName loads the class through the loader of InvokeTag's class.
                returnValue = MethodUtils.invokeStaticMethod(Class.forName(objectClass), method,
                        parameters.toArray());
            }
            exposeVariables(returnValue);
        } catch (NoSuchMethodException e) {
            // Each reflection failure is rethrown as a JspTagException with the original as its
            // cause.
            throw new JspTagException(e.toString(), e);
        } catch (IllegalAccessException e) {
            throw new JspTagException(e.toString(), e);
        } catch (InvocationTargetException e) {
            throw new JspTagException(e.toString(), e);
        } catch (ClassNotFoundException e) {
            throw new JspTagException(e.toString(), e);
        }
        return EVAL_PAGE;
    }

    /**
     * 添加一个参数
     * @param object 参数
     */
    public void addParameter(Object object) {
        // Valid only between doStartTag and release, while parameters is not null.
        parameters.add(object);
    }

    /**
     * 释放此标签.
     * @see javax.servlet.jsp.tagext.Tag#release()
     */
    public void release() {
        super.release();
        object = null;
        objectClass = null;
        method = null;
        parameters = null;
    }
}
