package com.zaltario.adroithttplibrary;

/**
 * Failure of a request: the library's own codes (90001 bad method, 90002 body with params,
 * 90003 cancelled, 90004 no download folder, 90005 bad file name type, 90006 no server file name)
 * or the HTTP status of an unsuccessful answer, with the error text.
 */
public class HttpException extends Exception {
	private int code;

	public HttpException(int code, String message) {
		super(message);
		this.code = code;
	}
}
