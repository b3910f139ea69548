/*
 * Converts a table's header markup into the JSON column list a grid component reads: one object
 * per column, holding field id, width, sort, alignment css, template and a header list.
 * getColumnJson parses the markup with JAXB, expands colspan and rowspan into a rectangular grid
 * of Td objects, and then reads each grid column from the bottom up. getColumnJson_old reaches the
 * same format through a "row_col" keyed cell map that getColumnNum sizes and setCellByTd fills.
 * Both wrap raw JavaScript fragments in "____" markers and strip the quotes next to those markers
 * after serialization.
 */
package cn.com.velnelix.taglib.util;

import cn.com.velnelix.exception.JaxbException;
import cn.com.velnelix.jaxb.parser.DefaultJaxbParse;
import cn.com.velnelix.jaxb.parser.JaxbParse;
import cn.com.velnelix.taglib.function.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class TagHelper {
    
    /**
     * Needs markup the JAXB Table model can read; a colspan or rowspan that is neither absent,
     * empty nor numeric throws NumberFormatException.
     */
    public static String getColumnJson(String tableStr, String frozenColumn) throws JaxbException {
	String returnStr = "";
	// Removing thead and renaming th to td leaves only tr and td elements, which is all the Table,
	// Tr and Td model maps.
	tableStr = tableStr.replaceAll("<thead>", "").replace("</thead>", "").replaceAll("<th", "<td").replaceAll("th>","td>");
	JaxbParse jaxb = new DefaultJaxbParse();
	Table table = jaxb.readXmlStr(Table.class, tableStr); 
	List<Tr> trs = table.getTrs();
	// A table with no tr gives no rows and the empty string below.
	int rowNum = trs == null ? 0 : trs.size(), colNum = 0;
	// A table with no first row prints a notice to stderr and returns "".
	if (rowNum == 0 ||  trs.get(0) == null) {
	    System.err.println("未设置tr");
	    return returnStr;
	} else{
	    Tr firstTr = trs.get(0);
	    if (firstTr != null && firstTr.getTds() != null){
		for (Td tempTd : firstTr.getTds()) {
		    // The column count comes from the first row only. A td without a colspan, or with a
		    // colspan of 1 or less, counts as one column; otherwise it counts as its colspan, so
		    // tds with colspans null, "3" and null give 5.
		    if (tempTd.getColspan() == null || tempTd.getColspan().equals("") || Integer.parseInt(tempTd.getColspan()) <= 1) {
			colNum++;
		    } else {
			colNum += Integer.parseInt(tempTd.getColspan());
		    }
		}
	    }
	}
	 
	//1. 构建一个含有所有td的原始的List<List<Td>>
	List<List<Td>> firstNumTrList = new ArrayList<List<Td>>();
	// Step 1 pads each row horizontally: after a td with colspan n it adds n - 1 empty Td objects,
	// so [A(colspan 2), B] becomes [A, empty, B]. Rowspans are not handled yet.
	for (int firstNumTrIndex = 0; firstNumTrIndex < rowNum; firstNumTrIndex++) {
	    List<Td> tempTdList = trs.get(firstNumTrIndex).getTds();
	    List<Td> firstNumTdList = new ArrayList<Td>();
	    for (int firstNumTdIndex = 0; firstNumTdIndex < tempTdList.size(); firstNumTdIndex++) {
		Td tempTd = tempTdList.get(firstNumTdIndex);
		firstNumTdList.add(tempTd);
		//如果有占多列的，加入空的Td占位
		if(tempTd.getColspan() != null && !tempTd.getColspan().equals("") && Integer.parseInt(tempTd.getColspan()) > 1) {
		    for (int colspanIndex = 0; colspanIndex < Integer.parseInt(tempTd.getColspan()) - 1; colspanIndex++) {
			firstNumTdList.add(new Td());
		    }
		}
	    }
	    firstNumTrList.add(firstNumTdList);
	}
	 
	//2. 构建一个不包含rowspan的List<List<Td>>，把span的td展开
	//2.1 创建遍历结果List<List<Td>>
	List<List<Td>>secondNumTrList = new ArrayList<List<Td>>();
	for (int x = 0; x < rowNum; x++){
	    List<Td> secondNumTdList = new ArrayList<Td>();
	    secondNumTrList.add(secondNumTdList);
	}
	
	//2.2 遍历；第一重循环用于循环数列，第二重循环用于循环行;
	//设置每行td的遍历索引
	Map<String, Integer> secondNumListIndexMap = new HashMap<String, Integer>();
	for (int secondNumTrIndex = 0; secondNumTrIndex < rowNum; secondNumTrIndex++){//循环行数
	    // Each row keeps a cursor, keyed "colIndex" + row, that points to its next unconsumed td
	    // in the step 1 lists.
	    secondNumListIndexMap.put("colIndex" + secondNumTrIndex, 0);
	}
	//遍历
	for (int secondNumColIndex = 0; secondNumColIndex < colNum; secondNumColIndex++){//循环数列
	    for (int secondNumTrIndex = 0; secondNumTrIndex < rowNum; secondNumTrIndex++){ //firstNumTrList.size()相当于rowNum
		List<Td> firstNumTdList = firstNumTrList.get(secondNumTrIndex);
		List<Td> secondNumTdList = secondNumTrList.get(secondNumTrIndex);
		int secondNumTdListColIndex = secondNumListIndexMap.get("colIndex" + secondNumTrIndex);
		// A row whose tds are used up is not extended for this column.
		if(secondNumTdListColIndex > firstNumTdList.size() - 1) {
		    continue;
		}
		Td tempTd = firstNumTdList.get(secondNumTdListColIndex);
		secondNumListIndexMap.put("colIndex" + secondNumTrIndex, (secondNumTdListColIndex + 1));
		secondNumTdList.add(tempTd);
		if(tempTd.getRowspan() == null || tempTd.getRowspan().equals("") || Integer.parseInt(tempTd.getRowspan()) <= 1) {
		    continue;
		}
		List<Td> nextSecondNumTdList = null;
		int addRowNum = 0;
		// Placeholders go only to rows inside the table. Rowspan 3 on row 0 of a two-row table
		// fills row 1 alone, so addRowNum is 1.
		for (int rowspanIndex = 0; rowspanIndex < Integer.parseInt(tempTd.getRowspan()) - 1; rowspanIndex++) {
		    if(secondNumTrIndex + rowspanIndex + 1 < rowNum) {
			nextSecondNumTdList = secondNumTrList.get(secondNumTrIndex + 1 + rowspanIndex);
			if(tempTd.getColspan() != null && !tempTd.getColspan().equals("") && Integer.parseInt(tempTd.getColspan()) > 1) {
			    for (int colspanIndex = 0; colspanIndex < Integer.parseInt(tempTd.getColspan()); colspanIndex++) {
				nextSecondNumTdList.add(new Td());
			    }
			} else {
				nextSecondNumTdList.add(new Td());
			}
			addRowNum++;
	  	    }
		}
		// Jumps past the rows that just received placeholders, so they do not also consume one of
		// their own tds for this column; the loop's ++ then moves to the next row.
		secondNumTrIndex += addRowNum;
	    }
	}
	 
	//3. 根据第1、2步得到的结果生成json结果
	//目标结果格式：[{"id":"item.id","width":50,"sort":"int","css":{"text-align":"right"},"template":"<a href=\"test.html\">#:"+"高。#"+"</a>","header":{"text": "Fruit" ,"css":{"text-align":"center"},"rowspan":2}}, {...}]
	List<Map<String, Object>> jsonList = new ArrayList<Map<String, Object>>();
	String tempTdField = null;
	List<Td> allTdInOneColList = new ArrayList<Td>();
	 
	//循环基本规则：
	//	colIdx控制外部循环，即遍历column,生成colMap
	//	rowIdx控制内部循环，即遍历row,生成header的headMap
	for (int colIdx = 0; colIdx < colNum; colIdx++){
	    //3.1 生成field和field相关属性
	    Map<String, Object> colMap = new HashMap<String, Object>();
	    jsonList.add(colMap);
	    // One list is reused for every column, so it is cleared before it is refilled with that
	    // column's cell from each grid row.
	    allTdInOneColList.clear();
	    for (int rowIdx = 0; rowIdx < rowNum; rowIdx++){
		// Every grid row must hold at least colNum entries, or this get throws
		// IndexOutOfBoundsException.
		allTdInOneColList.add(secondNumTrList.get(rowIdx).get(colIdx));
	    }
	    //从下至上找出最后一个(最精确)含有field值的Td
	    tempTdField = null;
	    // Scanning bottom-up makes the lowest td with a field that is non-empty and not "null" (in
	    // any case) supply id, width, sort, css and template. The break stops at that first match.
	    for(int allTdInOneColIndex = allTdInOneColList.size() - 1; allTdInOneColIndex  >= 0; allTdInOneColIndex --) {
		    tempTdField = allTdInOneColList.get(allTdInOneColIndex).getField();
		    if (tempTdField != null && !"".equals(tempTdField)  && !"null".equals(tempTdField.toLowerCase())) {
			//设置field
			colMap.put("id", tempTdField); 
			//设置width
			String width = allTdInOneColList.get(allTdInOneColIndex).getWidth(); 
			//设置sort
			String sort = allTdInOneColList.get(allTdInOneColIndex).getSort(); 
			//设置对齐方式
			String align = allTdInOneColList.get(allTdInOneColIndex).getAlign(); 
			//设置template
			String formatter = allTdInOneColList.get(allTdInOneColIndex).getFormatter(); 
			if (width != null && !"".equals(width)  && !"null".equals(width)) {
			    if(width.length() > 0) {
				 // Width must be an integer string, or parseInt throws.
				 colMap.put("width", Integer.parseInt(width));
			    }
			}
			if (align != null && !"".equals(align)  && !"null".equals(align)) {
			    if(align.length() > 0) {
				 // The "____" markers make the value appear unquoted in the final JSON, so the
				 // column gets a raw {'text-align':'right'} object literal instead of a string.
				 colMap.put("css", "____{'text-align':'" + align + "'}" + "____");
			    }
			}
			if (sort != null && !"".equals(sort)  & !"null".equals(sort)) {
			    if(sort .length() > 0) {
				 colMap.put("sort", sort);
			    }
			}
			if (formatter != null && !"".equals(formatter)  & !"null".equals(formatter)) {
			    if(formatter .length() > 0) {
				 colMap.put("template", "____" + formatter + "____");
			    }
			}
			break;
		    }
	    }
		//3.2 生成header List
		//{"text": "Fruit" ,"css":{"text-align":"center"},"rowspan":2
		List<Map<String, Object>> headerMapList = new ArrayList<Map<String, Object>>(); 
		// The header list has one entry per grid row, top to bottom, so its index matches the row.
		colMap.put("header", headerMapList); //向jsonList的map添加header
		    
		String title = null;
		String rowspan = null;
		String colspan = null;
		for (Td tempHeadTd : allTdInOneColList) {
		    title = tempHeadTd.getTitle();
		    rowspan = tempHeadTd.getRowspan();
		    colspan = tempHeadTd.getColspan();
		    Map<String, Object> headMap = new HashMap<String, Object>(); //对应formatter的单个map
		    // An empty title still gives a centered header entry. A null or "null" title gives a
		    // null entry that keeps the row positions aligned; ComponentController.getTitle skips
		    // these entries.
		    if (title != null && !"null".equals(title)) {
			headMap.put("text", title); 
			headMap.put("css", "____{'text-align':'center'}____"); //设置为居中
			    if (rowspan != null && !"".equals(rowspan) & !"null".equals(rowspan)) {
				if(rowspan.length() > 0) {
				    // The marker wrapping makes a span such as "2" come out as the number 2
				    // instead of the string "2".
				    headMap.put("rowspan","____"+ rowspan +"____");
				}
			    }
			    if (colspan != null && !"".equals(colspan) & !"null".equals(colspan)) {
				if(colspan.length() > 0) {
				    headMap.put("colspan","____" + colspan + "____");
				 }
			    }
			 headerMapList.add(headMap);
		     } else {
			headerMapList.add(null);
		     }
		  }
	    }
	//返回最终处理结果
	returnStr = Functions.java2json(jsonList);
	// Removes each quote next to a marker together with the marker, turning the wrapped strings
	// into raw JSON or JavaScript values.
	returnStr = returnStr.replaceAll("\"____", "").replaceAll("____\"", "");
	return returnStr;
    }
    
    
    /**
     * Lays every td onto a grid of cell maps keyed "row_col", builds one column map per grid
     * column, and gives the first frozenColumn columns a single header instead of a header list.
     * The table must have a non-null tr list, and every tr a non-null td list.
     */
    public static String getColumnJson_old(String tableStr, String frozenColumn) throws JaxbException {
	String returnStr = "";
	JaxbParse jaxb = new DefaultJaxbParse();
	Table table = jaxb.readXmlStr(Table.class, tableStr);
	
	int rowNum = table.getTrs().size();
	// The grid width is the widest row's colspan sum, computed by getColumnNum.
	int colNum = getColumnNum(table);
	
	//tableMap结构，第一层key:rowNum_colNum,如：5_3:表示第6行的第4列
	//第二层key：用于描述表格的各属性
	Map<String, Map<String, String>> tableMap = new TreeMap<String, Map<String, String>>();
	
	//初始化tableMap
	for (int i=0; i<rowNum; i++){
	    for (int j=0; j<colNum; j++){
		String key = i+"_"+j;
		Map<String, String> cellMap = new HashMap<String, String>();
		tableMap.put(key, cellMap);
	    }
	}
	
	//开始设置设置tableMap各对象的属性
	for (int i=0; i<table.getTrs().size(); i++){
	    Tr tr = table.getTrs().get(i);
	    for (int j=0; j<tr.getTds().size(); j++){
		Td td = tr.getTds().get(j);
		setCellByTd(tableMap, i, colNum, td);
	    }	
	}
	
	//目标结果格式：[{"id":"item.id","width":50,"sort":"int","css":{"text-align":"right"},"template":"<a href=\"test.html\">#:"+"高。#"+"</a>","header":[{"html": "Fruit" ,"css":{"text-align":"center"},"rowspan":2}]}, {...}]
	List<Map<String, Object>> jsonList = new ArrayList<Map<String, Object>>();
	Map<String, List<Header>> headerMap = new HashMap<String, List<Header>>();
	
	for (int i=0; i<colNum; i++){
	    Map<String, Object> colMap = new HashMap<String, Object>();
	    jsonList.add(colMap);
	    
	    List<Header> headerList = new ArrayList<Header>();
	    headerMap.put(i+"", headerList);
	}
	Set set = tableMap.keySet();
	for (Iterator it = set.iterator(); it.hasNext();) {
	    String key = it.next().toString();
	    
	    
	    //field相关属性
	    String field = tableMap.get(key).get("field");
	    // When several cells in one column have a field, the last one in key order sets the
	    // column's id and attributes.
	    if(field != null && field.length() > 0){
		String colIndex = key.substring(key.indexOf("_")+1);
		Map<String, Object> colMap = jsonList.get(Integer.parseInt(colIndex));
		colMap.put("id", field);
		
		String width = tableMap.get(key).get("width");
		String sort = tableMap.get(key).get("sort");
		String align = tableMap.get(key).get("align");
		String formatter = tableMap.get(key).get("formatter");
		
		// setCellByTd stored "" for each missing attribute except align, which defaults to "left",
		// so any column with a field always gets a css entry.
		if (width.length() > 0) {
		    colMap.put("width", Integer.parseInt(width));
		}
		if (align.length() > 0) {
		    colMap.put("css", "____{'text-align':'" + align + "'}" + "____");
		}
		if (sort.length() > 0) {
		    colMap.put("sort", sort);
		}
		if (formatter.length() > 0) {
		    colMap.put("template", "____" + formatter + "____");
		}
	    }
	    
	    
	    //header标题相关属性
	    String title = tableMap.get(key).get("title") == null ? "" : tableMap.get(key).get("title");
	    String rowspan = tableMap.get(key).get("rowspan");
	    String colspan = tableMap.get(key).get("colspan");
	    
	    String colIndex = key.substring(key.indexOf("_")+1);
	    Header header = new Header();
	    header.setText(title);
	    header.setCss("____{'text-align':'center'}____");
	    // If both spans are set, the colspan branch runs second and clears the rowspan, so only
	    // the colspan is kept.
	    if (rowspan != null && rowspan.length() > 0) {
		header.setRowspan(rowspan);
		header.setColspan("");
	    }
	    if (colspan != null && colspan.length() > 0) {
		header.setRowspan("");
		header.setColspan(colspan);
	    }
	    
	    headerMap.get(colIndex).add(header);
	}
	
	for (int i=0; i<jsonList.size(); i++) {
	    Map<String, Object> map = jsonList.get(i);
	    map.put("header", headerMap.get(String.valueOf(i)) );
	}
	
	//对要冻结的列的后续tds进行处理，只要原来的text
	if(frozenColumn != null && frozenColumn.length()>0){
	    // frozenColumn must be an integer no larger than the column count. Each frozen column's
	    // header becomes one centered Header taken from the first entry with non-empty text, or an
	    // empty Header if no entry has text.
	    int fcSize = Integer.parseInt(frozenColumn);
	    for (int i=0; i<fcSize; i++ ){
		List list = (List)(jsonList.get(i).get("header"));
		Header header = new Header();
		
		for (int j=0; j<list.size(); j++) {
		    Header tmphd = (Header)list.get(j);
		    if(tmphd.getText() != null && tmphd.getText().length() > 0){
			header.setText(tmphd.getText());
			header.setCss("____{'text-align':'center'}____");
			break;
		    }
		}
		
		jsonList.get(i).put("header", header);
	    }
	}
	
	//最终处理结果
	returnStr = Functions.java2json(jsonList);
	// The quotes next to the markers are stripped as in getColumnJson, and the result is also
	// printed to stdout.
	returnStr = returnStr.replaceAll("\"____", "").replaceAll("____\"", "");
	System.out.println(returnStr);
	
	return returnStr;
    }
    
    /**
     * Sums the colspans of each row and keeps the largest sum; rowspans are ignored. Rows
     * [A(colspan 2), B] and [C, D, E, F] give 3 and 4, so the result is 4. A null table, a null tr
     * list or an empty tr list gives 0.
     */
    private static int getColumnNum(Table table){
	int num = 0;
	if(table == null || table.getTrs() == null || table.getTrs().size() <= 0){
	    return num;
	}
	for (Tr tr : table.getTrs()){
	    int trColNum = 0;
	    if(tr == null || tr.getTds() == null || tr.getTds().size() <= 0){
		continue;
	    }
	    for (Td td : tr.getTds()){
		// A null colspan counts as 1; any other colspan must be numeric, or parseInt throws.
		int colspanNum = td.getColspan() == null ? 1 : Integer.parseInt(td.getColspan());
		trColNum += colspanNum;
	    }
	    
	    if(trColNum > num){
		num = trColNum;
	    }
	}
	return num;
    }
    
    /**
     * Places one td per call: it finds the first cell in the row without a status, copies the td's
     * attributes into it, marks the cells the td's spans cover as done, and then breaks. With
     * rowspan 2 at 0_0, cell 1_0 is marked, so the first td of row 1 lands at 1_1. Spans must stay
     * inside the grid, or tableMap.get returns null and the put throws.
     */
    private static void setCellByTd(Map<String, Map<String, String>> tableMap,int currentRowNum, int tdTotalNum, Td td){
	for (int i=0; i<tdTotalNum; i++){
	    String key = currentRowNum + "_" + i;
	    Map<String, String> cellMap = tableMap.get(key);
	    
	    //已处理完毕，则接着处理下一个单元格
	    if(cellMap.get("status") != null && cellMap.get("status").length()>=1){
		continue;
	    }
	    
	    String field=td.getField() == null ? "" : td.getField();
	    String title=td.getTitle() == null ? "" : td.getTitle();
	    String width=td.getWidth() == null ? "" : td.getWidth();
	    String align=td.getAlign() == null ? "left" : td.getAlign();
	    String rowspan=td.getRowspan() == null ? "" : td.getRowspan();
	    String colspan=td.getColspan() == null ? "" : td.getColspan();
	    String formatter=td.getFormatter() == null ? "" : td.getFormatter();
	    String sort=td.getSort() == null ? "" : td.getSort();
	    
	    // Marks the cell done before the spans are handled, so later tds in this row skip it.
	    cellMap.put("status", "done");
	    cellMap.put("field", field);
	    cellMap.put("title", title);
	    cellMap.put("width", width);
	    cellMap.put("align", align);
	    cellMap.put("rowspan", rowspan);
	    cellMap.put("colspan", colspan);
	    cellMap.put("formatter", formatter);
	    cellMap.put("sort", sort);
	    
	    //接着处理附加的单元格
	    if(!"".equals(rowspan) && !"".equals(colspan)){
		int rowspanNum = Integer.parseInt(rowspan);
		int colspanNum = Integer.parseInt(colspan);
		// Marks the whole covered area; its first cell is this td's own, already done.
		for (int x=0;x<rowspanNum; x++){
		    for (int y=0; y<colspanNum; y++){
			key = currentRowNum+x+"_"+(y+i);
			cellMap = tableMap.get(key);
			cellMap.put("status", "done");
		    }
		}
	    }else if(!"".equals(rowspan) && "".equals(colspan)){
		int rowspanNum = Integer.parseInt(rowspan);
		// The loop starts at 1 because the td's own cell is already done, so a rowspan of 3 marks
		// the two cells below it.
		for (int tmp=1;tmp<rowspanNum; tmp++){
		    key = currentRowNum+tmp+"_"+i;
		    cellMap = tableMap.get(key);
		    cellMap.put("status", "done");
		}
	    }else if("".equals(rowspan) && !"".equals(colspan)){
		int colspanNum = Integer.parseInt(colspan);
		// A colspan of 3 marks the two cells to the right of the td's own cell.
		for (int tmp=1; tmp<colspanNum; tmp++){
		    key = currentRowNum+"_"+(tmp+i);
		    cellMap = tableMap.get(key);
		    cellMap.put("status", "done");
		}
	    }
	    
	    break;
	}
    }
    
    public static void main(String[] args) throws Exception{
    }

}
