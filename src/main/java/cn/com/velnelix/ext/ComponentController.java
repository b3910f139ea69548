/*
 * Turns a JSON array of row objects into a one-sheet legacy Excel workbook and sends it to the
 * client as a download. The columns JSON drives both the title row and which key of each row
 * object fills each cell. getTitle reduces each column's header, which may be a plain value or a
 * list of header maps, to one title string.
 */
package cn.com.velnelix.ext;

import cn.com.velnelix.annotation.Action;
import cn.com.velnelix.annotation.Controller;
import cn.com.velnelix.core.sql.SqlRunner;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Component actions: "json2Excel" exports JSON rows as an Excel download.
 */
@Controller
public class ComponentController {
    private SqlRunner runner;

    @Action(value = "json2Excel")
    public void json2Excel(String jsonData, String fileName, String dataSourceName, String columns,
		    HttpServletRequest request, HttpServletResponse response) throws JsonParseException,
		    JsonMappingException, IOException {
	ObjectMapper mapper = new ObjectMapper();
	// Both inputs must be JSON arrays of objects; malformed JSON throws out of the action before
	// any response header is set.
	List<Map<String, Object>> rows = mapper.readValue(jsonData, List.class);
	List<Map<String, Object>> cols = mapper.readValue(columns, List.class);
	HSSFWorkbook workbook = new HSSFWorkbook();
	HSSFSheet sheet = workbook.createSheet();
	// Row 0 holds the titles, so JSON row i is written to sheet row i + 1.
	HSSFRow titleRow = sheet.createRow(0);
	for (int colIdx = 0; colIdx < cols.size(); colIdx++) {
	    titleRow.createCell(colIdx).setCellValue(getTitle(cols.get(colIdx).get("header")));
	}
	for (int rowIdx = 0; rowIdx < rows.size(); rowIdx++) {
	    HSSFRow row = sheet.createRow(rowIdx + 1);
	    for (int colIdx = 0; colIdx < cols.size(); colIdx++) {
		// The column's "id" is the key looked up in each row object; a row without that key gives
		// null and so an empty text cell.
		Object value = rows.get(rowIdx).get(cols.get(colIdx).get("id"));
		// Numbers become numeric cells through doubleValue so the spreadsheet can compute with
		// them; every other value is written as its String.valueOf text.
		if (value instanceof Number) {
		    row.createCell(colIdx).setCellValue(((Number) value).doubleValue());
		} else {
		    row.createCell(colIdx).setCellValue(value == null ? "" : String.valueOf(value));
		}
	    }
	}
	response.setContentType("application/vnd.ms-excel");
	// URLEncoder uses form encoding, so "my report.xls" is sent as "my+report.xls".
	response.setHeader("Content-Disposition", "attachment; filename=\"" + URLEncoder.encode(fileName, "UTF-8") + "\"");
	workbook.write(response.getOutputStream());
	workbook.close();
    }

    /**
     * A column's title: its header text, or the last non-empty "text" of a header list as
     * TagHelper.getColumnJson builds it.
     */
    private String getTitle(Object header) {
	// For a list, later non-empty texts overwrite earlier ones, e.g.
	// [{text:"Fruit"},{text:"Apple"}] gives "Apple"; null entries and non-map entries are skipped,
	// and a list with no usable text gives "".
	if (header instanceof List) {
	    String title = "";
	    for (Object headMap : (List<?>) header) {
		if (headMap instanceof Map && ((Map<?, ?>) headMap).get("text") != null && !"".equals(((Map<?, ?>) headMap).get("text"))) {
		    title = String.valueOf(((Map<?, ?>) headMap).get("text"));
		}
	    }
	    return title;
	}
	return header == null ? "" : String.valueOf(header);
    }

}
