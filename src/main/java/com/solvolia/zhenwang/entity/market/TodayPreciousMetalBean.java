package com.solvolia.zhenwang.entity.market;

/**
 * 今日行情贵金属列表实体类
 * 
 */
public class TodayPreciousMetalBean {

	public int resultStatus;

	public String resultMessage;

	/*
	 * 种类 
	 */
	public String itemname;

	/*
	 * 单位 
	 */
	public String unit;

	/*
	 * 规格 
	 */
	public String spec;

	/*
	 * 建议最低 
	 */
	public String adviceLow;

	/*
	 * 建议最高 
	 */
	public String adviceTop;

	/*
	 * 均价
	 */
	public String average;

	/*
	 * 涨跌 
	 */
	public String updown;

	/*
	 * id 
	 */
	public String id;

	/*
	 * 创建时间 
	 */
	public String createTime;

}
