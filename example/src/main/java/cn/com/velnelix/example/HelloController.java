/*
 * Answers the hello action by putting a greeting for the name parameter, or for "world" when it is
 * absent, into the request and forwarding to /hello.jsp.
 */
package cn.com.velnelix.example;

import cn.com.velnelix.annotation.Action;
import cn.com.velnelix.annotation.Controller;

import javax.servlet.http.HttpServletRequest;

/**
 * hello.e?name=... greets and forwards to hello.jsp.
 */
@Controller
public class HelloController {

	@Action("hello")
	public String hello(String name, HttpServletRequest request) {
		request.setAttribute("greeting", "Hello, " + (name == null ? "world" : name));
		return "/hello.jsp";
	}
}
