/*
 * File payload: the data and its type code, both kept as strings.
 */
package com.solvolia.zhenwang.model;

public class ImageBean {
	// "fileData":"fdafdas’df’h’a;fhja;fjal",
	// "fileType":"2"

	public String fileData;
	public String fileType;

}
