/*
 * Lifetime membership response with a list of plans; each Serializable plan holds a title, itemid,
 * price and flag1, all strings.
 */
package com.solvolia.zhenwang.model;

import java.io.Serializable;
import java.util.List;

/**
 * 终身会员
 */
public class LifeMemberObj {
	public int resultStatus;// 返回状态
	public String resultMessage;// 返回信息
	public List<LifeMemb> listData;

	public static class LifeMemb implements Serializable {
		public String costName;// 标题
		public String itemid;
		public String price;// 价格
		public String flag1;

	}

}
