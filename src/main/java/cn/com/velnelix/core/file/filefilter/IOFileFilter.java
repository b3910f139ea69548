/*
 * Combines FileFilter and FilenameFilter so that a single filter object can be passed to either
 * kind of File listing call.
 */
package cn.com.velnelix.core.file.filefilter;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;

/**
 * A combination implementation of java.io.FileFilter and java.io.FilenameFilter. 
 * 
 *
 */
public interface IOFileFilter extends FileFilter,FilenameFilter {

	@Override
	public boolean accept(File file);

	@Override
	public boolean accept(File dir, String name);

}
