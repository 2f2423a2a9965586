/*
 * Implements the remote-transfer operations over SFTP with JSch. login runs connect, which opens a
 * session and an sftp channel that the other operations use, so it must come first; logOut closes
 * both. Much of the logic depends on the channel's current remote directory. dirExist tests a path
 * by changing into it and back, and uploadDir walks a local tree by changing into each target
 * directory. Most SftpException failures are caught, printed and turned into a false result.
 */
package cn.ixdario.ftp.core;

import cn.ixdario.ftp.exception.ExceptionEnum;
import cn.ixdario.ftp.exception.UploadException;
import cn.ixdario.ftp.utils.OsUtils;

import com.alibaba.fastjson.JSONObject;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.util.Properties;
import java.util.Vector;

public class SftpManagerSupport extends FtpManager{

	/**
	 * Null until connect runs. Its working directory is shared state, moved by cd, dirExist and
	 * uploadDir.
	 */
	private ChannelSftp sftp;
	private Session session;
	private FtpConfig ftpConfig;

	public SftpManagerSupport(FtpConfig ftpConfig){
		this.ftpConfig = ftpConfig;
	}
	
	public ChannelSftp getSftp() {
		return sftp;
	}

	public Session getSession() {
		return session;
	}

	public FtpConfig getFtpConfig() {
		return ftpConfig;
	}

	/**
	 * Throws only when the local path does not exist. Anything that is not a regular file is
	 * handed to uploadDir.
	 */
	@Override
	public boolean upload(String fromPath, String toPath) throws UploadException {
		java.io.File localFile = new java.io.File(fromPath);
		if(!localFile.exists()) {
			throw new UploadException(ExceptionEnum.NOT_FOUND);
		}
		if (localFile.isFile()) {
			return uploadFile(localFile, toPath);
		} else {
			return uploadDir(localFile, toPath);
		}
	}
	
	@Override
	protected boolean uploadFile(java.io.File localFile, String ftpPathDir) {
		String currentPath;
		try {
			currentPath = sftp.pwd();
		} catch (SftpException e) {
			e.printStackTrace();
			return false;
		}
		try {
			if(!dirExist(ftpPathDir))
				mkdirs(ftpPathDir);
			// When the destination is a directory, JSch stores the file inside it under its local
			// name.
			sftp.put(localFile.getAbsolutePath(), ftpPathDir.length() < 1 ? currentPath : ftpPathDir);
			return true;
		} catch (SftpException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	protected boolean uploadDir(java.io.File file, String ftpPathDir) {
		if(!dirExist(ftpPathDir))
			mkdirs(ftpPathDir);
		String oldRemotePath;
		try {
			oldRemotePath = sftp.pwd();
		} catch (SftpException e) {
			return false;
		}
		java.io.File[] files = file.listFiles();
		// Any failed child clears flag, but the non-short-circuit &= still lets the loop upload
		// the remaining children.
		boolean flag = true;
		// The loop changes back into ftpPathDir on every pass, from the caller's directory because
		// ftpPathDir may be relative to it. Child names are relative to ftpPathDir.
		for (int i = 0; i < files.length; i++) {
			//回到原来的上传目录地址
			cd(oldRemotePath);
			cd(ftpPathDir);
			if (files[i].isFile()) {
				flag &= uploadFile(files[i], "");
			} else {
				// The child directory is created relative to ftpPathDir. The recursive call
				// returns to that same directory before it finishes.
				mkdir(files[i].getName());
				flag &= uploadDir(files[i], files[i].getName());
			}
		}
		cd(oldRemotePath);
		return flag;
	}
	
	@Override
	public boolean mkdirs(String toPath) {
		// Backslashes become slashes so that Windows-style paths split on "/".
		toPath = OsUtils.path2Unite(toPath);
		String[] paths = toPath.split("/");
		String currentPath = "";
		for (int i = 0; i < paths.length; i++) {
			currentPath = currentPath+paths[i];
			if(currentPath.length()>0) {
				//不存在目录，则创建
				if(!dirExist(currentPath)) {
					mkdir(currentPath);
				}
			}
			currentPath = currentPath+"/";
		}
		return true;
	}

	@Override
	public boolean delete(String pathAndFileName) {
		boolean flag;
		if(dirExist(pathAndFileName))
			flag = deleteDir(pathAndFileName);
		else
			flag = deleteFile(pathAndFileName);
		return flag;
	}
	
	@Override
	public boolean deleteFile(String filePath) {
		try {
			sftp.rm(filePath);
			return true;
		} catch (SftpException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public boolean deleteDir(String filePath) {
		try {
			if(!dirExist(filePath))
				return false;
			Vector vector = sftp.ls(filePath);

			Object[] objects = vector.toArray();
			File[] files = new File[objects.length];
			for (int i = 0; i < files.length; i++) {
				// Each listing entry is serialized to JSON and parsed into a File so its filename
				// can be read.
				String js = JSONObject.toJSONString(objects[i]);
				files[i] = JSONObject.parseObject(js, File.class);
			}
			for (int i = 0; i < files.length; i++) {
				// Skipping "." and ".." keeps the recursion from re-entering the same directory or
				// climbing into its parent.
				if(!files[i].getFilename().equals("..") && !files[i].getFilename().equals("."))
					// A link is removed as a file, so the directory it points to is left alone.
					if(!sftp.lstat(filePath+"/"+files[i].getFilename()).isLink() && dirExist(filePath+"/"+files[i].getFilename()))
						deleteDir(filePath+"/"+files[i].getFilename());
					else
						deleteFile(filePath+"/"+files[i].getFilename());
			}
			// rmdir needs an empty directory, so it runs only after the entries are gone.
			sftp.rmdir(filePath);
			return true;
		} catch (SftpException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public boolean mkdir(String dirPath) {
		try {
			if(dirExist(dirPath))
				return false;
			sftp.mkdir(dirPath);
			return true;
		} catch (SftpException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	@Override
	public boolean dirExist(String remotePath) {
		boolean value = false;
		try {
			String oldPath = sftp.pwd();
			value = cd(remotePath);
			// Restoring the old directory keeps callers' relative paths valid.
			cd(oldPath);
		} catch (SftpException e) {
		}
		return value;
	}

	@Override
	public boolean login() throws JSchException {
		return connect();
	}

	@Override
	public boolean cd(String remotePath) {
		try {
			sftp.cd(remotePath);
			return true;
		} catch (SftpException e) {
			return false;
		}
	}
	
	
	@Override
	public void logOut() {
		// The null checks let logOut run even if connect never ran or failed partway.
		if(null!=sftp && sftp.isConnected())
			sftp.disconnect();
		if (null!=session && session.isConnected()) {
			session.disconnect();
		}
	}

	@Override
	public boolean connect() throws JSchException {
		JSch jsch = new JSch();
		jsch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
		session = jsch.getSession(ftpConfig.getUserName(), ftpConfig.getHost(), ftpConfig.getPort());
		session.setPassword(ftpConfig.getPassWord());
		Properties config = new Properties();
		config.put("StrictHostKeyChecking", "yes");
		config.put("UseDNS","no");
		session.setConfig(config);
		session.setTimeout(ftpConfig.getTimeOut());
		session.connect();
		// The channel can only be opened after the session has connected.
		sftp = (ChannelSftp) session.openChannel("sftp");
		sftp.connect();
		return true;
	}
}
