/*
 * One metal item: its name, which the situation map uses, and its code.
 */
package com.solvolia.zhenwang.model;

public class NobleBeanObj {
	public String itemname;
	public String code;

}
