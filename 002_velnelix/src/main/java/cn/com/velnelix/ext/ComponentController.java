package cn.com.velnelix.ext;

import cn.com.velnelix.annotation.Action;
import cn.com.velnelix.annotation.Controller;
import cn.com.velnelix.core.sql.SqlRunner;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Action "json2Excel" is registered here, but its body is empty, so a request to it writes nothing
 * to the response.
 */
@Controller
public class ComponentController {
    private SqlRunner runner;

    @Action(value = "json2Excel")
    public void json2Excel(String jsonData, String fileName, String dataSourceName, String columns,
		    HttpServletRequest request, HttpServletResponse response) throws JsonParseException,
		    JsonMappingException, IOException {
    }

}
