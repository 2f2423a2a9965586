/*
 * Holds the name of one remote file entry, with plain accessors.
 */
package cn.ixdario.ftp.core;

/**
 * 远端文件, 由sftp ls的结果转换而来
 */
public class File {

	private String filename;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

}
