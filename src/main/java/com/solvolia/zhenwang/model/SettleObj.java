/*
 * Settlement response: status, message, a notify URL and one order with number, name, price and
 * pay time.
 */
package com.solvolia.zhenwang.model;

public class SettleObj {
	public int resultStatus;// 返回状态
	public String resultMessage;// 返回信息

	public String notifyurl;
	public OrderInfo orderinfo;

	public static class OrderInfo {
		public String orderNo;
		public String costName;
		public String price;
		public String payTime;

	}
}
