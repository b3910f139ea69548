/*
 * Extends DbUtils QueryRunner with operations that open a connection from a named EasyDataSource,
 * log the SQL with its parameters inlined, run it and close the connection. openConnection stores
 * the database product name in a field that the paging query and fillStatement then read, so a
 * connection must be opened before either uses it; every call on this instance shares that field.
 * Paging wraps the caller's SQL in a per-database template from configuration, whose ${...}
 * expressions are evaluated with pageNumber and pageSize. executet runs several ;-separated
 * statements in one transaction, dealing out the parameters by counting ? marks.
 */
package cn.com.velnelix.core.sql;

import cn.com.velnelix.core.EasyContext;
import cn.com.velnelix.core.script.EasyScript;
import cn.com.velnelix.core.script.EasyScriptContext;
import cn.com.velnelix.taglib.function.Functions;
import cn.com.velnelix.util.ArrayUtils;
import cn.com.velnelix.util.SqlUtils;
import cn.com.velnelix.util.StringUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EasySqlRunner extends QueryRunner{
	protected final Log logger = LogFactory.getLog(getClass());
	/**
	 * Evaluator for the paging template's expressions; subclasses also use it for their own
	 * parameter expressions.
	 */
	protected final EasyScript escript = new EasyScript();  
	//数据库产品名称
	private String databaseProductName;
	/**
	 * 执行查询
	 * @param dataSourceName 数据源名称
	 * @param sql  SQL语句 
	 * @param rsh 封装类
	 * @param params SQL语句参数
	 * 
	 */
	protected <T> T query(String dataSourceName, String sql, ResultSetHandler<T> rsh, Object... params) throws SQLException {
		T result = null;
		
		// Each call opens its own connection, and the finally block closes it even when the query
		// fails.
		Connection conn = this.openConnection(dataSourceName);

		try {
			logger.debug("SQL:"+createLogSql(sql,params));
			// Resolves to QueryRunner's Connection-based query, which leaves conn open, so closing
			// stays with the finally block here.
			result = this.query(conn, sql.trim(), rsh, params);//这里应是query的重载
		} finally {
			this.close(conn);
		}
		return result;
	}
	
	/**
	 * 实现分页查询
	 * @param rsh 封装类
	 * @param dataSourceName 数据源名称
	 * @param sql SQL语句
	 * @param pageNumber 第几页
	 * @param pageSize 每页数量
	 * @param params SQL查询参数
	 */
	 protected <T> T query(ResultSetHandler<T> rsh,String dataSourceName, String sql, int pageNumber, int pageSize, Object... params) throws SQLException {
		 
		// Opening first also sets databaseProductName, which chooses the template key below: a
		// product name of MySQL reads easy.datasource.database.pagesql.MySQL.
		Connection conn = this.openConnection(dataSourceName);
		T result = null;
		try {
 		/** *************** 根据数据库类型获取该的分页SQL语句 ******************* */ 
 		String pageSqlIdentifier = "easy.datasource.database.pagesql." + databaseProductName;
 		String pageSql = EasyContext.getContext().getConfiguration().getProperty(pageSqlIdentifier);
 		if (pageSql == null) {
 			throw new SQLException("Null pageSql");
 		}
		final String open ="${";
		final String close ="}";
 	    EasyScriptContext context= new EasyScriptContext();
		context.set("pageNumber", pageNumber);  
		context.set("pageSize", pageSize);  
		List<String> pageSqlParameterExpressions=new ArrayList<String>();
		// Each ${expr} becomes a ? with expr collected in order, and only afterwards is $sql
		// swapped for the caller's SQL, so any ${ inside that SQL is not taken as a template
		// expression; a template "$sql limit ${(pageNumber-1)*pageSize},${pageSize}" with page 3
		// and size 10 gives "... limit ?,?" and parameters 20 and 10.
		pageSql =StringUtils.replaceAndsubstringsBetween(pageSql, open, close, "?",pageSqlParameterExpressions);
		pageSql = pageSql.replace("$sql", sql.trim());
		int pageSqlParameterSize=pageSqlParameterExpressions.size();
		
		//SQL参数
		Object[] pageSqlParameters = new Object[pageSqlParameterSize];//子SQL语句参数 

		for (int i = 0; i < pageSqlParameterSize; i++) {
			pageSqlParameters[i] = escript.evaluateScript(pageSqlParameterExpressions.get(i), context);
		} 
		 		
		// The caller's parameters come first and the paging values after them, so the template
		// must place $sql before its ${...} expressions for the ? marks to line up.
		Object[] finalParameters = ArrayUtils.addAll(params, pageSqlParameters); 		
			logger.debug("SQL:"+createLogSql(pageSql,finalParameters));
			result = this.query(conn, pageSql.trim(), rsh, finalParameters);
		} finally {
			this.close(conn);
		}
		return result;
	}
	 /**
	  * 执行SQL更新语句（insert、update或delete）
	  * @param dataSourceName 数据源名称
	  * @param sql SQL 语句
	  * @param params SQL查询参数
	  */
	protected int update(String dataSourceName, String sql, Object... params) throws SQLException {
		int rows=0;
		Connection conn = this.openConnection(dataSourceName);
		try {
		   logger.debug("SQL:"+createLogSql(sql,params));
		   // Same open, run and close pattern as query; the catch only rethrows, and the
		   // connection is still closed in finally.
		   rows = this.update(conn, sql, params);
		} catch (SQLException e) {
			throw e;
		} finally {
			this.close(conn);
		}
		return rows;
	}
	
	public int executet(String sql, Object... parameters) throws SQLException {
		int rows= 0;
		// Always uses the data source that openConnection resolves for a null name.
		Connection conn = openConnection(null);
	    if (conn == null) {
	    	throw new SQLException("Null connection");
	    }
	    if (sql == null) {
	    	this.close(conn);
	    	throw new SQLException("Null SQL statement");
	    } 
        int paramIndex=0;
		// Empty or whitespace-only pieces, such as the one between ";;", are skipped below.
		String[] sqls = sql.trim().split(";");
		List<PreparedStatement> pstmts =new ArrayList<PreparedStatement>();
		int parametersNum=parameters.length;
		try {
			conn.setAutoCommit(false);
		    logger.debug("SQL BEGIN");
			for(int i=0;i<sqls.length;i++){
				if(!sqls[i].trim().equals("")){
					List stmtParams = new ArrayList();
					// Parameters are dealt out in order by counting ? in each statement: for "a=?;
					// b=?,?" with x, y, z, the first statement gets x and the second gets y and z,
					// and running short throws.
					for(int j=0;j<Functions.numberOf(sqls[i], "?");j++){
						if(paramIndex>= parametersNum){
							throw new SQLException("Parameters are less");
						}
						stmtParams.add(parameters[paramIndex]);
						paramIndex++;
					}
			        logger.debug("SQL:"+createLogSql(sqls[i],stmtParams.toArray()));
					PreparedStatement stmt = this.prepareStatement(conn,sqls[i]);
					this.fillStatement(stmt, stmtParams.toArray());
					pstmts.add(stmt);
					// All statements run on one connection with auto-commit off, so rows is the
					// sum of their update counts, and a failure in any of them rolls back all of
					// them.
					rows += stmt.executeUpdate();
				}
			}
			logger.debug("SQL END");
			conn.commit(); 
		} catch (SQLException e) {
			conn.rollback();
			// rethrow always throws, adding the full SQL and parameters to the message, so the
			// return below is reached only after a commit.
			super.rethrow(e, sql, parameters);
		}finally{
			// Auto-commit is restored before the connection is closed, and every statement
			// prepared so far was kept in pstmts so that each is closed here.
			conn.setAutoCommit(true);
			for(PreparedStatement pstmt:pstmts){
				super.close(pstmt);
			}
			super.close(conn);
		}
		return rows;
	}
	public Connection openConnection(String dataSourceName) throws SQLException {
		
		EasyDataSource eds = EasyContext.getContext()
				.getDataSource(dataSourceName);
		if (eds == null) {
			throw new SQLException("Null EasyDataSource");
		}
		Connection conn = eds.getConnection();
		if (conn == null) {
			throw new SQLException("Null connection");
		} 
		// Overwritten on every open, so the most recent connection decides what the paging query
		// and fillStatement see.
		databaseProductName =conn.getMetaData().getDatabaseProductName().trim();
		return conn;
	}
	public void fillStatement(PreparedStatement stmt, Object... params) throws SQLException {
		// A product name starting with lowercase "hive" skips QueryRunner's own filling and binds
		// each parameter through setObject, using indexes from 1.
		if(!databaseProductName.startsWith("hive")){
           super.fillStatement(stmt, params);
		}else{
		   if (params == null) {
	          return;
		   }
		   for (int i = 0; i < params.length; i++) {
	         setObject(stmt, i + 1, params[i]);
		   }
		}
	}
   /**
    * 按参数的实际类型设置PreparedStatement参数
    * 在Hive中参数类型要跟SQL中的类型一致，否则处理不了；null按空字符串处理
    */
	public void setObject(PreparedStatement stmt,int index,Object param) throws SQLException{
		if (param == null) {
			param = "";
		}
		if (param instanceof Boolean) {
			stmt.setBoolean(index, (Boolean) param);
		} else if (param instanceof Long) {
			stmt.setLong(index, (Long) param);
		} else if (param instanceof Integer) {
			stmt.setInt(index, (Integer) param);
		} else if (param instanceof Double) {
			stmt.setDouble(index, (Double) param);
		} else if (param instanceof Float) {
			stmt.setFloat(index, (Float) param);
		} else if(param instanceof String) {
			stmt.setString(index, String.valueOf(param));
		}
	}
	
	/**
	 * Rebuilds the SQL for the debug log by splitting on ? and appending each parameter after its
	 * piece, strings in single quotes: "a=? and b=?" with "x" and 5 gives "a='x' and b=5"; once
	 * the parameters run out, the remaining text is dropped.
	 */
	private String createLogSql(String sql,Object... parameters){
		sql =SqlUtils.characterConversion(sql).trim();
		if (parameters == null||parameters.length<1) {
        	return sql;
        }
		StringBuffer logSql=new StringBuffer();
		String[] sqlArr=sql.split("\\?");
		int size=parameters.length;
		for (int i = 0; i < sqlArr.length; i++) {
			logSql.append(sqlArr[i]);
			if(i==size){
				return logSql.toString();
			}else if(parameters[i] instanceof String){
				logSql.append("'").append(parameters[i]).append("'");
			}else{
				logSql.append(parameters[i]);
			}
		}
		return logSql.toString();
	}
}
