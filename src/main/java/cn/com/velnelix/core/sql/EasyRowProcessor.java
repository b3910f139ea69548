package cn.com.velnelix.core.sql;

import org.apache.commons.dbutils.BasicRowProcessor;

/**
 * Turns each row into a map keyed by column label and read case-insensitively, so "recordCount"
 * finds a column that the database returns as RECORDCOUNT; dbutils' basic processor does that work.
 */
public class EasyRowProcessor extends BasicRowProcessor {

}
