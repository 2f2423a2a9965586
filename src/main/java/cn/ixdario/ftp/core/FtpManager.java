/*
 * Defines what a remote file-transfer client offers: connecting, uploading a local file or a whole
 * directory tree, creating and checking remote directories, changing the remote working directory,
 * and deleting files or trees. Most operations report success as a boolean, while connect and
 * login may throw JSchException.
 */
package cn.ixdario.ftp.core;

import cn.ixdario.ftp.exception.UploadException;

import com.jcraft.jsch.JSchException;

public abstract class FtpManager {

	/**
	 * ftp或者sftp的文件上传到远端
	 * @param fromPath
	 * @param toPath
	 */
	public abstract boolean upload(String fromPath, String toPath) throws UploadException;

	/**
	 * 如果是文件
	 * @param file
	 * @param toPath
	 * @return
	 */
	protected abstract boolean uploadFile(java.io.File file, String toPath) ;

	/**
	 * 如果是目录,对目录的文件和子目录操作
	 * @param file
	 * @param toPath
	 * @return
	 */
	protected abstract boolean uploadDir(java.io.File file, String toPath);

	public abstract boolean mkdirs(String toPath);
	
	public abstract boolean delete(String pathAndFileName);
	
	public abstract boolean deleteFile(String filePath);

	public abstract boolean deleteDir(String filePath);
	
	public abstract boolean mkdir(String path);
	
	public abstract boolean dirExist(String path);
	
	public abstract boolean login() throws JSchException;
	
	public abstract boolean cd(String path);
	
	public abstract void logOut();
	
	public abstract boolean connect() throws JSchException ;
	
}
