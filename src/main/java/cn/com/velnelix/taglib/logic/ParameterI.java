package cn.com.velnelix.taglib.logic;

/**
 * 参数接口 该接口定义能够接受参数的标签应该实现的方法<br>
 * 这样的标签可以从其内部的参数标签接收参数。
 * <p>
 * 参数的使用情况：<br>
 * 在执行某些标签时可能需要用到某些参数，例如 InvokeTag 类的方法调用，参数不能给定具体值，而应当根据调用的情况给定具体的内容，
 * 就只能用参数标签将指定的内容映射到执行过程的实参传入到过程内部。
 * <p>
 * 通过此方式，可以独立出各个标签，并将子标签的内容传给适当的父标签。
 */
public interface ParameterI {
    /**
     * 用于外套标签获取参数值
     * @param obj 参数值
     */
    void addParameter(Object obj);
}
