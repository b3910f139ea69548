/*
 * Adds a small SQL template language over EasySqlRunner: a statement may hold {...} optional
 * blocks and #expr# parameter expressions, which parseSqlScript turns into plain SQL with ? marks
 * and an ordered list of values evaluated against the caller's map. The Map-taking execute,
 * executet, queryForMap and queryForMapList methods parse first and then delegate to the
 * positional overloads, which reach the inherited query, update or executet; overloads without a
 * data source name pass null. Rows are mapped by MapHandler or MapListHandler through
 * EasyRowProcessor.
 */
package cn.com.velnelix.core.sql;

import cn.com.velnelix.core.script.EasyScriptContext;
import cn.com.velnelix.util.Assert;
import cn.com.velnelix.util.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.dbutils.handlers.MapHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;

public class SqlRunner extends EasySqlRunner{ 
	
	/**
	 * 解析SQL脚本
	 * 
	 * @param sqlStatement ｛｝部分、参数的判断
	 * @param parameterMap 参数值
	 */
	public String parseSqlScript(String sqlStatement,Map<String, Object> parameterMap,List<Object> sqlParameters){
			
			Assert.notNull(parameterMap,"parameterMap must not be null");
			// Values are appended to the caller's list, so it should arrive empty; entries already
			// in it would shift every binding.
			Assert.notNull(sqlParameters,"sqlParameters must not be null");
			
			// The context built from parameterMap is what every #...# expression below is
			// evaluated against.
			EasyScriptContext context = escript.getScriptContext(parameterMap);		
			
			List<String> conditionalExpressions=new ArrayList<String>();
			
			//处理条件表达式
			String sql= StringUtils.replaceAndsubstringsBetween(sqlStatement, "{", "}","$sqlConditionalExpression",conditionalExpressions);
			for(String conditionalExpression:conditionalExpressions){
				
				// A block with no #...# expressions is always kept.
				boolean conditionValue =true;
				
				String[] sqlParameterExpressions = StringUtils.substringsBetween(conditionalExpression, "#", "#");
				
				if(sqlParameterExpressions!= null){
					for (int i = 0,len = sqlParameterExpressions.length; i < len; i++){
						// A block is dropped when any of its expressions yields "" or the string
						// "null": "{and name=#name#}" vanishes for name="" and stays for
						// name="bob"; a Java null result equals neither string and keeps the
						// block.
						if("".equals(escript.evaluateScript(sqlParameterExpressions[i], context))||"null".equals(escript.evaluateScript(sqlParameterExpressions[i], context))){
							conditionValue=false;
							break;
						}
					}
				}
	
				if(conditionValue){
					// The block text is quoted, so a "$" or "\" in it stays as written.
					sql = sql.replaceFirst("\\$sqlConditionalExpression", Matcher.quoteReplacement(conditionalExpression));	
				}else{
					sql = sql.replaceFirst("\\$sqlConditionalExpression", "");
				}
			}
			
			//处理表达式	
			List<String> parameterExpressions=new ArrayList<String>();
			// Only now are the #...# expressions, both in kept blocks and outside them, turned
			// into ? and evaluated in order: "select * from t where a=#a# {and b=#b#}" with a=1
			// and b="" gives "select * from t where a=? " and [1].
			sql= StringUtils.replaceAndsubstringsBetween(sql, "#", "#", "?", parameterExpressions);	
			for(String expression:parameterExpressions){
				sqlParameters.add(escript.evaluateScript(expression,context));
			}
			return sql;
	}
	
	public int execute(String sql,Map parameterMap) throws SQLException {
		
		// A null data source name reaches openConnection unchanged.
		return execute(null,sql,parameterMap);
		
	}
	
	public int execute(String dataSourceName,String sql,Map parameterMap) throws SQLException {
		List<Object> sqlParameters= new ArrayList<Object>();
		sql = parseSqlScript(sql,parameterMap,sqlParameters);			
		return update(dataSourceName, sql, sqlParameters.toArray());
	}
	
	@Deprecated
	public int execute(String sql, Object parameter) throws SQLException {
		// A null value is rejected here, so a single null cannot be bound through this overload.
		Assert.notNull(parameter,"参数不能为null");
		return update((String)null,sql,new Object[]{parameter});
	}
	
	@Deprecated
	public int execute(String dataSourceName, String sql, Object parameter) throws SQLException {
		Assert.notNull(parameter,"参数不能为null");
		return update(dataSourceName,sql,new Object[]{parameter});
	}
	@Deprecated
	public int execute(String sql, Object... parameters) throws SQLException {
		return update((String)null, sql, parameters);
	}
	@Deprecated
	public int execute(String dataSourceName, String sql, Object... parameters) throws SQLException{
		return update(dataSourceName, sql, parameters);
	}
	/**
	 * 执行多条SQL语句，以“;”分隔
	 */
	public int executet(String sql,Map parameterMap) throws SQLException {
		List<Object> sqlParameters= new ArrayList<Object>();
		sql = parseSqlScript(sql,parameterMap,sqlParameters);			
		return executet(sql, sqlParameters.toArray());
	}
	public Map  queryForMap(String sql) throws SQLException{	
		// The (Object[]) null cast selects the varargs overload and binds no parameters.
		return queryForMap((String)null,sql,(Object[])null);
	}	
	
	public Map queryForMap(String sql,Map parameterMap) throws SQLException{
		
		return queryForMap(null,sql,parameterMap);
	}
	
	public Map queryForMap(String dataSourceName, String sql,Map parameterMap) throws SQLException{
		List<Object> sqlParameters= new ArrayList<Object>();
		sql = parseSqlScript(sql,parameterMap,sqlParameters);			
		return queryForMap(dataSourceName, sql, sqlParameters.toArray());
	}
	@Deprecated
	public Map queryForMap(String sql,Object parameter) throws SQLException{
		return queryForMap(null,sql,parameter);
	}
	@Deprecated
	public Map queryForMap(String dataSourceName,String sql,Object parameter) throws SQLException{
		Assert.notNull(parameter,"参数不能为null");
		return queryForMap(dataSourceName,sql,new Object[]{parameter});
	}
	@Deprecated
	public Map queryForMap(String sql,Object... parameters) throws SQLException{
		return queryForMap(null,sql, parameters);
	}
	@Deprecated
	public Map queryForMap(String dataSourceName, String sql, Object... parameters)throws SQLException {
		// MapHandler maps only the first row and returns null when there are none.
		return query(dataSourceName, sql, new MapHandler(new EasyRowProcessor()), parameters);
	}
	public List<?> queryForMapList(String sql) throws SQLException{	
		return queryForMapList((String)null,sql,(Object[])null);
	}	
	public List<?> queryForMapList(String sql,Map parameterMap) throws SQLException{
		return queryForMapList(null,sql,parameterMap);
	}
	public List<?> queryForMapList(String dataSourceName, String sql,Map parameterMap) throws SQLException{
		List<Object> sqlParameters= new ArrayList<Object>();
		sql = parseSqlScript(sql,parameterMap,sqlParameters);			
		return queryForMapList(dataSourceName, sql, sqlParameters.toArray());
	}
	@Deprecated
	public List<?> queryForMapList(String sql,Object parameter) throws SQLException{
		return queryForMapList(null,sql,parameter);
	}
	@Deprecated
	public List<?> queryForMapList(String dataSourceName,String sql,Object parameter) throws SQLException{
		Assert.notNull(parameter,"参数不能为null");
		return queryForMapList(dataSourceName,sql,new Object[]{parameter});
	}
	@Deprecated
	public List<?> queryForMapList(String sql,Object... parameters) throws SQLException{
		return queryForMapList(null,sql, parameters);
	}
	@Deprecated
	public List<?> queryForMapList(String dataSourceName, String sql, Object... parameters) throws SQLException{
		  // MapListHandler maps every row and returns an empty list when there are none.
		  return query(dataSourceName, sql, new MapListHandler(new EasyRowProcessor()), parameters);
	}
	
	public List<?> queryForMapList(String dataSourceName, String sql,int pageNumber, int pageSize,Map parameterMap) throws SQLException{
		List<Object> sqlParameters= new ArrayList<Object>();
		sql = parseSqlScript(sql,parameterMap,sqlParameters);			
		// Template values are bound before the paging values, matching the ? order of the wrapped
		// paging query.
		return queryForMapList(dataSourceName, sql, pageNumber, pageSize, sqlParameters.toArray());
	}
	@Deprecated
	public List<?> queryForMapList(String dataSourceName, String sql, int pageNumber, int pageSize,Object param ) throws SQLException{
		Assert.notNull(param,"参数不能为null");
		return queryForMapList(dataSourceName, sql, pageNumber, pageSize, new Object[]{param});
	}
	@Deprecated
	public List<?> queryForMapList(String dataSourceName, String sql, int pageNumber, int pageSize, Object... params ) throws SQLException{
		// Putting the handler first selects the inherited paging query, not the plain one.
		return query(new MapListHandler(new EasyRowProcessor()),dataSourceName, sql, pageNumber, pageSize, params);
	}
	
	/****************************************
	 *全部使用无数据源源的方法，默认使用无数据源
	 ****************************************/
	@Deprecated
	public int update(String sql, Object... params) throws SQLException {
		// The (String) cast picks the inherited update(dataSourceName, sql, params) with a null
		// name instead of this method.
		return this.update((String) null, sql, params);
	}
	@Deprecated
	public int update(String sql, Object param) throws SQLException {
		// An Object[] argument is more specific than Object, so this calls the varargs update
		// above rather than itself.
		return this.update(sql, new Object[] { param });
	}
}
