/*
 * Turns Windows backslash separators into forward slashes for SFTP paths.
 */
package cn.ixdario.ftp.utils;

/**
 * 解决windows下对于sftp的传输与linux或者mac差异问题
 *
 */
public class OsUtils{


	public static final String path2Unite(String path){
		return path.replace("\\", "/");
	}
	
}
