/*
 * One class-wide list of strings, which stays null until some code assigns it.
 */
package com.solvolia.zhenwang.model;

import java.util.List;

public class MetalList {
	public static List<String> metalList;
}
