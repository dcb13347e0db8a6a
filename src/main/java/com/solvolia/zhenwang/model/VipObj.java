/*
 * VIP response: status, message and a list of entries, each with a title, id and value as strings.
 */
package com.solvolia.zhenwang.model;

import java.util.List;

/**
 * VIP信息
 */
public class VipObj {
	public int resultStatus;// 返回状态
	public String resultMessage;// 返回信息
	public List<VipInfo> listData;

	public static class VipInfo {
		public String itemname;// 标题
		public String id;

		public String itemvalue;
	}
}
