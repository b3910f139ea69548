/*
 * Registers ComponentController.json2Excel by hand as the action /json2Excel. It then posts JSON
 * rows and column definitions through the dispatcher servlet and reads the answer back as an XLS
 * workbook with POI. The checks cover the response headers, the header row and the cell values.
 */
package cn.com.velnelix.ext;

import static org.junit.Assert.assertEquals;

import cn.com.velnelix.action.EasyAction;
import cn.com.velnelix.action.EasyDispatcherServlet;
import cn.com.velnelix.core.EasyContext;
import cn.com.velnelix.core.reflect.EasyMethod;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class ComponentControllerTest {

	@Test
	public void json2ExcelAnswersAWorkbook() throws Exception {
		Method method = ComponentController.class.getMethod("json2Excel", String.class, String.class, String.class, String.class,
				HttpServletRequest.class, HttpServletResponse.class);
		// Registration is done directly because nothing is started here, and the mapping stays in
		// the shared context for later tests.
		EasyContext.getContext().getActionMappings().put("/json2Excel", new EasyAction(new ComponentController(), new EasyMethod(method)));
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/json2Excel.e");
		request.setServletPath("/json2Excel.e");
		request.addParameter("jsonData", "[{\"name\":\"a\",\"score\":1},{\"name\":\"b\",\"score\":2.5}]");
		// A header given as a list shows its first text, Score, and data starts on row 1, so there
		// is one header row; columns follow the order of columns.
		request.addParameter("columns", "[{\"id\":\"name\",\"header\":\"Name\"},{\"id\":\"score\",\"header\":[{\"text\":\"Score\"},{\"text\":\"\"}]}]");
		request.addParameter("fileName", "out.xls");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new EasyDispatcherServlet().service(request, response);

		assertEquals("application/vnd.ms-excel", response.getContentType());
		assertEquals("attachment; filename=\"out.xls\"", response.getHeader("Content-Disposition"));
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(response.getContentAsByteArray())).getSheetAt(0);
		assertEquals("Name", sheet.getRow(0).getCell(0).getStringCellValue());
		assertEquals("Score", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("b", sheet.getRow(2).getCell(0).getStringCellValue());
		// Numbers stay numeric cells, and 2.5 reads back exactly.
		assertEquals(2.5, sheet.getRow(2).getCell(1).getNumericCellValue(), 0);
	}
}
