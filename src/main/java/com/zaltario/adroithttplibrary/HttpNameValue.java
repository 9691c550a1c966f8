package com.zaltario.adroithttplibrary;

import java.io.File;

/**
 * One request parameter or header: a text value (type 1) or a file to upload (type 2).
 */
public class HttpNameValue {
	private String name;
	private String value;
	private File file;
	private int type;

	public HttpNameValue(String name, String value) {
		this.name = name;
		this.value = value;
		this.type = 1;
	}

	public HttpNameValue(String name, File file) {
		this.name = name;
		this.file = file;
		this.type = 2;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public int getType() {
		return type;
	}

	public File getFile() {
		return file;
	}
}
