/*
 * Copies a file's download url, size, object reference and name from a map into a fixed record.
 * The size goes through DateTimeUtils.toIntOrZero and the text fields through emptyIfNull, after
 * each value is made into text with "" +.
 */
package com.wellenia.tech.models.info;

import com.lorrovik.uis.common.util.DateTimeUtils;

import java.util.Map;

public class FileInfo {
	private String url; // 文件下载地址
	private int size; // 文件大小
	private String objFile; // 文件对象
	private String fileName; // 文件名

	public FileInfo(Map<String, Object> address) {
		this.url = DateTimeUtils.emptyIfNull("" + address.get("url"));
		this.size = DateTimeUtils.toIntOrZero("" + address.get("size"));
		this.objFile = DateTimeUtils.emptyIfNull("" + address.get("objFile"));
		this.fileName = DateTimeUtils.emptyIfNull("" + address.get("fileName"));
	}

	public String getUrl() {
		return url;
	}

	public int getSize() {
		return size;
	}

	public String getObjFile() {
		return objFile;
	}

	public String getFileName() {
		return fileName;
	}

}
