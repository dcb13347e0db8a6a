/*
 * Common response fields; isCollected is kept as a string, not a boolean.
 */
package com.solvolia.zhenwang.model;

public class BaseHttpModel {
	public String resultMessage;// 返回信息
	public int resultStatus;// 返回状态
	public int state;
	public String isCollected;

}
