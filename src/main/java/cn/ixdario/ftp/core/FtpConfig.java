/*
 * Carries login settings for an FTP or SFTP connection; the constructor sets all five values and
 * only getters follow, so a config cannot be changed after it is built, and the test builds a new
 * one for each manager.
 */
package cn.ixdario.ftp.core;

/**
 * ftp或者sftp的登录配置, timeOut单位为毫秒
 */
public class FtpConfig {

	private String userName;
	private String passWord;
	private String host;
	private int port;
	private int timeOut;

	public FtpConfig(String userName, String passWord, String host, int port, int timeOut) {
		this.userName = userName;
		this.passWord = passWord;
		this.host = host;
		this.port = port;
		this.timeOut = timeOut;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public int getTimeOut() {
		return timeOut;
	}

}
