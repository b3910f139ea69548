/*
 * Parses a "type,name,db" configuration string and lazily resolves the named javax.sql.DataSource,
 * either as a Spring bean from the web application context or through a JNDI lookup, then hands
 * out connections from it. The resolved DataSource is kept in a field after the first lookup, and
 * setDataSource can preset it so that no lookup happens at all.
 */
package cn.com.velnelix.core.sql;

import cn.com.velnelix.core.EasyContext;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.sql.DataSource;

import org.springframework.web.context.support.WebApplicationContextUtils;

public class EasyDataSource{
	
	private String dataSourceType;//数据源类型
	private String dataSourceName;//数据源名称
	private String dataSourceDB;//数据源连接数据库的类型
	
	/**
	 * Stays null until getDataSource resolves it or setDataSource sets it; while it is null, every
	 * getDataSource call attempts the lookup again.
	 */
	private  DataSource dataSource=null;
	
	public EasyDataSource(String dataSource){
		parseDataSource(dataSource);
	}

	public String getDataSourceType() {
		return dataSourceType;
	}

	public void setDataSourceType(String dataSourceType) {
		this.dataSourceType = dataSourceType;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}
	
	public String getDataSourceDB() {
		return dataSourceDB;
	}

	public void setDataSourceDB(String dataSourceDB) {
		this.dataSourceDB = dataSourceDB;
	}
	
	public DataSource getDataSource() throws NamingException{
		
		// Only the types "spring" and "jndi" are recognised; any other type leaves the field null,
		// which getConnection turns into an SQLException.
		if(dataSource==null){
			 if("spring".equals(dataSourceType)){
					dataSource= getSpringDataSource(EasyContext.getContext().getServletcontext());
				}else if ("jndi".equals(dataSourceType)) {
					dataSource=  getContainerDataSource();	
				}
		}
		return dataSource;
	}
	
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
	
	/**
	 * Requires exactly three comma-separated parts, each trimmed: " jndi , jdbc/main , mysql "
	 * gives type jndi, name jdbc/main and DB mysql, while two or four parts are rejected.
	 */
	private void parseDataSource(String dataSource){
		if(dataSource==null){
			throw new IllegalArgumentException("没有找到数据源"+dataSource);
		}
		String[] info= dataSource.split(",");
		 if(info.length==3){
			 dataSourceType =info[0].trim();
			 dataSourceName =info[1].trim();
			 dataSourceDB= info[2].trim();
		 }else{
			 throw new IllegalArgumentException("数据源"+dataSource+"配置格式有误");
		 }
	}
	
	private DataSource getSpringDataSource(ServletContext servletcontext)  {
		return (DataSource)WebApplicationContextUtils.getRequiredWebApplicationContext(servletcontext).getBean(dataSourceName); 
     }

	private DataSource getContainerDataSource() throws NamingException {
		return  (DataSource) new InitialContext().lookup(dataSourceName);
	}
	
	public Connection getConnection() throws SQLException{
		try {
			// The second getDataSource call returns the value cached by the first, so the lookup
			// runs at most once here.
			if(this.getDataSource() !=null){
			  return	this.getDataSource().getConnection();
			}else {
				throw new SQLException("EasyDataSource requires a DataSource to be invoked in this way, or a Connection should be passed in");
			}
		} catch (NamingException e) {
			throw new IllegalArgumentException("获得数据源出错："+e.getMessage());
		}

	}
}
