/*
 * Checked exception whose message is the given constant's name, for example NOT_FOUND.
 */
package cn.ixdario.ftp.exception;

public class UploadException extends Exception {

	public UploadException(ExceptionEnum exceptionEnum) {
		super(exceptionEnum.name());
	}

}
