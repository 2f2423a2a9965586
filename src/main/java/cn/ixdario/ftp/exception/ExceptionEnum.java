/*
 * Error kinds for UploadException, whose message is the constant's name.
 */
package cn.ixdario.ftp.exception;

public enum ExceptionEnum {

	//本地文件不存在
	NOT_FOUND

}
