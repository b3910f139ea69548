/*
 * Scanned controller registered as sampleController; tests expect component injected, service by
 * name and runner filled too.
 */
package cn.com.velnelix.sample;

import cn.com.velnelix.annotation.Action;
import cn.com.velnelix.annotation.Component;
import cn.com.velnelix.annotation.Controller;
import cn.com.velnelix.core.sql.SqlRunner;

import javax.servlet.http.HttpServletRequest;

@Controller("sampleController")
public class SampleController {

	@Component
	public SampleComponent component;

	@Component("sampleService")
	public SampleService service;

	public SqlRunner runner;

	/**
	 * Stores name joined with times, e.g. Li2.
	 */
	@Action("sample/hello")
	public String hello(String name, int times, HttpServletRequest request) {
		request.setAttribute("greeting", name + times);
		return "/hello.jsp";
	}
}
