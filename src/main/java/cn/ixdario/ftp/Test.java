/*
 * Connects over SFTP with fixed credentials, deletes one remote path (the whole tree if it is a
 * directory, otherwise a single file), then disconnects.
 */
package cn.ixdario.ftp;

import cn.ixdario.ftp.core.FtpConfig;
import cn.ixdario.ftp.core.SftpManagerSupport;

import com.jcraft.jsch.JSchException;

public class Test {

	public static void main(String[] args) {
		//文件需要删除的测试
		String userName = "1";
		String passWord = "1";
		// Host and port can be set with the ftp.host and ftp.port system properties; the port
		// defaults to 22.
		String host = System.getProperty("ftp.host", "1");
		int port = Integer.getInteger("ftp.port", 22);
		int timeOut = 10000;
		FtpConfig ftpConfig = new FtpConfig(userName, passWord, host, port, timeOut);
		SftpManagerSupport sftpManagerSupport = new SftpManagerSupport(ftpConfig);
		try {
			sftpManagerSupport.login();
		} catch (JSchException e) {
			e.printStackTrace();
			// The later calls need the channel that login opens, so a failed login ends the
			// process with status 1.
			System.exit(1);
		}
		//需要删除的ftp文件目录路径
		String filePathAndFileName = "/home/testFtp/1";
		sftpManagerSupport.delete(filePathAndFileName);
		sftpManagerSupport.logOut();
	}
	
}
