/*
 * Pairs a description with a URL string, both set through the constructor.
 */
package com.solvolia.zhenwang.model;

public class PagerData {
	public String des;
	public String urlString;

	public PagerData(String des, String urlString) {
		this.des = des;
		this.urlString = urlString;
	}
}
