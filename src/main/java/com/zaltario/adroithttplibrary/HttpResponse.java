/*
 * Holds one request result as a tagged value. Each constructor sets the type code and fills only
 * the field that matches it, leaving the others null. Callers read getType() first to know which
 * getter carries the result.
 */
package com.zaltario.adroithttplibrary;

import java.io.File;

public class HttpResponse {
	public static final int TYPE_EXCEPTION = 0;
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_FILE = 2;
	public static final int TYPE_OBJECT = 3;

	private int type;
	private String responseText;
	private File responseFile;
	private Object data;
	// class type of the data
	private Class dataType;
	private Exception exception;

	public HttpResponse(String responseText){
		this.type = TYPE_TEXT;
		this.responseText = responseText;
	}

	public HttpResponse(File responseFile){
		this.type = TYPE_FILE;
		this.responseFile = responseFile;
	}

	/**
	 * The class of the data is kept beside it, so a caller can check getDataType() before casting
	 * getData().
	 */
	public HttpResponse(Class type, Object data){
		this.type = TYPE_OBJECT;
		this.dataType = type;
		this.data = data;
	}

	public HttpResponse(Exception exception){
		this.type = TYPE_EXCEPTION;
		this.exception = exception;
	}

	public int getType() {
		return type;
	}

	/**
	 * Only the type code changes here; fields filled earlier keep their values.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getResponseText() {
		return responseText;
	}

	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}

	public File getResponseFile() {
		return responseFile;
	}

	public void setResponseFile(File responseFile) {
		this.responseFile = responseFile;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public Class getDataType() {
		return dataType;
	}

	public void setDataType(Class dataType) {
		this.dataType = dataType;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}
