/*
 * Spot market response: status, message and a list of TodayPreciousMetalBean rows.
 */
package com.solvolia.zhenwang.model;

import com.solvolia.zhenwang.entity.market.TodayPreciousMetalBean;

import java.util.List;

/**
 * 行情(现货)
 */
public class HistoryObj {
	public int resultStatus;// 返回状态
	public String resultMessage;// 返回信息
	public List<TodayPreciousMetalBean> listData;

}
